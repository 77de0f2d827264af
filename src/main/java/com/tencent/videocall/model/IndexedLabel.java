/*
 * Pairs a text label with an integer index in a mutable bean; index starts at 0 and label at null.
 */
package com.tencent.videocall.model;

public class IndexedLabel {
    private String label;
    private int index;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}

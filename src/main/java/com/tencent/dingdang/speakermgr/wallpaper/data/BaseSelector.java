/*
 * Keeps an ordered list of selected items and reports changes to one optional listener, which can
 * also refuse additions through canSelect. clear, selectAll and deselect each notify the listener,
 * and select notifies only when it actually adds an item; the callback receives the live list, not
 * a copy.
 */
package com.tencent.dingdang.speakermgr.wallpaper.data;

import java.util.ArrayList;
import java.util.List;

public class BaseSelector<T> {

    private List<T> selected = new ArrayList<>();
    private SelectionListener<T> listener;

    public void setListener(SelectionListener<T> listener) {
        this.listener = listener;
    }

    public void clear() {
        selected.clear();
        notifyListener();
    }

    /**
     * Returns null rather than an empty list when nothing is selected; otherwise it returns a copy
     * that callers may change.
     */
    public ArrayList<T> getSelected() {
        if (selected.isEmpty()) {
            return null;
        } else {
            return new ArrayList<>(selected);
        }
    }

    public boolean select(T item) {
        if (item == null) {
            return false;
        }
        // An item that is already selected counts as success and fires no callback.
        if (selected.contains(item)) {
            return true;
        } else if (canSelect(item)) {
            selected.add(item);
            notifyListener();
            return true;
        }
        return false;
    }

    /**
     * Returns true for any non-empty list even when nothing was added, and notifies once after the
     * loop; each canSelect call sees the items added earlier in the same call.
     */
    public boolean selectAll(List<T> list) {
        if (list == null || list.isEmpty()) {
            return false;
        }
        for (T item : list) {
            if (!selected.contains(item) && canSelect(item)) {
                selected.add(item);
            }
        }
        notifyListener();
        return true;
    }

    /**
     * Always returns true and notifies, even when the item was not selected.
     */
    public boolean deselect(T item) {
        selected.remove(item);
        notifyListener();
        return true;
    }

    /**
     * With no listener every item may be selected; otherwise the listener decides, seeing the live
     * list.
     */
    public boolean canSelect(T item) {
        if (listener == null) {
            return true;
        }
        return listener.canSelect(selected, item);
    }

    public boolean isSelected(T item) {
        return selected.contains(item);
    }

    public int getSelectedCount() {
        return selected.size();
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onSelectChanged(selected);
        }
    }

    public interface SelectionListener<T> {
        /**
         * 已选列表发生变化时触发此回调
         * @param selected 当前已选列表
         */
        void onSelectChanged(List<T> selected);

        /**
         * 测试该图片是否能被选择，当选择图片的时候，会先调用该函数判断图片能否被选择，不能则返回false
         * @param selected 当前已选列表
         * @param item 待选择的图片
         * @return 能否被选择
         */
        boolean canSelect(List<T> selected, T item);
    }
}

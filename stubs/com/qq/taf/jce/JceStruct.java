// Stand-in for the outside JCE/TAF library: base class of every generated JCE struct.
package com.qq.taf.jce;

import java.io.Serializable;

/**
 * A struct writes its fields in ascending tag order and reads them back by tag. Subclasses need a
 * public no-arg constructor: readers build new instances from a prototype's class.
 */
public abstract class JceStruct implements Serializable {

    public abstract void writeTo(JceOutputStream _os);

    public abstract void readFrom(JceInputStream _is);

    public void display(StringBuilder _os, int _level) {
    }

    public void displaySimple(StringBuilder _os, int _level) {
    }

    public String className() {
        return getClass().getName();
    }

    /**
     * The bare field sequence in UTF-8, without the struct begin/end marks.
     */
    public byte[] toByteArray() {
        JceOutputStream os = new JceOutputStream();
        os.setServerEncoding("UTF-8");
        writeTo(os);
        return os.toByteArray();
    }
}

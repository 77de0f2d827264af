// Stand-in for the outside JCE/TAF library: writes fields as tag/type heads followed by values.
package com.qq.taf.jce;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

/**
 * Each field starts with a head byte (tag << 4 | type); tags from 15 on put 15 there and the tag in
 * the next byte. Numbers are big-endian in the smallest width that holds them; zero takes no value
 * byte. A null string is written as "", a null struct, list, map or byte array is left out.
 */
public class JceOutputStream {
    static final int BYTE = 0, SHORT = 1, INT = 2, LONG = 3, FLOAT = 4, DOUBLE = 5, STRING1 = 6,
            STRING4 = 7, MAP = 8, LIST = 9, STRUCT_BEGIN = 10, STRUCT_END = 11, ZERO = 12,
            SIMPLE_LIST = 13;

    private byte[] buf = new byte[128];
    private int len;
    private String encoding = "UTF-8";

    public JceOutputStream() {
    }

    public int setServerEncoding(String encoding) {
        this.encoding = encoding;
        return 0;
    }

    public byte[] toByteArray() {
        return Arrays.copyOf(buf, len);
    }

    private void grow(int bytes) {
        if (len + bytes > buf.length) {
            buf = Arrays.copyOf(buf, Math.max(buf.length * 2, len + bytes));
        }
    }

    private void put(long value, int bytes) {
        grow(bytes);
        for (int i = bytes - 1; i >= 0; i--) {
            buf[len++] = (byte) (value >> (8 * i));
        }
    }

    private void raw(byte[] b) {
        grow(b.length);
        System.arraycopy(b, 0, buf, len, b.length);
        len += b.length;
    }

    void writeHead(int type, int tag) {
        if (tag < 0 || tag > 255) {
            throw new IllegalArgumentException("tag out of range: " + tag);
        }
        if (tag < 15) {
            put((tag << 4) | type, 1);
        } else {
            put(0xF0 | type, 1);
            put(tag, 1);
        }
    }

    public void write(boolean b, int tag) {
        write((byte) (b ? 1 : 0), tag);
    }

    public void write(byte b, int tag) {
        if (b == 0) {
            writeHead(ZERO, tag);
        } else {
            writeHead(BYTE, tag);
            put(b, 1);
        }
    }

    public void write(short s, int tag) {
        if (s >= Byte.MIN_VALUE && s <= Byte.MAX_VALUE) {
            write((byte) s, tag);
        } else {
            writeHead(SHORT, tag);
            put(s, 2);
        }
    }

    public void write(int i, int tag) {
        if (i >= Short.MIN_VALUE && i <= Short.MAX_VALUE) {
            write((short) i, tag);
        } else {
            writeHead(INT, tag);
            put(i, 4);
        }
    }

    public void write(long l, int tag) {
        if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE) {
            write((int) l, tag);
        } else {
            writeHead(LONG, tag);
            put(l, 8);
        }
    }

    public void write(float f, int tag) {
        writeHead(FLOAT, tag);
        put(Float.floatToIntBits(f), 4);
    }

    public void write(double d, int tag) {
        writeHead(DOUBLE, tag);
        put(Double.doubleToLongBits(d), 8);
    }

    public void write(String s, int tag) {
        byte[] b = (s == null ? "" : s).getBytes(Charset.forName(encoding));
        if (b.length > 255) {
            writeHead(STRING4, tag);
            put(b.length, 4);
        } else {
            writeHead(STRING1, tag);
            put(b.length, 1);
        }
        raw(b);
    }

    /** Simple list: its head, a bare byte-type head at tag 0, the count at tag 0, the raw bytes. */
    public void write(byte[] b, int tag) {
        if (b == null) {
            return;
        }
        writeHead(SIMPLE_LIST, tag);
        writeHead(BYTE, 0);
        write(b.length, 0);
        raw(b);
    }

    public void write(JceStruct s, int tag) {
        if (s == null) {
            return;
        }
        writeHead(STRUCT_BEGIN, tag);
        s.writeTo(this);
        writeHead(STRUCT_END, 0);
    }

    /** The count at tag 0, then each element at tag 0. */
    public void write(Collection<?> c, int tag) {
        if (c == null) {
            return;
        }
        writeHead(LIST, tag);
        write(c.size(), 0);
        for (Object o : c) {
            write(o, 0);
        }
    }

    /** The count at tag 0, then each key at tag 0 followed by its value at tag 1. */
    public void write(Map<?, ?> m, int tag) {
        if (m == null) {
            return;
        }
        writeHead(MAP, tag);
        write(m.size(), 0);
        for (Map.Entry<?, ?> e : m.entrySet()) {
            write(e.getKey(), 0);
            write(e.getValue(), 1);
        }
    }

    /** Dispatches on the runtime type: boxed numbers, String, byte[], structs, lists and maps. */
    public void write(Object o, int tag) {
        if (o == null) {
            return;
        } else if (o instanceof Boolean) {
            write(((Boolean) o).booleanValue(), tag);
        } else if (o instanceof Byte) {
            write(((Byte) o).byteValue(), tag);
        } else if (o instanceof Short) {
            write(((Short) o).shortValue(), tag);
        } else if (o instanceof Integer) {
            write(((Integer) o).intValue(), tag);
        } else if (o instanceof Long) {
            write(((Long) o).longValue(), tag);
        } else if (o instanceof Float) {
            write(((Float) o).floatValue(), tag);
        } else if (o instanceof Double) {
            write(((Double) o).doubleValue(), tag);
        } else if (o instanceof String) {
            write((String) o, tag);
        } else if (o instanceof byte[]) {
            write((byte[]) o, tag);
        } else if (o instanceof JceStruct) {
            write((JceStruct) o, tag);
        } else if (o instanceof Collection) {
            write((Collection<?>) o, tag);
        } else if (o instanceof Map) {
            write((Map<?, ?>) o, tag);
        } else {
            throw new IllegalArgumentException("cannot write " + o.getClass().getName());
        }
    }
}

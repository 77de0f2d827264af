// Stand-in for the outside JCE/TAF library: reads the tag/type fields that JceOutputStream writes.
package com.qq.taf.jce;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import static com.qq.taf.jce.JceOutputStream.*;

/**
 * Reading tag t scans forward past lower tags and stops, without consuming, at a higher tag, at
 * the end of the enclosing struct or at the end of the buffer. An absent required field throws; an
 * absent optional number returns the given default, any other absent field null. Numbers widen:
 * a field written in a narrower width reads into a wider type.
 */
public class JceInputStream {
    private final byte[] buf;
    private int pos;
    private String encoding = "UTF-8";
    private int headTag;
    private int headType;

    public JceInputStream(byte[] data) {
        buf = data;
    }

    public int setServerEncoding(String encoding) {
        this.encoding = encoding;
        return 0;
    }

    private void need(int n) {
        if (n < 0 || n > buf.length - pos) {
            throw new JceDecodeException("buffer ends early at " + pos + ", need " + n);
        }
    }

    /** Big-endian, sign-extended from the first byte. */
    private long be(int n) {
        need(n);
        long v = buf[pos++];
        for (int i = 1; i < n; i++) {
            v = (v << 8) | (buf[pos++] & 0xFF);
        }
        return v;
    }

    private void readHead() {
        int b = (int) be(1) & 0xFF;
        headType = b & 0x0F;
        headTag = b >> 4;
        if (headTag == 15) {
            headTag = (int) be(1) & 0xFF;
        }
    }

    /** True with the head consumed when the field is there. */
    private boolean skipToTag(int tag) {
        while (pos < buf.length) {
            int start = pos;
            readHead();
            if (headType == STRUCT_END || headTag > tag) {
                pos = start;
                return false;
            }
            if (headTag == tag) {
                return true;
            }
            skipValue(headType);
        }
        return false;
    }

    private void skipValue(int type) {
        switch (type) {
            case BYTE: case SHORT: case INT: case LONG:
                skip(1 << type);
                break;
            case FLOAT:
                skip(4);
                break;
            case DOUBLE:
                skip(8);
                break;
            case STRING1:
                skip((int) be(1) & 0xFF);
                break;
            case STRING4:
                skip((int) be(4));
                break;
            case MAP:
            case LIST:
                for (int i = count() * (type == MAP ? 2 : 1); i > 0; i--) {
                    readHead();
                    skipValue(headType);
                }
                break;
            case STRUCT_BEGIN:
                skipToStructEnd();
                break;
            case STRUCT_END:
            case ZERO:
                break;
            case SIMPLE_LIST:
                readHead();
                skip(count());
                break;
            default:
                throw new JceDecodeException("unknown field type " + type + " at " + pos);
        }
    }

    private void skip(int n) {
        need(n);
        pos += n;
    }

    private void skipToStructEnd() {
        while (true) {
            readHead();
            if (headType == STRUCT_END) {
                return;
            }
            skipValue(headType);
        }
    }

    /** Element count of a list or map; each element takes at least one byte. */
    private int count() {
        int n = read(0, 0, true);
        need(n);
        return n;
    }

    /** Whether the field is there, its head consumed; throws when a required one is not. */
    private boolean found(int tag, boolean required) {
        if (skipToTag(tag)) {
            return true;
        }
        if (required) {
            throw new JceDecodeException("required field missing, tag " + tag);
        }
        return false;
    }

    private JceDecodeException mismatch(int tag) {
        return new JceDecodeException("unexpected type " + headType + " for tag " + tag);
    }

    /** The value of a number field whose head was just read, up to the given width type. */
    private long number(int maxType, int tag) {
        if (headType == ZERO) {
            return 0;
        }
        if (headType > maxType) {
            throw mismatch(tag);
        }
        return be(1 << headType);
    }

    public boolean read(boolean b, int tag, boolean required) {
        return read((byte) (b ? 1 : 0), tag, required) != 0;
    }

    public byte read(byte b, int tag, boolean required) {
        return found(tag, required) ? (byte) number(BYTE, tag) : b;
    }

    public short read(short s, int tag, boolean required) {
        return found(tag, required) ? (short) number(SHORT, tag) : s;
    }

    public int read(int i, int tag, boolean required) {
        return found(tag, required) ? (int) number(INT, tag) : i;
    }

    public long read(long l, int tag, boolean required) {
        return found(tag, required) ? number(LONG, tag) : l;
    }

    public float read(float f, int tag, boolean required) {
        if (!found(tag, required)) {
            return f;
        }
        if (headType == ZERO) {
            return 0;
        }
        if (headType != FLOAT) {
            throw mismatch(tag);
        }
        return Float.intBitsToFloat((int) be(4));
    }

    public double read(double d, int tag, boolean required) {
        if (!found(tag, required)) {
            return d;
        }
        if (headType == ZERO) {
            return 0;
        }
        if (headType == FLOAT) {
            return Float.intBitsToFloat((int) be(4));
        }
        if (headType != DOUBLE) {
            throw mismatch(tag);
        }
        return Double.longBitsToDouble(be(8));
    }

    public String readString(int tag, boolean required) {
        if (!found(tag, required)) {
            return null;
        }
        int n;
        if (headType == STRING1) {
            n = (int) be(1) & 0xFF;
        } else if (headType == STRING4) {
            n = (int) be(4);
        } else {
            throw mismatch(tag);
        }
        need(n);
        String s = new String(buf, pos, n, Charset.forName(encoding));
        pos += n;
        return s;
    }

    /** The prototype only picks the overload; an absent optional field gives null. */
    public byte[] read(byte[] proto, int tag, boolean required) {
        if (!found(tag, required)) {
            return null;
        }
        if (headType != SIMPLE_LIST) {
            throw mismatch(tag);
        }
        readHead();
        int n = count();
        byte[] b = new byte[n];
        System.arraycopy(buf, pos, b, 0, n);
        pos += n;
        return b;
    }

    /** A new instance of the prototype's class, or null when optional and absent. */
    public JceStruct read(JceStruct proto, int tag, boolean required) {
        if (!found(tag, required)) {
            return null;
        }
        if (headType != STRUCT_BEGIN) {
            throw mismatch(tag);
        }
        JceStruct s;
        try {
            s = proto.getClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new JceDecodeException("cannot create " + proto.getClass().getName(), e);
        }
        s.readFrom(this);
        skipToStructEnd();
        return s;
    }

    /**
     * Reads a value shaped like the prototype: a boxed number, String, byte[], struct, list (its
     * one sample element gives the element type; an ArrayList comes back) or map (its one sample
     * entry gives key and value types; a HashMap comes back).
     */
    public <T> Object read(T proto, int tag, boolean required) {
        if (proto instanceof JceStruct) {
            return read((JceStruct) proto, tag, required);
        } else if (proto instanceof byte[]) {
            return read((byte[]) proto, tag, required);
        } else if (proto instanceof String) {
            return readString(tag, required);
        } else if (proto instanceof Boolean) {
            return read(((Boolean) proto).booleanValue(), tag, required);
        } else if (proto instanceof Byte) {
            return read(((Byte) proto).byteValue(), tag, required);
        } else if (proto instanceof Short) {
            return read(((Short) proto).shortValue(), tag, required);
        } else if (proto instanceof Integer) {
            return read(((Integer) proto).intValue(), tag, required);
        } else if (proto instanceof Long) {
            return read(((Long) proto).longValue(), tag, required);
        } else if (proto instanceof Float) {
            return read(((Float) proto).floatValue(), tag, required);
        } else if (proto instanceof Double) {
            return read(((Double) proto).doubleValue(), tag, required);
        } else if (!(proto instanceof Collection || proto instanceof Map)) {
            throw new JceDecodeException("no type to read tag " + tag + " as: " + proto);
        }
        if (!found(tag, required)) {
            return null;
        }
        if (proto instanceof Collection) {
            if (headType != LIST) {
                throw mismatch(tag);
            }
            Collection<?> sample = (Collection<?>) proto;
            ArrayList<Object> list = new ArrayList<>();
            for (int n = count(); n > 0; n--) {
                list.add(read(sample.isEmpty() ? null : sample.iterator().next(), 0, true));
            }
            return list;
        }
        if (headType != MAP) {
            throw mismatch(tag);
        }
        Map<?, ?> sample = (Map<?, ?>) proto;
        Map.Entry<?, ?> entry = sample.isEmpty() ? null : sample.entrySet().iterator().next();
        HashMap<Object, Object> map = new HashMap<>();
        for (int n = count(); n > 0; n--) {
            Object key = read(entry == null ? null : entry.getKey(), 0, true);
            map.put(key, read(entry == null ? null : entry.getValue(), 1, true));
        }
        return map;
    }
}

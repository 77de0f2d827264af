// Stand-in for the outside JCE/TAF library: the WUP request/response packet.
package com.qq.jce.wup;

import com.qq.taf.jce.JceDecodeException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * On the wire: a 4-byte big-endian total length (itself included), then the fields 1 version,
 * 2 packet type, 3 message type, 4 request id, 5 servant, 6 function, 7 buffer, 8 timeout,
 * 9 context, 10 status. The buffer holds the named values, each written at tag 0 of its own bytes:
 * version 3 as a map of name to bytes, version 2 as a map of name to {type name: bytes}, so that
 * get(name) can rebuild the value without a prototype. The return code travels under "" as an
 * int.
 */
public class UniPacket {
    private short version = 2;
    private byte packetType;
    private int messageType;
    private int requestId;
    private String servantName = "";
    private String funcName = "";
    private int timeout;
    private Map<String, String> context = new HashMap<>();
    private Map<String, String> status = new HashMap<>();
    private String encodeName = "UTF-8";
    private final Map<String, byte[]> values = new HashMap<>();
    /** Type name of each value; known for values put here or decoded from a version 2 packet. */
    private final Map<String, String> types = new HashMap<>();

    public void setServantName(String servantName) {
        this.servantName = servantName;
    }

    public String getServantName() {
        return servantName;
    }

    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }

    public String getFuncName() {
        return funcName;
    }

    public void setEncodeName(String encodeName) {
        this.encodeName = encodeName;
    }

    public void useVersion3() {
        version = 3;
    }

    public short getVersion() {
        return version;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public int getRequestId() {
        return requestId;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getTimeout() {
        return timeout;
    }

    private JceOutputStream output() {
        JceOutputStream os = new JceOutputStream();
        os.setServerEncoding(encodeName);
        return os;
    }

    private JceInputStream input(byte[] data) {
        JceInputStream is = new JceInputStream(data);
        is.setServerEncoding(encodeName);
        return is;
    }

    public <T> void put(String name, T value) {
        if (name == null || value == null) {
            throw new IllegalArgumentException("put needs a name and a value: " + name);
        }
        JceOutputStream os = output();
        os.write(value, 0);
        values.put(name, os.toByteArray());
        types.put(name, typeName(value));
    }

    /**
     * Version 2: the value rebuilt from its type name (struct type names are class names), or null
     * when the name is absent.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String name) {
        byte[] data = values.get(name);
        if (data == null) {
            return null;
        }
        String type = types.get(name);
        if (type == null) {
            throw new JceDecodeException("no type name for " + name + " in a version 3 packet");
        }
        return (T) input(data).read(prototype(type), 0, true);
    }

    /** Any version: the value decoded in the prototype's shape, or null when the name is absent. */
    @SuppressWarnings("unchecked")
    public <T> T getByClass(String name, T proto) {
        byte[] data = values.get(name);
        return data == null ? null : (T) input(data).read(proto, 0, true);
    }

    public byte[] encode() {
        // This stub encodes even when the servant or function name is still empty, whereas the JCE
        // library's UniPacket.encode throws IllegalArgumentException when either name is missing.
        JceOutputStream buffer = output();
        if (version == 3) {
            buffer.write(values, 0);
        } else {
            Map<String, Map<String, byte[]>> typed = new HashMap<>();
            for (Map.Entry<String, byte[]> e : values.entrySet()) {
                typed.put(e.getKey(), Collections.singletonMap(types.get(e.getKey()), e.getValue()));
            }
            buffer.write(typed, 0);
        }
        JceOutputStream os = output();
        os.write(version, 1);
        os.write(packetType, 2);
        os.write(messageType, 3);
        os.write(requestId, 4);
        os.write(servantName, 5);
        os.write(funcName, 6);
        os.write(buffer.toByteArray(), 7);
        os.write(timeout, 8);
        os.write(context, 9);
        os.write(status, 10);
        byte[] body = os.toByteArray();
        return ByteBuffer.allocate(body.length + 4).putInt(body.length + 4).put(body).array();
    }

    /** Takes the version from the packet itself. Throws JceDecodeException on bad data. */
    @SuppressWarnings("unchecked")
    public void decode(byte[] data) {
        if (data == null || data.length < 4) {
            throw new JceDecodeException("packet too short");
        }
        int size = ByteBuffer.wrap(data).getInt();
        if (size < 4 || size > data.length) {
            throw new JceDecodeException("bad packet length " + size);
        }
        JceInputStream is = input(Arrays.copyOfRange(data, 4, size));
        Map<String, String> stringMap = Collections.singletonMap("", "");
        version = is.read(version, 1, true);
        packetType = is.read(packetType, 2, true);
        messageType = is.read(messageType, 3, true);
        requestId = is.read(requestId, 4, true);
        servantName = is.readString(5, true);
        funcName = is.readString(6, true);
        byte[] buffer = is.read(new byte[0], 7, true);
        timeout = is.read(timeout, 8, true);
        Object read = is.read(stringMap, 9, false);
        context = read == null ? new HashMap<String, String>() : (Map<String, String>) read;
        read = is.read(stringMap, 10, false);
        status = read == null ? new HashMap<String, String>() : (Map<String, String>) read;

        values.clear();
        types.clear();
        if (version == 3) {
            values.putAll((Map<String, byte[]>) input(buffer)
                    .read(Collections.singletonMap("", new byte[0]), 0, true));
            return;
        }
        Map<String, Map<String, byte[]>> typed = (Map<String, Map<String, byte[]>>) input(buffer)
                .read(Collections.singletonMap("", Collections.singletonMap("", new byte[0])), 0, true);
        for (Map.Entry<String, Map<String, byte[]>> e : typed.entrySet()) {
            for (Map.Entry<String, byte[]> value : e.getValue().entrySet()) {
                types.put(e.getKey(), value.getKey());
                values.put(e.getKey(), value.getValue());
            }
        }
    }

    private static String typeName(Object o) {
        if (o instanceof Boolean) {
            return "bool";
        } else if (o instanceof Byte) {
            return "char";
        } else if (o instanceof Short) {
            return "short";
        } else if (o instanceof Integer) {
            return "int32";
        } else if (o instanceof Long) {
            return "int64";
        } else if (o instanceof Float) {
            return "float";
        } else if (o instanceof Double) {
            return "double";
        } else if (o instanceof String) {
            return "string";
        } else if (o instanceof byte[]) {
            return "list<char>";
        } else if (o instanceof Collection) {
            Collection<?> c = (Collection<?>) o;
            return "list<" + (c.isEmpty() ? "?" : typeName(c.iterator().next())) + ">";
        } else if (o instanceof Map) {
            Map<?, ?> m = (Map<?, ?>) o;
            if (m.isEmpty()) {
                return "map<?,?>";
            }
            Map.Entry<?, ?> e = m.entrySet().iterator().next();
            return "map<" + typeName(e.getKey()) + "," + typeName(e.getValue()) + ">";
        } else if (o instanceof JceStruct) {
            return o.getClass().getName();
        }
        throw new IllegalArgumentException("cannot put " + o.getClass().getName());
    }

    /** A sample value of the named type; null for "?", the element type of an empty list or map. */
    private static Object prototype(String type) {
        switch (type) {
            case "?": return null;
            case "bool": return Boolean.FALSE;
            case "char": return (byte) 0;
            case "short": return (short) 0;
            case "int32": return 0;
            case "int64": return 0L;
            case "float": return 0f;
            case "double": return 0d;
            case "string": return "";
            case "list<char>": return new byte[0];
            default:
                break;
        }
        if (type.startsWith("list<") && type.endsWith(">")) {
            ArrayList<Object> list = new ArrayList<>();
            Object element = prototype(type.substring(5, type.length() - 1));
            if (element != null) {
                list.add(element);
            }
            return list;
        }
        if (type.startsWith("map<") && type.endsWith(">")) {
            String inner = type.substring(4, type.length() - 1);
            int depth = 0;
            int comma = -1;
            for (int i = 0; i < inner.length() && comma < 0; i++) {
                char c = inner.charAt(i);
                depth += c == '<' ? 1 : c == '>' ? -1 : 0;
                comma = c == ',' && depth == 0 ? i : -1;
            }
            if (comma < 0) {
                throw new JceDecodeException("bad map type " + type);
            }
            HashMap<Object, Object> map = new HashMap<>();
            Object key = prototype(inner.substring(0, comma));
            Object value = prototype(inner.substring(comma + 1));
            if (key != null && value != null) {
                map.put(key, value);
            }
            return map;
        }
        try {
            return Class.forName(type).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new JceDecodeException("cannot create " + type, e);
        }
    }
}

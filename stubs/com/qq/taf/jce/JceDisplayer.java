// Stand-in for the outside JCE/TAF library: renders struct fields as readable text.
package com.qq.taf.jce;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * display writes one "name: value" line per field, indented by level, nesting structs, lists and
 * maps; displaySimple writes the values on one line separated by '|'.
 */
public class JceDisplayer {
    private final StringBuilder sb;
    private final int level;

    public JceDisplayer(StringBuilder sb, int level) {
        this.sb = sb;
        this.level = level;
    }

    private void indent(int n) {
        for (int i = 0; i < n; i++) {
            sb.append('\t');
        }
    }

    private static String plain(Object o) {
        if (o instanceof byte[]) {
            StringBuilder hex = new StringBuilder();
            for (byte b : (byte[]) o) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        }
        return String.valueOf(o);
    }

    public JceDisplayer display(Object o, String name) {
        indent(level);
        if (name != null) {
            sb.append(name).append(": ");
        }
        if (o instanceof JceStruct) {
            sb.append("{\n");
            ((JceStruct) o).display(sb, level + 1);
            indent(level);
            sb.append("}\n");
        } else if (o instanceof Collection) {
            sb.append(((Collection<?>) o).size()).append(", [\n");
            for (Object e : (Collection<?>) o) {
                new JceDisplayer(sb, level + 1).display(e, null);
            }
            indent(level);
            sb.append("]\n");
        } else if (o instanceof Map) {
            sb.append(((Map<?, ?>) o).size()).append(", {\n");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                JceDisplayer pair = new JceDisplayer(sb, level + 1);
                pair.display(e.getKey(), "key");
                pair.display(e.getValue(), "value");
            }
            indent(level);
            sb.append("}\n");
        } else {
            sb.append(plain(o)).append('\n');
        }
        return this;
    }

    public JceDisplayer displaySimple(Object o, boolean hasMore) {
        if (o instanceof JceStruct) {
            sb.append('{');
            ((JceStruct) o).displaySimple(sb, level + 1);
            sb.append('}');
        } else if (o instanceof Collection) {
            sb.append('[');
            for (Iterator<?> it = ((Collection<?>) o).iterator(); it.hasNext(); ) {
                displaySimple(it.next(), it.hasNext());
            }
            sb.append(']');
        } else if (o instanceof Map) {
            sb.append('{');
            for (Iterator<? extends Map.Entry<?, ?>> it = ((Map<?, ?>) o).entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<?, ?> e = it.next();
                displaySimple(e.getKey(), false);
                sb.append(':');
                displaySimple(e.getValue(), it.hasNext());
            }
            sb.append('}');
        } else {
            sb.append(plain(o));
        }
        if (hasMore) {
            sb.append('|');
        }
        return this;
    }
}

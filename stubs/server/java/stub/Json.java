// Part of the stand-in server (see StubServer): a tiny JSON reader (objects -> LinkedHashMap,
// arrays -> ArrayList, integers -> Long, other numbers -> Double) and writer.
package stub;

import java.util.*;

final class Json {
    private final String s;
    private int i;

    private Json(String s) { this.s = s; }

    static Object parse(String s) { return new Json(s).value(); }

    private char next() { while (Character.isWhitespace(s.charAt(i))) i++; return s.charAt(i); }

    private Object value() {
        char c = next();
        if (c == '{') {
            Map<String, Object> m = new LinkedHashMap<>();
            i++;
            if (next() == '}') { i++; return m; }
            do { next(); String k = str(); next(); i++; m.put(k, value()); next(); } while (s.charAt(i++) == ',');
            return m;
        }
        if (c == '[') {
            List<Object> l = new ArrayList<>();
            i++;
            if (next() == ']') { i++; return l; }
            do { l.add(value()); next(); } while (s.charAt(i++) == ',');
            return l;
        }
        if (c == '"') return str();
        for (String w : new String[] {"true", "false", "null"})
            if (s.startsWith(w, i)) { i += w.length(); return w.equals("null") ? null : Boolean.valueOf(w); }
        int j = i;
        while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
        String n = s.substring(j, i);
        return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : Double.valueOf(n);
    }

    private String str() {
        StringBuilder b = new StringBuilder();
        i++;
        for (char c; (c = s.charAt(i++)) != '"'; ) {
            if (c == '\\') {
                c = s.charAt(i++);
                if (c == 'u') { c = (char) Integer.parseInt(s.substring(i, i + 4), 16); i += 4; }
                else c = c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b' : c == 'f' ? '\f' : c;
            }
            b.append(c);
        }
        return b.toString();
    }

    static String write(Object o) { StringBuilder b = new StringBuilder(); write(o, b); return b.toString(); }

    private static void write(Object o, StringBuilder b) {
        if (o instanceof Map) {
            b.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) { b.append(sep); write(String.valueOf(e.getKey()), b); b.append(':'); write(e.getValue(), b); sep = ","; }
            b.append('}');
        } else if (o instanceof Collection) {
            b.append('[');
            String sep = "";
            for (Object v : (Collection<?>) o) { b.append(sep); write(v, b); sep = ","; }
            b.append(']');
        } else if (o instanceof String) {
            b.append('"');
            for (char c : ((String) o).toCharArray())
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            b.append('"');
        } else b.append(o);
    }
}

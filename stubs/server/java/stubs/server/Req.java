// Part of the stand-in for the app's backend (stubs/server): one request, its fields, files and user.
package stubs.server;

import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Fields come from the query string, a JSON body, or the text parts of a multipart/form-data body
 * (as Retrofit's @Part sends them); file parts are kept apart by their form name.
 */
public final class Req {
    public static final class Part {
        public final String filename, type;
        public final byte[] data;

        Part(String filename, String type, byte[] data) {
            this.filename = filename;
            this.type = type;
            this.data = data;
        }

        /** The file name's extension, with its dot ("" if none). */
        public String ext() {
            int dot = filename.lastIndexOf('.');
            return dot < 0 ? "" : filename.substring(dot).toLowerCase();
        }
    }

    private final HttpExchange ex;
    private final Map<String, Object> fields = new LinkedHashMap<>();
    private final Map<String, Part> files = new HashMap<>();

    Req(HttpExchange ex) throws IOException {
        this.ex = ex;
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String kv : q.split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) fields.put(decode(kv.substring(0, eq)), decode(kv.substring(eq + 1)));
            }
        }
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            parseMultipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        } else if (body.length > 0) {
            Map<String, Object> json = Server.GSON.fromJson(new String(body, StandardCharsets.UTF_8),
                    new TypeToken<LinkedHashMap<String, Object>>() {}.getType());
            if (json != null) fields.putAll(json);
        }
    }

    /** A field as text: "" if absent or null; whole numbers without ".0" (Gson reads 1 as 1.0). */
    public String str(String name) {
        Object v = fields.get(name);
        if (v == null) return "";
        if (v instanceof Double && (Double) v == Math.floor((Double) v)) return String.valueOf(((Double) v).longValue());
        return String.valueOf(v).trim();
    }

    public int num(String name, int otherwise) {
        try {
            return (int) Double.parseDouble(str(name));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** true for true, "true" or "1". */
    public boolean bool(String name) {
        String s = str(name);
        return s.equalsIgnoreCase("true") || s.equals("1");
    }

    /** page_no, counted from 1 (absent or "" is the first page). */
    public int page() {
        return Math.max(1, num("page_no", 1));
    }

    public Part file(String name) {
        return files.get(name);
    }

    public String token() {
        String t = ex.getRequestHeaders().getFirst("x-access-token");
        return t == null ? "" : t.trim();
    }

    /** The user whose x-access-token this is; an unknown or missing token fails the call. */
    public Map<String, Object> me() {
        Map<String, Object> u = token().isEmpty() ? null : Store.first("users", "accessToken", token());
        if (u == null) throw new Reply.Fail("Invalid access token. Please sign in again.");
        return u;
    }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2)); // CRLF before the delimiter
            String name = header(head, "name"), filename = header(head, "filename");
            if (filename != null) {
                String type = head.replaceAll("(?is).*content-type:\\s*([^\r\n]+).*", "$1");
                files.put(name, new Part(filename, type.equals(head) ? "" : type.trim(), data));
            } else if (name != null) {
                fields.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String header(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[65536];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}

// Part of the stand-in for the app's backend (stubs/server): the in-memory store and the uploads.
package stubs.server;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Named tables of records (String → value maps), in insertion order. A table exists as soon as it
 * is named. data.json seeds tables at start (its top-level keys are table names). Handlers run
 * one at a time (Server locks on this class).
 */
public final class Store {
    private static final Map<String, List<Map<String, Object>>> TABLES = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static File uploads;
    private static long counter;

    public static List<Map<String, Object>> table(String name) {
        return TABLES.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Adds the record, with an _id first and a created_at last if it has none; returns what was stored. */
    public static Map<String, Object> insert(String table, Map<String, Object> rec) {
        Map<String, Object> stored = rec("_id", newId());
        stored.putAll(rec);
        stored.putIfAbsent("created_at", Instant.now().toString());
        table(table).add(stored);
        return stored;
    }

    /** Records whose fields equal the given values: where("likes", "post_id", p, "user_id", u). */
    public static List<Map<String, Object>> where(String table, Object... fieldValues) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> rec : table(table)) {
            boolean ok = true;
            for (int i = 0; i < fieldValues.length && ok; i += 2) {
                ok = Objects.equals(rec.get((String) fieldValues[i]), fieldValues[i + 1]);
            }
            if (ok) out.add(rec);
        }
        return out;
    }

    public static Map<String, Object> first(String table, Object... fieldValues) {
        List<Map<String, Object>> l = where(table, fieldValues);
        return l.isEmpty() ? null : l.get(0);
    }

    public static int count(String table, Object... fieldValues) {
        return where(table, fieldValues).size();
    }

    public static Map<String, Object> byId(String table, String id) {
        return first(table, "_id", id);
    }

    /** A record from alternating field names and values, in that order. */
    public static Map<String, Object> rec(Object... fieldValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < fieldValues.length; i += 2) m.put((String) fieldValues[i], fieldValues[i + 1]);
        return m;
    }

    /** 24 hex digits: time, then a counter. */
    public static synchronized String newId() {
        return String.format("%012x%012x", System.currentTimeMillis(), ++counter);
    }

    public static String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(RANDOM.nextInt(10));
        return sb.toString();
    }

    /** Writes an uploaded file under the upload folder and returns its URL. */
    public static String saveUpload(byte[] data, String ext) throws IOException {
        String name = newId() + ext;
        Files.write(new File(uploads(), name).toPath(), data);
        return Server.BASE + "uploads/" + name;
    }

    static synchronized File uploads() {
        if (uploads == null) {
            try {
                File dir = Files.createTempDirectory("stub-server-uploads").toFile();
                Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                    File[] files = dir.listFiles();
                    if (files != null) for (File f : files) f.delete();
                    dir.delete();
                }));
                uploads = dir;
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return uploads;
    }

    /** Seeds a table from each key of data.json whose value is a list of records. */
    @SuppressWarnings("unchecked")
    static void load(File dataJson) throws IOException {
        String text = new String(Files.readAllBytes(dataJson.toPath()), StandardCharsets.UTF_8);
        Map<String, Object> seed = Server.GSON.fromJson(text, new TypeToken<LinkedHashMap<String, Object>>() {}.getType());
        for (Map.Entry<String, Object> e : seed.entrySet()) {
            if (e.getValue() instanceof List) {
                for (Object rec : (List<Object>) e.getValue()) table(e.getKey()).add((Map<String, Object>) rec);
            }
        }
    }
}

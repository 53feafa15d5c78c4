// Part of the stand-in for the app's backend (stubs/server): the reply shapes the app reads.
package stubs.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/** {"success", "message", "data"}; paged lists add "pagination": [{"total_records": "<n>"}]. */
public final class Reply {
    public static final int PAGE_SIZE = 10;

    /** Thrown by a handler to answer success false with this message. */
    public static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;

        public Fail(String message) {
            super(message);
        }
    }

    public static Map<String, Object> ok(Object data) {
        return ok("Success", data);
    }

    public static Map<String, Object> ok(String message, Object data) {
        return Store.rec("success", true, "message", message, "data", data == null ? new ArrayList<>() : data);
    }

    public static Map<String, Object> fail(String message) {
        return Store.rec("success", false, "message", message, "data", new ArrayList<>());
    }

    /** Page page_no of the items (PAGE_SIZE each), each rendered; total_records is a string. */
    public static <T> Map<String, Object> page(Req r, List<T> items, Function<T, Object> render) {
        Map<String, Object> reply = ok(slice(items, r.page(), render));
        reply.put("pagination", Collections.singletonList(Store.rec("total_records", String.valueOf(items.size()))));
        return reply;
    }

    public static <T> List<Object> slice(List<T> items, int page, Function<T, Object> render) {
        List<Object> out = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(items.size(), page * PAGE_SIZE); i++) {
            out.add(render.apply(items.get(i)));
        }
        return out;
    }
}

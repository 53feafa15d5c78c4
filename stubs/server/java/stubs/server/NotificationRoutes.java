// Part of the stand-in for the app's backend (stubs/server): the user's notifications.
package stubs.server;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Table "notifications": one record per notification, user_id = the user it is for; the areas
 * whose actions notify someone add the records with add(). Listed newest first, paged.
 */
final class NotificationRoutes {
    static void register() {
        Server.post("user/getAllNotification", r -> {
            Map<String, Object> me = r.me();
            List<Map<String, Object>> mine = new ArrayList<>(Store.where("notifications", "user_id", me.get("_id")));
            Collections.reverse(mine);
            return Reply.page(r, mine, n -> {
                Map<String, Object> shown = Store.rec("_id", n.get("_id"), "user_id", n.get("user_id"), "type", n.get("type"),
                        "message", n.get("message"), "time_ago", timeAgo(n.get("created_at")),
                        "user", Render.user(Store.byId("users", (String) n.get("from_id"))));
                Map<String, Object> post = Store.byId("posts", (String) n.get("post_id"));
                if (post != null) shown.put("post", Render.post(post, me));
                return shown;
            });
        });
    }

    /**
     * Tells user `to` that `from` did something: type (e.g. "message", "like", "comment",
     * "follow"), the text shown after the user's name, and the post it is about (or null).
     */
    static void add(Object to, Map<String, Object> from, String type, String message, Object postId) {
        Store.insert("notifications", Store.rec("user_id", to, "from_id", from.get("_id"), "type", type,
                "message", message, "post_id", postId));
    }

    /** "just now", "5 minutes ago", "3 hours ago", "2 days ago" since a stored created_at. */
    static String timeAgo(Object createdAt) {
        long s = Duration.between(Instant.parse((String) createdAt), Instant.now()).getSeconds();
        if (s < 60) return "just now";
        long n = s < 3600 ? s / 60 : s < 86400 ? s / 3600 : s / 86400;
        return n + (s < 3600 ? " minute" : s < 86400 ? " hour" : " day") + (n == 1 ? "" : "s") + " ago";
    }
}

// Part of the stand-in for the app's backend (stubs/server): the user's notifications.
package stubs.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Table "notifications": one record per notification, user_id = the user it is for; the areas
 * whose actions notify someone add the records. Listed newest first, paged.
 */
final class NotificationRoutes {
    static void register() {
        Server.post("user/getAllNotification", r -> {
            List<Map<String, Object>> mine = new ArrayList<>(Store.where("notifications", "user_id", r.me().get("_id")));
            Collections.reverse(mine);
            return Reply.page(r, mine, n -> n);
        });
    }
}

// Part of the stand-in for the app's backend (stubs/server): chats between two users.
package stubs.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Table "messages": {sender_id, receiver_id, type ("1" text, "2" image, "3" document, "4" video),
 * message, chat_image, chat_video, chat_file, file_name, hidden_for (users who deleted it)}.
 * A conversation is the messages between two users that the asking user has not deleted.
 */
final class ChatRoutes {
    static void register() {
        Server.post("user/sendChatMessage", ChatRoutes::send);
        Server.post("user/listChatMessage", r -> {
            Map<String, Object> me = r.me();
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> m : conversation(me.get("_id"), r.str("receiver_id"))) out.add(render(m, me));
            return Reply.ok(out);
        });
        Server.post("user/chatUserListing", ChatRoutes::listing);
        Server.post("user/deleteChatMessage", r -> {
            Map<String, Object> me = r.me(), m = Store.byId("messages", r.str("message_id"));
            if (m == null || !conversation(me.get("_id"), r.str("receiver_id")).contains(m)) return Reply.fail("Message not found");
            hide(m, me);
            return Reply.ok("Message deleted", Store.rec("message_id", m.get("_id")));
        });
        Server.post("user/deleteChatUser", r -> {
            Map<String, Object> me = r.me();
            for (Map<String, Object> m : conversation(me.get("_id"), r.str("receiver_id"))) hide(m, me);
            return Reply.ok("Chat deleted", Store.rec("receiver_id", r.str("receiver_id")));
        });
    }

    /** Multipart: sender_id, receiver_id, type, and message (text), file (+ thumb for a video), or file_name + file. */
    private static Object send(Req r) throws Exception {
        Map<String, Object> me = r.me(), to = Store.byId("users", r.str("receiver_id"));
        if (to == null) return Reply.fail("User not found");
        String type = r.str("type");
        Req.Part file = r.file("file"), thumb = r.file("thumb");
        if (type.equals("1") ? r.str("message").isEmpty() : file == null || file.data.length == 0) return Reply.fail("Nothing to send");
        String url = file == null ? "" : Store.saveUpload(file.data, file.ext());
        String thumbUrl = thumb == null ? "" : Store.saveUpload(thumb.data, ".jpg");
        Map<String, Object> m = Store.insert("messages", Store.rec("sender_id", me.get("_id"), "receiver_id", to.get("_id"),
                "type", type, "message", r.str("message"),
                "chat_image", type.equals("4") ? thumbUrl : type.equals("3") ? "" : url,
                "chat_video", type.equals("4") ? url : "",
                "chat_file", type.equals("3") ? url : "",
                "file_name", type.equals("3") ? r.str("file_name") : "",
                "hidden_for", new ArrayList<>()));
        NotificationRoutes.add(to.get("_id"), me, "message", "sent you a message", null);
        return Reply.ok("Message sent", render(m, me));
    }

    /** {user_id, page_no, search}: one row per other user, latest conversation first. */
    private static Object listing(Req r) {
        Map<String, Object> me = r.me();
        Map<Object, Map<String, Object>> last = new LinkedHashMap<>();
        List<Map<String, Object>> all = new ArrayList<>(Store.table("messages"));
        Collections.reverse(all);
        for (Map<String, Object> m : all) {
            Object other = me.get("_id").equals(m.get("sender_id")) ? m.get("receiver_id") : me.get("_id").equals(m.get("receiver_id")) ? m.get("sender_id") : null;
            if (other != null && !hidden(m, me.get("_id")) && !last.containsKey(other)) last.put(other, m);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        String search = r.str("search").toLowerCase();
        for (Map.Entry<Object, Map<String, Object>> e : last.entrySet()) {
            Map<String, Object> row = Render.user(Store.byId("users", (String) e.getKey()));
            if ((row.get("name") + " " + row.get("username")).toLowerCase().contains(search)) {
                Map<String, Object> m = e.getValue();
                row.put("message", m.get("type").equals("1") ? m.get("message") : m.get("type").equals("3") ? m.get("file_name")
                        : m.get("type").equals("4") ? "Video" : "Photo");
                row.put("time_ago", NotificationRoutes.timeAgo(m.get("created_at")));
                rows.add(row);
            }
        }
        return Reply.page(r, rows, row -> row);
    }

    private static List<Map<String, Object>> conversation(Object me, Object other) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : Store.table("messages")) {
            boolean between = me.equals(m.get("sender_id")) && other.equals(m.get("receiver_id"))
                    || other.equals(m.get("sender_id")) && me.equals(m.get("receiver_id"));
            if (between && !hidden(m, me)) out.add(m);
        }
        return out;
    }

    private static boolean hidden(Map<String, Object> m, Object userId) {
        return ((List<?>) m.get("hidden_for")).contains(userId);
    }

    @SuppressWarnings("unchecked")
    private static void hide(Map<String, Object> m, Map<String, Object> me) {
        ((List<Object>) m.get("hidden_for")).add(me.get("_id"));
    }

    /** A message as ChatMessageAdapter reads it; media messages carry all four file fields. */
    private static Map<String, Object> render(Map<String, Object> m, Map<String, Object> me) {
        List<Object> files = new ArrayList<>();
        if (!m.get("type").equals("1")) {
            files.add(Store.rec("chat_image", m.get("chat_image"), "chat_video", m.get("chat_video"),
                    "chat_file", m.get("chat_file"), "file_name", m.get("file_name")));
        }
        return Store.rec("id", m.get("_id"), "sent_by_me", me.get("_id").equals(m.get("sender_id")) ? 1 : 0,
                "type", m.get("type"), "message", m.get("message"),
                "time_ago", NotificationRoutes.timeAgo(m.get("created_at")), "files", files);
    }
}

// Part of the stand-in for the app's backend (stubs/server): the settings screens' calls.
package stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Log out, delete the account, blocks {user_id (blocked), blockedBy}, problem reports, push
 * settings {user_id, five flags}, per-user notification switches, the account type, and ads:
 * plans come from data.json; billing (generateCheckSum) answers unpaid unless the table
 * "payments" holds {user_id, ads_id, status: "paid"}, which no call of the app makes (only a
 * test's own call may add it); enrolling needs such a payment and a banner, and uses it up.
 */
final class SettingsRoutes {
    static final String[] PUSH = {"likes", "comments", "new_followers", "mentions", "video_suggestions"};

    static void register() {
        Server.post("user/logout", r -> {
            Map<String, Object> u = r.me();
            u.put("firebase_token", "");
            u.put("accessToken", "");
            return Reply.ok("Logged out successfully", null);
        });
        Server.post("user/deleteAccount", r -> {
            Map<String, Object> u = r.me();
            Store.table("users").remove(u);
            Store.table("posts").removeAll(Store.where("posts", "user_id", u.get("_id")));
            // What others were sent by the account goes with it, as its posts do.
            Store.table("notifications").removeAll(Store.where("notifications", "from_id", u.get("_id")));
            Store.table("messages").removeAll(Store.where("messages", "sender_id", u.get("_id")));
            Store.table("messages").removeAll(Store.where("messages", "receiver_id", u.get("_id")));
            return Reply.ok("Your account is deleted", null);
        });
        Server.post("user/getBlockedList", SettingsRoutes::blockedList);
        Server.post("post/report_problem", r -> {
            Map<String, Object> u = r.me();
            if (r.str("message").isEmpty()) return Reply.fail("Please describe your problem");
            Store.insert("problem_reports", Store.rec("user_id", u.get("_id"), "message", r.str("message")));
            return Reply.ok("Report submitted", null);
        });
        Server.post("user/get_push_notification_settings", r -> Reply.ok(pushSettings(r.me())));
        Server.post("user/push_notification_settings", r -> {
            Map<String, Object> s = pushSettings(r.me());
            for (String k : PUSH) s.put(k, r.bool(k));
            return Reply.ok("Settings saved", s);
        });
        Server.post("user/account_type_setting", r -> {
            r.me().put("private_account", r.bool("private_account"));
            return Reply.ok(r.bool("private_account") ? "Your account is private" : "Your account is public", null);
        });
        Server.post("user/getAdsPlan", r -> {
            r.me();
            return Reply.ok(Store.table("ads_plans"));
        });
        Server.post("user/generateCheckSum", r -> {
            Map<String, Object> pay = payment(r);
            return Reply.ok("Payment received", Store.rec("order_id", pay.get("_id"), "status", "paid"));
        });
        Server.post("user/enrollAds", SettingsRoutes::enroll);
        Server.post("user/getEnrolledAds", r -> Reply.ok(Store.where("enrolled_ads", "user_id", r.me().get("_id"))));
    }

    /** {user_id, search_keyword, page_no}: the users the token's user blocked, paged. */
    private static Object blockedList(Req r) {
        Object me = r.me().get("_id");
        String key = r.str("search_keyword").toLowerCase();
        List<Map<String, Object>> users = new ArrayList<>();
        for (Map<String, Object> b : Store.where("blocks", "blockedBy", me)) {
            Map<String, Object> u = Store.byId("users", (String) b.get("user_id"));
            if (u != null && (String.valueOf(u.get("name")) + " " + u.get("username")).toLowerCase().contains(key)) users.add(u);
        }
        return Reply.page(r, users, Render::user);
    }

    private static Map<String, Object> pushSettings(Map<String, Object> u) {
        Map<String, Object> s = Store.first("push_settings", "user_id", u.get("_id"));
        if (s == null) {
            s = Store.insert("push_settings", Store.rec("user_id", u.get("_id")));
            for (String k : PUSH) s.put(k, true);
        }
        return s;
    }

    /** The token's paid, unused payment for the plan ads_id; without one the purchase is unpaid. */
    private static Map<String, Object> payment(Req r) {
        Object me = r.me().get("_id");
        if (Store.byId("ads_plans", r.str("ads_id")) == null) throw new Reply.Fail("No such plan");
        Map<String, Object> pay = Store.first("payments", "user_id", me, "ads_id", r.str("ads_id"), "status", "paid");
        if (pay == null) throw new Reply.Fail("Payment not completed: this plan is unpaid, so it was not enrolled.");
        return pay;
    }

    /** Multipart {user_id, ads_id, image}. */
    private static Object enroll(Req r) throws Exception {
        Map<String, Object> pay = payment(r);
        Req.Part image = r.file("image");
        if (image == null || image.data.length == 0) return Reply.fail("Please select a banner image");
        Map<String, Object> plan = Store.byId("ads_plans", r.str("ads_id"));
        pay.put("status", "used");
        return Reply.ok("Your ad plan is enrolled", Store.insert("enrolled_ads", Store.rec("user_id", r.me().get("_id"),
                "ads_id", plan.get("_id"), "name", plan.get("name"), "price", plan.get("price"),
                "image", Store.saveUpload(image.data, image.ext().isEmpty() ? ".jpg" : image.ext()))));
    }
}

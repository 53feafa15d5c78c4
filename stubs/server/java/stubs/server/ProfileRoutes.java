// Part of the stand-in for the app's backend (stubs/server): profiles, follows, blocks, reports.
package stubs.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Tables: follows {user_id (followed), followed_by}, blocks {user_id (blocked), blockedBy},
 * user_notifications {user_id, other_user_id, status}, reports {post_id (a post or a user),
 * reportedBy, reason}. Counts and flags the app reads with getString or getInt go out as strings.
 */
final class ProfileRoutes {
    static void register() {
        Server.post("user/view", ProfileRoutes::view);
        Server.post("follow/user", ProfileRoutes::follow);
        Server.post("getFollowerList", r -> followList(r, "user_id", "followed_by"));
        Server.post("getFollowingList", r -> followList(r, "followed_by", "user_id"));
        Server.post("post/getUploadedPostList_new", ProfileRoutes::uploaded);
        Server.post("post/getLikedPostList_new", ProfileRoutes::liked);
        Server.post("user/get_favourite_list_new", ProfileRoutes::favourites);
        Server.post("user/edit", ProfileRoutes::edit);
        Server.post("user/editProfileDP", ProfileRoutes::editPicture);
        Server.post("user/blockUnblock", ProfileRoutes::block);
        Server.post("user/turn_on_off_notification", ProfileRoutes::notifications);
        Server.post("post/report", ProfileRoutes::report);
    }

    /** {user_id, other_user_id}: "" is the viewer's own profile (with its private fields). */
    private static Object view(Req r) {
        Map<String, Object> me = r.me();
        String id = r.str("other_user_id").isEmpty() ? (String) me.get("_id") : r.str("other_user_id");
        Map<String, Object> u = user(id);
        Map<String, Object> m = Render.self(u);
        if (u != me) {
            for (String f : new String[]{"accessToken", "email", "mobile_no", "firebase_token", "device"}) m.remove(f);
        }
        int likes = 0;
        for (Map<String, Object> p : Store.where("posts", "user_id", id)) likes += Store.count("likes", "post_id", p.get("_id"));
        m.put("total_followers", String.valueOf(Store.count("follows", "user_id", id)));
        m.put("total_following", String.valueOf(Store.count("follows", "followed_by", id)));
        m.put("total_likes", String.valueOf(likes));
        m.put("is_followed_by_user", Render.flag(Store.count("follows", "user_id", id, "followed_by", me.get("_id"))));
        m.put("is_blocked", Render.flag(Store.count("blocks", "user_id", id, "blockedBy", me.get("_id"))));
        Map<String, Object> n = Store.first("user_notifications", "user_id", me.get("_id"), "other_user_id", id);
        m.put("notification_status", n == null ? "0" : n.get("status"));
        return Reply.ok(Collections.singletonList(m));
    }

    /** {user_id (to follow), followed_by, status "1"|"0"}; the follower is the token's user. */
    private static Object follow(Req r) {
        Map<String, Object> me = r.me();
        String id = (String) user(r.str("user_id")).get("_id");
        if (id.equals(me.get("_id"))) return Reply.fail("You can't follow yourself");
        Store.table("follows").removeAll(Store.where("follows", "user_id", id, "followed_by", me.get("_id")));
        if (r.str("status").equals("1")) {
            if (blocked(id, me.get("_id"))) return Reply.fail("You can't follow this user");
            Store.insert("follows", Store.rec("user_id", id, "followed_by", me.get("_id")));
            NotificationRoutes.add(id, me, "follow", "started following you", null);
            return Reply.ok("Followed successfully", null);
        }
        return Reply.ok("Unfollowed successfully", null);
    }

    /** {user_id (viewer), other_user_id ("" = viewer), search_keyword, page_no}: users, newest first. */
    private static Object followList(Req r, String whose, String listed) {
        Map<String, Object> me = r.me();
        String id = r.str("other_user_id").isEmpty() ? (String) me.get("_id") : r.str("other_user_id");
        String key = r.str("search_keyword").toLowerCase();
        List<Map<String, Object>> users = new ArrayList<>();
        for (Map<String, Object> f : Store.where("follows", whose, id)) {
            Map<String, Object> u = Store.byId("users", (String) f.get(listed));
            if (u != null && (((String) u.get("username")).toLowerCase().contains(key) || ((String) u.get("name")).toLowerCase().contains(key))) users.add(u);
        }
        Collections.reverse(users);
        return Reply.page(r, users, u -> {
            Map<String, Object> m = Render.user(u);
            m.put("is_followed_by_user", Render.flag(Store.count("follows", "user_id", u.get("_id"), "followed_by", me.get("_id"))));
            return m;
        });
    }

    /**
     * {user_id, visibility, page_no}: "private" lists the owner's private posts (to the owner only),
     * else the others; none when the account is private and the viewer does not follow it.
     */
    private static Object uploaded(Req r) {
        Map<String, Object> me = r.me();
        boolean priv = r.str("visibility").equalsIgnoreCase("private"), closed = PostRoutes.closedTo(r.str("user_id"), me.get("_id"));
        List<Map<String, Object>> posts = new ArrayList<>();
        for (Map<String, Object> p : Store.where("posts", "user_id", r.str("user_id"))) {
            if (!closed && "private".equalsIgnoreCase((String) p.get("visibility")) == priv && (!priv || r.str("user_id").equals(me.get("_id")))) posts.add(p);
        }
        Collections.reverse(posts);
        return Reply.page(r, posts, p -> Render.post(p, me));
    }

    /** {user_id, page_no}: the posts that user liked, latest like first. */
    private static Object liked(Req r) {
        return postsOf(r, "likes");
    }

    /** {user_id, list_type: "video", page_no}: the posts that user marked as favourites, latest first. */
    private static Object favourites(Req r) {
        if (r.str("list_type").equals("sound")) return SoundRoutes.favourites(r);
        if (!r.str("list_type").equals("video")) return Reply.fail("Unknown list type");
        return postsOf(r, "favourites");
    }

    private static Object postsOf(Req r, String table) {
        Map<String, Object> me = r.me();
        List<Map<String, Object>> posts = new ArrayList<>();
        for (Map<String, Object> l : Store.where(table, "user_id", r.str("user_id"))) {
            Map<String, Object> p = Store.byId("posts", (String) l.get("post_id"));
            if (p != null && PostRoutes.shown(p, me)) posts.add(p);
        }
        Collections.reverse(posts);
        return Reply.page(r, posts, p -> Render.post(p, me));
    }

    /** Multipart: user_id, name, username, bio, email, password (a change goes through change_password), dial_code, mobile_no, dob, gender. */
    private static Object edit(Req r) {
        Map<String, Object> me = r.me();
        String username = r.str("username"), email = r.str("email").toLowerCase();
        if (username.isEmpty()) return Reply.fail("Please enter a username");
        Map<String, Object> holder = Store.first("users", "username", username);
        if (holder != null && holder != me) return Reply.fail("This username is already taken");
        if (!email.matches("[^@\\s]+@[^@\\s]+")) return Reply.fail("Please enter a valid E-mail Address");
        holder = Store.first("users", "email", email);
        if (holder != null && holder != me) return Reply.fail("This E-mail Address is already registered");
        for (String f : new String[]{"name", "username", "bio", "dial_code", "mobile_no", "dob", "gender"}) me.put(f, r.str(f));
        me.put("email", email);
        return Reply.ok("Profile updated successfully", Collections.singletonList(Render.self(me)));
    }

    /** Multipart: user_id, dp_type ("image" or "video"), the file "dp". */
    private static Object editPicture(Req r) throws Exception {
        Map<String, Object> me = r.me();
        Req.Part dp = r.file("dp");
        if (dp == null || dp.data.length == 0) return Reply.fail("Please select a picture");
        boolean video = r.str("dp_type").equals("video");
        me.put(video ? "profile_video" : "profile_pic", Store.saveUpload(dp.data, dp.ext().isEmpty() ? (video ? ".mp4" : ".jpg") : dp.ext()));
        return Reply.ok("Profile picture updated successfully", Collections.singletonList(Render.self(me)));
    }

    /** {user_id (to block), blockedBy, status "1"|"0"}: blocking ends the follows both ways. */
    private static Object block(Req r) {
        Map<String, Object> me = r.me();
        String id = (String) user(r.str("user_id")).get("_id");
        if (id.equals(me.get("_id"))) return Reply.fail("You can't block yourself");
        Store.table("blocks").removeAll(Store.where("blocks", "user_id", id, "blockedBy", me.get("_id")));
        if (!r.str("status").equals("1")) return Reply.ok("User unblocked successfully", null);
        Store.insert("blocks", Store.rec("user_id", id, "blockedBy", me.get("_id")));
        Store.table("follows").removeAll(Store.where("follows", "user_id", id, "followed_by", me.get("_id")));
        Store.table("follows").removeAll(Store.where("follows", "user_id", me.get("_id"), "followed_by", id));
        return Reply.ok("User blocked successfully", null);
    }

    /** {user_id, other_user_id, status "1"|"0"}: whether the viewer is told of that user's posts. */
    private static Object notifications(Req r) {
        Map<String, Object> me = r.me();
        String id = (String) user(r.str("other_user_id")).get("_id");
        Store.table("user_notifications").removeAll(Store.where("user_notifications", "user_id", me.get("_id"), "other_user_id", id));
        Store.insert("user_notifications", Store.rec("user_id", me.get("_id"), "other_user_id", id, "status", r.str("status").equals("1") ? "1" : "0"));
        return Reply.ok(r.str("status").equals("1") ? "Notifications turned on" : "Notifications turned off", null);
    }

    /** {post_id (a post's or a user's id), reportedBy, reason}; a pager reports a post without a reason. */
    private static Object report(Req r) {
        Map<String, Object> me = r.me();
        if (r.str("reason").isEmpty() && Store.byId("posts", r.str("post_id")) == null) return Reply.fail("Please describe your problem");
        if (Store.byId("posts", r.str("post_id")) == null && Store.byId("users", r.str("post_id")) == null) return Reply.fail("Nothing to report");
        Store.insert("reports", Store.rec("post_id", r.str("post_id"), "reportedBy", me.get("_id"), "reason", r.str("reason")));
        return Reply.ok("Report submitted successfully", null);
    }

    private static Map<String, Object> user(String id) {
        Map<String, Object> u = Store.byId("users", id);
        if (u == null) throw new Reply.Fail("User not found");
        return u;
    }

    private static boolean blocked(Object a, Object b) {
        return Store.count("blocks", "user_id", a, "blockedBy", b) + Store.count("blocks", "user_id", b, "blockedBy", a) > 0;
    }
}

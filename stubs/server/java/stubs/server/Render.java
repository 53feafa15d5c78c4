// Part of the stand-in for the app's backend (stubs/server): users and posts as the app reads them.
package stubs.server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The one place that turns stored users and posts into reply objects. Counts and flags come from
 * the tables that later areas fill: likes {post_id, user_id}, comments {post_id, …}, views
 * {post_id, user_id}, favourites {post_id, user_id}, follows {user_id (followed), followed_by},
 * sounds {_id, name, sound_path}. Numbers the app reads with getString go out as strings.
 */
public final class Render {
    /** A user as shown beside a post or in a list. */
    public static Map<String, Object> user(Map<String, Object> u) {
        return Store.rec("_id", u.get("_id"), "name", u.get("name"), "username", u.get("username"),
                "profile_pic", u.get("profile_pic"));
    }

    /** The signed-in user's own record, with the access token and without secrets. */
    public static Map<String, Object> self(Map<String, Object> u) {
        Map<String, Object> m = new LinkedHashMap<>(u);
        m.remove("password");
        m.remove("otp");
        return m;
    }

    /** A post as the viewer (a user record, or null) sees it. */
    public static Map<String, Object> post(Map<String, Object> p, Map<String, Object> viewer) {
        String id = (String) p.get("_id");
        Object me = viewer == null ? "" : viewer.get("_id");
        Map<String, Object> owner = Store.byId("users", (String) p.get("user_id"));
        Map<String, Object> sound = Store.byId("sounds", (String) p.get("sound_id"));
        Map<String, Object> m = new LinkedHashMap<>(p);
        // No sound picked: the post's own video carries its sound (duet downloads sound_path).
        m.put("sound_name", sound == null ? "original sound" : sound.get("name"));
        m.put("sound_path", sound == null ? p.get("medium_video") : sound.get("sound_path"));
        m.put("total_likes", String.valueOf(Store.count("likes", "post_id", id)));
        m.put("total_comments", String.valueOf(Store.count("comments", "post_id", id)));
        m.put("total_views", String.valueOf(Store.count("views", "post_id", id)));
        m.put("is_post_liked", flag(Store.count("likes", "post_id", id, "user_id", me)));
        m.put("is_favourite", flag(Store.count("favourites", "post_id", id, "user_id", me)));
        m.put("is_user_followed", flag(Store.count("follows", "user_id", p.get("user_id"), "followed_by", me)));
        m.put("user", owner == null ? Store.rec("_id", p.get("user_id"), "name", "", "username", "", "profile_pic", "") : user(owner));
        return m;
    }

    /** "1" for a count above nought, else "0": a flag as the app reads it. */
    static String flag(int n) {
        return n > 0 ? "1" : "0";
    }
}

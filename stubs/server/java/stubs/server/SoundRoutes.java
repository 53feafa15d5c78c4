// Part of the stand-in for the app's backend (stubs/server): sounds, their categories and favourites.
package stubs.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Table "sounds" {_id, name, description, sound_path, cover, user_id, category_id}: every sound is
 * uploaded, into the category of data.json marked "uploads". Table "sound_favourites" {sound_id, user_id}.
 */
final class SoundRoutes {
    static void register() {
        Server.post("post/getSoundCategory", r -> {
            r.me();
            return Reply.page(r, Store.table("sound_categories"), c -> c);
        });
        Server.post("post/uploadSound", SoundRoutes::upload);
        Server.post("post/getSoundList", SoundRoutes::list);
        Server.post("post/soundFavourite", SoundRoutes::favourite);
        Server.post("post/getPostListBySound_new", SoundRoutes::posts);
    }

    /** Multipart: user_id, name, description, and the files "sound_file" and "cover". */
    private static Object upload(Req r) throws Exception {
        Map<String, Object> me = r.me();
        Req.Part file = r.file("sound_file"), cover = r.file("cover");
        if (file == null || file.data.length == 0) return Reply.fail("Please select a sound");
        Map<String, Object> category = Store.first("sound_categories", "uploads", true);
        Map<String, Object> sound = Store.insert("sounds", Store.rec(
                "name", r.str("name"),
                "description", r.str("description"),
                "user_id", me.get("_id"),
                "category_id", category == null ? "" : category.get("_id"),
                "sound_path", Store.saveUpload(file.data, file.ext().isEmpty() ? ".mp3" : file.ext()),
                "cover", cover == null ? "" : Store.saveUpload(cover.data, cover.ext().isEmpty() ? ".png" : cover.ext())));
        return Reply.ok("Sound uploaded successfully", render(sound, me));
    }

    /** {user_id, search_keyword, category_id, page_no}: the category's sounds whose name holds the keyword, newest first. */
    private static Object list(Req r) {
        Map<String, Object> me = r.me();
        String keyword = r.str("search_keyword").toLowerCase();
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> s : Store.where("sounds", "category_id", r.str("category_id"))) {
            if (((String) s.get("name")).toLowerCase().contains(keyword)) found.add(0, s);
        }
        return Reply.page(r, found, s -> render(s, me));
    }

    /** {user_id, sound_id, status}: "1" makes the sound a favourite of the user, "0" takes it off. */
    private static Object favourite(Req r) {
        Map<String, Object> me = r.me();
        String id = r.str("sound_id");
        if (Store.byId("sounds", id) == null) return Reply.fail("Sound not found");
        Store.table("sound_favourites").removeAll(Store.where("sound_favourites", "sound_id", id, "user_id", me.get("_id")));
        if (r.str("status").equals("1")) Store.insert("sound_favourites", Store.rec("sound_id", id, "user_id", me.get("_id")));
        return Reply.ok(r.str("status").equals("1") ? "Added to favourites" : "Removed from favourites", null);
    }

    /** {user_id, list_type "sound", page_no}: the user's favourite sounds, the latest first (user/get_favourite_list_new, served by ProfileRoutes). */
    static Object favourites(Req r) {
        Map<String, Object> me = r.me();
        List<Map<String, Object>> sounds = new ArrayList<>();
        for (Map<String, Object> f : Store.where("sound_favourites", "user_id", me.get("_id"))) {
            sounds.add(0, Store.byId("sounds", (String) f.get("sound_id")));
        }
        return Reply.page(r, sounds, s -> render(s, me));
    }

    /** {user_id, sound_id, page_no}: the posts made with the sound, and sound_info [{total_posts, is_favourite 1/0}]. */
    private static Object posts(Req r) {
        Map<String, Object> me = r.me();
        String id = r.str("sound_id");
        List<Map<String, Object>> posts = new ArrayList<>();
        for (Map<String, Object> p : PostRoutes.shownPosts(me)) if (id.equals(p.get("sound_id"))) posts.add(p);
        Map<String, Object> reply = Reply.page(r, posts, p -> Render.post(p, me));
        reply.put("sound_info", Collections.singletonList(Store.rec("total_posts", String.valueOf(posts.size()),
                "is_favourite", Store.count("sound_favourites", "sound_id", id, "user_id", me.get("_id")))));
        return reply;
    }

    /** A sound as the user sees it: is_favourite "1"/"0". */
    private static Map<String, Object> render(Map<String, Object> s, Map<String, Object> me) {
        Map<String, Object> m = new LinkedHashMap<>(s);
        m.put("is_favourite", Render.flag(Store.count("sound_favourites", "sound_id", s.get("_id"), "user_id", me.get("_id"))));
        return m;
    }
}

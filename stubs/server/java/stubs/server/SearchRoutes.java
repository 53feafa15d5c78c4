// Part of the stand-in for the app's backend (stubs/server): search, a hashtag's posts, hashtag favourites.
package stubs.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Table "hashtag_favourites" {hashtag, user_id}: hashtags and genres (by name) the user bookmarked. */
final class SearchRoutes {
    static void register() {
        Server.post("post/global_search", SearchRoutes::search);
        Server.post("post/getPostListByHashtag_new", SearchRoutes::hashtagPosts);
        Server.post("post/hashtagFavourite", SearchRoutes::favourite);
    }

    /**
     * {user_id, search_keyword, page_no}: verified users whose name or username holds the keyword
     * (newest first), then hashtags of the posts the user is shown that hold it; each
     * {from "users"/"hashtags", _id, name, username, image}.
     */
    private static Object search(Req r) {
        Map<String, Object> me = r.me();
        String keyword = r.str("search_keyword").toLowerCase().replace("#", "");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> u : Store.where("users", "verified", true)) {
            if ((u.get("name") + " " + u.get("username")).toLowerCase().contains(keyword)) {
                found.add(0, Store.rec("from", "users", "_id", u.get("_id"), "name", u.get("name"),
                        "username", u.get("username"), "image", u.get("profile_pic")));
            }
        }
        for (String t : PostRoutes.byHashtag(PostRoutes.shownPosts(me)).keySet()) {
            if (t.contains(keyword)) found.add(Store.rec("from", "hashtags", "_id", t, "name", t, "username", "", "image", ""));
        }
        return Reply.page(r, found, x -> x);
    }

    /**
     * {user_id, hashtag (without '#'), page_no}: the posts the user is shown that carry the hashtag,
     * newest first, and hashtag_info [{name, total_posts, is_favourite 1/0}].
     */
    private static Object hashtagPosts(Req r) {
        Map<String, Object> me = r.me();
        String tag = r.str("hashtag").toLowerCase();
        List<Map<String, Object>> posts = new ArrayList<>();
        for (Map<String, Object> p : PostRoutes.shownPosts(me)) if (((List<?>) p.get("hashtags")).contains(tag)) posts.add(p);
        Map<String, Object> reply = Reply.page(r, posts, p -> Render.post(p, me));
        reply.put("hashtag_info", Collections.singletonList(Store.rec("name", tag, "total_posts", String.valueOf(posts.size()),
                "is_favourite", Store.count("hashtag_favourites", "hashtag", tag, "user_id", me.get("_id")))));
        return reply;
    }

    /** {user_id, hashtag, status}: "1" bookmarks the hashtag (or genre) for the user, "0" takes it off. */
    private static Object favourite(Req r) {
        Map<String, Object> me = r.me();
        String tag = r.str("hashtag");
        if (tag.isEmpty()) return Reply.fail("Hashtag is required");
        Store.table("hashtag_favourites").removeAll(Store.where("hashtag_favourites", "hashtag", tag, "user_id", me.get("_id")));
        if (r.str("status").equals("1")) Store.insert("hashtag_favourites", Store.rec("hashtag", tag, "user_id", me.get("_id")));
        return Reply.ok(r.str("status").equals("1") ? "Added to favourites" : "Removed from favourites", null);
    }
}

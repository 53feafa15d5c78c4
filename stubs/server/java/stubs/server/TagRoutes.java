// Part of the stand-in for the app's backend (stubs/server): finding people and hashtags to tag in a post.
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class TagRoutes {
    static void register() {
        Server.post("post/global_search", TagRoutes::search);
        Server.post("post/getHashtagList", TagRoutes::hashtagList);
    }

    /**
     * {user_id, search_keyword, page_no}: the hashtags, then the users, whose name holds the keyword;
     * each {from ("hashtags" or "users"), _id, name, username, image}.
     */
    private static Object search(Req r) {
        Map<String, Object> me = r.me();
        String keyword = r.str("search_keyword").toLowerCase();
        List<Map<String, Object>> found = new ArrayList<>();
        for (String tag : hashtagCounts(me).keySet()) {
            if (tag.contains(keyword)) found.add(Store.rec("from", "hashtags", "_id", tag, "name", tag, "username", "", "image", ""));
        }
        for (Map<String, Object> u : Store.table("users")) {
            if ((u.get("name") + " " + u.get("username")).toLowerCase().contains(keyword)) {
                found.add(Store.rec("from", "users", "_id", u.get("_id"), "name", u.get("name"), "username", u.get("username"), "image", u.get("profile_pic")));
            }
        }
        return Reply.page(r, found, m -> m);
    }

    /** {user_id, search_keyword, page_no}: the hashtags in use that hold the keyword, most used first; each {_id, name, total_posts}. */
    private static Object hashtagList(Req r) {
        String keyword = r.str("search_keyword").toLowerCase().replace("#", "");
        List<Map.Entry<String, Integer>> tags = new ArrayList<>();
        for (Map.Entry<String, Integer> t : hashtagCounts(r.me()).entrySet()) if (t.getKey().contains(keyword)) tags.add(t);
        tags.sort((a, b) -> b.getValue() - a.getValue());
        return Reply.page(r, tags, t -> Store.rec("_id", t.getKey(), "name", t.getKey(), "total_posts", String.valueOf(t.getValue())));
    }

    /** Each hashtag of the posts that the viewer is shown, with its number of posts. */
    private static Map<String, Integer> hashtagCounts(Map<String, Object> viewer) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Map<String, Object> p : PostRoutes.shownPosts(viewer)) {
            for (Object tag : (List<?>) p.get("hashtags")) counts.merge((String) tag, 1, Integer::sum);
        }
        return counts;
    }
}

// Part of the stand-in for the app's backend (stubs/server): the hashtags to add to a post (people come from SearchRoutes' post/global_search).
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class TagRoutes {
    static void register() {
        Server.post("post/getHashtagList", TagRoutes::hashtagList);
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

// Part of the stand-in for the app's backend (stubs/server): the hashtags to add to a post (people come from SearchRoutes' post/global_search).
package stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class TagRoutes {
    static void register() {
        Server.post("post/getHashtagList", TagRoutes::hashtagList);
    }

    /** {user_id, search_keyword, page_no}: the hashtags in use that hold the keyword, most used first; each {_id, name, total_posts}. */
    private static Object hashtagList(Req r) {
        String keyword = r.str("search_keyword").toLowerCase().replace("#", "");
        List<Map.Entry<String, List<Map<String, Object>>>> tags = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> t : PostRoutes.byHashtag(PostRoutes.shownPosts(r.me())).entrySet()) {
            if (t.getKey().contains(keyword)) tags.add(t);
        }
        tags.sort((a, b) -> b.getValue().size() - a.getValue().size());
        return Reply.page(r, tags, t -> Store.rec("_id", t.getKey(), "name", t.getKey(), "total_posts", String.valueOf(t.getValue().size())));
    }
}

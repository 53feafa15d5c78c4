// Part of the stand-in for the app's backend (stubs/server): posting videos, the feed, trending.
package stubs.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Table "posts"; see save() for a record's fields. */
final class PostRoutes {
    private static final Pattern HASHTAG = Pattern.compile("#([\\p{L}\\p{N}_]+)");

    static void register() {
        Server.post("post/save", PostRoutes::save);
        Server.post("post/feed_new", PostRoutes::feed);
        Server.post("post/trendingHashtag_new", PostRoutes::trending);
    }

    /**
     * Multipart: user_id, genres_id, description, visibility, allow_comments, allow_duet,
     * allow_downloads ("true"/"false"), longitude, latitude, sound_id, and the files "video" and
     * "thumb".
     */
    private static Object save(Req r) throws Exception {
        Map<String, Object> me = r.me();
        Req.Part video = r.file("video"), thumb = r.file("thumb");
        if (video == null || video.data.length == 0) return Reply.fail("Please select a video");
        Map<String, Object> post = Store.insert("posts", Store.rec(
                "post_type", "feed",
                "user_id", me.get("_id"),
                "genres_id", r.str("genres_id"),
                "description", r.str("description"),
                "hashtags", hashtags(r.str("description")),
                "visibility", r.str("visibility").isEmpty() ? "Public" : r.str("visibility"),
                "allow_comments", r.bool("allow_comments"),
                "allow_duet", r.bool("allow_duet"),
                "allow_downloads", r.bool("allow_downloads"),
                "longitude", r.str("longitude"),
                "latitude", r.str("latitude"),
                "sound_id", r.str("sound_id"),
                "medium_video", Store.saveUpload(video.data, video.ext().isEmpty() ? ".mp4" : video.ext()),
                "thumb_img", thumb == null ? "" : Store.saveUpload(thumb.data, thumb.ext().isEmpty() ? ".jpg" : thumb.ext())));
        return Reply.ok("Video posted successfully", Render.post(post, me));
    }

    /** {user_id, page_no}: every post the viewer may see, newest first. */
    private static Object feed(Req r) {
        Map<String, Object> me = r.me();
        return Reply.page(r, shownPosts(me), p -> Render.post(p, me));
    }

    /**
     * {user_id, page_no}: data[0].section_data = one section per hashtag (most posts first),
     * data[1].section_data = one section per genre; each {name, total_posts, posts (page page_no)}.
     */
    private static Object trending(Req r) {
        Map<String, Object> me = r.me();
        List<Map<String, Object>> posts = shownPosts(me);
        List<Map.Entry<String, List<Map<String, Object>>>> tags = new ArrayList<>(byHashtag(posts).entrySet());
        tags.sort((a, b) -> b.getValue().size() - a.getValue().size());
        List<Object> hashtagSections = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> t : tags) hashtagSections.add(section(r, me, t.getKey(), t.getValue()));
        List<Object> genreSections = new ArrayList<>();
        for (Map<String, Object> g : Store.table("genres")) {
            List<Map<String, Object>> inGenre = new ArrayList<>();
            for (Map<String, Object> p : posts) if (g.get("_id").equals(p.get("genres_id"))) inGenre.add(p);
            genreSections.add(section(r, me, (String) g.get("name"), inGenre));
        }
        List<Object> data = new ArrayList<>();
        data.add(Store.rec("section_data", hashtagSections));
        data.add(Store.rec("section_data", genreSections));
        return Reply.ok(data);
    }

    private static Map<String, Object> section(Req r, Map<String, Object> me, String name, List<Map<String, Object>> posts) {
        return Store.rec("name", name, "total_posts", String.valueOf(posts.size()),
                "posts", Reply.slice(posts, r.page(), p -> Render.post(p, me)));
    }

    /** Posts newest first, less those the viewer is not shown. */
    static List<Map<String, Object>> shownPosts(Map<String, Object> viewer) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : Store.table("posts")) if (shown(p, viewer)) out.add(p);
        Collections.reverse(out);
        return out;
    }

    /**
     * Whether a post appears in the viewer's feed and in trending lists: not private, not of a
     * private account closed to the viewer, not marked not interested or reported by the viewer.
     */
    static boolean shown(Map<String, Object> post, Map<String, Object> viewer) {
        Object me = viewer == null ? "" : viewer.get("_id");
        return !"private".equalsIgnoreCase((String) post.get("visibility")) && !closedTo(post.get("user_id"), me)
                && Store.count("not_interested", "post_id", post.get("_id"), "user_id", me) + Store.count("reports", "post_id", post.get("_id"), "reportedBy", me) == 0;
    }

    /** Whether the owner's account is private and the viewer is neither the owner nor a follower. */
    static boolean closedTo(Object ownerId, Object viewerId) {
        Map<String, Object> owner = Store.byId("users", (String) ownerId);
        return owner != null && Boolean.TRUE.equals(owner.get("private_account")) && !ownerId.equals(viewerId)
                && Store.count("follows", "user_id", ownerId, "followed_by", viewerId) == 0;
    }

    /** Each hashtag of the posts, with its posts, in the order the posts first carry it. */
    static Map<String, List<Map<String, Object>>> byHashtag(List<Map<String, Object>> posts) {
        Map<String, List<Map<String, Object>>> byTag = new LinkedHashMap<>();
        for (Map<String, Object> p : posts) {
            for (Object tag : (List<?>) p.get("hashtags")) byTag.computeIfAbsent((String) tag, k -> new ArrayList<>()).add(p);
        }
        return byTag;
    }

    /** Hashtag names (lower case, without '#', each once) in the order the text has them. */
    static List<String> hashtags(String text) {
        List<String> tags = new ArrayList<>();
        Matcher m = HASHTAG.matcher(text);
        while (m.find()) {
            String tag = m.group(1).toLowerCase();
            if (!tags.contains(tag)) tags.add(tag);
        }
        return tags;
    }
}

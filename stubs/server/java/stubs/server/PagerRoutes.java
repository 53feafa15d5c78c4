// Part of the stand-in for the app's backend (stubs/server): what the video pagers, the comment
// sheet and the share sheet do to a post.
package stubs.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Tables: views, likes, favourites, not_interested {post_id, user_id}; comments
 * {post_id, user_id, comment}; replies {comment_id, user_id, reply}; comment_likes {comment_id,
 * user_id}; reply_likes {reply_id, user_id}. A status of "1" likes or adds, anything else undoes.
 */
final class PagerRoutes {
    static void register() {
        Server.post("post/viewsUpdate", r -> {
            Store.insert("views", Store.rec("post_id", post(r).get("_id"), "user_id", r.str("user_id")));
            return Reply.ok("View updated", null);
        });
        Server.post("post/likeUnlike", r -> mark(r, "likes", "post_id", post(r), "liked your video"));
        Server.post("post/setFavourite", r -> mark(r, "favourites", "post_id", post(r), null));
        Server.post("post/not_interest", r -> mark(r, "not_interested", "post_id", post(r), null));
        Server.post("post/delete", r -> {
            Map<String, Object> p = post(r);
            if (!p.get("user_id").equals(r.me().get("_id"))) return Reply.fail("You can delete only your own videos");
            Store.table("posts").remove(p);
            return Reply.ok("Video deleted", null);
        });
        Server.get("post/detail", r -> {
            Map<String, Object> viewer = r.token().isEmpty() ? null : r.me();
            return Reply.ok(Collections.singletonList(Render.post(post(r), viewer)));
        });
        Server.post("post/getCommentList", PagerRoutes::comments);
        Server.post("post/addComment", r -> {
            Map<String, Object> p = post(r), me = r.me();
            if (Boolean.FALSE.equals(p.get("allow_comments"))) return Reply.fail("Comments are turned off for this video");
            if (r.str("comment").isEmpty()) return Reply.fail("Please write a comment");
            Store.insert("comments", Store.rec("post_id", p.get("_id"), "user_id", me.get("_id"), "comment", r.str("comment")));
            notify(p, me, "comment", "commented on your video");
            return Reply.ok("Comment added", null);
        });
        Server.post("post/addCommentReply", r -> {
            Map<String, Object> c = found(Store.byId("comments", r.str("comment_id")), "Comment not found"), me = r.me();
            if (r.str("reply").isEmpty()) return Reply.fail("Please write a reply");
            Store.insert("replies", Store.rec("comment_id", c.get("_id"), "user_id", me.get("_id"), "reply", r.str("reply")));
            return Reply.ok("Reply added", null);
        });
        Server.post("post/deleteComment", r -> {
            String id = r.str("comment_id"), me = (String) r.me().get("_id");
            Map<String, Object> c = Store.byId("comments", id), reply = Store.byId("replies", id);
            Map<String, Object> of = c != null ? c : reply != null ? Store.byId("comments", (String) reply.get("comment_id")) : null;
            Map<String, Object> p = found(of == null ? null : Store.byId("posts", (String) of.get("post_id")), "Comment not found");
            Map<String, Object> it = c != null ? c : reply;
            if (!me.equals(it.get("user_id")) && !me.equals(p.get("user_id"))) return Reply.fail("You can delete only your own comments");
            Store.table(c != null ? "comments" : "replies").remove(it);
            if (c != null) Store.table("replies").removeAll(Store.where("replies", "comment_id", id));
            return Reply.ok("Comment deleted", null);
        });
        Server.post("post/commentLikeUnlike", r ->
                mark(r, "comment_likes", "comment_id", found(Store.byId("comments", r.str("comment_id")), "Comment not found"), null));
        Server.post("post/commentReplyLikeUnlike", r ->
                mark(r, "reply_likes", "reply_id", found(Store.byId("replies", r.str("reply_id")), "Reply not found"), null));
    }

    /** {user_id, post_id}: the post's comments, oldest first, each with its replies. */
    private static Object comments(Req r) {
        Map<String, Object> p = post(r), me = r.me();
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : Store.where("comments", "post_id", p.get("_id"))) {
            List<Object> replies = new ArrayList<>();
            for (Map<String, Object> re : Store.where("replies", "comment_id", c.get("_id"))) {
                replies.add(row(re, "reply", "reply_likes", "reply_id", me));
            }
            Map<String, Object> m = row(c, "comment", "comment_likes", "comment_id", me);
            m.put("replies", replies);
            out.add(m);
        }
        return Reply.ok(out);
    }

    private static Map<String, Object> row(Map<String, Object> rec, String text, String likes, String key, Map<String, Object> me) {
        Map<String, Object> u = Store.byId("users", (String) rec.get("user_id"));
        return Store.rec("_id", rec.get("_id"), text, rec.get(text), "user", u == null ? null : Render.user(u),
                "total_likes", String.valueOf(Store.count(likes, key, rec.get("_id"))),
                "is_liked", Render.flag(Store.count(likes, key, rec.get("_id"), "user_id", me.get("_id"))));
    }

    /** Adds (status "1", or no status) or removes the viewer's record {key: target._id, user_id} in the table. */
    private static Object mark(Req r, String table, String key, Map<String, Object> target, String notice) {
        Map<String, Object> me = r.me();
        List<Map<String, Object>> mine = Store.where(table, key, target.get("_id"), "user_id", me.get("_id"));
        boolean add = r.str("status").isEmpty() || r.str("status").equals("1");
        if (add && mine.isEmpty()) {
            Store.insert(table, Store.rec(key, target.get("_id"), "user_id", me.get("_id")));
            if (notice != null) notify(target, me, "like", notice);
        } else if (!add) {
            Store.table(table).removeAll(mine);
        }
        return Reply.ok(add ? "Done" : "Undone", Collections.singletonList(Store.rec(key, target.get("_id"), "status", add ? "1" : "0")));
    }

    /** Tells the post's owner what another user did to it. */
    private static void notify(Map<String, Object> post, Map<String, Object> me, String type, String what) {
        if (me.get("_id").equals(post.get("user_id"))) return;
        NotificationRoutes.add(post.get("user_id"), me, type, what, post.get("_id"));
    }

    private static Map<String, Object> post(Req r) {
        return found(Store.byId("posts", r.str("post_id")), "Video not found");
    }

    private static Map<String, Object> found(Map<String, Object> rec, String otherwise) {
        if (rec == null) throw new Reply.Fail(otherwise);
        return rec;
    }
}

package app.core.feed.data;

/**
 * A row of the Post table: a post on screen, its owner and whether the user follows the owner.
 */
public class Post {

    public String postid;
    public String user_id;
    /**
     * Holds the follow status stored in column Process.
     */
    public String process;

    public Post(String postid, String user_id, String process) {
        this.postid = postid;
        this.user_id = user_id;
        this.process = process;
    }
}

package app.feed;

import app.share.ShareDialog;

/**
 * A second home-feed host type that the share sheet accepts (with the feed's audio id); the feed
 * of this app has one host, FeedShareListener.
 */
public interface FeedShareListenerAlt extends ShareDialog.ShareListener {
}

/*
 * Robolectric tests of the chat features between two signed-in users. They cover the main screen's
 * notification tab, the chat list, a conversation, the message adapter and the media viewer.
 * Messages, posts, follows and likes are created either through the UI or directly with the app's
 * UserService against TestHost. setUp resets the static notification caches and signs in both
 * users. The second user to sign in holds the session when each test begins. as switches the
 * active session by writing a user's saved details back. say sends one message through the
 * conversation screen, and upload sends files to the second user directly.
 */
package com.Ixteria.Chat;

import static com.Ixteria.TestHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.Ixteria.Activity.MainActivity;
import com.Ixteria.ApiUitls.UserService;
import com.Ixteria.Profile.OtherProfile;
import com.Ixteria.R;
import com.Ixteria.ShowmoreActivity.ShowMoreNotificationVideo;
import com.Ixteria.TestHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import app.chat.ChatMessageAdapter;
import app.chat.NotificationAdapter;
import app.chat.NotificationFragment;
import app.session.SessionManager;
import common.api.ApiClient;

/** Two users chatting: the notifications tab, the chat list, a conversation and the viewer. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * The application context, the API service built for it, and each user's session details (id,
     * accessToken, username) as setUp captured them.
     */
    Context app;
    UserService service;
    HashMap<String, String> ana, ben;

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        app = RuntimeEnvironment.getApplication();
        service = ApiClient.getUserService(app);
        // As in a new process: nothing prefetched.
        MainActivity.notificationList = MainActivity.cachedNotifications = new JSONArray();
        NotificationFragment.totalRecords = 0;
        // The order matters: the user signed in last owns the session when a test starts, and
        // tests acting as the other user call as first.
        ben = user("ben");
        ana = user("ana");
    }

    HashMap<String, String> user(String name) throws Exception {
        TestHost.signIn(name);
        // The details are read right after signing in, so each map holds that user's own id and
        // token for later session switches and API calls.
        return new SessionManager(app).getUserDetails();
    }

    void as(HashMap<String, String> u) {
        // Only id, token and username are restored; "email" is a placeholder for the address.
        new SessionManager(app).createLoginSession(u.get("id"), u.get("accessToken"), u.get("username"), "email");
    }

    static String detail(HashMap<String, String> u) throws Exception {
        // The same JSON shape, _id and username, that the chat screens pass in their "Detail"
        // extra; the notification test reads _id back from it.
        return new JSONObject().put("_id", u.get("id")).put("username", u.get("username")).toString();
    }

    /** The signed-in user's conversation with u, as OtherProfile's chat button opens it. */
    ChatDetail open(HashMap<String, String> u, int messages) throws Exception {
        // The conversation loads asynchronously, so the helper waits until the adapter holds the
        // given count, e.g. 0 for a new conversation.
        ChatDetail chat = Robolectric.buildActivity(ChatDetail.class,
                new Intent(app, ChatDetail.class).putExtra("Detail", detail(u))).setup().get();
        waitFor(() -> chat.adapter.getItemCount() == messages);
        return chat;
    }

    void say(HashMap<String, String> from, HashMap<String, String> to, String text) throws Exception {
        as(from);
        // Waiting for exactly one message after sending means say only works on a conversation
        // that is empty beforehand.
        ChatDetail chat = open(to, 0);
        ((EditText) chat.findViewById(R.id.edt_message)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
        waitFor(() -> chat.adapter.getItemCount() == 1);
    }

    static RecyclerView tab(MainActivity main) {
        // The chat icon switches the main screen to the notifications tab. Idling runs the posted
        // fragment and list work before the list is looked up.
        main.findViewById(R.id.img_chat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(R.id.Recy_notification);
    }

    static View row(RecyclerView list, int position) {
        // 100 ms of looper time lets the RecyclerView lay out its rows first; a row that is not
        // laid out has no holder and the lookup throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void touch(View view, boolean longPress) {
        // Down and up share one down time. For a long press, the looper's clock is advanced 1 s
        // between them so the pending long-press callback runs; otherwise the pair is a tap.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        if (longPress) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
    }

    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * The file holds its own name plus " bytes", so each upload has distinct, checkable content.
     */
    File upload(String name, String type, int messageType) throws Exception {
        File file = new File(app.getCacheDir(), name);
        Files.write(file.toPath(), (name + " bytes").getBytes());
        byte[] data = Files.readAllBytes(file.toPath());
        // Type 3 goes to the document endpoint with the file name as an extra part, and every
        // other type to the file endpoint as type 2. Both are sent with the first user's token to
        // the second user.
        if (messageType == 3) {
            service.SendMessageWithPdf(ana.get("accessToken"), ChatDetail.text(ana.get("id")), ChatDetail.text(ben.get("id")), 3,
                    ChatDetail.text(name), ChatDetail.part("file", name, type, data)).execute();
        } else {
            service.SendMessageWithFile(ana.get("accessToken"), ChatDetail.text(ana.get("id")), ChatDetail.text(ben.get("id")), 2,
                    ChatDetail.part("file", name, type, data)).execute();
        }
        return file;
    }

    @Test
    public void notificationsTabListsMessagesOpensChatsAndGoesOffline() throws Exception {
        // The greeting is sent to the user who then opens the main screen, whose prefetch picks up
        // exactly one notification.
        say(ben, ana, "hi ana");
        as(ana);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> MainActivity.notificationList.length() == 1);
        RecyclerView list = tab(main);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        View row = row(list, 0);
        assertEquals(ben.get("username"), ((TextView) row.findViewById(R.id.txt_username)).getText().toString());
        assertEquals("sent you a message", ((TextView) row.findViewById(R.id.txt_message)).getText().toString());
        // The row opens that sender's conversation, and the send button opens the chat list.
        row.performClick();
        ShadowActivity shadow = shadowOf(main);
        Intent chat = shadow.getNextStartedActivity();
        assertEquals(ChatDetail.class.getName(), chat.getComponent().getClassName());
        assertEquals(ben.get("id"), new JSONObject(chat.getStringExtra("Detail")).getString("_id"));
        main.findViewById(R.id.send).performClick();
        assertEquals(ChatingActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        // The shadow reports a disconnected Wi-Fi network, and the CONNECTIVITY_ACTION broadcast,
        // delivered by idling, makes the tab show its offline view in place of the chat layout.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.relnetworkerror).isShown());
        assertFalse(main.findViewById(R.id.relchat).isShown());
    }

    @Test
    public void followsAndLikesNotifyAndTheirRowsOpenTheProfileAndThePost() throws Exception {
        // Dummy one-byte video and thumbnail parts suffice to create a post. The response body is
        // turned into JSON with Gson to read the new post's data._id.
        Object saved = service.PostVideo(ana.get("accessToken"), ChatDetail.text(ana.get("id")), ChatDetail.text("g1"), ChatDetail.text("mine"),
                ChatDetail.text("Public"), ChatDetail.text("true"), ChatDetail.text("true"), ChatDetail.text("true"), ChatDetail.text(""),
                ChatDetail.text(""), ChatDetail.text(""), ChatDetail.part("video", "v.mp4", "video/mp4", new byte[]{1}),
                ChatDetail.part("thumb", "t.jpg", "image/jpeg", new byte[]{1})).execute().body();
        String post = new JSONObject(new com.google.gson.Gson().toJson(saved)).getJSONObject("data").getString("_id");
        // Status "1" makes the other user follow the poster and like the post, which gives the
        // poster two notifications.
        service.FollowUnfollowUser(ben.get("accessToken"), TestHost.json(new JSONObject().put("user_id", ana.get("id")).put("status", "1"))).execute();
        service.PostLikeUnlike(ben.get("accessToken"), TestHost.json(new JSONObject().put("post_id", post).put("status", "1"))).execute();
        as(ana);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = tab(main);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // As the assertions expect, the like is row 0 and opens the post view with its id, while
        // the follow is row 1 and opens the follower's profile.
        row(list, 0).performClick();
        Intent liked = shadowOf(main).getNextStartedActivity();
        assertEquals(ShowMoreNotificationVideo.class.getName(), liked.getComponent().getClassName());
        assertEquals(post, liked.getStringExtra("post_id"));
        row(list, 1).performClick();
        Intent followed = shadowOf(main).getNextStartedActivity();
        assertEquals(OtherProfile.class.getName(), followed.getComponent().getClassName());
        assertEquals(ben.get("id"), followed.getStringExtra("OtherProfile"));
    }

    @Test
    public void notificationsPageOnToTheEndWithoutRepeats() throws Exception {
        // 21 messages give the second user more than two pages of notifications. The main screen's
        // prefetch stops at the first page of 10.
        for (int i = 0; i < 21; i++) {
            service.sendChatMessage(ben.get("accessToken"), ChatDetail.text(ben.get("id")), ChatDetail.text(ana.get("id")), 1,
                    ChatDetail.text("m" + i)).execute();
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> MainActivity.notificationList.length() == 10);
        // Opened again, the tab pages on without repeating a page.
        for (int open = 0; open < 2; open++) {
            // Going home and back reopens the tab, so paging must also work for a list that was
            // shown before.
            main.selectHome();
            RecyclerView list = tab(main);
            row(list, 0);
            // The end is reached twice before the second page arrives: it is asked for once.
            list.scrollBy(0, 100000);
            list.scrollBy(0, -10);
            list.scrollBy(0, 100000);
            waitFor(() -> list.getAdapter().getItemCount() >= 20);
            // The sleep and idle give any second, repeated page request time to arrive and be
            // added before the ids are counted.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            JSONArray shown = ((NotificationAdapter) list.getAdapter()).notifications;
            Set<String> ids = new HashSet<>();
            for (int i = 0; i < shown.length(); i++) ids.add(shown.getJSONObject(i).getString("_id"));
            // A duplicate notification would make the set of _id values smaller than the shown
            // list.
            assertEquals(shown.length(), ids.size());
        }
    }

    @Test
    public void chatListOpensAndDeletesAConversationForItsUserOnly() throws Exception {
        say(ben, ana, "hello");
        as(ana);
        ChatingActivity chats = Robolectric.buildActivity(ChatingActivity.class).setup().get();
        waitFor(() -> chats.adapter.getItemCount() == 1);
        View row = row(chats.recyclerView, 0);
        assertEquals("hello", ((TextView) row.findViewById(R.id.txt_message)).getText().toString());
        // A tap on the row opens the conversation for result with request code 5000 and the
        // partner's id in "Detail".
        touch(row, false);
        ShadowActivity.IntentForResult open = shadowOf(chats).getNextStartedActivityForResult();
        assertEquals(5000, open.requestCode);
        assertEquals(ben.get("id"), new JSONObject(open.intent.getStringExtra("Detail")).getString("_id"));

        // A long press asks to delete the conversation. Confirming empties this user's list and
        // shows the empty text, while the other user still has the conversation.
        touch(row, true);
        confirm();
        waitFor(() -> chats.adapter.getItemCount() == 0);
        assertTrue(chats.findViewById(R.id.txt_empty).isShown());
        as(ben);
        ChatingActivity bens = Robolectric.buildActivity(ChatingActivity.class).setup().get();
        waitFor(() -> bens.adapter.getItemCount() == 1);
    }

    @Test
    public void conversationSendsTextAndImageAndDeletesAMessage() throws Exception {
        say(ana, ben, "hi ben");
        // say leaves the sender signed in, so their conversation now shows the one text message.
        ChatDetail chat = open(ben, 1);
        View bubble = row(chat.recyclerView, 0);
        assertEquals("hi ben", ((TextView) bubble.findViewById(R.id.msg)).getText().toString());

        chat.findViewById(R.id.btn_image).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals("image/*", pick.intent.getType());
        File photo = new File(app.getCacheDir(), "photo.png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // The picker's answer is a file Uri. The sent message comes back as type "2" with a
        // chat_image URL ending in the file's .png extension.
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitFor(() -> chat.adapter.getItemCount() == 2);
        JSONObject image = chat.adapter.messages.getJSONObject(1);
        assertEquals("2", image.getString("type"));
        assertTrue(image.getJSONArray("files").getJSONObject(0).getString("chat_image").endsWith(".png"));

        // A long press on the first bubble's delete control, then confirming, removes the text
        // message and leaves the image first.
        touch(row(chat.recyclerView, 0).findViewById(R.id.delete), true);
        confirm();
        waitFor(() -> chat.adapter.getItemCount() == 1);
        assertEquals("2", chat.adapter.messages.getJSONObject(0).getString("type"));
    }

    @Test
    public void receivedMediaDownloadsIntoItsFolderAndOpensInTheViewer() throws Exception {
        // Both files are sent to the second user, who opens the conversation and sees the image at
        // position 0 and the document at position 1.
        File photo = upload("photo.jpg", "image/jpeg", 2), notes = upload("notes.pdf", "application/pdf", 3);
        as(ben);
        ChatDetail chat = open(ana, 2);
        View image = row(chat.recyclerView, 0), document = row(chat.recyclerView, 1);
        assertTrue(image.findViewById(R.id.downloadRealtive).isShown());
        assertEquals("notes.pdf", ((TextView) document.findViewById(R.id.tvPdfName)).getText().toString());
        image.findViewById(R.id.downloadBtn).performClick();
        document.findViewById(R.id.DownloadPdfBtn).performClick();
        // Each download overlay hides once its file is saved. Saved files go to an image or
        // document subfolder of external storage, named by their URL's last path segment, and must
        // match the uploaded bytes.
        waitFor(() -> !image.findViewById(R.id.downloadRealtive).isShown() && !document.findViewById(R.id.pdfDownloadRelative).isShown());
        for (int i = 0; i < 2; i++) {
            String url = chat.adapter.messages.getJSONObject(i).getJSONArray("files").getJSONObject(0).getString(i == 0 ? "chat_image" : "chat_file");
            File saved = new File(Environment.getExternalStorageDirectory(), "Namaste/Media/" + (i == 0 ? "Image/" : "Document/") + Uri.parse(url).getLastPathSegment());
            assertArrayEquals(Files.readAllBytes((i == 0 ? photo : notes).toPath()), Files.readAllBytes(saved.toPath()));
        }

        // A tap on the image opens the viewer with IsImage true, and the viewer then shows its
        // image view and hides its video view.
        touch(image.findViewById(R.id.image), false);
        Intent view = shadowOf(chat).getNextStartedActivity();
        assertTrue(view.getBooleanExtra("IsImage", false));
        ViewImageActivity viewer = Robolectric.buildActivity(ViewImageActivity.class, view).setup().get();
        assertTrue(viewer.imageView.isShown());
        assertFalse(viewer.videoView.isShown());
    }

    @Test
    public void recycledBubbleShowsOnlyItsOwnContent() throws Exception {
        // Empty media URLs with a document name are enough to bind the image and document layouts
        // without loading anything.
        JSONObject files = new JSONObject().put("chat_image", "").put("chat_video", "").put("chat_file", "").put("file_name", "a.pdf");
        JSONArray messages = new JSONArray()
                .put(new JSONObject().put("sent_by_me", 1).put("type", "3").put("time_ago", "").put("files", new JSONArray().put(files)))
                .put(new JSONObject().put("sent_by_me", 1).put("type", "1").put("time_ago", "").put("message", "text"))
                .put(new JSONObject().put("sent_by_me", 1).put("type", "2").put("time_ago", "").put("files", new JSONArray().put(files)));
        ChatDetail chat = open(ben, 0);
        ChatMessageAdapter adapter = new ChatMessageAdapter(chat, messages, chat);
        ChatMessageAdapter.MessageViewHolder holder = (ChatMessageAdapter.MessageViewHolder) adapter.onCreateViewHolder(chat.recyclerView, 0);
        // One holder is rebound in the order 0, 1, 2, 0, 2, 1, so each kind follows each other
        // kind. Every bind must reset the views the previous kind turned on.
        for (int position : new int[]{0, 1, 2, 0, 2, 1}) {
            adapter.onBindViewHolder(holder, position);
            assertEquals(position == 1 ? View.VISIBLE : View.GONE, holder.messageText.getVisibility());
            assertEquals(position == 0 ? View.VISIBLE : View.GONE, holder.pdfLayout.getVisibility());
            assertEquals(position == 2 ? View.VISIBLE : View.GONE, holder.imageLayout.getVisibility());
            // Only the image bubble clears the delete layout's background; the document and text
            // bubbles use the holder's bubble drawable.
            assertEquals(position == 2 ? null : holder.bubble, holder.deleteLayout.getBackground());
        }
        // A null bubble would make the equality above pass trivially for the non-image positions.
        assertNotNull(holder.bubble);
    }

    @Test
    public void receivedMediaWithoutFilesStillGetsItsTime() throws Exception {
        JSONArray messages = new JSONArray();
        for (String type : new String[]{"2", "3", "4"}) {
            // Received (sent_by_me 0) messages of types 2, 3 and 4 with an empty files array, each
            // with its own time_ago, e.g. "3 min".
            messages.put(new JSONObject().put("sent_by_me", 0).put("type", type).put("time_ago", type + " min").put("files", new JSONArray()));
        }
        ChatDetail chat = open(ben, 0);
        ChatMessageAdapter adapter = new ChatMessageAdapter(chat, messages, chat);
        // View type 1 is the holder used here for received messages. Each bind must still set the
        // time even though there is no file to show.
        ChatMessageAdapter.MessageViewHolder holder = (ChatMessageAdapter.MessageViewHolder) adapter.onCreateViewHolder(chat.recyclerView, 1);
        for (int position = 0; position < 3; position++) {
            adapter.onBindViewHolder(holder, position);
            assertEquals(messages.getJSONObject(position).getString("time_ago"), holder.timeText.getText().toString());
        }
    }
}

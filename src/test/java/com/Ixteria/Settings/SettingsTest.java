/*
 * Robolectric tests that drive the settings screens against the stub server started by TestHost,
 * checking both what the UI does (started intents, dialogs, toasts, switches, list contents) and
 * what the server stored, read back through the Store tables. Each test signs a user in with
 * TestHost.signIn, opens screens with open(), and uses next() to wait for and verify the screen a
 * click starts. token() and call() let a test talk to the server directly with the session's
 * access token, turning Retrofit bodies into JSONObject through Gson. count() reads Store while
 * holding the lock on Store.class, the same lock the direct Store.insert below takes.
 */
package com.Ixteria.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Ixteria.ApiUitls.UserService;
import com.Ixteria.R;
import com.Ixteria.Settings.BlockAccounts.BlockListActivity;
import com.Ixteria.TestHost;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import javax.imageio.ImageIO;

import app.session.SessionManager;
import common.api.ApiClient;
import stubs.server.Store;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Kept as a string and not a class literal; next(Activity, String) compares it with the
     * started intent's component class name.
     */
    static final String GET_STARTED = "com.Ixteria.Userpages.GetStartedActivity";
    /**
     * The application context shared with SessionManager and ApiClient, so the session the screens
     * write is the one the test reads back.
     */
    Context context = RuntimeEnvironment.getApplication();
    /**
     * Built in setUp after TestHost.start, and used for direct server calls that set up or check
     * state outside the UI.
     */
    UserService service;
    /**
     * Server id of the signed-in user, kept for tests that query Store by owner.
     */
    String me;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, ahead of building the service that talks to it.
        TestHost.start();
        service = ApiClient.getUserService(context);
    }

    /**
     * Reads the access token the session currently holds, so it reflects the most recent
     * TestHost.signIn.
     */
    String token() {
        return new SessionManager(context).getUserDetails().get("accessToken");
    }

    /**
     * Executes synchronously on the test thread; the Gson round trip turns whatever object
     * Retrofit decoded into a JSONObject. A null body serialises to "null", which JSONObject
     * rejects with a JSONException.
     */
    JSONObject call(retrofit2.Call<Object> call) throws Exception {
        return new JSONObject(new Gson().toJson(call.execute().body()));
    }

    /**
     * fieldValues go straight to Store.count as field name and value pairs, e.g. count("users",
     * "_id", id) counts user rows with that id.
     */
    static int count(String table, Object... fieldValues) {
        synchronized (Store.class) {
            return Store.count(table, fieldValues);
        }
    }

    /**
     * setup() runs create, start and resume so views and their listeners exist before the test
     * clicks them; a null intent is accepted.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Convenience overload that compares by the class's full name.
     */
    static Intent next(Activity activity, Class<?> type) throws Exception {
        return next(activity, type.getName());
    }

    static Intent next(Activity activity, String type) throws Exception {
        // Waits because a click may start the next screen only after a server answer; peek leaves
        // the intent in place, then get consumes it, so the next call to next sees the following
        // start.
        TestHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Fails if some other screen was started in its place.
        assertEquals(type, intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void rowsOpenTheirScreens() throws Exception {
        TestHost.signIn("sam");
        SettingsActivitya settings = open(SettingsActivitya.class, null);
        // Each row pairs a settings item's view id with the screen its click must start.
        Object[][] rows = {{R.id.li_ads, AdvertiseWithUs.class}, {R.id.li_Terms, TermsusesActivity.class},
                {R.id.li_contact, ContactUs.class}, {R.id.li_Reprot, ReportActivity.class},
                {R.id.li_pushnotificaiotn, NotificationActivity.class}, {R.id.li_privcyandsafety, PrivacySaftiyActivity.class},
                {R.id.li_block, BlockListActivity.class}, {R.id.li_help, PrivacypolicyActivity.class}};
        // Since next consumes each intent, every row is checked against its own start and not a
        // leftover one.
        for (Object[] row : rows) {
            settings.findViewById((Integer) row[0]).performClick();
            next(settings, (Class<?>) row[1]);
        }
    }

    @Test
    public void webPagesLoadFromBaseUrl() throws Exception {
        String base = context.getString(R.string.base_url);
        // Each pair is an extra key and the path segment its page must load from base_url.
        String[][] pages = {{"help", "help"}, {"privacy", "privacy-policy"}, {"about", "about-us"}};
        for (String[] page : pages) {
            // All three extras are set to decoy values first, then the page under test overwrites
            // its own key with its own name; for "privacy" the intent carries help=help1,
            // privacy=privacy, about=about1, and the screen must load base + "privacy-policy".
            Intent intent = new Intent().putExtra("help", "help1").putExtra("privacy", "privacy1").putExtra("about", "about1")
                    .putExtra(page[0], page[0]);
            assertPage(open(PrivacypolicyActivity.class, intent).webView, base + page[1]);
        }
        assertPage(open(TermsusesActivity.class, null).webView, base + "terms");
        assertPage(open(ContactUs.class, null).webView, base + "contact-us");
    }

    static void assertPage(android.webkit.WebView view, String url) throws Exception {
        // Checks the WebView was asked for the URL, then fetches the URL directly to prove the
        // stub server serves a real page there.
        assertEquals(url, ((ShadowWebView) shadowOf(view)).getLastLoadedUrl());
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        // The "\\A" delimiter makes the Scanner return the whole body as a single token.
        assertTrue(new Scanner(connection.getInputStream()).useDelimiter("\\A").next().contains("<h1>"));
    }

    @Test
    public void logOutClearsSessionAndOpensGetStarted() throws Exception {
        TestHost.signIn("lea");
        String oldToken = token();
        SettingsActivitya settings = open(SettingsActivitya.class, null);
        settings.findViewById(R.id.li_logout).performClick();
        Intent intent = next(settings, GET_STARTED);
        // CLEAR_TASK must be set so the back stack holding settings is dropped along with the
        // session.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(settings.isFinishing());
        // The stored user id must be gone after logout.
        assertNull(new SessionManager(context).getUserDetails().get("id"));
        // The old token no longer works on the server.
        assertFalse(call(service.getAdsPlan(oldToken, TestHost.json(new JSONObject()))).getBoolean("success"));
    }

    @Test
    public void deactivateAsksThenDeletesTheAccount() throws Exception {
        String id = TestHost.signIn("dora");
        SettingsActivitya settings = open(SettingsActivitya.class, null);
        settings.findViewById(R.id.li_Myaccount).performClick();
        // The confirmation dialog opened by the click is the most recent one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel must close the dialog and leave the user's row on the server.
        dialog.findViewById(R.id.txtcancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, count("users", "_id", id));

        settings.findViewById(R.id.li_Myaccount).performClick();
        // The confirm button deletes the account; GetStarted then follows.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtblock1).performClick();
        next(settings, GET_STARTED);
        assertEquals(0, count("users", "_id", id));
        assertNull(new SessionManager(context).getUserDetails().get("id"));
    }

    @Test
    public void offlineLogoutAndDeactivateOnlyAlert() throws Exception {
        String id = TestHost.signIn("olga");
        SettingsActivitya settings = open(SettingsActivitya.class, null);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the active network a disconnected Wi-Fi connection, so the screen sees itself as
        // offline.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.DISCONNECTED));
        // Both rows must show ApiClient's shared network dialog instead of acting.
        for (int row : new int[]{R.id.li_logout, R.id.li_Myaccount}) {
            settings.findViewById(row).performClick();
            assertTrue(ApiClient.networkDialog.isShowing());
        }
        // The sleep and the trivial wait give any queued work a chance to run, so the absence
        // checks below do not pass merely because nothing has run yet.
        Thread.sleep(300);
        TestHost.waitFor(() -> true);
        assertNull(shadowOf(settings).peekNextStartedActivity());
        assertEquals(id, new SessionManager(context).getUserDetails().get("id"));
        assertEquals(1, count("users", "_id", id));
    }

    @Test
    public void blockedListPagesSearchesAndUnblocks() throws Exception {
        // Twelve blocked users, so the list needs two loads: the first shows 10 and scrolling
        // fetches the remaining 2, as the waits below expect.
        String[] others = new String[12];
        for (int i = 0; i < others.length; i++) others[i] = TestHost.signIn("anna" + i);
        me = TestHost.signIn("bob");
        for (String other : others) {
            // status "1" records a block of the other user by me.
            call(service.blockUnblock(token(), TestHost.json(new JSONObject().put("user_id", other).put("blockedBy", me).put("status", "1"))));
        }
        BlockListActivity activity = open(BlockListActivity.class, null);
        TestHost.waitFor(() -> activity.adapter.getItemCount() == 10);
        // Scrolling far past the end triggers the load of the next page.
        activity.recyclerView.scrollBy(0, 5000);
        TestHost.waitFor(() -> activity.adapter.getItemCount() == 12);

        // The filter applies at once without a server call: "anna1" matches anna1, anna10 and
        // anna11, hence 3.
        activity.searchEditText.setText("anna1");
        assertEquals(3, activity.adapter.getItemCount());
        RecyclerView list = activity.recyclerView;
        // Measure and layout are needed so view holders exist for
        // findViewHolderForAdapterPosition.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Id of the first filtered row, taken before it is unblocked so the server check can find
        // it.
        String unblocked = activity.adapter.items.getJSONObject(0).getString("_id");
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtunblock).performClick();
        TestHost.waitFor(() -> activity.adapter.getItemCount() == 2);
        // Clearing the search restores the full list minus the unblocked user: 12 - 1 = 11.
        activity.searchEditText.setText("");
        assertEquals(11, activity.adapter.getItemCount());
        assertEquals(0, count("blocks", "user_id", unblocked));
        assertEquals(11, count("blocks", "blockedBy", me));
    }

    @Test
    public void blockedListEndsItsWaitOnAnErrorStatus() throws Exception {
        TestHost.signIn("ben");
        BlockListActivity activity = open(BlockListActivity.class, null);
        TestHost.waitFor(() -> activity.progressBar.getVisibility() == View.GONE);
        // The service is swapped for one answering with a not-found status, and loading is called
        // directly with an empty query and page 1.
        activity.userService = TestHost.notFoundService();
        activity.loadBlockedUsers("", 1);
        // The progress bar shows while the request runs and must be hidden again once the error
        // status arrives.
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        TestHost.waitFor(() -> activity.progressBar.getVisibility() == View.GONE);
    }

    @Test
    public void reportAProblem() throws Exception {
        me = TestHost.signIn("rita");
        ReportActivity activity = open(ReportActivity.class, null);
        // An empty message must set an error on the field instead of sending.
        activity.sendButton.performClick();
        assertNotNull(activity.messageEdit.getError());
        activity.messageEdit.setText("The feed does not load");
        activity.sendButton.performClick();
        // Waits for the result dialog the server answer opens.
        TestHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Report Submit Successfully.", ((TextView) dialog.findViewById(R.id.txtlogoutmsg)).getText().toString());
        // The report is stored once with the signed-in user and the exact text.
        assertEquals(1, count("problem_reports", "user_id", me, "message", "The feed does not load"));
        dialog.findViewById(R.id.ok).performClick();
        // The dialog's ok button finishes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reportShowsNothingAfterLeavingAndAnErrorOnAnErrorStatus() throws Exception {
        TestHost.signIn("rosa");
        // Kept as a controller so TestHost.leaveBeforeTheAnswer can drive its lifecycle around the
        // send button.
        ActivityController<ReportActivity> left = Robolectric.buildActivity(ReportActivity.class).setup();
        left.get().messageEdit.setText("The feed does not load");
        TestHost.leaveBeforeTheAnswer(left, R.id.send);
        // A screen left before the answer arrived must not open a result dialog.
        assertNull(ShadowDialog.getLatestDialog());

        ReportActivity activity = open(ReportActivity.class, null);
        activity.userService = TestHost.notFoundService();
        activity.messageEdit.setText("The feed does not load");
        activity.sendButton.performClick();
        TestHost.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Report Error. Please check it.", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtlogoutmsg)).getText().toString());
        // After the error the progress layout must be hidden.
        assertEquals(View.GONE, activity.progressLayout.getVisibility());
    }

    @Test
    public void planEnrollPayIsRefusedAsUnpaid() throws Exception {
        me = TestHost.signIn("paul");
        AdvertiseWithUs plans = open(AdvertiseWithUs.class, null);
        // The adapter only exists once the plans have arrived.
        TestHost.waitFor(() -> plans.adsAdapter != null);
        assertEquals(3, plans.adsAdapter.getItemCount());
        plans.adsRecyclerView.measure(0, 0);
        plans.adsRecyclerView.layout(0, 0, 480, 800);
        // Clicking the first plan row opens EnrollAds with that plan; the started intent is reused
        // to open it.
        plans.adsRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        EnrollAds enroll = open(EnrollAds.class, next(plans, EnrollAds.class));
        assertEquals("Basic", enroll.planText.getText().toString());
        // The price is shown with the rupee sign and a space before the amount.
        assertEquals("₹ 499", enroll.priceText.getText().toString());
        enroll.payButton.performClick();
        // String.valueOf keeps the check working while no toast exists yet.
        TestHost.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("unpaid"));
        assertEquals(0, count("enrolled_ads", "user_id", me));
        // An unpaid attempt keeps the screen open.
        assertFalse(enroll.isFinishing());
    }

    @Test
    public void paidPlanEnrollsWithItsBannerAndShowsInMyPlans() throws Exception {
        me = TestHost.signIn("petra");
        synchronized (Store.class) {
            // Records a paid payment for plan ap2 directly in the store, under the same lock
            // count() uses.
            Store.insert("payments", Store.rec("user_id", me, "ads_id", "ap2", "status", "paid"));
        }
        // External storage is marked mounted so the screen can create its banner file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The Details extra is the plan as a JSON string, in the shape the plans list passes.
        EnrollAds enroll = open(EnrollAds.class, new Intent().putExtra("Details", "{\"_id\":\"ap2\",\"name\":\"Standard\",\"price\":\"999\"}"));
        enroll.bannerImage.performClick();
        Intent pick = shadowOf(enroll).getNextStartedActivityForResult().intent;
        // Simulates the gallery returning a picked image; the screen answers by starting the crop.
        shadowOf(enroll).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(enroll).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop must write to the screen's own imageUri.
        assertEquals(enroll.imageUri, crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // What the crop app writes at EXTRA_OUTPUT (its result, the preview, needs an image decoder
        // that Robolectric's legacy graphics lack for files).
        ImageIO.write(new BufferedImage(90, 90, BufferedImage.TYPE_INT_RGB), "jpg", new File(enroll.imagePath));
        while (shadowOf(enroll).getNextStartedActivity() != null) ;
        // Paying now consumes the paid payment and moves on to MyAdsPlan.
        enroll.payButton.performClick();
        next(enroll, MyAdsPlan.class);
        assertEquals(1, count("payments", "user_id", me, "status", "used"));

        // A fresh MyAdsPlan loads the user's enrolled plans from the server.
        MyAdsPlan myPlans = open(MyAdsPlan.class, null);
        TestHost.waitFor(() -> myPlans.adapter.getItemCount() == 1);
        // items holds each plan as a JSON string.
        assertEquals("Standard", new JSONObject(myPlans.items.get(0)).getString("name"));
        // The payment is used up: paying again is unpaid.
        enroll.payButton.performClick();
        // Same refusal as the unpaid plan test, since the only payment is now used.
        TestHost.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("unpaid"));
    }

    @Test
    public void cropAnswersIntoItsFileAfterARotation() throws Exception {
        TestHost.signIn("rudi");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A controller is kept so the screen can be recreated while the crop is pending.
        ActivityController<EnrollAds> screen = Robolectric.buildActivity(EnrollAds.class,
                new Intent().putExtra("Details", "{\"_id\":\"ap1\",\"name\":\"Basic\",\"price\":\"499\"}")).setup();
        screen.get().bannerImage.performClick();
        Intent pick = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        shadowOf(screen.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        // The crop file path is captured before recreation to compare with the new instance's.
        String cropFile = screen.get().imagePath;
        ImageIO.write(new BufferedImage(90, 90, BufferedImage.TYPE_INT_RGB), "jpg", new File(cropFile));
        // recreate() stands in for a rotation: a new instance must restore imagePath.
        EnrollAds rotated = screen.recreate().get();
        try {
            // The crop result arrives at the new instance for the crop intent the old one started.
            shadowOf(rotated).receiveResult(crop, Activity.RESULT_OK, new Intent());
        } catch (java.lang.reflect.InaccessibleObjectException previewDecoder) {
            // the preview comes last: Robolectric's image decoder for files does not run on this JDK
        }
        assertEquals(cropFile, rotated.imagePath);
        // The description shows the banner file name, ending in "_Banner.jpg".
        assertTrue(rotated.descriptionText.getText().toString().endsWith("_Banner.jpg"));
    }

    @Test
    public void pushSwitchesAreLoadedAndSaved() throws Exception {
        me = TestHost.signIn("nina");
        // Preset server settings with comments off and all the others on, so loading can be
        // checked.
        call(service.push_notification_settings(token(), TestHost.json(new JSONObject().put("likes", true).put("comments", false)
                .put("new_followers", true).put("mentions", true).put("video_suggestions", true))));
        NotificationActivity activity = open(NotificationActivity.class, null);
        // Waiting for the likes switch shows the settings have loaded.
        TestHost.waitFor(() -> activity.likeSwitch.isChecked());
        assertFalse(activity.commentSwitch.isChecked());
        // The click toggles mentions from on to off.
        activity.findViewById(R.id.switch_mentions).performClick();
        assertFalse(activity.mentionsSwitch.isChecked());
        // Leaving the screen saves the switches; the wait is for mentions to reach false on the
        // server.
        activity.onBackPressed();
        TestHost.waitFor(() -> count("push_settings", "user_id", me, "mentions", false) == 1);
        // The switches that were not touched keep their loaded values.
        assertEquals(1, count("push_settings", "user_id", me, "likes", true, "comments", false,
                "new_followers", true, "video_suggestions", true));
    }

    @Test
    public void privacySwitchSetsAccountType() throws Exception {
        me = TestHost.signIn("pia");
        PrivacySaftiyActivity activity = open(PrivacySaftiyActivity.class, null);
        // Turning the switch on makes the account private on the server.
        activity.findViewById(R.id.switch_private).performClick();
        TestHost.waitFor(() -> count("users", "_id", me, "private_account", true) == 1);
        // A second screen reads the state from the server and shows it checked.
        assertTrue(open(PrivacySaftiyActivity.class, null).privacySwitch.isChecked());
        // Clicking again on the first screen sets the account back to public.
        activity.privacySwitch.performClick();
        TestHost.waitFor(() -> count("users", "_id", me, "private_account", false) == 1);
    }
}

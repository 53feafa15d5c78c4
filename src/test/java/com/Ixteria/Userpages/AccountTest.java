/*
 * Tests the account flows end to end against the stub server: signed-out launch, email signup with
 * OTP, login, forgot password, change password, and the Google and Facebook rows. Each screen is
 * reached only the way the app opens it: follow takes the intent the previous screen started and
 * sets up that class. Results are checked through the stored session and through direct
 * UserService calls, whose Retrofit bodies are turned into JSONObject via Gson. Waits go through
 * TestHost.waitFor because replies arrive on the main looper.
 */
package com.Ixteria.Userpages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.Ixteria.Activity.MainActivity;
import com.Ixteria.ApiUitls.UserService;
import com.Ixteria.R;
import com.Ixteria.Settings.SettingsActivitya;
import com.Ixteria.TestHost;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import app.session.SessionManager;
import common.api.ApiClient;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * RuntimeEnvironment gives the current test's application. JUnit builds a new instance per
     * test, so this field never carries over between tests.
     */
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so the stub server is up, the providers exist, and the static
        // network state starts empty.
        TestHost.start();
    }

    @Test
    public void signedOutStartOpensGetStarted() {
        // Android goes no further than onCreate with an activity that finishes there.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage("com.Ixteria")).create().get();
        assertTrue(main.isFinishing());
        GetStartedActivity start = follow(main, GetStartedActivity.class);
        // isShown needs the view and all its ancestors visible and attached, so this checks that
        // the screen really displays both entry points.
        assertTrue(start.findViewById(R.id.btn_email).isShown() && start.findViewById(R.id.txtlogin).isShown());
    }

    @Test
    public void signUpVerifiesOtpAndLandsOnMainScreen() throws Exception {
        GetStartedActivity start = start();
        start.findViewById(R.id.btn_email).performClick();
        SignupActivity signup = follow(start, SignupActivity.class);
        // nanoTime makes the address differ on every run, so signup never meets an account made
        // earlier.
        String email = "nina" + System.nanoTime() + "@example.com";
        ((EditText) signup.findViewById(R.id.edit_name)).setText("Nina");
        ((EditText) signup.findViewById(R.id.edit_email)).setText(email);
        ((EditText) signup.findViewById(R.id.edit_password)).setText("secret1");
        signup.findViewById(R.id.btn_signup).performClick();
        Dialog dialog = messageDialog();
        String message = ((TextView) dialog.findViewById(R.id.txtlogoutmsg)).getText().toString();
        // The message doubles as the failure text. The OTP must be exactly four digits.
        assertTrue(message, message.matches("Your OTP is \\d{4}"));
        EditText otp = dialog.findViewById(R.id.edit_otp);
        // A single digit can never equal a four-digit OTP, so the server must reject it and no
        // session id may be stored.
        otp.setText("1");
        dialog.findViewById(R.id.ok).performClick();
        TestHost.waitFor(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(session().get("id"));

        // Stripping every non-digit leaves only the code, for example "Your OTP is 4821" becomes
        // "4821".
        otp.setText(message.replaceAll("\\D", ""));
        dialog.findViewById(R.id.ok).performClick();
        // Signup finishing is the only sign of success the screen gives, so the test waits on it
        // before reading the session.
        TestHost.waitFor(signup::isFinishing);
        assertEquals("email", session().get("logintype"));
        assertEquals(email.replace("@example.com", ""), session().get("username"));
        // Unlike the signed-out start, MainActivity must stay open once a session exists.
        assertFalse(follow(signup, MainActivity.class).isFinishing());
    }

    @Test
    public void logInShowsServerMessageForWrongPasswordThenOpensMainScreen() throws Exception {
        // The account is made straight through the service with password secret1, so the UI here
        // only exercises login.
        String email = newAccount().getString("email");
        GetStartedActivity start = start();
        start.findViewById(R.id.txtlogin).performClick();
        LoginActivity login = follow(start, LoginActivity.class);
        ((EditText) login.findViewById(R.id.edit_email)).setText(email);
        ((EditText) login.findViewById(R.id.edit_password)).setText("wrong1");
        login.findViewById(R.id.btn_login).performClick();
        TestHost.waitFor(() -> "Invalid E-mail Address or password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(session().get("id"));
        // A failed login keeps the screen open and stores nothing.
        assertFalse(login.isFinishing());

        ((EditText) login.findViewById(R.id.edit_password)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        TestHost.waitFor(login::isFinishing);
        assertEquals("email", session().get("logintype"));
        follow(login, MainActivity.class);
    }

    @Test
    public void forgotPasswordChecksTheEmailThenSetsANewPassword() throws Exception {
        String email = newAccount().getString("email");
        GetStartedActivity start = start();
        start.findViewById(R.id.txtlogin).performClick();
        LoginActivity login = follow(start, LoginActivity.class);
        login.findViewById(R.id.txtforgot).performClick();
        ForgotPassword forgot = follow(login, ForgotPassword.class);
        EditText edit = forgot.findViewById(R.id.edit_email);
        // Empty and badly formed input are rejected locally and set the error synchronously, so no
        // wait is needed before these asserts.
        forgot.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please enter E-mail Address", edit.getError().toString());
        // "nina@example" has no dotted domain, so the format check rejects it before any call.
        edit.setText("nina@example");
        forgot.findViewById(R.id.btn_submit).performClick();
        assertEquals("Invalid format of E-mail Address", edit.getError().toString());
        // A well-formed but unknown address does reach the server, whose refusal comes back as a
        // toast.
        edit.setText("nobody" + System.nanoTime() + "@example.com");
        forgot.findViewById(R.id.btn_submit).performClick();
        TestHost.waitFor(() -> "No account with this E-mail Address".equals(ShadowToast.getTextOfLatestToast()));

        edit.setText(email);
        forgot.findViewById(R.id.btn_submit).performClick();
        Dialog dialog = messageDialog();
        String message = ((TextView) dialog.findViewById(R.id.txtlogoutmsg)).getText().toString();
        assertTrue(message, message.startsWith("Your new password is "));
        dialog.findViewById(R.id.ok).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(forgot.isFinishing());
        // Removing the prefix leaves the new password. Signing in works with it and fails with the
        // old one, which proves the server replaced it.
        assertTrue(signsIn(email, message.replace("Your new password is ", "")));
        assertFalse(signsIn(email, "secret1"));
    }

    @Test
    public void forgotPasswordShowsNothingAfterLeavingAndEndsItsWaitOnAnErrorStatus() throws Exception {
        String email = newAccount().getString("email");
        ActivityController<ForgotPassword> left = Robolectric.buildActivity(ForgotPassword.class).setup();
        left.get().edit_email.setText(email);
        // The server cannot answer until the screen is destroyed, so a null latest dialog shows
        // the late reply raised nothing on the gone screen.
        TestHost.leaveBeforeTheAnswer(left, R.id.btn_submit);
        assertNull(ShadowDialog.getLatestDialog());

        ForgotPassword screen = Robolectric.buildActivity(ForgotPassword.class).setup().get();
        // The swapped-in service gets 404 for every call, which drives the screen's error-status
        // branch instead of a normal reply.
        screen.userService = TestHost.notFoundService();
        screen.edit_email.setText(email);
        screen.btn_submit.performClick();
        TestHost.waitFor(() -> "Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        // The progress bar must be hidden after the error, or the screen would look busy forever.
        assertEquals(View.GONE, screen.progressBar.getVisibility());
    }

    @Test
    public void changePasswordChecksTheFieldsAndTheOldPassword() throws Exception {
        JSONObject user = newAccount();
        // A stored session is required before ChangePassword sends its request for this user.
        new SessionManager(app).createLoginSession(user.getString("_id"), user.getString("accessToken"), user.getString("username"), "email");
        // Settings' "Change password" row opens it.
        SettingsActivitya settings = Robolectric.buildActivity(SettingsActivitya.class).setup().get();
        settings.findViewById(R.id.li_changepassword).performClick();
        Intent asked = shadowOf(settings).getNextStartedActivity();
        assertEquals(ChangePassword.class.getName(), asked.getComponent().getClassName());
        // Building the screen with the intent Settings started checks the real path rather than a
        // bare launch.
        ChangePassword screen = Robolectric.buildActivity(ChangePassword.class, asked).setup().get();
        EditText old = screen.findViewById(R.id.edit_old), confirm = screen.findViewById(R.id.edit_confrim);
        old.setText("secret1");
        ((EditText) screen.findViewById(R.id.edit_new)).setText("secret2");
        confirm.setText("secret3");
        screen.findViewById(R.id.btn_Save).performClick();
        // The mismatch is caught locally before any request, so the error is set at once.
        assertEquals("Confrim Password Not Match", confirm.getError().toString());
        confirm.setText("secret2");
        old.setText("wrong1");
        screen.findViewById(R.id.btn_Save).performClick();
        // The old password is only checked by the server, so the test waits for its toast.
        TestHost.waitFor(() -> "Old password is incorrect".equals(ShadowToast.getTextOfLatestToast()));

        old.setText("secret1");
        screen.findViewById(R.id.btn_Save).performClick();
        Dialog dialog = messageDialog();
        assertEquals("Password changed successfully", ((TextView) dialog.findViewById(R.id.txtlogoutmsg)).getText().toString());
        dialog.findViewById(R.id.ok).performClick();
        assertTrue(screen.isFinishing());
        assertTrue(signsIn(user.getString("email"), "secret2"));
        assertFalse(signsIn(user.getString("email"), "secret1"));
    }

    @Test
    public void changePasswordShowsNothingAfterLeavingAndEndsItsWaitOnAnErrorStatus() throws Exception {
        JSONObject user = newAccount();
        new SessionManager(app).createLoginSession(user.getString("_id"), user.getString("accessToken"), user.getString("username"), "email");
        ActivityController<ChangePassword> left = Robolectric.buildActivity(ChangePassword.class).setup();
        // All three fields share one value, so every local check passes and the request is really
        // sent.
        for (EditText field : new EditText[]{left.get().edit_old, left.get().edit_new, left.get().edit_confrim}) field.setText("secret1");
        TestHost.leaveBeforeTheAnswer(left, R.id.btn_Save);
        assertNull(ShadowDialog.getLatestDialog());

        ChangePassword screen = Robolectric.buildActivity(ChangePassword.class).setup().get();
        screen.userService = TestHost.notFoundService();
        for (EditText field : new EditText[]{screen.edit_old, screen.edit_new, screen.edit_confrim}) field.setText("secret1");
        screen.btn_Save.performClick();
        TestHost.waitFor(() -> "Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, screen.progressBar.getVisibility());
    }

    @Test
    public void googleRowHandsOverThenSignsInWithTheAccountEmail() throws Exception {
        GetStartedActivity start = start();
        start.findViewById(R.id.li_google).performClick();
        // Google sign-in is started for a result, so the test takes it from the for-result queue.
        ShadowActivity.IntentForResult handOver = shadowOf(start).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", handOver.intent.getAction());
        // What Google's sign-in screen hands back: the chosen account.
        String email = "gina" + System.nanoTime() + "@example.com";
        // The returned account carries the new email, which the app then uses to sign in.
        Intent result = new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zaa(new JSONObject()
                .put("email", email).put("expirationTime", "0").put("obfuscatedIdentifier", "gina").put("grantedScopes", new org.json.JSONArray()).toString()));
        // receiveResult delivers RESULT_OK with this data to the screen's onActivityResult,
        // matched by the original request intent.
        shadowOf(start).receiveResult(handOver.intent, Activity.RESULT_OK, result);
        TestHost.waitFor(start::isFinishing);
        assertEquals("google", session().get("logintype"));
        assertEquals(email.replace("@example.com", ""), session().get("username"));
        follow(start, MainActivity.class);
    }

    @Test
    public void facebookRowNeedsTheNetworkThenHandsOverToFacebook() throws Exception {
        GetStartedActivity start = start();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the device looks offline. The real value is kept so it can be
        // restored below.
        shadowOf(cm).setActiveNetworkInfo(null);
        start.findViewById(R.id.li_facebook).performClick();
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        // While offline the row shows an alert and starts nothing.
        assertNull(shadowOf(start).getNextStartedActivity());
        alert.getButton(Dialog.BUTTON_POSITIVE).performClick();
        TestHost.waitFor(() -> !alert.isShowing());

        // Restoring connectivity lets the same row hand over to Facebook's own activity.
        shadowOf(cm).setActiveNetworkInfo(online);
        start.findViewById(R.id.li_facebook).performClick();
        assertEquals("com.facebook.FacebookActivity", shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    /** The launcher, signed out, and the get-started screen it opens. */
    GetStartedActivity start() {
        // Only create is run, as Android does with an activity that finishes there. follow then
        // takes the screen it started.
        return follow(Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage("com.Ixteria")).create().get(), GetStartedActivity.class);
    }

    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so a second follow on the same
        // screen sees the next one.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The dialoge_verifyotp dialog, once shown (on a host without Play services, Google's own dialog may stand before it). */
    static Dialog messageDialog() throws InterruptedException {
        // Any dialog without the message text view is passed over, until the app's own dialog
        // becomes the latest.
        TestHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.txtlogoutmsg) != null);
        return ShadowDialog.getLatestDialog();
    }

    HashMap<String, String> session() {
        // A new SessionManager on each call reads the values stored right now.
        return new SessionManager(app).getUserDetails();
    }

    /** A verified account (password secret1), made through the app's UserService; returns the user. */
    JSONObject newAccount() throws Exception {
        UserService service = ApiClient.getUserService(app);
        String email = "sam" + System.nanoTime() + "@example.com";
        // Only email and password are sent, with no name or username, unlike TestHost.signIn.
        JSONObject up = body(service.signup(TestHost.json(new JSONObject().put("email", email).put("password", "secret1"))).execute().body());
        // This returns verifyOtp's data object, whose _id, accessToken, username and email are
        // used by callers.
        return body(service.verifyOtp(TestHost.json(new JSONObject().put("email", email)
                .put("otp", up.getJSONObject("data").getString("otp")))).execute().body()).getJSONObject("data");
    }

    boolean signsIn(String email, String password) throws Exception {
        // This reads only the reply's success flag and never stores a session, so it can probe old
        // and new passwords.
        return body(ApiClient.getUserService(app).signin(TestHost.json(new JSONObject().put("email", email)
                .put("password", password))).execute().body()).getBoolean("success");
    }

    static JSONObject body(Object reply) throws Exception {
        // The body's Java type is not fixed here, so Gson writes it back out as JSON and its
        // fields are then read by name.
        return new JSONObject(new Gson().toJson(reply));
    }
}

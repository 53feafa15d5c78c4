package com.Ixteria;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.os.Looper;

import androidx.core.content.FileProvider;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.Map;
import java.util.function.BooleanSupplier;

import app.network.NetworkMonitor;
import app.session.SessionManager;
import common.api.ApiClient;
import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import stubs.server.Server;

/** What the tests and the start need of the host: the stub server, the manifest's providers, waiting. */
public final class TestHost {

    /**
     * Starts the stub server and does the host's part that Robolectric leaves out: the app's signing
     * certificate (GetStartedActivity logs its hash) and the manifest's content providers, as Android
     * does at install and process start.
     */
    public static void start() throws Exception {
        Server.start();
        // Each test is a new process: there is no alert, no connectivity watcher, no FileProvider
        // roots yet (LateReplies has dropped the replies to the last test's screens).
        ApiClient.networkDialog = null;
        NetworkMonitor.instance = null;
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        Context context = RuntimeEnvironment.getApplication();
        // The package info Robolectric builds has no signatures, so one fixed certificate is set
        // for code that reads and hashes it.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
                new Signature[]{new Signature("0102")};
        // GET_META_DATA makes each ProviderInfo carry its manifest meta-data, which a FileProvider
        // reads its paths from.
        ProviderInfo[] providers = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
        for (ProviderInfo info : providers) {
            // Passing the manifest's info gives each provider its declared authority, as it would
            // have at process start.
            Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(android.content.ContentProvider.class)).create(info);
        }
    }

    /**
     * Before Robolectric sets up each test (and runs the main looper), the replies still on their
     * way to the last test's screens are not heard, as in a new process (registered in
     * META-INF/services).
     */
    public static final class LateReplies implements TestEnvironmentLifecyclePlugin {
        @Override
        public void onSetupApplicationState() {
            // No client has been built yet, so no call can still be in flight.
            if (ApiClient.retrofit == null) return;
            Dispatcher calls = ((OkHttpClient) ApiClient.retrofit.callFactory()).dispatcher();
            // Cancelled calls still complete on the dispatcher's threads. Spinning until none run
            // makes sure every failure they post has reached the main looper before it is drained.
            calls.cancelAll();
            while (calls.runningCallsCount() > 0) Thread.yield();
            ShadowLooper main = shadowOf(Looper.getMainLooper());
            // Runs one task at a time and swallows each failure, so a callback aimed at a
            // destroyed screen neither fails this test's setup nor stops the tasks behind it.
            while (!main.isIdle()) {
                try {
                    main.runOneTask();
                } catch (RuntimeException lastTestsScreen) {
                    // the screen it was meant for is gone
                }
            }
        }
    }

    /** Runs the main looper until the condition holds (replies arrive on it), or fails after 15 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked after every idle and before the deadline, so a condition met on
        // the last pass still counts.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            // The pause lets the server and network threads make progress between idles.
            Thread.sleep(20);
        }
    }

    /** The app's UserService under a folder that the stub server does not serve: it answers every call 404. */
    public static com.Ixteria.ApiUitls.UserService notFoundService() {
        // The base URL ends in "/", so "<base>missing/" also ends in "/", which Retrofit requires
        // of a base URL.
        return ApiClient.retrofit.newBuilder().baseUrl(ApiClient.retrofit.baseUrl() + "missing/").build()
                .create(com.Ixteria.ApiUitls.UserService.class);
    }

    /** Taps the button and closes the screen before the server answers (it answers only then), then gives that answer time to arrive. */
    public static void leaveBeforeTheAnswer(org.robolectric.android.controller.ActivityController<?> screen, int button) throws InterruptedException {
        // While this thread holds the Store lock the server cannot answer, so the screen is
        // destroyed strictly before the reply exists.
        synchronized (stubs.server.Store.class) {
            screen.get().findViewById(button).performClick();
            screen.pause().stop().destroy();
        }
        // After release, 300 ms lets the reply reach the client; the single idle then delivers it
        // to the destroyed screen.
        Thread.sleep(300);
        waitFor(() -> true);
    }

    /**
     * Runs the action with the server held, so the calls it starts wait for their answer; then
     * drops them (the app sees the connection fail) or lets them be answered. Returns once the app
     * has heard.
     */
    public static void held(Runnable action, boolean drop) throws Exception {
        // Builds ApiClient.retrofit if needed, so its dispatcher can be read.
        ApiClient.getUserService(RuntimeEnvironment.getApplication());
        Dispatcher calls = ((OkHttpClient) ApiClient.retrofit.callFactory()).dispatcher();
        synchronized (stubs.server.Store.class) {
            action.run();
            // The main looper keeps running inside the lock until a call has been dispatched, so
            // cancelAll hits it in flight rather than before it starts.
            waitFor(() -> calls.runningCallsCount() > 0);
            if (drop) calls.cancelAll();
        }
        // Once the lock is released, calls that were not dropped get answered. The final idle
        // delivers the callbacks they posted when they finished.
        waitFor(() -> calls.runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static RequestBody json(JSONObject o) {
        return RequestBody.create(MediaType.parse("application/json"), o.toString());
    }

    /** Signs a new user up and in through the app's UserService and saves the session; returns the user's id. */
    public static String signIn(String name) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        com.Ixteria.ApiUitls.UserService service = ApiClient.getUserService(context);
        // The nanoTime suffix keeps the email and username unique, so no sign-up collides with an
        // account already on the server.
        String email = name + System.nanoTime() + "@example.com";
        // The stub server returns the OTP in the sign-up reply's data, which lets the account be
        // verified without any screen.
        JSONObject up = new JSONObject(new Gson().toJson(service.signup(json(new JSONObject()
                .put("name", name).put("username", name + System.nanoTime()).put("email", email)
                .put("password", "secret1"))).execute().body()));
        JSONObject in = new JSONObject(new Gson().toJson(service.verifyOtp(json(new JSONObject()
                .put("email", email).put("otp", up.getJSONObject("data").getString("otp")))).execute().body()));
        JSONObject user = in.getJSONObject("data");
        new SessionManager(context).createLoginSession(user.getString("_id"), user.getString("accessToken"),
                user.getString("username"), "email");
        return user.getString("_id");
    }
}

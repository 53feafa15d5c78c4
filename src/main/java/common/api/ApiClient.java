package common.api;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.Ixteria.ApiUitls.UserService;
import com.Ixteria.R;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

import app.network.NetworkMonitor;
import app.util.AppContext;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's server client (Retrofit + Gson over UserService, base URL from the base_url string),
 * the "no internet" alert, and small shared helpers.
 */
public class ApiClient {

    public static Retrofit retrofit;
    public static AlertDialog networkDialog;
    /** The album picker's media loader and media cursor, published here by PickerActivity.loadAlbums. */
    public static Object mediaLoader;
    public static Cursor mediaCursor;

    public static UserService getUserService(Context context) {
        // Records the context on every call, even when the client already exists.
        AppContext.set(context);
        // Built once and shared. The base URL read from the first caller's context stays for the
        // process's life.
        if (retrofit == null) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(context.getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(mainHandler::post)
                    .build();
        }
        // Each call creates a new service proxy over the one shared Retrofit instance.
        return retrofit.create(UserService.class);
    }

    public static boolean isNetworkAvailable() {
        return NetworkMonitor.getInstance().isConnected();
    }

    /** Shows the "no internet" alert with the given message. */
    public static void showAlert(Context context, String message) {
        // Any earlier alert is closed first, so at most one shows.
        onNetworkAvailable();
        networkDialog = new AlertDialog.Builder(context)
                .setTitle("No Internet")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .create();
        networkDialog.show();
    }

    /** Dismisses the "no internet" alert, if it is showing. */
    public static void onNetworkAvailable() {
        if (networkDialog != null && networkDialog.isShowing()) {
            networkDialog.dismiss();
        }
        // Cleared even when it wasn't showing, so a stale dialog is never reused.
        networkDialog = null;
    }

    /** A non-cancelable dialog with the message, not yet shown. */
    public static AlertDialog createProgressDialog(Context context, String message) {
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .create();
    }

    /** Milliseconds as "mm:ss". */
    public static String formatDuration(long millis) {
        // Integer division drops the remainder, and minutes are not capped at 59. Example: 3725000
        // ms is 3725 s, shown as "62:05".
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** A list of strings as a string, for shared preferences. */
    public static String serialize(Serializable list) {
        // Gson writes the list as a JSON array.
        return new Gson().toJson(list);
    }

    public static Object deserialize(String text) {
        // Null or empty text gives an empty list, never null.
        if (TextUtils.isEmpty(text)) {
            return new ArrayList<String>();
        }
        // No element type is given, so strings come back as String and numbers as Double.
        return new Gson().fromJson(text, ArrayList.class);
    }
}

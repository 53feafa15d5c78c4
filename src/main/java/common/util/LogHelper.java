package common.util;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import retrofit2.Response;

/**
 * Small shared helpers for logging a reply and inflating a list row.
 */
public class LogHelper {

    public static StringBuilder startMessage(String prefix) {
        return new StringBuilder(prefix);
    }

    /** Appends the body to the message, logs it under the tag, and says whether the call succeeded. */
    public static boolean isValidResponse(StringBuilder message, Object body, String tag, Response<?> response) {
        // The body is appended even for a failed reply, so the log holds it either way.
        message.append(body);
        Log.e(tag, message.toString());
        // Success here means an HTTP 2xx status; the body's own success field is not read.
        return response.isSuccessful();
    }

    public static View inflateView(ViewGroup parent, int layout, ViewGroup root, boolean attach) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, root, attach);
    }
}

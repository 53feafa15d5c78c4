// Part of the K4LVideoTrimmer stand-in (see life.knowledge4.videotrimmer.K4LVideoTrimmer): hears a trim
// start, its result and its errors.
package trim.video.kit.listener;

import android.net.Uri;

public interface TrimEventListener {
    void onTrimStart();

    void onTrimSuccess(Uri uri);

    void onTrimError(String message);
}

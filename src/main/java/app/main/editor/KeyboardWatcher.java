package app.main.editor;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the soft keyboard: the callback hears when it opens or closes (when the window's visible
 * part shrinks by more than a quarter of its height).
 */
public class KeyboardWatcher {

    public static void setEventListener(Activity activity, final KeyboardCallback callback) {
        final View root = activity.findViewById(android.R.id.content);
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts closed, so a keyboard already open at the first layout is reported then.
            boolean open;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int height = root.getRootView().getHeight();
                // Example: a root 2000 px tall with 1200 px visible leaves 800 hidden, which is
                // more than 500, so the keyboard counts as open.
                boolean nowOpen = height - visible.height() > height / 4;
                // Layout passes come often; only a change of state reaches the callback.
                if (nowOpen != open) {
                    open = nowOpen;
                    callback.onVisibilityChanged(open);
                }
            }
        });
    }
}

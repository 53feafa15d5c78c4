// Stand-in for the Toasty library (es.dmoral.toasty), which no registry here serves: a Toast whose
// text sits on a colour that tells its kind (error red, warning orange, normal grey).
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public class Toasty {

    public static Toast error(Context context, CharSequence message, int duration) {
        return make(context, message, duration, 0xFFD32F2F);
    }

    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        // The icon is a text mark here; Toasty draws an icon image.
        return make(context, (withIcon ? "\u2716 " : "") + message, duration, 0xFFD32F2F);
    }

    public static Toast warning(Context context, CharSequence message, int duration) {
        return make(context, message, duration, 0xFFF57C00);
    }

    public static Toast normal(Context context, CharSequence message, int duration) {
        return make(context, message, duration, 0xFF424242);
    }

    static Toast make(Context context, CharSequence message, int duration, int colour) {
        Toast toast = Toast.makeText(context, message, duration);
        TextView view = new TextView(context);
        view.setText(message);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(colour);
        view.setGravity(Gravity.CENTER);
        view.setPadding(32, 20, 32, 20);
        toast.setView(view);
        return toast;
    }
}

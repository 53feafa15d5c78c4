package com.shared.ui.helpers;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

/** The two steps that shape a message dialog's window. */
public class DialogHelper {

    /** Gives the window a plain background of the colour and returns its attributes to change. */
    public static WindowManager.LayoutParams prepareAttributes(int color, Window window, Dialog dialog) {
        // Replaces the theme's window background, so only this colour shows behind the content.
        window.setBackgroundDrawable(new ColorDrawable(color));
        return window.getAttributes();
    }

    /** Applies the changed attributes, then the width and height. */
    public static void applyLayout(Window window, WindowManager.LayoutParams params, Dialog dialog, int width, int height) {
        window.setAttributes(params);
        // Comes after setAttributes, so the older width and height in params do not overwrite
        // these.
        window.setLayout(width, height);
    }
}

/*
 * Robolectric tests for the QR code screen. They check the name label, that scanned codes lead to
 * the right profile or to an error, that the code is saved to external storage and shared, and
 * that neither happens when the save folder can't be made. FileImageDecoder is registered as a
 * shadow for the whole class so pictures can be decoded from a file descriptor. scan() writes a
 * picture to the cache, takes it through QrCodeActivity's image pick and returns the scanner's
 * answer to the QR screen.
 */
package com.Ixteria.Profile;

import static com.Ixteria.Home.UserProfileTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;


import com.Ixteria.R;
import com.Ixteria.TestHost;
import com.blikoon.qrcodescanner.QrCodeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MyQRCodeTest.FileImageDecoder.class)
public class MyQRCodeTest {
    /**
     * maria signs in last and is the current user; the saved file is named after her even when the
     * screen shows bob.
     */
    String me, bob;

    /** Robolectric's image decoder lacks the file form that MediaStore.insertImage(path) uses on API 35. */
    @Implements(value = ImageDecoder.class, isInAndroidSdk = false)
    public static class FileImageDecoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean animated, ImageDecoder.Source src) throws IOException {
            // Reads the whole file through the descriptor and passes the bytes, from offset 0 to
            // their full length, to the byte-array form of the decoder.
            byte[] data = new FileInputStream(fd).readAllBytes();
            return ShadowImageDecoder.nCreate(data, 0, data.length, animated, src);
        }
    }

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        bob = TestHost.signIn("bob");
        me = TestHost.signIn("maria");
    }

    /** Scans a picture of the given code (null: a blank one) with the scanner stand-in and hands the answer to the QR screen. */
    void scan(MyQRCode qr, MyQRCode code) throws Exception {
        // A blank 50 by 50 bitmap holds no code; otherwise the bitmap shown in the other screen's
        // code view is used.
        Bitmap picture = code == null ? Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)
                : ((BitmapDrawable) ((ImageView) code.findViewById(R.id.imgbarcodepro)).getDrawable()).getBitmap();
        File file = new File(qr.getCacheDir(), "code.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The scan button starts QrCodeActivity, which starts an image pick of its own; the test
        // answers that pick with the PNG's file URI.
        qr.findViewById(R.id.lnscan).performClick();
        Intent scanner = shadowOf(qr).getNextStartedActivity();
        QrCodeActivity camera = Robolectric.buildActivity(QrCodeActivity.class, scanner).setup().get();
        Intent pick = shadowOf(camera).getNextStartedActivity();
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The scanner must have finished with a result before it is passed back to the QR screen.
        assertTrue(camera.isFinishing());
        shadowOf(qr).receiveResult(scanner, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
    }

    @Test
    public void showsTheCodeSavesSharesAndScansCodesBackToProfiles() throws Exception {
        // The screen shows bob's code, and its label is the username prefixed with @.
        MyQRCode qr = Robolectric.buildActivity(MyQRCode.class, new Intent().putExtra("_id", bob).putExtra("username", "bob")).setup().get();
        assertEquals("@bob", ((TextView) qr.findViewById(R.id.barcodename)).getText().toString());
        // Scanning bob's own code opens OtherProfile with bob's id.
        scan(qr, qr);
        assertEquals(bob, started(qr, OtherProfile.class.getName()).getStringExtra("OtherProfile"));
        // A code for the signed-in user opens the user's own profile screen instead.
        scan(qr, Robolectric.buildActivity(MyQRCode.class, new Intent().putExtra("_id", me)).setup().get());
        started(qr, "com.Ixteria.Home.UserProfile");
        // The blank picture starts nothing and shows an error dialog.
        scan(qr, null);
        assertNull(shadowOf(qr).getNextStartedActivity());
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals("QR Code could not be scanned", ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        error.dismiss();

        // Saving writes Namaste/<user id>.jpg and confirms with a dialog that OK closes.
        qr.findViewById(R.id.Li_savecode).performClick();
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Namaste/" + me + ".jpg").exists());
        Dialog saved = ShadowDialog.getLatestDialog();
        assertEquals("downloaded Successfully.", ((TextView) saved.findViewById(R.id.txtlogoutmsg)).getText().toString());
        saved.findViewById(R.id.ok).performClick();
        assertTrue(!saved.isShowing());

        // Sharing starts a chooser whose wrapped send intent carries a JPEG served through the
        // app's content provider.
        qr.findViewById(R.id.li_share).performClick();
        Intent share = shadowOf(qr).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("content://com.Ixteria.provider/"));
    }

    @Test
    public void aCodeThatCannotBeWrittenIsNeitherSavedNorShared() throws Exception {
        // Both save and share give the same toast, and neither shows a dialog nor starts a screen.
        MyQRCode qr = Robolectric.buildActivity(MyQRCode.class, new Intent().putExtra("_id", me).putExtra("username", "maria")).setup().get();
        // A file stands where the Namaste folder goes, so the picture cannot be written.
        new File(Environment.getExternalStorageDirectory(), "Namaste").createNewFile();
        qr.findViewById(R.id.Li_savecode).performClick();
        qr.findViewById(R.id.li_share).performClick();
        assertEquals("QR Code could not be saved", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(qr).getNextStartedActivity());
    }
}

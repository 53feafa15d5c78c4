// Stand-in for the blikoon QR code scanner (com.blikoon.qrcodescanner, served by no registry here),
// whose screen reads codes from the camera: there is no camera, so it asks for a picture, decodes
// the QR code in it with zxing and answers as the scanner does (RESULT_OK with the text, or a
// cancelled result that carries the decoding error).
package com.blikoon.qrcodescanner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;
import java.util.Collections;

public class QrCodeActivity extends Activity {
    public static final String GOT_RESULT = "com.blikoon.qrcodescanner.got_qr_scan_relult";
    public static final String ERROR_DECODING_IMAGE = "com.blikoon.qrcodescanner.error_decoding_image";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            Bitmap image = BitmapFactory.decodeStream(in);
            int width = image.getWidth(), height = image.getHeight();
            int[] pixels = new int[width * height];
            image.getPixels(pixels, 0, width, 0, 0, width, height);
            BinaryBitmap code = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            String text;
            try {
                text = new MultiFormatReader().decode(code).getText();
            } catch (NotFoundException e) {
                // zxing's finder misses a few picture-filling codes (a saved one); read it as the whole picture.
                text = new MultiFormatReader().decode(code, Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText();
            }
            setResult(RESULT_OK, new Intent().putExtra(GOT_RESULT, text));
        } catch (Exception e) {
            setResult(RESULT_CANCELED, new Intent().putExtra(ERROR_DECODING_IMAGE, "Could not decode a QR code in this image"));
        }
        finish();
    }
}

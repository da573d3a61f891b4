/*
 * Stand-in for com.dtr.zxing's CaptureActivity, a camera QR-code scanner from a library no Maven
 * registry serves. There is no camera here: as if the camera saw it, it decodes the QR code in the
 * image named by the Intent extra "image" (a file path, or a content:/file: Uri string) with zxing
 * core, and finishes with RESULT_OK and the decoded text in the result extra "result". With no image,
 * or no QR code found in it, it finishes with RESULT_CANCELED. It has no layout.
 */
package com.dtr.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

public class CaptureActivity extends Activity {

    /** Intent extra: the image to scan, a file path or a Uri string. */
    public static final String EXTRA_IMAGE = "image";
    /** Result extra: the decoded text. */
    public static final String EXTRA_RESULT = "result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = decode(getIntent().getStringExtra(EXTRA_IMAGE));
        if (text == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, text));
        }
        finish();
    }

    private String decode(String image) {
        if (image == null || image.isEmpty()) {
            return null;
        }
        Bitmap bitmap = loadBitmap(image);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new QRCodeReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))),
                    hints).getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    private Bitmap loadBitmap(String image) {
        Uri uri = Uri.parse(image);
        try (InputStream in = "content".equals(uri.getScheme())
                ? getContentResolver().openInputStream(uri)
                : new FileInputStream("file".equals(uri.getScheme()) ? uri.getPath() : image)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}

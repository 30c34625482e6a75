package com.baidu.idl.face.example;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.view.Gravity;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Scans a QR code: takes a picture with the camera, decodes it and returns the code's text as
 * "extra_string".
 */
public class CaptureActivity extends Activity {
    /**
     * Set before the camera opens. onResume runs on every return to this activity, so this keeps a
     * second picture from being taken.
     */
    private boolean taken;

    @Override
    protected void onResume() {
        super.onResume();
        if (taken) {
            return;
        }
        taken = true;
        Camera camera = Camera.open();
        camera.startPreview();
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                // Released before the slower decode, so the camera is freed whether or not a code
                // is found.
                cam.release();
                String text = decode(data);
                if (text == null) {
                    Toast toast = Toast.makeText(CaptureActivity.this, "未识别到二维码", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    setResult(RESULT_CANCELED);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("extra_string", text);
                    setResult(RESULT_OK, intent);
                }
                // Runs on both paths, so the caller always receives RESULT_OK or RESULT_CANCELED.
                finish();
            }
        });
    }

    /**
     * The text of the QR code in the picture, or null when there is none.
     */
    static String decode(byte[] picture) {
        // decodeByteArray gives null for bytes it cannot decode. That case is treated as no QR
        // code.
        Bitmap bitmap = BitmapFactory.decodeByteArray(picture, 0, picture.length);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One ARGB int per pixel, row by row. For example, a 4000x3000 picture needs 12 million
        // ints at once.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Limiting the formats to QR_CODE keeps the reader from trying other barcode formats.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        // The code's byte content is decoded as UTF-8 text.
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels))), hints).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }
}

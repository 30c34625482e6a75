/*
 * Stand-in for the SenseTime silent-liveness screen (not served here). It does no face
 * recognition: it takes one picture with the device camera and returns it as its callers read it,
 * "yzjg" "1" and the JPEG bytes as "photo" ("yzjg" "0" when the camera gave nothing).
 */
package com.sensetime.liveness.silent;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

public class SilentLivenessActivity extends Activity {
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
        camera.takePicture(null, null, (data, cam) -> {
            cam.release();
            Intent result = new Intent();
            result.putExtra("yzjg", data.length > 0 ? "1" : "0");
            result.putExtra("photo", data);
            setResult(RESULT_OK, result);
            finish();
        });
    }
}

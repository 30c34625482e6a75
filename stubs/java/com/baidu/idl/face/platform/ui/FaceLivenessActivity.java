/*
 * Stand-in for the Baidu face SDK's liveness screen (not served here). It does no face recognition:
 * it takes one picture with the device camera and hands it back through onLivenessCompletion, as
 * the best face image of the capture, Base64-encoded JPEG.
 */
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Base64;

import com.baidu.idl.face.platform.FaceStatusEnum;

import java.util.HashMap;

public class FaceLivenessActivity extends Activity {
    protected boolean mIsCompletion = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mIsCompletion) {
            return;
        }
        Camera camera = Camera.open();
        camera.startPreview();
        camera.takePicture(null, null, (data, cam) -> {
            cam.release();
            HashMap<String, String> images = new HashMap<>();
            String image = Base64.encodeToString(data, Base64.NO_WRAP);
            images.put("bestImage0", image);
            mIsCompletion = data.length > 0;
            onLivenessCompletion(mIsCompletion ? FaceStatusEnum.OK : FaceStatusEnum.Error_DetectTimeout,
                    mIsCompletion ? "采集成功" : "采集超时", images);
        });
    }

    public void onLivenessCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
    }
}

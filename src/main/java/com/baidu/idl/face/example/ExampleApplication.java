package com.baidu.idl.face.example;

import android.app.Application;
import android.content.Context;

import com.baidu.idl.face.platform.LivenessTypeEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: the face SDK's liveness actions, and the login state kept in preferences.
 */
public class ExampleApplication extends Application {
    /**
     * Static, so the list is shared by every screen for the whole process.
     */
    public static List<LivenessTypeEnum> livenessList = new ArrayList<>();
    public static boolean isLivenessRandom = false;

    public void write(String key, String value) {
        // Every key shares the "hdxl" preferences file. apply writes in the background and does
        // not report failure.
        getSharedPreferences("hdxl", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}

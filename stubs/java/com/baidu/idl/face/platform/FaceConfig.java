/* Stand-in for the Baidu face SDK (not served here): the capture settings the app sets. */
package com.baidu.idl.face.platform;

import java.util.ArrayList;
import java.util.List;

public class FaceConfig {
    public List<LivenessTypeEnum> livenessTypeList = new ArrayList<>();
    public boolean livenessRandom;
    public float blurnessValue;
    public float brightnessValue;
    public float occlusionValue;
    public int minFaceSize;
    public int headPitchValue;
    public int headRollValue;
    public int headYawValue;
    public float notFaceValue;
    public int cropFaceValue;
    public boolean checkFaceQuality;
    public boolean sound;
    public int faceDecodeNumberOfThreads;

    public void setLivenessTypeList(List<LivenessTypeEnum> list) {
        livenessTypeList = list;
    }

    public void setLivenessRandom(boolean random) {
        livenessRandom = random;
    }

    public void setBlurnessValue(float v) {
        blurnessValue = v;
    }

    public void setBrightnessValue(float v) {
        brightnessValue = v;
    }

    public void setOcclusionValue(float v) {
        occlusionValue = v;
    }

    public void setMinFaceSize(int v) {
        minFaceSize = v;
    }

    public void setHeadPitchValue(int v) {
        headPitchValue = v;
    }

    public void setHeadRollValue(int v) {
        headRollValue = v;
    }

    public void setHeadYawValue(int v) {
        headYawValue = v;
    }

    public void setNotFaceValue(float v) {
        notFaceValue = v;
    }

    public void setCropFaceValue(int v) {
        cropFaceValue = v;
    }

    public void setCheckFaceQuality(boolean v) {
        checkFaceQuality = v;
    }

    public void setSound(boolean v) {
        sound = v;
    }

    public void setFaceDecodeNumberOfThreads(int v) {
        faceDecodeNumberOfThreads = v;
    }
}

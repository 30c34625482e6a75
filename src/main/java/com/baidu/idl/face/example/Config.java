/*
 * Holds public static, non-final strings for the face-recognition API key and secret key, the
 * offline license ID and file name, and the user group ID.
 */
package com.baidu.idl.face.example;

public class Config {

    // 人脸识别应用的 APIKey、SecretKey
    public static String apiKey = "替换为你的apiKey(ak)";
    public static String secretKey = "替换为你的secretKey(sk)";

    // 离线授权信息
    public static String licenseID = "your-license-id-face-android";
    public static String licenseFileName = "idl-license.face-android";

   //用户分组 User group key groupID
    public static String groupID = "替换为你的人脸组groupID";

}

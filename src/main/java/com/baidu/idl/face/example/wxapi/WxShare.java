package com.baidu.idl.face.example.wxapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;

/**
 * Shares a file with the chat app through Android's share intent.
 */
public class WxShare {
    /**
     * setPackage sends the intent only to this package, so no chooser appears.
     */
    public static final String CHAT_PACKAGE = "com.tencent.mm";
    private final Context context;

    public WxShare(Context context) {
        this.context = context;
    }

    public void sendFileToWx(String filePath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(CHAT_PACKAGE);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
        // NEW_TASK lets a context that is not an activity start the share screen.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // ActivityNotFoundException means the package is not installed. The user then sees a
            // toast instead of a crash.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "未安装微信", Toast.LENGTH_SHORT).show();
        }
    }
}

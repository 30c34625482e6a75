/*
 * Runs the liveness capture from the inherited FaceLivenessActivity and then checks the captured
 * face against the identity passed in the intent extras. When liveness completes successfully, one
 * captured image is posted to the faceCheckSync endpoint. The verdict goes back to the caller with
 * result code 1 and a "yzjg" extra, and then the activity finishes. A timeout status instead shows
 * a dialog whose confirm button closes the activity.
 */
package com.baidu.idl.face.example;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import com.android.volley.Response;
import com.baidu.hdxl.R;
import com.baidu.idl.face.example.widget.DataController;
import com.baidu.idl.face.example.widget.DefaultDialog;
import com.baidu.idl.face.example.widget.ImagePress;
import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;

import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;

public class FaceLivenessExpActivity extends FaceLivenessActivity {

    Context context;
    DataController dc;

    private String realname;
    private String idcard;
    private String nation;
    private String idtype;
    /**
     * Written while building the request and read again in the response callback, so the
     * compressed image can be returned with a passing result.
     */
    private String newbase64="";
    private DefaultDialog mDefaultDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        dc = DataController.getInstance(this);
        idcard=getIntent().getStringExtra("idcard");
        realname=getIntent().getStringExtra("realname");
        idtype=getIntent().getStringExtra("idtype");
        nation=getIntent().getStringExtra("nation");
    }

    @Override
    public void onLivenessCompletion(FaceStatusEnum status, String message,
                                     HashMap<String, String> base64ImageMap) {
        super.onLivenessCompletion(status, message, base64ImageMap);
        // Requires both an OK status and the inherited mIsCompletion flag. Collections.min picks
        // the image whose map key sorts first as a string.
        if(status == FaceStatusEnum.OK && mIsCompletion) {
            checkFace(base64ImageMap.get(Collections.min(base64ImageMap.keySet())));
        }else if(status == FaceStatusEnum.Error_DetectTimeout ||
                status == FaceStatusEnum.Error_LivenessTimeout ||
                status == FaceStatusEnum.Error_Timeout) {
            showMessageDialog("活体检测", "采集超时");
        }
    }
    private void showMessageDialog(String title, String message) {
        // The dialog is built once and then reused, so a later call keeps the title and message
        // from the first call. Its confirm button dismisses it and finishes the activity.
        if (mDefaultDialog == null) {
            DefaultDialog.Builder builder = new DefaultDialog.Builder(this);
            builder.setTitle(title)
                    .setMessage(message)
                    .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mDefaultDialog.dismiss();
                            finish();
                        }
                    });
            mDefaultDialog = builder.create();
            mDefaultDialog.setCancelable(true);
        }
        mDefaultDialog.dismiss();
        mDefaultDialog.show();
    }
    /**
     * Sends the captured face image for comparison and returns the result to the caller.
     */
    public void checkFace(String base64Image) {
        // A similarity of 80 or more returns "yzjg" "1" together with the compressed image, while
        // a lower score returns "0". Both outcomes use result code 1 and finish. A reply without
        // success=true, or one that fails to parse, keeps the activity open and shows an error
        // toast.
        final ProgressDialog dialog = ProgressDialog.show(context, "提示", "正在请求中...");
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        dialog.dismiss();
                        int xsd = jsonObject.getJSONObject("data").getInt("similarity");
                        if (xsd >= 80) {
                            Intent intent =new Intent();
                            intent.putExtra("yzjg","1");
                            intent.putExtra("photo",newbase64);
                            setResult(1, intent);
                        }else{
                            Intent intent =new Intent();
                            intent.putExtra("yzjg","0");
                            setResult(1, intent);
                        }
                        finish();
                        return;
                    }
                } catch (Exception e) {
                }
                dialog.dismiss();
                Toast toast= Toast.makeText(context, "请求出错,请重新尝试", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

        };
        JSONObject jsonObject=new JSONObject();
        try {

            jsonObject.put("client_id", "");
            jsonObject.put("client_secret", "");
            jsonObject.put("realname", realname);
            jsonObject.put("idcard", idcard);
            jsonObject.put("idtype", idtype);
            jsonObject.put("nation", nation);
            // The compressed result is kept in newbase64 so that a passing response can return the
            // same image.
            newbase64= ImagePress.bitmapToString(base64Image);
            jsonObject.put("imgbase64", newbase64);

        } catch (Exception ex) {
        }
        dc.postCall(getString(R.string.faceCheckSync), jsonObject, listener, dialog);
    }
    @Override
    public void finish() {
        super.finish();
    }
}

/*
 * Looks up a typed ID number on the server and, when the user exists, checks the user's face
 * before opening the user-info screen. checkReg posts the number; on a hit it stores realname and,
 * depending on the idtype extra, starts FaceLivenessExpActivity for REQUESTCODE or, through
 * ymjscan, SilentLivenessActivity for REQUESTCR. onActivityResult sends the first result to login,
 * which repeats the lookup, and the second to checkFace, which uploads the captured photo. The
 * number is read from the idcard EditText again at each step, so editing it between steps changes
 * the number used.
 */
package com.baidu.idl.face.example;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.baidu.hdxl.R;
import com.baidu.idl.face.example.widget.DataController;
import com.baidu.idl.face.example.widget.ImagePress;
import com.sensetime.liveness.silent.SilentLivenessActivity;

import java.util.ArrayList;

import org.json.JSONObject;

public class InpuIdcardActivity extends AppCompatActivity implements View.OnClickListener {
    Context context;
    DataController dc;
    private Button next;
    /**
     * Request code for the FaceLivenessExpActivity result, which onActivityResult passes to login.
     */
    private int REQUESTCODE = 1;
    /**
     * Request code for the SilentLivenessActivity result, which onActivityResult passes to
     * checkFace.
     */
    private int REQUESTCR = 4;

    private EditText idcard;
    private String htmlid;
    /**
     * Set only when checkReg finds the user, then sent by checkFace. It stays null if no lookup
     * has succeeded.
     */
    private String realname;
    private String idtype;
    private String nation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inpu_idcard);
        getSupportActionBar().hide();
        context = this;
        dc = DataController.getInstance(this);
        htmlid = getIntent().getStringExtra("htmlid");
        // An idtype of "111" picks FaceLivenessExpActivity in checkReg. Any other value, including
        // null, picks the silent scan.
        idtype = getIntent().getStringExtra("idtype");
        nation = getIntent().getStringExtra("nation");
        createBut();
        addClick();
    }

    private void addClick() {
        next.setOnClickListener(this);
    }

    private void createBut() {
        next = findViewById(R.id.next);
        idcard = findViewById(R.id.idcard);
        idcard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit resets the hint and text colours. Both values are ARGB black that
                // differ only in alpha.
                idcard.setHintTextColor(0x61000000);
                idcard.setTextColor(0xde000000);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (next == v) {
            // The current field text is used as typed, with no format check before the request.
            checkReg(idcard.getText().toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent, as when the screen closes with no result, is ignored. resultCode is
        // not checked, so only the yzjg extra decides success.
        if (requestCode == REQUESTCODE && data != null) {
            if ("1".equals(data.getStringExtra("yzjg"))) {
                login(idcard.getText().toString());
            } else {
                Toast toast = Toast.makeText(this, "验证失败请重新扫描", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
        if (requestCode == REQUESTCR && data != null) {
            // Only a yzjg of "1" leads to the face comparison. Any other value is dropped without
            // a message.
            if ("1".equals(data.getStringExtra("yzjg"))) {
                byte[] imgbyte = data.getByteArrayExtra("photo");
                checkFace(imgbyte);
            }

        }
    }

    /**
     * Uploads the liveness photo with realname, the number and nation to faceCheckSync. The
     * reply's data.similarity decides whether UserinfoActivity opens.
     */
    public void checkFace(byte[] imgbyte) {
        final ProgressDialog dialog = ProgressDialog.show(context, "提示", "正在请求中...");
        Response.Listener<String> mListener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jobj = new JSONObject(response);
                    boolean flag = jobj.getBoolean("success");
                    if (flag) {
                        dialog.dismiss();
                        JSONObject djsonObject = jobj.getJSONObject("data");
                        int similarity = djsonObject.getInt("similarity");
                        // The score must be at least 80. For example, 80 opens UserinfoActivity
                        // and 79 shows the retry toast.
                        if (similarity >= 80) {
                            Intent intent = new Intent(context, UserinfoActivity.class);
                            intent.putExtra("idcard", idcard.getText().toString());
                            intent.putExtra("htmlid", htmlid);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast toast = Toast.makeText(context, "人脸对比失败，请重新验证", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                        // A reply with success false skips this block and reaches the generic
                        // error toast below, without showing the server's msg.
                        return;
                    }
                } catch (Exception e) {

                }
                dialog.dismiss();
                Toast toast = Toast.makeText(context, "请求出错,请重新尝试", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        };
        JSONObject mJsonObject = new JSONObject();
        try {
            mJsonObject.put("client_id", "");
            mJsonObject.put("client_secret", "");
            mJsonObject.put("realname", realname);
            mJsonObject.put("idcard", idcard.getText().toString());
            mJsonObject.put("idtype", "0");
            mJsonObject.put("nation", nation);

            // bitmapToString turns the raw photo bytes into the string sent as imgbase64.
            String newbase64 = ImagePress.bitmapToString(imgbyte);
            mJsonObject.put("imgbase64", newbase64);
        } catch (Exception e) {
        }

        dc.postCall(getString(R.string.faceCheckSync),
                mJsonObject, mListener, dialog);

    }

    /**
     * Starts SilentLivenessActivity for REQUESTCR once storage and camera permissions are held. On
     * Android M and later, missing ones are gathered into one request and the scan is not started.
     * Nothing here starts it after the request, so the user has to tap next again.
     */
    private void ymjscan() {
        Intent dynamicIntent;
        //摄像头权限申请
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 运行时权限申请
            ArrayList<String> permissions = null;

            if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions = new ArrayList<String>();
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            }
            if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // The list is created lazily, so that permissions == null below means nothing is
                // missing.
                if (permissions == null) {
                    permissions = new ArrayList<String>();
                }
                permissions.add(Manifest.permission.CAMERA);

            }
            if (permissions == null) {
                dynamicIntent = new Intent(context, SilentLivenessActivity.class);
                startActivityForResult(dynamicIntent, REQUESTCR);
            } else {
                String[] permissionArray = new String[permissions.size()];
                permissions.toArray(permissionArray);
                // The request uses code 0, and this class does not override
                // onRequestPermissionsResult.
                requestPermissions(permissionArray, 0);
            }
        } else {
            dynamicIntent = new Intent(context, SilentLivenessActivity.class);
            startActivityForResult(dynamicIntent, REQUESTCR);
        }
    }


    /**
     * Posts the same login_new body as login, then on a hit picks the face-check route. data must
     * be a JSON object: a JSON null there makes getJSONObject throw, which ends in the generic
     * error toast.
     */
    private void checkReg(final String idcard) {
        final ProgressDialog dialog = ProgressDialog.show(context, "提示", "正在请求中...");
        Response.Listener<String> mListener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jobj = new JSONObject(response);
                    boolean flag = jobj.getBoolean("success");
                    if (flag) {
                        dialog.dismiss();

                        if (jobj.getJSONObject("data").has("idcard")) {
                            // realname is kept for checkFace, which runs after the silent scan
                            // returns.
                            realname = jobj.getJSONObject("data").getString("realname");

                            if ("111".equals(idtype)) {
                                //使用动态人脸验证
                                Intent intent = new Intent(context, FaceLivenessExpActivity.class);
                                intent.putExtra("idcard", jobj.getJSONObject("data").getString("idcard"));
                                intent.putExtra("realname", jobj.getJSONObject("data").getString("realname"));
                                intent.putExtra("idtype", idtype);
                                intent.putExtra("nation", nation);
                                // The result comes back in onActivityResult under REQUESTCODE and
                                // leads to login.
                                startActivityForResult(intent, REQUESTCODE);
                            } else {
                                //使用静默活体检测
                                ymjscan();
                            }
                        } else {
                            Toast toast = Toast.makeText(context, "没有找到用户,请先进行注册", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                        // The return keeps the generic error toast from showing after a handled
                        // reply.
                        return;

                    } else {
                        Toast toast = Toast.makeText(context, jobj
                                        .getString("msg"),
                                Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        dialog.dismiss();
                        return;
                    }
                } catch (Exception e) {

                }
                // Reached when parsing or a missing key throws.
                dialog.dismiss();
                Toast toast = Toast.makeText(context, "请求出错,请重新尝试", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        };
        JSONObject mJsonObject = new JSONObject();
        try {
            mJsonObject.put("client_id", getString(R.string.client_id));
            mJsonObject.put("client_secret", getString(R.string.client_secret));
            mJsonObject.put("usertype", "0");
            mJsonObject.put("username", "");
            mJsonObject.put("idcard", idcard);
            mJsonObject.put("eidcode", "");
            mJsonObject.put("htmlid", "");
            mJsonObject.put("login_type", "2");
            mJsonObject.put("password", "");
        } catch (Exception e) {
        }

        dc.postCall(getString(R.string.login_new),
                mJsonObject, mListener, dialog);
    }


    /**
     * Repeats the login_new lookup after the dynamic face check. It opens UserinfoActivity only if
     * the reply's data still has an idcard, passing along the number given to it.
     */
    private void login(final String idcard) {
        final ProgressDialog dialog = ProgressDialog.show(context, "提示", "正在请求中...");
        Response.Listener<String> mListener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jobj = new JSONObject(response);
                    boolean flag = jobj.getBoolean("success");
                    if (flag) {
                        dialog.dismiss();

                        // A found user closes this screen, so returning from UserinfoActivity
                        // skips this page.
                        if (jobj.getJSONObject("data").has("idcard")) {
                            Intent intent = new Intent(context, UserinfoActivity.class);
                            intent.putExtra("idcard", idcard);
                            intent.putExtra("htmlid", htmlid);
                            startActivity(intent);
                            finish();

                        } else {
                            Toast toast = Toast.makeText(context, "没有找到用户,请先进行注册", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                        return;

                    } else {
                        Toast toast = Toast.makeText(context, jobj
                                        .getString("msg"),
                                Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                } catch (Exception e) {

                }
                dialog.dismiss();
                Toast toast = Toast.makeText(context, "请求出错,请重新尝试", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        };
        JSONObject mJsonObject = new JSONObject();
        try {
            mJsonObject.put("client_id", getString(R.string.client_id));
            mJsonObject.put("client_secret", getString(R.string.client_secret));
            mJsonObject.put("usertype", "0");
            mJsonObject.put("username", "");
            mJsonObject.put("idcard", idcard);
            mJsonObject.put("eidcode", "");
            mJsonObject.put("htmlid", "");
            mJsonObject.put("login_type", "2");
            mJsonObject.put("password", "");
        } catch (Exception e) {
        }

        dc.postCall(getString(R.string.login_new),
                mJsonObject, mListener, dialog);
    }
}

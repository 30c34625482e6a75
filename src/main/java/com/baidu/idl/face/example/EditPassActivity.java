/*
 * Lets a user set a new password after proving identity by face, using the idcard, realname,
 * idtype and nation extras from the launching intent. The scan link starts one of two face checks
 * chosen by idtype, and either can set isrz to true. FaceLivenessExpActivity reports back through
 * a yzjg result extra, while SilentLivenessActivity returns a photo that checkFace sends to the
 * server for a similarity score. The next button runs validate and, only when isrz is true,
 * updatepwdbyidcard posts the ID number and new password, then opens LoginActivity and finishes.
 * Failures end in centered toasts and red highlights.
 */
package com.baidu.idl.face.example;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.baidu.hdxl.R;
import com.baidu.idl.face.example.widget.DataController;
import com.baidu.idl.face.example.widget.DefaultDialog;
import com.baidu.idl.face.example.widget.ImagePress;
import com.sensetime.liveness.silent.SilentLivenessActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class EditPassActivity extends AppCompatActivity implements View.OnClickListener {
    Context context;
    DataController dc;
    private EditText editpass_pass1,editpass_pass2;
    private Button editpass_next;
    private TextView editpass_scanet;
    private String idcard,name,idtype,nation;
    /**
     * Gate for the password request; it starts false and is set true only by the face results in
     * onActivityResult and checkFace.
     */
    private Boolean isrz = false;
    /**
     * Request code for FaceLivenessExpActivity; onActivityResult compares the result code, not the
     * request code, with this value.
     */
    private int REQUESTCODE = 1;
    /**
     * Request code for SilentLivenessActivity, whose result is matched by requestCode instead.
     */
    private int REQUESTCR = 4;
    private DefaultDialog mDefaultDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_pass);
        getSupportActionBar().hide();
        context=this;
        dc = DataController.getInstance(this);
        // Identity data used both to start the face check and in the server requests; each is null
        // if its extra is absent.
        idcard = getIntent().getStringExtra("idcard");
        name = getIntent().getStringExtra("realname");
        idtype = getIntent().getStringExtra("idtype");
        nation = getIntent().getStringExtra("nation");
        createBut();
        addClick();
    }
    /**
     * 声明控件
     */

    private void createBut() {
        editpass_scanet = findViewById(R.id.editpass_scanet);
        editpass_next = findViewById(R.id.editpass_next);
        editpass_pass1 = findViewById(R.id.editpass_pass1);
        editpass_pass1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit restores the hint to the 0x61000000 color also used for the scan link's
                // normal state, undoing the red that validate sets on an empty or rejected field.
                editpass_pass1.setHintTextColor(0x61000000);
            }
        });
        editpass_pass2 = findViewById(R.id.editpass_pass2);
        editpass_pass2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                editpass_pass2.setHintTextColor(0x61000000);
            }
        });

    }

    /**
     * 点击事件
     */

    private void addClick() {
        editpass_next.setOnClickListener(this);
        editpass_scanet.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // validate runs only for the next button; with valid passwords but no passed face check,
        // the scan link turns red and the user is asked to scan again instead of the request being
        // sent.
        if ((editpass_next== view ) && validate()){
            if (isrz) {
                // 根据身份证更新用户信息
                updatepwdbyidcard();
            } else {
                editpass_scanet.setTextColor(Color.parseColor("#C20312"));
                Toast toast = Toast.makeText(this, "请重新扫描人脸", Toast.LENGTH_SHORT);
                //显示toast信息
                toast.setGravity(Gravity.CENTER,0,0);
                toast.show();
            }
        }
        // The check is chosen by idtype: "111" forwards all four identity extras to
        // FaceLivenessExpActivity with REQUESTCODE, and any other value, including null, goes
        // through ymjscan.
        if ((editpass_scanet== view)) {
            // 启动视频认证，或身份证认证
            if ("111".equals(idtype)){
                // 进行活体检测
                Intent intent = new Intent(context, FaceLivenessExpActivity.class);
                intent.putExtra("idcard", idcard);
                intent.putExtra("realname", name);
                intent.putExtra("idtype", idtype);
                intent.putExtra("nation", nation);
                startActivityForResult(intent,REQUESTCODE);
            }else{

                ymjscan();
            }
        }

    }

    // 跳转到相应的Activity界面
    private void startItemActivity(Class cls) {
        // Uses REQUESTCODE, so its result is handled like the FaceLivenessExpActivity result.
        Intent intent = new Intent(this, cls);
        startActivityForResult(intent,REQUESTCODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 更新页面信息
        if (resultCode == REQUESTCODE) {
            // This branch tests resultCode, not requestCode, so any finished activity that sets
            // result code 1 is handled here; yzjg "1" sets isrz and any other value clears it.
            String yzjg = data.getStringExtra("yzjg");
            if ("1".equals(yzjg)) {
                isrz = true;
                editpass_scanet.setText("已获取人脸图像");
                editpass_scanet.setTextColor(0x61000000);
            } else {
                isrz = false;
                editpass_scanet.setText("人脸图像验证失败");
                editpass_scanet.setTextColor(Color.parseColor("#C20312"));
            }
        }

        // 睿眼认证回调方法
        if (requestCode == REQUESTCR && data != null && "1".equals(data.getStringExtra("yzjg"))) {
            // Reached only for REQUESTCR with yzjg "1"; the photo bytes are not compared here but
            // sent to checkFace for a server comparison.
            byte[] picturebyte = data.getByteArrayExtra("photo");
            checkFace(picturebyte);
        }
    }
    public void checkFace(byte[] bitmap) {

        final ProgressDialog dialog = ProgressDialog.show(context, "提示", "正在请求中...");//展示Dialog
        final Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A true success flag always dismisses and returns; a false flag or a parse
                    // error falls through to the generic error toast below.
                    if (jsonObject.getBoolean("success")) {
                        dialog.dismiss();
                        JSONObject data = jsonObject.getJSONObject("data");
                        int similarity = data.getInt("similarity");
                        // The score is compared as an integer: 80 sets isrz and relabels the scan
                        // link, while 79 only shows a retry toast and leaves isrz as it was.
                        if (similarity >= 80) {
                            isrz = true;
                            editpass_scanet.setText("已获取人脸图像");
                            editpass_scanet.setTextColor(0x61000000);
                        } else {
                            Toast toast = Toast.makeText(context, "人脸对比失败，请重新验证", Toast.LENGTH_SHORT);
                            //显示toast信息
                            toast.setGravity(Gravity.CENTER,0,0);
                            toast.show();
                        }
                        return;
                    }
                } catch (Exception ex) {
                }
                dialog.dismiss();
                Toast toast = Toast.makeText(context, "请求出错,请重新尝试", Toast.LENGTH_SHORT);
                //显示toast信息
                toast.setGravity(Gravity.CENTER,0,0);
                toast.show();
            }
        };
        // idtype is sent as the fixed value "0" here, not the idtype extra; the photo bytes pass
        // through ImagePress.bitmapToString into imgbase64.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("client_id", "");
            jsonObject.put("client_secret", "");
            jsonObject.put("realname",name);
            jsonObject.put("idcard", idcard);
            jsonObject.put("idtype", "0");
            jsonObject.put("nation", nation);

            String newbase64= ImagePress.bitmapToString(bitmap);
            jsonObject.put("imgbase64", newbase64);
        } catch (Exception ex) {
        }
        dc.postCall(getString(R.string.faceCheckSync), jsonObject, listener, dialog);
    }

    private void ymjscan(){
        // From Android 6.0, camera and storage permissions are granted at runtime, so both are
        // checked first; older versions grant them at install, and the scan launches directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> mPermissionList = new ArrayList<>();
            if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(Manifest.permission.CAMERA);
            }
            // Launches only when both are granted; otherwise this call only asks for the missing
            // ones with request code 0, and the scan starts on a later tap.
            if (mPermissionList.isEmpty()) {
                Intent intent = new Intent(context, SilentLivenessActivity.class);
                startActivityForResult(intent,REQUESTCR);
            } else {
                requestPermissions(mPermissionList.toArray(new String[mPermissionList.size()]), 0);
            }
        } else {
            // 进行活体检测
            Intent intent = new Intent(context, SilentLivenessActivity.class);
            startActivityForResult(intent,REQUESTCR);
        }
    }

    private boolean validate() {
        // Checks stop at the first failure, which shows a centered toast and turns that field's
        // hint red; true is returned only when all pass.
        boolean valide = false;
        if ((editpass_pass1.getText().toString() == null || "".equals(editpass_pass1.getText().toString().trim()))) {
            Toast toast = Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT);
            //显示toast信息
            toast.setGravity(Gravity.CENTER,0,0);
            toast.show();
            editpass_pass1.setHintTextColor(Color.parseColor("#C20312"));
        }else if(!editpass_pass1.getText().toString().matches("^(?=.*[0-9].*)(?=.*[A-Z].*)(?=.*[a-z].*).{8,16}$")){
            Toast toast = Toast.makeText(this, "密码必须由8-16位字符，包含数字、大写字母、小写字母三种类型", Toast.LENGTH_SHORT);
            //显示toast信息
            toast.setGravity(Gravity.CENTER,0,0);
            toast.show();
            editpass_pass1.setHintTextColor(Color.parseColor("#C20312"));
        }else if ((editpass_pass2.getText().toString() == null || "".equals(editpass_pass2.getText().toString().trim()))) {
            Toast toast = Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT);
            //显示toast信息
            toast.setGravity(Gravity.CENTER,0,0);
            toast.show();
            editpass_pass2.setHintTextColor(Color.parseColor("#C20312"));
        }else if(!editpass_pass2.getText().toString().matches("^(?=.*[0-9].*)(?=.*[A-Z].*)(?=.*[a-z].*).{8,16}$")){
            Toast toast = Toast.makeText(this, "密码必须由8-16位字符，包含数字、大写字母、小写字母三种类型", Toast.LENGTH_SHORT);
            //显示toast信息
            toast.setGravity(Gravity.CENTER,0,0);
            toast.show();
            editpass_pass2.setHintTextColor(Color.parseColor("#C20312"));
        }else if (!editpass_pass1.getText().toString().equals(editpass_pass2.getText().toString())) {
            Toast toast = Toast.makeText(this, "两次输入不一致", Toast.LENGTH_SHORT);
            //显示toast信息
            toast.setGravity(Gravity.CENTER,0,0);
            toast.show();
        }else {
            valide = true;
        }
        return valide;
    }
    /**
     * Called only after validate passes and isrz is true, so both entries are equal and the first
     * one is sent.
     */
    private void updatepwdbyidcard() {
        final ProgressDialog dialog = ProgressDialog.show(context, "提示", "正在请求中...");//展示Dialog
        final Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Both branches return, so the code after the try runs only when the response
                    // cannot be parsed or a key is absent.
                    if (jsonObject.getBoolean("success")) {
                        dialog.dismiss();
                        // 请求成功
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivity(intent);
                        EditPassActivity.this.finish();
                        return;
                    } else {
                        // 请求失败
                        Toast toast = Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT);
                        //显示toast信息
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        dialog.dismiss();
                        return;
                    }

                } catch (Exception e) {

                }
                // 请求失败
                dialog.dismiss();
                Toast toast = Toast.makeText(context, "请求出错,请重新尝试", Toast.LENGTH_SHORT);
                //显示toast信息
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        };
        Map<String, String> params = new HashMap<String, String>();
        params.put("idcard", idcard);
        params.put("password", editpass_pass1.getText().toString());
        // Posts to the same updateUser resource that Upgrade3Activity uses for its type update,
        // here with only idcard and password.
        dc.postMapCall(getString(R.string.updateUser), params, listener, dialog);
    }
}

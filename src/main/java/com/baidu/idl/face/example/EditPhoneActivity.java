/*
 * Lets a user replace the phone number on record after passing a face check. onCreate reads the
 * identity extras, shows the old number masked and wires the save and scan controls. The scan
 * control starts one of two liveness flows depending on idtype, and either flow sets isrz to true
 * when the face matches. Save checks the new number and sends the update only when isrz is true;
 * on success it opens UserinfoActivity and closes this screen.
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

public class EditPhoneActivity extends AppCompatActivity implements View.OnClickListener{

    private Button editphone_save;
    private TextView editphone_phone;
    private TextView editphone_scanet;
    private EditText editphone_newphone;
    Context context;
    private String idcard;
    private String phonenumber;
    private String name;
    private String nation;
    DataController dc;

    private DefaultDialog mDefaultDialog;
    /**
     * Gates the save request. It becomes true only after a successful face match, from either
     * onActivityResult or checkFace. It goes back to false only when the FaceLivenessExpActivity
     * flow reports a failed match.
     */
    private Boolean isrz = false;

    private String idtype;

    /**
     * Used as the request code for FaceLivenessExpActivity and also as the result code that
     * activity passes to setResult, which onActivityResult matches against.
     */
    private int REQUESTCODE=1;
    /**
     * Request code for the SilentLivenessActivity scan, matched by requestCode in
     * onActivityResult.
     */
    private int REQUESTCR=4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_phone);
        getSupportActionBar().hide();
        context=this;
        dc = DataController.getInstance(this);
        idcard=getIntent().getStringExtra("idcard");
        phonenumber=getIntent().getStringExtra("phonenumber");
        name=getIntent().getStringExtra("realname");
        idtype=getIntent().getStringExtra("idtype");
        nation=getIntent().getStringExtra("nation");
        createBut();
        addClick();
    }

    private void createBut(){
        Intent intent =this.getIntent();
        editphone_phone=findViewById(R.id.editphone_phone);
        // Masks each digit that has at least three digits before it and four after it, so
        // 13812345678 is shown as 138****5678. The phonenumber extra must be non-null here.
        editphone_phone.setText(intent.getStringExtra("phonenumber").replaceAll("(?<=[\\d]{3})\\d(?=[\\d]{4})", "*"));
        editphone_scanet =findViewById(R.id.editphone_scanet);
        editphone_save =findViewById(R.id.editphone_save);
        editphone_newphone=findViewById(R.id.editphone_newphone);
        editphone_newphone.addTextChangedListener(new TextWatcher() {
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
                // Resets the hint colour that validate turns red on empty input. 0x61000000 is
                // black with alpha 0x61, which is 97/255.
                editphone_newphone.setHintTextColor( 0x61000000);
            }
        });


    }

    private void addClick() {
        editphone_save.setOnClickListener(this);
        editphone_scanet.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Save runs the update only when the number is valid and a face match has already set
        // isrz. Otherwise it turns the scan label red and asks for a new scan.
        if(editphone_save==v){
            if(validate()) {
                if (isrz) {
                    updatephonebyidcard();
                }else{
                    editphone_scanet.setTextColor(Color.parseColor("#C20312"));
                    Toast toast= Toast.makeText(context, "请重新扫描人脸", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        }
        if(editphone_scanet==v){
            // An idtype of "111" uses FaceLivenessExpActivity, which does the comparison itself
            // and returns only the verdict. Any other idtype uses SilentLivenessActivity, whose
            // photo is compared here in checkFace.
            if("111".equals(idtype)){
                Intent homeintent = new Intent(context, FaceLivenessExpActivity.class);
                homeintent.putExtra("idcard", idcard);
                homeintent.putExtra("realname", name);
                homeintent.putExtra("idtype", idtype);
                homeintent.putExtra("nation", nation);
                startActivityForResult(homeintent, REQUESTCODE);
            }else{
                ymjscan();
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This branch tests the result code rather than the request code, because
        // FaceLivenessExpActivity always finishes with result code 1. A "yzjg" value of "1" means
        // the match passed and anything else means it failed.
        if(resultCode ==REQUESTCODE){
            if("1".equals(data.getStringExtra("yzjg"))){
                isrz=true;
                editphone_scanet.setText("已获取人脸图像");
                editphone_scanet.setTextColor(0x61000000);
            }else{
                isrz=false;
                editphone_scanet.setText("人脸图像验证失败");
                editphone_scanet.setTextColor(Color.parseColor("#C20312"));
            }
        }
        // The SilentLivenessActivity path returns the raw photo bytes. Those bytes are sent for
        // comparison only when its "yzjg" extra is "1"; a null intent is ignored.
        if(requestCode ==REQUESTCR && data != null){
            if("1".equals(data.getStringExtra("yzjg"))) {
                byte[] photo = data.getByteArrayExtra("photo");
                checkFace(photo);
            }
        }
    }


    /**
     * Posts the captured photo with the stored identity to the faceCheckSync endpoint. A
     * similarity of 80 or more sets isrz, while 79 leaves isrz unchanged and only shows a retry
     * toast. A reply without success=true, or one that fails to parse, dismisses the progress
     * dialog and shows the generic error toast.
     */
    public void checkFace(byte[] photo) {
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
                            isrz = true;
                            editphone_scanet.setText("已获取人脸图像");
                            editphone_scanet.setTextColor(0x61000000);
                        } else {
                            Toast toast= Toast.makeText(context, "人脸对比失败，请重新验证", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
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
            jsonObject.put("realname", name);
            jsonObject.put("idcard", idcard);
            // Unlike the FaceLivenessExpActivity flow, which forwards idtype, this request always
            // sends "0".
            jsonObject.put("idtype", "0");
            jsonObject.put("nation", nation);
            String newbase64= ImagePress.bitmapToString(photo);
            jsonObject.put("imgbase64", newbase64);

        } catch (Exception ex) {
        }
        // The progress dialog is handed to the data controller along with the listener, so the
        // request path can also reach it.
        dc.postCall(getString(R.string.faceCheckSync), jsonObject, listener, dialog);
    }

    private void ymjscan(){
        // From Android 6.0 (API 23) on, storage and camera permissions must be granted at runtime.
        // If either is missing, this call only requests them with code 0 and does not start the
        // scan, so the user has to tap again after granting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = null;
            if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions = new ArrayList<>();
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if(permissions == null){
                    permissions = new ArrayList<>();
                }
                permissions.add(Manifest.permission.CAMERA);
            }

            if (permissions == null) {
                Intent ymjintent = new Intent(context, SilentLivenessActivity.class);
                startActivityForResult(ymjintent, REQUESTCR);
            } else {
                String[] permissionArray = new String[permissions.size()];
                permissions.toArray(permissionArray);
                requestPermissions(permissionArray, 0);
            }
        } else {
            Intent ymjintent = new Intent(context, SilentLivenessActivity.class);
            startActivityForResult(ymjintent, REQUESTCR);
        }
    }

    private boolean validate() {
        boolean valid = true;
        // An empty or whitespace-only entry marks the hint red. Otherwise the untrimmed text must
        // be exactly 11 characters long; any other length turns the text red.
        if (editphone_newphone.getText().toString() == null || "".equals(editphone_newphone.getText().toString().trim())) {
            Toast toast=Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            editphone_newphone.setHintTextColor(Color.parseColor("#C20312"));
            valid = false;
        } else {
            if (editphone_newphone.getText().toString().length() != 11) {
                Toast toast=Toast.makeText(this, "手机号无效", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                editphone_newphone.setTextColor(Color.parseColor("#C20312"));
                valid = false;
            }
        }
        return valid;
    }

    /**
     * Sends the idcard and the new phone number as a form map to the updateUser endpoint. On
     * success it opens UserinfoActivity for the same idcard and finishes this screen.
     */
    private void updatephonebyidcard(){
        final ProgressDialog dialog = ProgressDialog.show(context, "提示", "正在请求中...");
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        dialog.dismiss();
                        Intent infointent = new Intent(context, UserinfoActivity.class);
                        infointent.putExtra("idcard", idcard);
                        startActivity(infointent);
                        finish();
                        return;
                    } else {
                        // When success is false, the server's msg is shown, and then control falls
                        // through to the generic error toast below, so both appear.
                        Toast toast= Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                } catch (Exception e) {
                }
                dialog.dismiss();
                Toast toast= Toast.makeText(context, "请求出错,请重新尝试", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

        };
        Map<String, String> map = new HashMap<>();
        map.put("idcard",idcard);
        map.put("phoneNumber", editphone_newphone.getText().toString());
        dc.postMapCall(getString(
                R.string.updateUser), map, listener, dialog);
    }



}

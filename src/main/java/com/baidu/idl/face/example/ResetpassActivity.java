package com.baidu.idl.face.example;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.baidu.hdxl.R;
import com.baidu.idl.face.example.widget.DataController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sets a new password after the face check of ForgetpassActivity (extra idcard), then goes back
 * to the login screen.
 */
public class ResetpassActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Same rule as registration: 8-16 characters containing a digit, an upper-case letter and a
     * lower-case letter.
     */
    private static final String PASSWORD_RULE = "^(?=.*[0-9].*)(?=.*[A-Z].*)(?=.*[a-z].*).{8,16}$";
    Context context;
    DataController dc;
    private EditText resetpass_pass1, resetpass_pass2;
    private Button resetpass_next;
    private String idcard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetpass);
        getSupportActionBar().hide();
        context = this;
        dc = DataController.getInstance(this);
        // The password is reset for this ID number. The value is null when the extra is missing.
        idcard = getIntent().getStringExtra("idcard");
        resetpass_pass1 = findViewById(R.id.resetpass_pass1);
        resetpass_pass2 = findViewById(R.id.resetpass_pass2);
        resetpass_next = findViewById(R.id.resetpass_next);
        resetpass_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (resetpass_next == view && validate()) {
            updatepwdbyidcard();
        }
    }

    private void showToast(String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private boolean validate() {
        // Both fields are checked in order, and the first failure returns, so only one message
        // shows at a time.
        for (EditText pass : new EditText[] {resetpass_pass1, resetpass_pass2}) {
            if ("".equals(pass.getText().toString().trim())) {
                showToast("密码不能为空");
                pass.setHintTextColor(Color.parseColor("#C20312"));
                return false;
            }
            // Matched on the untrimmed text, so leading or trailing spaces count as characters.
            if (!pass.getText().toString().matches(PASSWORD_RULE)) {
                showToast("密码必须由8-16位字符，包含数字、大写字母、小写字母三种类型");
                pass.setHintTextColor(Color.parseColor("#C20312"));
                return false;
            }
        }
        // Reached only when both fields pass the rule, so a mismatch message never hides a rule
        // failure.
        if (!resetpass_pass1.getText().toString().equals(resetpass_pass2.getText().toString())) {
            showToast("两次输入不一致");
            return false;
        }
        return true;
    }

    private void updatepwdbyidcard() {
        final ProgressDialog dialog = ProgressDialog.show(context, "提示", "正在请求中...");
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so the dialog closes whatever the response holds.
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        showToast("密码已重置");
                        // A fresh login screen is started and this one finished, so the user signs
                        // in again with the new password.
                        startActivity(new Intent(context, LoginActivity.class));
                        finish();
                    } else {
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    showToast("请求出错,请重新尝试");
                }
            }
        };
        Map<String, String> params = new HashMap<String, String>();
        params.put("idcard", idcard);
        // Sent as typed, without trimming, matching what validate checked.
        params.put("password", resetpass_pass1.getText().toString());
        dc.postMapCall(getString(R.string.updateUser), params, listener, dialog);
    }
}

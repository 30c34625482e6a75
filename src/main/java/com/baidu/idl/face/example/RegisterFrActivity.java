package com.baidu.idl.face.example;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.baidu.hdxl.R;
import com.baidu.idl.face.example.widget.DataController;

import org.json.JSONObject;

/**
 * Registers a corporate account for the person logged in: its user name, the enterprise's code and
 * a password. The person (id, ID number, name) comes from the account screen; the corporate login
 * reads the account back by user name and password.
 */
public class RegisterFrActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * 8 to 16 characters of any kind, with at least one digit, one upper-case letter and one
     * lower-case letter. Abcdefg1 passes, but abcdefg1 fails.
     */
    private static final String PASSWORD_RULE = "^(?=.*[0-9].*)(?=.*[A-Z].*)(?=.*[a-z].*).{8,16}$";
    Context context;
    DataController dc;
    private EditText fr_username, fr_qycode, fr_pass1, fr_pass2;
    private Button fr_register;
    private String sfz, id, realname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_fr);
        getSupportActionBar().hide();
        context = this;
        dc = DataController.getInstance(this);
        // Checks hasExtra, not the value. A present but null sfz extra is kept, and username is
        // used only when sfz is absent.
        sfz = getIntent().hasExtra("sfz") ? getIntent().getStringExtra("sfz") : getIntent().getStringExtra("username");
        id = getIntent().getStringExtra("id");
        realname = getIntent().getStringExtra("realname");
        ((TextView) findViewById(R.id.fr_realname)).setText(realname);
        fr_username = findViewById(R.id.fr_username);
        fr_qycode = findViewById(R.id.fr_qycode);
        fr_pass1 = findViewById(R.id.fr_pass1);
        fr_pass2 = findViewById(R.id.fr_pass2);
        fr_register = findViewById(R.id.fr_register);
        fr_register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the register button is handled, and no request is sent unless validation passes.
        if (fr_register == v && validate()) {
            register();
        }
    }

    private void showToast(String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Whitespace-only input counts as empty. The red hint marks the offending field.
     */
    private boolean empty(EditText field, String message) {
        if ("".equals(field.getText().toString().trim())) {
            showToast(message);
            field.setHintTextColor(Color.parseColor("#C20312"));
            return true;
        }
        return false;
    }

    private boolean validate() {
        // || short-circuits, so only the first empty field gets its message and red hint.
        if (empty(fr_username, "法人用户名不能为空") || empty(fr_qycode, "统一社会信用代码不能为空")
                || empty(fr_pass1, "密码不能为空") || empty(fr_pass2, "密码不能为空")) {
            return false;
        }
        // Matched on the untrimmed text, so surrounding spaces count toward the 8-16 length.
        if (!fr_pass1.getText().toString().matches(PASSWORD_RULE)) {
            showToast("密码必须由8-16位字符，包含数字、大写字母、小写字母三种类型");
            return false;
        }
        // Only pass1 is checked against the rule. Requiring equality makes pass2 satisfy it too.
        if (!fr_pass1.getText().toString().equals(fr_pass2.getText().toString())) {
            showToast("两次输入不一致");
            return false;
        }
        return true;
    }

    private void register() {
        final ProgressDialog dialog = ProgressDialog.show(context, "提示", "正在请求中...");
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so the dialog closes on every outcome below.
                dialog.dismiss();
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    // getBoolean throws when success is missing or not a boolean. That case ends
                    // in the generic error toast.
                    if (jsonResponse.getBoolean("success")) {
                        showToast("注册成功");
                        // Leaves the screen only on success. On failure the form stays so it can
                        // be corrected.
                        finish();
                    } else {
                        showToast(jsonResponse.getString("msg"));
                    }
                } catch (Exception e) {
                    showToast("请求出错,请重新尝试");
                }
            }
        };
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("client_id", getString(R.string.client_id));
            jsonObject.put("client_secret", getString(R.string.client_secret));
            jsonObject.put("usertype", "1");
            JSONObject userInfo = new JSONObject();
            userInfo.put("username", fr_username.getText().toString());
            userInfo.put("qycode", fr_qycode.getText().toString());
            userInfo.put("password", fr_pass1.getText().toString());
            // These three values come from the intent. Android's JSONObject drops a key whose
            // value is put as null.
            userInfo.put("idcard", sfz);
            userInfo.put("realname", realname);
            userInfo.put("personid", id);
            jsonObject.put("userInfo", userInfo);
        } catch (Exception e) {
        }
        // Field values are sent exactly as typed, without trimming, matching what validate
        // checked.
        dc.postCall(getString(R.string.register), jsonObject, listener, dialog);
    }
}

/*
 * Collects a user's real name, ID card number and certificate validity dates, then runs a chain of
 * three server calls through DataController. A tap on register runs validate, then vaidateIdcard
 * checks the ID number for uniqueness. Its success calls saveUser, whose success calls
 * updaterztypebyidcard3, whose success opens UserinfoActivity and finishes this screen. Each step
 * shows its own ProgressDialog, dismisses it when the response arrives and ends the chain with a
 * centered toast on failure. The username and htmlid extras read in onCreate are used only by the
 * second and third calls.
 */
package com.baidu.hdxl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.baidu.idl.face.example.UserinfoActivity;
import com.baidu.idl.face.example.widget.DataController;
import com.baidu.idl.face.example.widget.IDCardValidate;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class Upgrade3Activity extends AppCompatActivity implements View.OnClickListener{
    private Context context;
    private Button register;
    /**
     * The two date fields are filled only through the date picker opened in onClick, in the
     * digit-only form built by showDatePickerDialog.
     */
    private EditText realname,idcard,certEffDate,certExpDate;
    private String username;
    private String htmlid;
    DataController dc;
    /**
     * Starting date for both pickers; nothing writes back to it, so each dialog opens at the date
     * the activity was created, not at the last chosen date.
     */
    Calendar calendar = Calendar.getInstance(Locale.CHINA);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade3);
        getSupportActionBar().hide();
        context=this;
        dc = DataController.getInstance(this);
        // Views must be bound before addClick registers listeners on them, so these two calls keep
        // this order.
        createBut();
        addClick();
        // Either value is null if the launching intent lacks the extra; neither is read until the
        // later requests are built.
        username = getIntent().getStringExtra("username");
        htmlid = getIntent().getStringExtra("htmlid");

    }

    /**
     * 声明控件
     */
    private void createBut() {
        realname = findViewById(R.id.realname);
        idcard = findViewById(R.id.idcard);
        certEffDate = findViewById(R.id.certEffDate);
        certExpDate = findViewById(R.id.certExpDate);
        register = findViewById(R.id.register);
    }

    /**
     * 声明点击事件
     */
    private void addClick() {
        register.setOnClickListener(this);
        certEffDate.setOnClickListener(this);
        certExpDate.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The && short-circuits, so validate and its toasts run only for a register tap, and the
        // server chain starts only when every field passes.
        if ((register== view )&& validate()){
            vaidateIdcard();
        }
        if ((certEffDate==view)) {
            showDatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, certEffDate, calendar);
        }
        if ((certExpDate==view)) {
            showDatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, certExpDate, calendar);
        }
    }
    //时间选择器
    public void showDatePickerDialog(Activity activity, int themeResId, final TextView tv, Calendar calendar) {
        // The listener writes into the given TextView; the last three arguments set the dialog's
        // starting year, month and day from calendar.
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, themeResId, new DatePickerDialog.OnDateSetListener() {

            // 绑定监听器(How the parent is notified that the date is set.)

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // DatePicker months are zero-based, so one is added before padding; monthOfYear 2
                // and day 7 become 03 and 07, so the text is the year followed directly by 0307,
                // with no separators.
                tv.setText(year+dataLong(monthOfYear +1)+dataLong(dayOfMonth));
            }
        }
                // 设置初始日期
                , calendar.get(Calendar.YEAR)
                , calendar.get(Calendar.MONTH)
                , calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }
    /**
     * Pads to two digits: 5 gives 05, while values of 10 and above, such as 12, are returned
     * unchanged.
     */
    public String dataLong(int c){
        if(c>=10){
            return String.valueOf(c);
        }else{
            return "0"+String.valueOf(c);
        }
    }
    /**
     * 验证
     */
    private void vaidateIdcard() {
        // First step of the chain; the same dialog is also handed to postParamCall below.
        final ProgressDialog dialog = ProgressDialog.show(context, "提示", "正在进行身份证唯一验证");//展示Dialog
        final Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    dialog.dismiss();
                    // Only a true success flag continues to saveUser; false means the number is
                    // already registered, while an unparsable response or a missing flag lands in
                    // the catch.
                    if (jsonObject.getBoolean("success")) {
                        // 验证成功，保存用户信息
                        saveUser();
                    } else {
                        // 验证失败
                        Toast toast = Toast.makeText(context, "身份证已经注册", Toast.LENGTH_SHORT);
                        //显示toast信息
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                } catch (Exception e) {
                    dialog.dismiss();
                    Toast toast = Toast.makeText(context, "身份证唯一验证出错", Toast.LENGTH_SHORT);
                    //显示toast信息
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        };
        // Sends the raw ID number as the request parameter to the URL held in the checkSfzUnique
        // string resource.
        dc.postParamCall(getString(R.string.checkSfzUnique), idcard.getText().toString(), listener, dialog);

    }

    /**
     * 保存用户信息
     */
    private void saveUser() {
        // Second step, reached only after the uniqueness check succeeds.
        final ProgressDialog dialog = ProgressDialog.show(context, "提示", "正在请求中...");//展示Dialog
        final Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    dialog.dismiss();
                    if (jsonObject.getBoolean("success")) {
                       // 更新用户认证类型
                        updaterztypebyidcard3(idcard.getText().toString(), "3");
                    } else {
                        // 请求失败
                        Toast toast = Toast.makeText(context, "请求出错,请重新尝试", Toast.LENGTH_SHORT);
                        //显示toast信息
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                } catch (Exception e) {
                    // 请求失败
                    dialog.dismiss();
                    Toast toast = Toast.makeText(context, "请求出错,请重新尝试", Toast.LENGTH_SHORT);
                    //显示toast信息
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        };
        // Values are read from the fields when this request is built, after the uniqueness check
        // returned; org.json's put drops a key whose value is null, such as a missing username.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("client_id", this.getString(R.string.client_id));
            jsonObject.put("client_secret", this.getString(R.string.client_secret));
            jsonObject.put("username", username);
            jsonObject.put("certEffDate", certEffDate.getText().toString());
            jsonObject.put("certExpDate", certExpDate.getText().toString());
            jsonObject.put("idcard", idcard.getText().toString());
            jsonObject.put("realname", realname.getText().toString());
        } catch (Exception ex) {

        }
        // Success moves on to updaterztypebyidcard3 with the same ID number and the type "3".
        dc.postCall(getString(R.string.updateIdentification), jsonObject, listener, dialog);
    }

    /**
     * 根据身份证更新用户信息
     */
    private void updaterztypebyidcard3(final String idcard, final String rztype) {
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
                        // Passes the ID number on to UserinfoActivity and finishes this activity,
                        // so pressing back does not return to the form.
                        Intent intent = new Intent(context, UserinfoActivity.class);
                        intent.putExtra("idcard", idcard);
                        startActivity(intent);
                        Upgrade3Activity.this.finish();
                        return;
                    } else {
                        // A rejected update shows the server's own msg text.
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
        // sfsmrz carries the rztype argument, which saveUser always passes as "3"; htmlid comes
        // from the launching intent.
        Map<String, String> params = new HashMap<String, String>();
        params.put("idcard", idcard);
        params.put("sfsmrz", rztype);
        params.put("htmlid", htmlid);
        dc.postMapCall(getString(R.string.updateUser), params, listener, dialog);
    }



    // 验证
    private boolean validate() {
        // Checks run in field order and stop at the first failure, which shows one centered toast
        // and turns that field's hint red; true is returned only when all pass.
        boolean valide = false;
        // Blank means empty after trim, so a name made only of spaces fails.
        if ((realname.getText().toString() == null || "".equals(realname.getText().toString().trim()))) {
            Toast toast = Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT);
            //显示toast信息
            toast.setGravity(Gravity.CENTER,0,0);
            toast.show();
            realname.setHintTextColor(Color.parseColor("#C20312"));
        } else if ((idcard.getText().toString() == null || "".equals(idcard.getText().toString().trim()))) {
            Toast toast = Toast.makeText(this, "身份证号不能为空", Toast.LENGTH_SHORT);
            //显示toast信息
            toast.setGravity(Gravity.CENTER,0,0);
            toast.show();
            idcard.setHintTextColor(Color.parseColor("#C20312"));
        }else if (!IDCardValidate.validate_effective(idcard.getText().toString())) {
            //判断身份证号是否有效
            Toast toast = Toast.makeText(this, "身份证号无效", Toast.LENGTH_SHORT);
            //显示toast信息
            toast.setGravity(Gravity.CENTER,0,0);
            toast.show();
            idcard.setHintTextColor(Color.parseColor("#C20312"));
            // For an invalid number the entered text is colored as well, since a hint is not shown
            // while the field holds text.
            idcard.setTextColor(Color.parseColor("#C20312"));
        }else if ((certEffDate.getText().toString() == null || "".equals(certEffDate.getText().toString().trim()))) {
            Toast toast = Toast.makeText(this, "证件有效期开始日期不能为空", Toast.LENGTH_SHORT);
            //显示toast信息
            toast.setGravity(Gravity.CENTER,0,0);
            toast.show();
            // The dates are checked only for being non-blank here; their format comes from the
            // picker.
            certEffDate.setHintTextColor(Color.parseColor("#C20312"));
        } else if ((certExpDate.getText().toString() == null || "".equals(certExpDate.getText().toString().trim()))) {
            Toast toast = Toast.makeText(this, "证件有效期结束日期不能为空", Toast.LENGTH_SHORT);
            //显示toast信息
            toast.setGravity(Gravity.CENTER,0,0);
            toast.show();
            certExpDate.setHintTextColor(Color.parseColor("#C20312"));
        } else {
            valide = true;
        }

        return valide;
    }
}

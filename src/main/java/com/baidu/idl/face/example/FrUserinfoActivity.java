/*
 * Shows the signed-in user's account details and lets them log out, scan a QR code, or go on to
 * raise their real-name level. onCreate reads user, pass and htmlid from the launching intent,
 * then setInit posts them as a login request and fills the masked name, ID and code fields from
 * the reply; the reply also sets rztype, sfz, realname, username and eidcode, which later
 * navigation reads. A per-second timer runs while the screen is visible and, after about two
 * minutes, forces a return to LoginActivity with stored credentials cleared. A scanned code of the
 * form "id;type" replaces htmlid and either opens the level upgrade flow or repeats the login
 * request.
 */
package com.baidu.idl.face.example;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.baidu.hdxl.R;
import com.baidu.hdxl.Upgrade3Activity;
import com.baidu.idl.face.example.widget.DataController;
import com.baidu.idl.face.example.widget.DefaultDialog;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Any handled click cancels the countdown, and it only restarts when onStart runs again.
 */
public class FrUserinfoActivity extends AppCompatActivity implements View.OnClickListener{

    Context context;
    DataController dc;
    ExampleApplication app;
    private TextView userinfo_realname;
    private TextView userinfo_idcard;
    private TextView userinfo_qycode;
    private Button uplavel;
    private Button regfr;
    private TextView loginout;
    private TextView title;
    private LinearLayout editpas_layout;
    private DefaultDialog mDefaultDialog;
    /**
     * user, pass and htmlid come from the launching intent and default to "" when absent; htmlid
     * may later be replaced by a scan result.
     */
    private String user;
    private String pass;
    private String htmlid;
    private ImageView saomiao;
    /**
     * Request code for the CaptureActivity scan, matched again in onActivityResult.
     */
    private static final int REQUEST_CODE_SCAN = 0x0003;
    //计时器
    Timer timer = new Timer();
    /**
     * Seconds left before the forced logout; onStart resets it to 120 each time the screen becomes
     * visible.
     */
    private int recLen = 120;//120秒
    private int REQUESTCODE = 1;
    private int REQUESTNFC = 2;
    private String sfz;
    private String id;
    private String realname;
    private String rztype;
    private String username;
    private String phoneNumber;
    private String eidcode;
    //定义任务：
    TimerTask task = new TimerTask() {
        // Runs on the Timer's background thread, so the countdown and dialog are posted to the UI
        // thread, where views and recLen are only touched.
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    recLen--;
                    // The check is below zero, not at zero: starting from 120, the dialog appears
                    // on the 121st tick, when recLen reaches -1, roughly 121 seconds after
                    // onStart.
                    if (recLen < 0) {
                        timer.cancel();
                        //超时后提示重新登录
                        new AlertDialog.Builder(context).setTitle("登录超时").setMessage("登录超时，请重新登录！")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Same logout steps as the loginout button: open
                                        // LoginActivity, blank the three stored login values, and
                                        // close this screen.
                                        Intent intent=new Intent(context,LoginActivity.class);
                                        startActivity(intent);
                                        app.write("username", "");
                                        app.write("password", "");
                                        app.write("login_type", "");
                                        finish();
                                    }
                                }).show();
                    }
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fr_userinfo);
        setCustomActionBar();

        // context, dc and app must be set before setInit, which uses all three to show the dialog,
        // store credentials and post the request.
        context=this;
        dc=DataController.getInstance(FrUserinfoActivity.this);
        app=(ExampleApplication)getApplication();

        createBut();
        addClick();

        // Missing extras become empty strings so the request body and the htmlid checks in setInit
        // never see null.
        if (getIntent().hasExtra("htmlid")) {
            htmlid = getIntent().getStringExtra("htmlid");
        }else{
            htmlid = "";
        }
        if (getIntent().hasExtra("user")) {
            user = getIntent().getStringExtra("user");
        }else{
            user = "";
        }if (getIntent().hasExtra("pass")) {
            pass = getIntent().getStringExtra("pass");
        }else{
            pass = "";
        }

        setInit();

    }
    /**
     * Binds the views; only loginout and saomiao receive a click listener in addClick.
     */
    private void createBut(){
        userinfo_realname=findViewById(R.id.userinfo_realname);
        userinfo_idcard=findViewById(R.id.userinfo_idcard);
        userinfo_qycode=findViewById(R.id.userinfo_qycode);
        loginout=findViewById(R.id.loginout);
        saomiao=findViewById(R.id.saomiao);
        title=findViewById(R.id.title);
        title.setText("账号管理");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarting here means any return to this screen, for example from the scanner or an
        // upgrade screen, gets a fresh 120 seconds.
        recLen = 120;
        //每过1秒刷新；回到本页时重新计时（TimerTask 只能安排一次）
        timer.cancel();
        // A cancelled Timer can't schedule again, so a new one is built; it is given a new wrapper
        // task that calls the shared task's run, since one TimerTask can be scheduled only once.
        // The first tick comes after 1000 ms, then one every 1000 ms.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                task.run();
            }
        }, 1000, 1000);
    }

    @Override
    public void onStop() {
        //离开本页时停止计时，回到本页时onStart重新计时
        timer.cancel();
        // Cancelling before super.onStop stops ticks while the screen is hidden, so the logout
        // dialog can't open on an activity that is not visible.
        super.onStop();
    }

    private void addClick(){
        loginout.setOnClickListener(this);
        saomiao.setOnClickListener(this);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the scanner's result is handled; other results and cancelled scans are ignored.
        if (requestCode == REQUEST_CODE_SCAN) {
            if(resultCode == RESULT_OK) {
                if (data != null) {
                    // The scanner returns its text in the "extra_string" extra; for example
                    // "abc;app_smrz" splits into two parts, sets htmlid to "abc", and goes to
                    // upgradeLavel.
                    String czstr = data.getExtras().getString("extra_string");
                    String[] czstr1 = czstr.split(";");
                    // Any text without exactly one ';' separator, such as "abc" or "a;b;c", counts
                    // as not a valid code and only shows a toast.
                    if(czstr1.length==2){
                        htmlid = czstr1[0];
                        if("app_smrz".equals(czstr1[1])){
                            upgradeLavel();
                        }else{
                            // Any second part other than "app_smrz" re-sends the login request,
                            // now carrying the scanned htmlid.
                            login();
                        }
                    }else{
                        Toast toast = Toast.makeText(FrUserinfoActivity.this, "不是有效的二维码", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                }
            }
        }
    }

    private void setCustomActionBar(){
        // Swaps the default action bar for the custom layout that holds the title view, hiding the
        // stock title and home icon.
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams( ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View mActionBarView = LayoutInflater.from(this).inflate(R.layout.actionbar_layout, null);
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setCustomView(mActionBarView, lp);
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
    }

    @Override
    public void onClick(View view) {
        // The timer is cancelled before checking which view was clicked, so even the scan button
        // stops the countdown until the next onStart.
        timer.cancel();
        if(loginout==view){
            Intent intent=new Intent(context,LoginActivity.class);
            startActivity(intent);
            app.write("username", "");
            app.write("password", "");
            app.write("login_type", "");
            finish();
        }
        if(editpas_layout==view){
            Intent intent=new Intent(context,EditPassActivity.class);
            intent.putExtra("idcard",sfz);
            intent.putExtra("realname",userinfo_realname.getText().toString());
            startActivity(intent);
        }
        if(uplavel==view){
            upgradeLavel();
        }
        if(regfr==view){
            Intent intent=new Intent(context,RegisterFrActivity.class);
            intent.putExtra("sfz",sfz);
            intent.putExtra("id",id);
            intent.putExtra("realname",userinfo_realname.getText().toString());
            startActivity(intent);
        }
        if(saomiao==view){
            // Without camera permission it asks first and opens the scanner from
            // onRequestPermissionsResult under request code 1; otherwise it opens the scanner at
            // once.
            if(ContextCompat.checkSelfPermission(FrUserinfoActivity.this, Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(FrUserinfoActivity.this,new String[]{Manifest.permission.CAMERA},1);
            }else {
                goScan();
            }
        }
    }

    private void upgradeLavel(){
        // rztype is set by the setInit reply; "5" is treated as the top level, so no screen opens.
        if("5".equals(rztype)){
            Toast toast = Toast.makeText(context, "你的实名等级已经最高了！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }else if("1".equals(rztype)||"2".equals(rztype)){
            Intent intent=new Intent(context,Upgrade3Activity.class);
            intent.putExtra("username",username);
            intent.putExtra("htmlid",htmlid);
            startActivity(intent);
        }else{
            Intent intent=new Intent(context,UpdateLevelTypeActivity.class);
            intent.putExtra("idcard",sfz);
            intent.putExtra("rztype",rztype);
            intent.putExtra("htmlid",htmlid);
            intent.putExtra("realname",realname);
            intent.putExtra("eidcode",eidcode);
            startActivity(intent);
        }
    }

    private void goScan() {
        // Launched for a result so onActivityResult gets the scanned text under REQUEST_CODE_SCAN.
        Intent intent = new Intent( this, CaptureActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SCAN);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Code 1 matches the camera request in onClick; an empty grantResults array, as
                // when the request is interrupted, is treated as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    goScan();
                } else {
                    Toast.makeText(FrUserinfoActivity.this, "你拒绝了权限申请，可能无法打开相机扫码哟！", Toast.LENGTH_SHORT).show();

                }
                break;
            default:
                break;

        }
    }

    public void setInit(){
        // The same dialog is passed to postCall as well as being dismissed in every branch of the
        // listener below.
        final ProgressDialog dialog = ProgressDialog.show(context, "提示", "正在请求中...");
        //获取请求结果
        Response.Listener<String> rightListener = new Response.Listener<String>(){
            public void onResponse(String response){
                try{
                    // A reply with success true fills the fields; success false or any parse
                    // error, such as a missing "data" or "idcard", dismisses the dialog and shows
                    // a retry toast.
                    JSONObject jsonObject = new JSONObject(response);
                    boolean ret = jsonObject.getBoolean("success");
                    if(ret){
                        dialog.dismiss();
                        JSONObject jsondata = jsonObject.getJSONObject("data");
                        //扫码升级实名等级时使用
                        sfz = jsondata.getString("idcard");
                        // These values are kept in fields because upgradeLavel and the register
                        // and edit-password intents read them after this reply.
                        realname = jsondata.getString("realname");
                        username = jsondata.getString("username");
                        eidcode = jsondata.optString("eidcode");
                        // A missing "sfsmrz", or one that reads as "null", falls back to level
                        // "3", so upgradeLavel sends such users to UpdateLevelTypeActivity.
                        rztype = jsondata.optString("sfsmrz", "null");
                        if ("null".equals(rztype)) {
                            rztype = "3";
                        }
                        userinfo_realname.setText(jsondata.getString("realname"));
                        // The regex stars every digit that is followed by at least four more
                        // digits, so the last four stay visible: "123456789" becomes "*****6789".
                        // A non-digit such as a trailing X means the digits just before it are not
                        // followed by four digits, so they stay unmasked.
                        userinfo_idcard.setText(jsondata.getString("idcard").replaceAll("(?<=[\\d]{0})\\d(?=[\\d]{4})","*"));
                        userinfo_qycode.setText(jsondata.getString("qycode").replaceAll("(?<=[\\d]{0})\\d(?=[\\d]{4})","*"));
                        // The success toast only appears when the screen was opened, or rescanned,
                        // with a non-empty htmlid.
                        if(htmlid!=null&&!"".equals(htmlid)){
                            Toast toast = Toast.makeText(context, "授权登录成功", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }else{
                        dialog.dismiss();
                        Toast toast = Toast.makeText(context, "请求出错,请重新尝试", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    dialog.dismiss();
                    Toast toast = Toast.makeText(context, "请求出错,请重新尝试", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        };

        //参数
        JSONObject jsonObject=new JSONObject();
        try {
            // Every request sends the client id and secret from string resources with usertype and
            // login_type "1". The idcard and eidcode fields are always empty, so the account is
            // found by username and password.
            jsonObject.put("client_id", context.getString(R.string.client_id));
            jsonObject.put("client_secret", context.getString(R.string.client_secret));
            jsonObject.put("usertype", "1");
            jsonObject.put("username", user);
            jsonObject.put("idcard","");
            jsonObject.put("eidcode","");
            jsonObject.put("htmlid",htmlid);
            // loginState "1" is added only when htmlid is non-empty; otherwise the key is left
            // out.
            if(htmlid!=null&&!"".equals(htmlid)){
                jsonObject.put("loginState","1");
            }
            jsonObject.put("login_type","1");
            jsonObject.put("password",pass);
        }catch(Exception e){}

        // The credentials and login_type are saved before the request is sent, so they are stored
        // even if the reply fails. The request is then posted to the login_new resource URL.
        app.write("username",user);
        app.write("password",pass);
        app.write("login_type","1");

        //向服务器请求
        dc.postCall(context.getString(R.string.login_new), jsonObject, rightListener, dialog);
    }

    /**
     * Posts the same body as setInit to the same URL, but its listener only reports the outcome:
     * it updates no fields and saves nothing. It is used when a scanned code is not an upgrade
     * request.
     */
    private void login(){
        final ProgressDialog dialog = ProgressDialog.show(context, "提示", "正在请求中...");
        //获取请求结果
        Response.Listener<String> loginListener = new Response.Listener<String>(){
            public void onResponse(String response){
                try{
                    JSONObject jsonObject = new JSONObject(response);
                    boolean ret = jsonObject.getBoolean("success");
                    if(ret){
                        dialog.dismiss();
                        JSONObject jsondata = jsonObject.getJSONObject("data");
                        // A successful reply without an "idcard" key in data is treated as an
                        // unknown user, and the user is asked to register first.
                        if(jsondata.has("idcard")) {
                            Toast toast = Toast.makeText(context, "授权登录成功", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }else{
                            Toast toast = Toast.makeText(context, "没有找到用户,请先进行注册", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }

                    }else{
                        // On success false the server's "msg" is shown, followed by a generic
                        // retry toast; a missing "msg" throws into the catch, which still
                        // dismisses the dialog.
                        Toast toast = Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        dialog.dismiss();
                        Toast errorToast = Toast.makeText(context, "请求出错,请重新尝试", Toast.LENGTH_SHORT);
                        errorToast.setGravity(Gravity.CENTER, 0, 0);
                        errorToast.show();
                    }
                }catch(Exception e){
                    dialog.dismiss();
                    Toast toast = Toast.makeText(context, "请求出错,请重新尝试", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        };

        //参数
        JSONObject jsonObject=new JSONObject();
        // Built the same way as in setInit, with htmlid now holding the value from the scanned
        // code.
        try {
            jsonObject.put("client_id", context.getString(R.string.client_id));
            jsonObject.put("client_secret", context.getString(R.string.client_secret));
            jsonObject.put("usertype", "1");
            jsonObject.put("username", user);
            jsonObject.put("idcard","");
            jsonObject.put("eidcode","");
            jsonObject.put("htmlid",htmlid);
            if(htmlid!=null&&!"".equals(htmlid)){
                jsonObject.put("loginState","1");
            }
            jsonObject.put("login_type","1");
            jsonObject.put("password",pass);
        }catch(Exception e){}

        //向服务器请求
        dc.postCall(context.getString(R.string.login_new), jsonObject, loginListener, dialog);
    }
}

/*
 * Shows the signed-in user's account details and opens the password, phone, level-upgrade,
 * face-registration and QR-scan screens. onCreate reads an optional htmlid extra and the idcard
 * extra. setInit then posts a login request, and its JSON reply fills the shared fields (sfz,
 * rztype, idtype, nation and others) that the click handlers later pass on as Intent extras. A
 * Timer started in onStart counts recLen down once a second on the UI thread and sends the user
 * back to LoginActivity when it runs out; onStop and any click cancel it. A scanned QR code either
 * starts the level upgrade or repeats the login request with the scanned htmlid.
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

public class UserinfoActivity extends AppCompatActivity implements View.OnClickListener{
    Context context;
    DataController dc;
    ExampleApplication app;
    private TextView loginout;
    private LinearLayout editpas_layout,editph_layout;
    private DefaultDialog mDefaultDialog;
    private TextView title,userinfo_realname,zzlx,userinfo_idcard,userinfo_phonenumber,userinfo_rztype;
    private Button uplavel,regfr;
    private ImageView saomiao;
    /**
     * These fields are set only by a successful setInit reply and stay null until then, so
     * anything clicked before the reply arrives passes nulls on.
     */
    private String sfz,phoneNumber,realname,eidcode,username,id,htmlid,rztype,idtype,nation;
    /**
     * A new Timer is made in each onStart. onStop cancels it without clearing the field, while
     * onClick and the timeout both cancel it and set it to null.
     */
    Timer timer ;
    /**
     * Reset to 120 in onStart. The timeout fires on the tick that takes it below zero, which is
     * tick 121, so about 121 seconds after onStart.
     */
    private int recLen = 120;//登录倒计时（秒）
    /**
     * Request code for CaptureActivity; onActivityResult acts only on results that carry this code
     * with RESULT_OK.
     */
    private static final int REQUEST_CODE_SCAN = 3;
    private int REQUESTCODE=1,REQUESTNFC=2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        setCustomActionBar();
        context  =this;
        dc = DataController.getInstance(this);
        app = (ExampleApplication) getApplication();
        createBut();
        addClick();
        // htmlid must be set before setInit runs, because setInit copies it into the request and
        // uses it to decide on loginState and the success toast.
        if(getIntent().hasExtra("htmlid")){
            htmlid=getIntent().getStringExtra("htmlid");
        }else{
            htmlid="";
        }
        // A missing idcard extra gives null here, and that null goes into the request body and the
        // stored "idcard" value.
        setInit(getIntent().getStringExtra("idcard"));
    }

    /**
     * Binds every view field; it must run before addClick, which registers listeners on these same
     * references.
     */
    private void createBut() {
        userinfo_realname=findViewById(R.id.userinfo_realname);
        zzlx=findViewById(R.id.zzlx);
        userinfo_idcard=findViewById(R.id.userinfo_idcard);
        userinfo_phonenumber=findViewById(R.id.userinfo_phonenumber);
        userinfo_rztype=findViewById(R.id.userinfo_rztype);
        loginout=findViewById(R.id.loginout);
        editpas_layout=findViewById(R.id.editpas_layout);
        editph_layout=findViewById(R.id.editph_layout);
        uplavel=findViewById(R.id.uplavel);
        regfr=findViewById(R.id.regfr);
        saomiao=findViewById(R.id.saomiao);
        title=findViewById(R.id.title);
        title.setText("账号管理");
    }
    @Override
    public void onStart() {
        //设置TimerTask
        TimerTask task = new TimerTask() {

            @Override
            public void run() {

                runOnUiThread(new Runnable() {   //runOnUiThread(Runnable action)作用是在UI线程运行指定的动作
                    @Override
                    public void run() {
                        // Example: starting from 120, the ticks give 119, 118, ... 0, then -1,
                        // which triggers the dialog below.
                        recLen--;                //让recLen自减
                        if(recLen<0){
                            timer.cancel();
                            timer.purge();
                            // Clearing the field lets onStart and onClick skip cancelling a Timer
                            // that is already dead.
                            timer=null;
                            new AlertDialog.Builder(context)
                                .setTitle("登录超时")
                                .setMessage("登录超时，请重新登录！")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {  //添加确定按钮
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) { //确定按钮的响应事件
                                        Intent intent = new Intent(context, LoginActivity.class);
                                        startActivity(intent);
                                        // Clears the same stored login keys as the logout button
                                        // before leaving this screen.
                                        app.write("idcard","");
                                        app.write("login_type","");
                                        finish();
                                    }
                                }).show();//显示此对话框
                        }
                    }
                });

            }
        };
        // onStart runs again each time the screen returns to view, so any earlier Timer is
        // cancelled to stop two countdowns running at once.
        if(timer!=null){
            timer.cancel();
        }
        timer = new Timer();

        super.onStart();

        recLen = 120;                                //修改时间
        // The first tick comes one second after scheduling, then one every second.
        timer .schedule(task, 1000, 1000);
    }

    @Override
    public void onStop() {
        //离开本页时停止计时，回到本页时onStart重新计时
        if(timer!=null){
            // Only cancels. The non-null field is cancelled again, with no effect, by the null
            // check in the next onStart before it is replaced.
            timer.cancel();
        }
        super.onStop();
    }

    private void addClick() {
        loginout.setOnClickListener(this);
        editpas_layout.setOnClickListener(this);
        editph_layout.setOnClickListener(this);
        uplavel.setOnClickListener(this);
        regfr.setOnClickListener(this);
        saomiao.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 扫描二维码/条码回传

        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            if (data != null) {
                // 二维码内容格式：htmlid;类型
                String[] czstr= data.getExtras().getString("extra_string").split(";");
                if(czstr.length!=2){
                    Toast toast= Toast.makeText(this,"不是有效的二维码",Toast.LENGTH_SHORT);
                    //设置toast位置
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }else{
                    // htmlid is replaced before either branch, so the upgrade screen gets the
                    // scanned value and the login request sends it.
                    htmlid=czstr[0];
                    // Example: "abc;app_smrz" opens the upgrade flow, while "abc;web" re-sends the
                    // login for the current sfz with htmlid "abc".
                    if("app_smrz".equals(czstr[1])){
                        upgradeLavel();
                    }else{
                        login(sfz);
                    }
                }
            }
        }
    }

    private void setCustomActionBar() {
        ActionBar.LayoutParams lp=new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        // The inflated layout replaces the default action bar content, and the title and home
        // options are turned off below.
        View mActionBarView = LayoutInflater.from(this).inflate(R.layout.actionbar_layout, null);


        // This depends on the activity's theme supplying a support action bar.
        ActionBar actionBar = getSupportActionBar();

        actionBar.setCustomView(mActionBarView, lp);

        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    @Override
    public void onClick(View view) {
        // Any tap on a handled view stops the countdown for the rest of this visit; only the next
        // onStart restarts it.
        if(timer!=null){
            timer.cancel();
            timer.purge();
            timer=null;
        }
        if(loginout==view){
            Intent intent = new Intent(context, LoginActivity.class);
            startActivity(intent);
            app.write("idcard","");
            app.write("login_type","");
            finish();
        }
        if(editpas_layout==view){
            Intent intent = new Intent(context, EditPassActivity.class);
            intent.putExtra("idcard",sfz);
            // The real name is read from the on-screen text view, which setInit filled from the
            // same reply field as realname.
            intent.putExtra("realname",userinfo_realname.getText().toString());
            intent.putExtra("idtype",idtype);
            intent.putExtra("nation",nation);
            startActivity(intent);
        }
        if(editph_layout==view){
            Intent intent = new Intent(context, EditPhoneActivity.class);
            intent.putExtra("idcard",sfz);
            intent.putExtra("phonenumber",phoneNumber);
            intent.putExtra("realname",userinfo_realname.getText().toString());
            intent.putExtra("idtype",idtype);
            intent.putExtra("nation",nation);
            startActivity(intent);
        }
        if(uplavel==view){
            upgradeLavel();
        }
        if(regfr==view){
            Intent intent = new Intent(context, RegisterFrActivity.class);
            intent.putExtra("username",sfz);
            intent.putExtra("id",id);
            intent.putExtra("realname",userinfo_realname.getText().toString());
            startActivity(intent);
        }
        if(saomiao==view){
            // Request code 1 here matches case 1 in onRequestPermissionsResult, which starts the
            // scan once permission is granted.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
            } else {
                goScan();
            }
        }
    }

    private void upgradeLavel() {
        // rztype "5" is treated as the top level, so no screen is opened.
        if("5".equals(rztype)){
            Toast toast= Toast.makeText(context,"你的实名等级已经最高了！",Toast.LENGTH_SHORT);
            //设置toast位置
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }else if("1".equals(rztype)||"2".equals(rztype)){
            Intent intent = new Intent(context, Upgrade3Activity.class);
            intent.putExtra("username",username);
            intent.putExtra("htmlid",htmlid);
            startActivity(intent);
        }else{
            Intent intent = new Intent(context, UpdateLevelTypeActivity.class);
            intent.putExtra("idcard",sfz);
            intent.putExtra("rztype",rztype);
            intent.putExtra("htmlid",htmlid);
            intent.putExtra("realname",realname);
            intent.putExtra("eidcode",eidcode);
            intent.putExtra("idtype",idtype);
            intent.putExtra("nation",nation);
            startActivity(intent);
        }
    }

    // 开始扫描
    private void goScan() {
        Intent intent = new Intent(this, CaptureActivity.class);
        // The result comes back in onActivityResult under REQUEST_CODE_SCAN.
        startActivityForResult(intent, REQUEST_CODE_SCAN);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                // 如果请求被取消，则结果数组为空
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    goScan();
                } else {
                    Toast.makeText(this, "你拒绝了权限申请，可能无法打开相机扫码哟！", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    public void setInit(String idcard){
        // The same dialog is dismissed in the listener and is also passed to postCall.
        final ProgressDialog dialog=ProgressDialog.show(context,"提示","正在请求中...");

        Response.Listener<String> listener=new Response.Listener<String>(){
            @Override
            public void onResponse(String response) {
                //取数据要从data中获取
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    boolean success=jsonObject.getBoolean("success");
                    if(success){
                        dialog.dismiss();
                        JSONObject jsondata=jsonObject.getJSONObject("data");
                        sfz=jsondata.getString("idcard");
                        // The server may send the literal text "null" as well as an empty string;
                        // both are stored as "".
                        if("".equals(jsondata.getString("phonenumber"))||"null".equals(jsondata.getString("phonenumber"))){
                            phoneNumber="";
                        }else{
                            phoneNumber=jsondata.getString("phonenumber");
                        }
                        realname=jsondata.getString("realname");
                        eidcode=jsondata.getString("eidcode");
                        username=jsondata.getString("username");
                        id=jsondata.getString("id");
                        // A missing "sfsmrz" key or the text "null" both default the level to "3".
                        if(jsondata.has("sfsmrz")) {
                            if("null".equals(jsondata.getString("sfsmrz"))){
                                rztype = "3";
                            }
                            else{
                                rztype=jsondata.getString("sfsmrz");
                            }
                        }
                        else{
                            rztype="3";
                        }
                        // Integer.valueOf throws on text that is not a number, and the catch below
                        // turns that into the generic error toast. Example: "2" hides the
                        // face-registration button and "3" shows it.
                        if(Integer.valueOf(rztype)>=3){
                            findViewById(R.id.regfr).setVisibility(View.VISIBLE);
                        }else{
                            findViewById(R.id.regfr).setVisibility(View.GONE);
                        }
                        nation=jsondata.getString("nation");
                        idtype=jsondata.getString("idtype");
                        // Each known document-type code sets its label. Any other code leaves zzlx
                        // showing its layout text.
                        if("414".equals(idtype)){
                            zzlx.setText("普通护照");
                        }else if("515".equals(idtype)){
                            zzlx.setText("往来港澳通行证");
                        }else if("517".equals(idtype)){
                            zzlx.setText("往来台湾通行证");
                        }else if("516".equals(idtype)){
                            zzlx.setText("港澳居民往来内地通行证");
                        }else if("511".equals(idtype)){
                            zzlx.setText("台湾居民往来内地通行证");
                        }else if("553".equals(idtype)){
                            zzlx.setText("外国人永久居留证");
                        }
                        // The value is not used, but getString throws when "email" is missing,
                        // which sends the whole reply down the error path.
                        jsondata.getString("email");
                        userinfo_realname.setText(jsondata.getString("realname"));
                        // Every digit that has four digits after it becomes '*'. Example:
                        // "12345678" shows as "****5678". A final non-digit also stays visible,
                        // because the digits before it no longer have four digits after them.
                        userinfo_idcard.setText(jsondata.getString("idcard").replaceAll("(?<=[\\d]{0})\\d(?=[\\d]{4})","*"));
                        // A digit is masked only if it has three digits before it and four after
                        // it. Example: "13812345678" shows as "138****5678", and an empty number
                        // stays empty.
                        userinfo_phonenumber.setText(phoneNumber.replaceAll("(?<=[\\d]{3})\\d(?=[\\d]{4})","*"));
                        // Levels outside "1" to "5" leave whatever text the view already had.
                        if("1".equals(rztype)){
                            userinfo_rztype.setText("一级");
                        }
                        if("2".equals(rztype)){
                            userinfo_rztype.setText("二级");
                        }
                        if("3".equals(rztype)){
                            userinfo_rztype.setText("三级");
                        }else if("4".equals(rztype)){
                            userinfo_rztype.setText("四级");
                        }else if("5".equals(rztype)){
                            userinfo_rztype.setText("五级");
                        }
                        // The success toast appears only when the screen was opened with an htmlid
                        // extra; a scan sends its htmlid through login instead.
                        if(htmlid!=null&&!"".equals(htmlid)){
                            Toast toast= Toast.makeText(context,"授权登录成功",Toast.LENGTH_SHORT);
                            //设置toast位置
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                        // Returning here skips the shared error handling below.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached when "success" is false or when any parsing step throws.
                dialog.dismiss();
                //返回数据不匹配，出错
                Toast toast= Toast.makeText(context,"请求出错,请重新尝试",Toast.LENGTH_SHORT);
                //设置toast位置
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

            }
        };
        JSONObject jsonObject=new JSONObject();
        try{
            jsonObject.put("client_id", getString(R.string.client_id));
            jsonObject.put("client_secret", getString(R.string.client_secret));
            jsonObject.put("usertype","0");
            jsonObject.put("username","");
            jsonObject.put("idcard",idcard);
            jsonObject.put("eidcode","");
            jsonObject.put("htmlid",htmlid);
            // loginState is sent only when there is an htmlid, marking the request as an
            // authorized login.
            if(htmlid!=null&&!"".equals(htmlid)){
                jsonObject.put("loginState","1");
            }
            jsonObject.put("login_type","2");
            jsonObject.put("password","");
        }catch (Exception e){

        }
        // These values are stored before the reply arrives, so they are written even if the
        // request then fails.
        app.write("idcard",idcard);
        app.write("login_type","0");
        dc.postCall(getString(R.string.login_new),jsonObject,listener,dialog);
    }
    /**
     * Sends the same request body as setInit, but stores nothing and changes no views; it only
     * reports the outcome in toasts.
     */
    private void login(String idcard){
        final ProgressDialog dialog=ProgressDialog.show(context,"提示","正在请求中...");

        Response.Listener<String> listener=new Response.Listener<String>(){
            @Override
            public void onResponse(String response) {
                //取数据要从data中获取
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    boolean success=jsonObject.getBoolean("success");
                    if(success){
                        dialog.dismiss();
                        JSONObject jsondata=jsonObject.getJSONObject("data");
                        // A successful reply whose data has no "idcard" is treated as an
                        // unregistered user.
                        if(!jsondata.has("idcard")){
                            Toast toast= Toast.makeText(context, "没有找到用户,请先进行注册", Toast.LENGTH_SHORT);
                            //设置toast位置
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            return;
                        }
                        Toast toast= Toast.makeText(context,"授权登录成功",Toast.LENGTH_SHORT);
                        //设置toast位置
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        return;
                    }
                    // When the call fails, the server's "msg" is shown. If "msg" is missing,
                    // getString throws, and the empty catch falls through to the generic error
                    // toast.
                    Toast toast= Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT);
                    //设置toast位置
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    dialog.dismiss();
                    return;
                } catch (Exception e) {
                }
                // Reached only when the response cannot be parsed or a field lookup throws.
                dialog.dismiss();
                //返回数据不匹配，出错
                Toast toast= Toast.makeText(context,"请求出错,请重新尝试",Toast.LENGTH_SHORT);
                //设置toast位置
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

            }
        };
        JSONObject jsonObject=new JSONObject();
        try{
            jsonObject.put("client_id", getString(R.string.client_id));
            jsonObject.put("client_secret", getString(R.string.client_secret));
            jsonObject.put("usertype","0");
            jsonObject.put("username","");
            jsonObject.put("idcard",idcard);
            jsonObject.put("eidcode","");
            jsonObject.put("htmlid",htmlid);
            if(htmlid!=null&&!"".equals(htmlid)){
                jsonObject.put("loginState","1");
            }
            jsonObject.put("login_type","2");
            jsonObject.put("password","");
        }catch (Exception e){

        }
        dc.postCall(getString(R.string.login_new),jsonObject,listener,dialog);
    }
}

/*
 * Collects a real name and ID-card number, checks with a login endpoint that the user exists, then
 * drives an eID sign-and-verify exchange before registering the returned app eID code against the
 * ID card. Work is split between a background HandlerThread, which calls the TeIDSignEngine and
 * makes blocking HTTP posts, and the UI thread, which receives numbered Messages through
 * EventHandler and shows progress dialogs and toasts. The chain is checkReg, then SignCallback,
 * then processMsg MSG_SIGN_OK, then VerifyCallback, then processMsg MSG_SIGN_VERIFY_OK, then
 * updateeidcodebyidcard, and finally login or updaterztypebyidcard. State passes between stages
 * through fields such as bizSequenceId, eidSignPacket, strUserName and appeidcode.
 */
package com.baidu.idl.face.example;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.telvotec.mobile.opensdk.openapi.TeIDSignEngine;
import cn.telvotec.mobile.opensdk.openapi.req.ReqParams;
import cn.telvotec.mobile.opensdk.openapi.req.TeIDChannelSelectPolicy;
import cn.telvotec.mobile.opensdk.openapi.resp.StringResult;
import cn.telvotec.mobile.opensdk.openapi.resp.TeIDResultCode;

import com.android.volley.Response;
import com.baidu.hdxl.R;
import com.baidu.idl.face.example.widget.DataController;
import com.baidu.idl.face.example.widget.IDCardValidate;
import com.baidu.idl.face.example.widget.ResultParams;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EidRegisterActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Set to this activity in onCreate and used by the network callbacks and processMsg to build
     * dialogs, toasts and intents.
     */
    Context context;
    DataController dc;
    private EditText eid_idcard,
                     eid_realname;
    private Button eid_next;
    private String htmlid;
    /**
     * Read from the launching intent; when true, a successful eID code update leads to
     * updaterztypebyidcard instead of login.
     */
    private boolean isuplevel;
    /**
     * Only sent to the background handler to start its single task; the other codes go to the UI
     * handler.
     */
    private static final int MSG_DO = 0;
    /**
     * Stage codes: the tens digit is the stage (1 request packet, 2 sign, 3 verify). Begin codes
     * use units 1 to 3, and results use units 1 for success and 0 for failure, e.g. 21 is sign OK
     * and 30 is verify failed.
     */
    private static final int MSG_SIGN_REQ_BEGIN = 1;
    private static final int MSG_SIGN_BEGIN = 2;
    private static final int MSG_SIGN_VERIFY_BEGIN = 3;

    private static final int MSG_SIGN_REQ_OK = 11;
    private static final int MSG_SIGN_REQ_FAILED = 10;
    private static final int MSG_SIGN_OK = 21;
    private static final int MSG_SIGN_FAILED = 20;
    private static final int MSG_SIGN_VERIFY_OK = 31;
    private static final int MSG_SIGN_VERIFY_FAILED = 30;

    /**
     * Built in initializeHandler on the looper of the thread running onCreate; both background
     * callbacks post all progress and results through it, so it must exist before either thread
     * starts.
     */
    private Handler mUIHandler = null;
     /**
      * Sent as the request code to FaceLivenessExpActivity and also compared with the result code
      * in onActivityResult.
      */
     private int REQUESTCODE=1;
    /**
     * Sent as idType only for verify type "0" requests in verifySignPacket.
     */
    private static final String IDTYPE = "01";


    /**
     * Starts empty, which makes onClick take the eID path; it is filled from the verified
     * user_info in processMsg, and after that a click opens face liveness instead.
     */
    private String appeidcode="";

    protected ProgressDialog progressDialog = null;
    private ReqParams reqParams = null;
    /**
     * Written on the UI thread when MSG_SIGN_OK arrives and read by VerifyCallback on the verify
     * thread, which starts only after that write.
     */
    private String eidSignPacket = "";
    /**
     * Written by SignCallback from the sign-command response's biz_id and later sent back by
     * VerifyCallback, so the verify request ties to the same transaction.
     */
    private String bizSequenceId = "";
    private String securityClass = "00";
    /**
     * Selects the verify endpoint in verifySignPacket; the default "1" is replaced by
     * resetVerifyType before each sign in checkReg.
     */
    private String verifyTypeIndex = "1";
    private Handler mBKHandler = null;
    private HandlerThread handlerThread = null;
    /**
     * Copied from the input fields in checkReg just before signing, so verification uses the
     * values present when signing began, not later edits.
     */
    private String strUserName = "";
    private String strUserId = "";
    private static final String TAG = EidRegisterActivity.class.getName();
    /**
     * Reads isuplevel and htmlid from the intent, wires the views, creates the UI handler and the
     * ReqParams used by SignCallback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eid_register);
        getSupportActionBar().hide();

        isuplevel=getIntent().getBooleanExtra("isuplevel", false);
        createBut();
        addClick();

        initializeHandler();
        reqParams = new ReqParams();

        dc = DataController.getInstance(this);
        context=this;
        htmlid = getIntent().getStringExtra("htmlid");

    }


    /**
     * Each field gets a watcher that restores the normal hint and text colours on any edit,
     * undoing the red that onClick applies on a validation failure.
     */
    private void createBut() {
        eid_idcard= findViewById(R.id.eid_idcard);
        eid_idcard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                eid_idcard.setHintTextColor(0x61000000);
                eid_idcard.setTextColor(0xde000000);
            }
        });
        eid_realname= findViewById(R.id.eid_realname);
        eid_realname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                eid_realname.setHintTextColor(0x61000000);
                eid_realname.setTextColor(0xde000000);
            }
        });
        eid_next = findViewById(R.id.eid_next);
    }




    /**
     * The activity itself handles clicks; onClick reacts only when the view is eid_next.
     */
    private void addClick() {
        eid_next.setOnClickListener(this);
    }

    /**
     * Checks run in order: empty name, empty ID number, then IDCardValidate; only the first
     * failure is reported. When all pass, an empty appeidcode starts the registration check and a
     * non-empty one opens face liveness with the inputs.
     */
    @Override
    public void onClick(final View v) {
        if(v==eid_next){
            if(eid_realname.getText().toString()==null || "".equals(eid_realname.getText().toString().trim())){
                Toast toast = Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                eid_realname.setHintTextColor(Color.parseColor("#C20312"));
            }else if(eid_idcard.getText().toString()==null || "".equals(eid_idcard.getText().toString().trim())){
                Toast toast = Toast.makeText(this, "身份证号不能为空", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                eid_idcard.setHintTextColor(Color.parseColor("#C20312"));
            }else if(!IDCardValidate.validate_effective(eid_idcard.getText().toString())){
                Toast toast = Toast.makeText(this, "身份证号无效", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                eid_idcard.setHintTextColor(Color.parseColor("#C20312"));
                eid_idcard.setTextColor(Color.parseColor("#C20312"));
            }else{
                if(appeidcode==null || "".equals(appeidcode)){
                    checkReg();
                }else{
                    Intent intent = new Intent(context, FaceLivenessExpActivity.class);
                    intent.putExtra("idcard",  eid_idcard.getText().toString());
                    intent.putExtra("realname",  eid_realname.getText().toString());
                    intent.putExtra("idtype",  "111");
                    intent.putExtra("nation", "");
                    startActivityForResult(intent, REQUESTCODE);
                }
            }
        }
    }

    //检查是否已经注册用户
    private void checkReg(){
        // Posts a login_type "2" request carrying only the ID number to the login_new endpoint. A
        // success whose data is the literal string "null" or lacks idcard means no such user.
        // Otherwise it switches to verify type "0", snapshots the inputs, picks the eSE channel
        // and starts signing. Any parse exception falls to the generic retry toast after the try.
        final ProgressDialog dialog = ProgressDialog.show(context,"提示","正在请求中...");
        Response.Listener<String> resps=new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    final JSONObject jo=new JSONObject(response);
                    if (jo.getBoolean("success")) {
                        dialog.dismiss();

                        if("null".equals(jo.getString("data")) || (!jo.getJSONObject("data").has("idcard"))){
                            Toast toast = Toast.makeText(context, "没有找到用户,请先进行注册", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }else{
                            // Index 1 maps to verifyTypeIndex "0", so verifySignPacket later posts
                            // to realname.do with name, ID number and ID type.
                            resetVerifyType(1);
                            strUserName = eid_realname.getText().toString();
                            strUserId = eid_idcard.getText().toString();
                            reqParams.seteIDChannelSelectPolicy(TeIDChannelSelectPolicy.CH_ESE)
                                    .setServiceId("serviceId");
                            startSignThread("eSE");
                        }
                        return;
                    }else {
                        Toast toast = Toast.makeText(context, jo.getString("msg"), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        dialog.dismiss();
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
        JSONObject jo=new JSONObject();
        try {
            jo.put("client_id",getString(R.string.client_id));
            jo.put("client_secret",getString(R.string.client_secret));
            jo.put("usertype","0");
            jo.put("username","");
            jo.put("idcard",eid_idcard.getText().toString());
            jo.put("eidcode","");
            jo.put("htmlid","");
            jo.put("loginState","");
            jo.put("login_type","2");
            jo.put("password","");
        }catch (Exception e){

        }
        dc.postCall(getString(R.string.login_new),jo,resps,dialog);
    }
    //登录成功
    private void login(String appeidcode){
        // Sends the eID code as a login_type "3" request with loginState "1" to the same login_new
        // endpoint used by checkReg; on success it opens UserinfoActivity with the ID number and
        // htmlid and finishes this activity.
        final ProgressDialog dialog = ProgressDialog.show(context,"提示","正在请求中...");
        Response.Listener<String> resps=new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    final JSONObject jo=new JSONObject(response);
                    if (jo.getBoolean("success")) {
                        dialog.dismiss();
                        Intent intent=new Intent(context, UserinfoActivity.class);
                        intent.putExtra("idcard", eid_idcard.getText().toString());
                        intent.putExtra("htmlid", htmlid);
                        startActivity(intent);
                        finish();
                        return;
                    }else {
                        Toast toast = Toast.makeText(context, jo.getString("msg"), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        dialog.dismiss();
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
        JSONObject jo=new JSONObject();
        try {
            jo.put("client_id",getString(R.string.client_id));
            jo.put("client_secret",getString(R.string.client_secret));
            jo.put("usertype","0");
            jo.put("username","");
            jo.put("idcard","");
            jo.put("eidcode",appeidcode);
            jo.put("htmlid","");
            jo.put("loginState","1");
            jo.put("login_type","3");
            jo.put("password","");
        }catch (Exception e){

        }
        dc.postCall(getString(R.string.login_new),jo,resps,dialog);
    }

    //更新appeidcode
    private void updateeidcodebyidcard(){
        // Stores appeidcode against the ID number through the updateUser endpoint; on success the
        // isuplevel flag chooses between setting the certification type to "5" and logging in with
        // the code.
        final ProgressDialog dialog = ProgressDialog.show(context,"提示","正在请求中...");
        Response.Listener<String> resps=new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    final JSONObject jo=new JSONObject(response);
                    if (jo.getBoolean("success")) {
                        dialog.dismiss();
                        if(isuplevel){
                            updaterztypebyidcard(eid_idcard.getText().toString(),"5");
                        }else{
                            login(appeidcode);
                        }
                        return;
                    }else {
                        Toast toast = Toast.makeText(context, jo.getString("msg"), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        dialog.dismiss();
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
        Map<String, String> map = new HashMap<String,String>();
        map.put("idcard", eid_idcard.getText().toString());
        map.put("eidcode", appeidcode);
        dc.postMapCall(getString(R.string.updateUser),map,resps,dialog);
    }

    //更新认证类型
    private void updaterztypebyidcard(final String idcard,String rztype){
        // Posts the given type as sfsmrz for the ID number to updateUser; on success it opens
        // UserinfoActivity with the ID number only.
        final ProgressDialog dialog = ProgressDialog.show(context,"提示","正在请求中...");
        Response.Listener<String> resps=new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    final JSONObject jo=new JSONObject(response);
                    if (jo.getBoolean("success")) {
                        dialog.dismiss();
                        Intent intent=new Intent(context, UserinfoActivity.class);
                        intent.putExtra("idcard",idcard);
                        startActivity(intent);
                        finish();
                        return;
                    }else {
                        Toast toast = Toast.makeText(context, jo.getString("msg"), Toast.LENGTH_SHORT);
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
        Map<String, String> map = new HashMap<String,String>();
        map.put("idcard", idcard);
        map.put("sfsmrz", rztype);
        dc.postMapCall(getString(R.string.updateUser),map,resps,dialog);
    }


    /**
     * Acts only when resultCode equals REQUESTCODE; an extra yzjg of "1" then re-runs the eID code
     * update, and any other value asks the user to scan again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==REQUESTCODE){
            if("1".equals(data.getStringExtra("yzjg"))){
                updateeidcodebyidcard();
            }else{
                Toast toast = Toast.makeText(this, "验证失败请重新扫描", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }


    // 启动eID签名线程
    void startSignThread(String chatTypeTag) {
        // Each call makes a fresh thread that runs one message. quitSafely lets the already queued
        // MSG_DO still be handled before the looper stops, so the thread ends after SignCallback
        // returns.
        handlerThread = new HandlerThread("SignThread");
        handlerThread.start();
        mBKHandler = new Handler(handlerThread.getLooper(), new SignCallback());
        Message msg = mBKHandler.obtainMessage(MSG_DO, chatTypeTag);
        mBKHandler.sendMessage(msg);
        handlerThread.quitSafely();
    }

    /**
     * Called from onCreate on the main thread, so myLooper is normally non-null there; the
     * main-looper fallback covers a call from a thread without a looper.
     */
    private void initializeHandler() {
        Looper myLooper = Looper.myLooper();
        if (myLooper != null) {
            mUIHandler = new EventHandler(this, myLooper);
        } else {
            myLooper = Looper.getMainLooper();
            if (myLooper != null) {
                mUIHandler = new EventHandler(this, myLooper);
            } else {
                mUIHandler = null;
            }
        }
    }
    /**
     * Runs on the sign thread in three steps: get a request packet from the engine, exchange it at
     * signature.do for a sign command, then have the engine perform the sign. Each failure posts
     * MSG_SIGN_REQ_FAILED or MSG_SIGN_FAILED with an error string and stops. Success posts
     * MSG_SIGN_OK with the packet. msg.obj carries the channel tag, which is only forwarded to the
     * UI.
     */
    class SignCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            TeIDSignEngine signEngine = TeIDSignEngine.eID_GetInstance(EidRegisterActivity.this);
            // 通知刷新UI
            Message msgToUI = mUIHandler.obtainMessage(MSG_SIGN_REQ_BEGIN, msg.obj);
            mUIHandler.sendMessage(msgToUI);
            // 发起签名：获取签名请求数据包
            StringResult reqPacket = new StringResult();
            long ret = signEngine.eID_GetInfo(reqParams, reqPacket);
            // Engine calls return a long code; anything other than RC_00's index counts as
            // failure, and eID_GetLastError supplies the text.
            if (TeIDResultCode.RC_00.getIndex() != ret) {
                msgToUI = mUIHandler.obtainMessage(MSG_SIGN_REQ_FAILED, signEngine.eID_GetLastError());
                mUIHandler.sendMessage(msgToUI);
            }
            else {
                String eIDReqPacket = reqPacket.data;
                String strURL = getString(R.string.requrl) + "/signature.do";
                Log.d(TAG, "fetchSignCmd URL = " + strURL);
                ResultParams params = fetchSignCmd(strURL, eIDReqPacket, securityClass);
                try{
                    JSONObject json = new JSONObject(params.more);
                    Log.d(TAG, "接收到 params = " + json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!params.isOK || TextUtils.isEmpty(params.more)) {
                    msgToUI = mUIHandler.obtainMessage(MSG_SIGN_REQ_FAILED, params.more);
                    mUIHandler.sendMessage(msgToUI);
                }
                else {
                    // Defaults stay empty if a key is missing; getString throws at the first
                    // missing key, so later fields, including bizSequenceId and sign_cmd, keep
                    // their earlier values.
                    String result = "", result_detail = "", sign_cmd = "";
                    try {
                        JSONObject signCmdRoot = new JSONObject(params.more);
                        String data = signCmdRoot.getString("data");
                        JSONObject signCmdData = new JSONObject(data);
                        result = signCmdData.getString("result");
                        Log.d(TAG, "result = " + result);
                        result_detail = signCmdData.getString("result_details");
                        Log.d(TAG, "result_detail = " + result_detail);
                        String resp_time = signCmdData.getString("resp_time");
                        Log.d(TAG, "resp_time = " + resp_time);
                        // Stored in the field, not a local, because VerifyCallback reads it on a
                        // different thread later.
                        bizSequenceId = signCmdData.getString("biz_id");
                        Log.d(TAG, "biz_sequence_id = " + bizSequenceId);
                        sign_cmd = signCmdData.getString("sign_cmd");
                        Log.d(TAG, "sign_cmd = " + sign_cmd);
                        String req_time = signCmdData.getString("req_time");
                        Log.d(TAG, "req_time = " + req_time);
                    }
                    catch (JSONException e) {
                        Log.e(TAG, e.toString());
                    }
                    if (!ResultParams.isSuccess(result)) {
                        msgToUI = mUIHandler.obtainMessage(MSG_SIGN_REQ_FAILED, result_detail);
                        mUIHandler.sendMessage(msgToUI);
                    }
                    else {
                        Log.d(TAG, "signCmd = " + sign_cmd);
                        // 通知刷新UI
                        msgToUI = mUIHandler.obtainMessage(MSG_SIGN_REQ_OK, sign_cmd);
                        mUIHandler.sendMessage(msgToUI);

                        // 执行签名动作：完成获取见证报文
                        mUIHandler.sendEmptyMessage(MSG_SIGN_BEGIN);
                        StringResult signPacket = new StringResult();
                        ret = signEngine.eID_PerformSign(sign_cmd, signPacket);
                        Log.d(TAG, "ret = " + ret + "::" + TeIDResultCode.RC_00.getIndex());
                        if (TeIDResultCode.RC_00.getIndex() != ret) {
                            msgToUI = mUIHandler.obtainMessage(MSG_SIGN_FAILED, signEngine.eID_GetLastError());
                            mUIHandler.sendMessage(msgToUI);
                        }
                        else {
                            // This local shadows the field; the field is set only when the UI
                            // thread handles MSG_SIGN_OK.
                            String eidSignPacket = signPacket.data;
                            Log.d(TAG, "eidSignPacket = " + eidSignPacket);
                            msgToUI = mUIHandler.obtainMessage(MSG_SIGN_OK, eidSignPacket);
                            mUIHandler.sendMessage(msgToUI);
                        }
                    }
                }

            }
            return false;
        }
    }

    /**
     * Blocking POST, so it must run off the UI thread; the JSON payload goes in a single form
     * parameter named params. On HTTP success the body is cut to start at its first brace, e.g.
     * "abc{\"data\":1}" becomes "{\"data\":1}". A body with no brace makes substring(-1) throw,
     * which the catch turns into a failed result with the URL and exception text.
     */
    private ResultParams fetchSignCmd(String url, String eIDReqPacket, String securityClass) {
        Log.d(TAG, "fetchSignCmd - url = \"" + url + "\"");
        Log.d(TAG, "fetchSignCmd - eIDReqPacket = \"" + eIDReqPacket + "\"");
        Log.d(TAG, "fetchSignCmd - securityClass = \"" + securityClass + "\"");

        ResultParams resultParams = new ResultParams();
        JSONObject obj = new JSONObject();
        try {
            obj.put("data_to_sign", "待签名数据");
            obj.put("idcarrier", eIDReqPacket);
            obj.put("show_tip", "友情提示");
            obj.put("security_class", securityClass);
            okhttp3.Response response = OkHttpUtils.post()
                    .url(url)
                    .addParams("params", obj.toString())
                    .build().execute();
            int statusCode = response.code();
            Log.d(TAG, "HTTP Code : " + statusCode);
            if (response.isSuccessful()) {
                String result = response.body().string();
                resultParams.build(true, result.substring(result.indexOf("{")));
            }
            else {
                String result = "服务器返回错误：" + "statusCode = " + statusCode;
                resultParams.build(false, result);
                Log.e(TAG, response.toString());
            }
        } catch (Exception e) {
            String result = "请求异常，url = \"" + url + "\"[" + e.toString() + "]";
            Log.e(TAG, result);
            resultParams.build(false, result);
        }
        return resultParams;
    }

    /**
     * Static nested class that forwards every message to the activity's processMsg on the looper
     * it was built with; the base handler is used only when no activity is set.
     */
    private static class EventHandler extends Handler {
        private EidRegisterActivity curAT;
        public EventHandler(EidRegisterActivity curAT, Looper looper) {
            super(looper);
            this.curAT = curAT;
        }

        @Override
        public void handleMessage(Message inputMessage) {
            if (curAT != null)
                curAT.processMsg(inputMessage);
            else
                super.handleMessage(inputMessage);
        }

    }

    /**
     * Runs on the UI thread and turns each stage code into dialog changes or toasts. Each begin
     * code replaces the current dialog, and each result code hides it. MSG_SIGN_OK saves the
     * packet and starts verification, so the two background threads never run at the same time.
     */
    private void processMsg(Message msg) {
        switch (msg.what) {
            case MSG_SIGN_REQ_BEGIN: {
            showProgressDlg("申请eID签名...");
        }
        break;

        case MSG_SIGN_REQ_FAILED: {
            hideProgressDlg();
            String format = (String) msg.obj;
            Toast.makeText(context, format, Toast.LENGTH_SHORT).show();
        }
        break;

        case MSG_SIGN_REQ_OK: {
            hideProgressDlg();
        }
        break;

        case MSG_SIGN_BEGIN: {
            hideProgressDlg();
            showProgressDlg("正在进行eID签名");
        }
        break;

        case MSG_SIGN_OK: {
            hideProgressDlg();
            eidSignPacket = (String) msg.obj;

            startVerifyThread();

        }
        break;

        case MSG_SIGN_FAILED: {
            hideProgressDlg();
            String format = (String) msg.obj;
            String strFormat = "eID签名：\r\n出错，" + format;
            Toast.makeText(context, strFormat, Toast.LENGTH_SHORT).show();
        }
        break;

        case MSG_SIGN_VERIFY_BEGIN: {
            hideProgressDlg();
            showProgressDlg("正在进行eID验签");
        }
        break;

        // msg.obj is the ResultParams rebuilt by VerifyCallback, whose user_info holds a JSON
        // string; appeidcode is read from that nested object and then registered. Any missing key
        // or bad JSON gives the retry toast and leaves appeidcode unchanged.
        case MSG_SIGN_VERIFY_OK: {
            hideProgressDlg();
            ResultParams params = (ResultParams) msg.obj;
            parseResp(params.more);
            try{
                JSONObject root = new JSONObject(params.more);
                appeidcode =new JSONObject(root.getString("user_info")).getString("appeidcode");
                updateeidcodebyidcard();
            }catch (Exception e){
                Toast.makeText(context, "请求出错,请重新尝试", Toast.LENGTH_SHORT).show();
            }
        }
        break;

        case MSG_SIGN_VERIFY_FAILED: {
            hideProgressDlg();
            String format = (String) msg.obj;
            String strFormat = "eID验签：\r\n出错，" + format;
            Toast.makeText(context, strFormat, Toast.LENGTH_SHORT).show();
        }
        break;



        default:
            break;
        }
    }

    private void parseResp(String resp) {
        try {
            JSONObject root = new JSONObject(resp);
        } catch (JSONException e) {
        }
    }

    /**
     * Does nothing unless a dialog exists and is showing, so extra calls are harmless; the field
     * is cleared so isInProgress reports false afterwards.
     */
    protected void hideProgressDlg() {
        if (isInProgress()) {
            progressDialog.hide();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    protected boolean isInProgress() {
        return (progressDialog != null && progressDialog.isShowing());
    }

    /**
     * Replaces any showing dialog rather than stacking a second one; the new dialog cannot be
     * cancelled by back or outside touch, so it stays until a result message hides it.
     */
    protected void showProgressDlg(String toastTip, String message) {
        Log.d(TAG, "tip:" + toastTip);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.hide();
            progressDialog.dismiss();
            progressDialog = null;
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(toastTip);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Uses a fixed title and the given text as the message.
     */
    protected void showProgressDlg(String message) {
        showProgressDlg("提示", message);
    }

    /**
     * Same one-shot thread pattern as startSignThread, running VerifyCallback once on a new
     * VerifyThread.
     */
    void startVerifyThread() {
        handlerThread = new HandlerThread("VerifyThread");
        handlerThread.start();
        mBKHandler = new Handler(handlerThread.getLooper(), new VerifyCallback());
        mBKHandler.sendEmptyMessage(MSG_DO);
        handlerThread.quitSafely();
    }

    /**
     * Runs on the verify thread: posts the packet with the stored type, name, ID number and biz
     * id, then checks the response's data.result. A failed request or empty body posts
     * MSG_SIGN_VERIFY_FAILED with a text; a success reuses the same ResultParams, rebuilt with
     * only the biz id, response time, signature and user_info, and sends it as MSG_SIGN_VERIFY_OK.
     */
    class VerifyCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            mUIHandler.sendEmptyMessage(MSG_SIGN_VERIFY_BEGIN);

            ResultParams params = verifySignPacket(verifyTypeIndex, eidSignPacket, strUserName, strUserId, bizSequenceId);
            if (!params.isOK) {
                Message msgToUI = mUIHandler.obtainMessage(MSG_SIGN_VERIFY_FAILED, params.more);
                mUIHandler.sendMessage(msgToUI);
            } else {
                if (TextUtils.isEmpty(params.more)) {
                    Message msgToUI = mUIHandler.obtainMessage(MSG_SIGN_VERIFY_FAILED, "验签阶段Demo后台返回空。");
                    mUIHandler.sendMessage(msgToUI);
                } else {
                    // As in SignCallback, getString stops at the first missing key, leaving later
                    // values as empty strings.
                    String result = "", result_detail = "", eid_sign = "", user_info = "",
                            resp_time = "", biz_sequence_id = "";
                    try {
                        JSONObject verifyResultRoot = new JSONObject(params.more);
                        JSONObject verifyResultData = new JSONObject(verifyResultRoot.getString("data"));
                        Log.d(TAG, "data = " + verifyResultData.toString());
                        result = verifyResultData.getString("result");
                        Log.d(TAG, "result = " + result);
                        result_detail = verifyResultData.getString("result_details");
                        Log.d(TAG, "result_detail = " + result_detail);
                        resp_time = verifyResultData.getString("resp_time");
                        Log.d(TAG, "resp_time = " + resp_time);
                        biz_sequence_id = verifyResultData.getString("biz_id");
                        Log.d(TAG, "biz_sequence_id = " + biz_sequence_id);
                        eid_sign = verifyResultData.getString("eid_sign");
                        Log.d(TAG, "eid_sign = " + eid_sign);
                        user_info = verifyResultData.getString("user_info");
                        Log.d(TAG, "user_info = " + user_info);
                    } catch (JSONException e) {
                        Log.e(TAG, e.toString());
                    }
                    if (!ResultParams.isSuccess(result)) {
                        Message msgToUI = mUIHandler.obtainMessage(MSG_SIGN_VERIFY_FAILED, result_detail);
                        mUIHandler.sendMessage(msgToUI);
                    } else {
                        JSONObject resultObj = new JSONObject();
                        try {
                            resultObj.put("biz_sequence_id", biz_sequence_id);
                            resultObj.put("resp_time", resp_time);
                            resultObj.put("eid_sign", eid_sign);
                            resultObj.put("user_info", user_info);
                        } catch (JSONException e) {
                            Log.e(TAG, e.toString());
                        }
                        Message msgToUI = mUIHandler.obtainMessage(MSG_SIGN_VERIFY_OK,
                                params.build(true, resultObj.toString()));
                        mUIHandler.sendMessage(msgToUI);
                    }
                }
            }
            return false;
        }
    }
    /**
     * Maps a choice index to the verify-type code used by verifySignPacket: 0 gives "1", 1 gives
     * "0" and 2 gives "2". Any other index leaves the current value.
     */
    private void resetVerifyType(int index) {
        switch (index) {
            case 0:
                verifyTypeIndex = "1";
                break;
            case 1:
                verifyTypeIndex = "0";
                break;
            case 2:
                verifyTypeIndex = "2";
                break;
        }
    }

    /**
     * Picks the endpoint from verifyType ("0" realname.do, "1" sign.do, "2" direct.do); any other
     * value leaves the URL empty. Only type "0" adds name, ID number and IDTYPE to the payload.
     * The body is returned whole, without the brace trimming done in fetchSignCmd, and any
     * exception becomes a failed result naming the URL.
     */
    private ResultParams verifySignPacket(String verifyType, String eIDSignPacket,
                                          String name, String idcard,String bizSequenceId) {
        Log.d(TAG, "verifyType = " + verifyType + ",eIDSignPacket = " + eIDSignPacket +
                ",name = " + name + ",idcard = " + idcard +",bizSequenceId="+bizSequenceId);

        String strURL = "";
        if (verifyType.equals("0")) strURL = getString(R.string.requrl) + "/realname.do";
        else if (verifyType.equals("1")) strURL = getString(R.string.requrl) + "/sign.do";
        else if (verifyType.equals("2")) strURL = getString(R.string.requrl) + "/direct.do";
        Log.d(TAG, "verifySignPacket - url = \"" + strURL + "\"");
        Log.d(TAG, "verifySignPacket - verifyType = \"" + verifyType + "\"");
        Log.d(TAG, "verifySignPacket - eIDSignPacket = \"" + eIDSignPacket + "\"");
        Log.d(TAG, "verifySignPacket - name = \"" + name + "\"");
        Log.d(TAG, "verifySignPacket - idcard = \"" + idcard + "\"");

        ResultParams resultParams = new ResultParams();
        JSONObject obj = new JSONObject();
        try {
            obj.put("verify_type", verifyType);
            if (verifyType.equals("0")) {
                obj.put("name", name);
                obj.put("idnum", idcard);
                obj.put("idType", IDTYPE);
            }
            obj.put("sign_packet", eIDSignPacket);
            obj.put("biz_id",bizSequenceId);

            okhttp3.Response response = OkHttpUtils.post()
                    .url(strURL)
                    .addParams("params", obj.toString())
                    .build().execute();
            int statusCode = response.code();
            Log.d(TAG, "HTTP Code : " + statusCode);
            if (response.isSuccessful()) {
                resultParams.build(true, response.body().string());
            } else {
                String result = "服务器返回错误：" + "statusCode = " + statusCode;
                resultParams.build(false, result);
                Log.e(TAG, response.toString());
            }
        } catch (Exception e) {
            String result = "请求异常，url = \"" + strURL + "\"[" + e.toString() + "]";
            Log.e(TAG, result);
            resultParams.build(false, result);
        }
        return resultParams;
    }
}

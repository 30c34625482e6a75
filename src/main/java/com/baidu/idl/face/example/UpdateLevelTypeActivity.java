/*
 * Lets a user raise their verification level by one of three routes: a face liveness check, an eID
 * signature, or an NFC ID card reading. The face routes end in an HTTP update through
 * DataController that sends sfsmrz "4" for the ID card. The eID route runs a sign step and then a
 * verify step, each on its own short-lived HandlerThread. Both steps report progress to the UI
 * thread through EventHandler and processMsg, and a verified result sends sfsmrz "5". The sign
 * thread stores bizSequenceId and the UI thread stores eidSignPacket before the verify thread
 * starts and reads both, so verification only makes sense after a successful sign. A successful
 * update opens UserinfoActivity and finishes this screen.
 */
package com.baidu.idl.face.example;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.telvotec.mobile.opensdk.openapi.TeIDSignEngine;
import cn.telvotec.mobile.opensdk.openapi.req.ReqParams;
import cn.telvotec.mobile.opensdk.openapi.req.TeIDChannelSelectPolicy;
import cn.telvotec.mobile.opensdk.openapi.resp.StringResult;
import cn.telvotec.mobile.opensdk.openapi.resp.TeIDResultCode;

import com.android.volley.Response;
import com.baidu.hdxl.R;
import com.baidu.idl.face.example.widget.DataController;
import com.baidu.idl.face.example.widget.ImagePress;
import com.baidu.idl.face.example.widget.ResultParams;
import com.sensetime.liveness.silent.SilentLivenessActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the click listener itself, so the three option views share the single onClick
 * dispatcher, which compares the clicked view by identity.
 */
public class UpdateLevelTypeActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = UpdateLevelTypeActivity.class.getName();
    private Context context;

    DataController dc;

    private TextView livetv,eidtv,nfctv;

    /**
     * Filled from intent extras in onCreate; idcard, realname and nation are forwarded to the
     * liveness screen and the face comparison request. htmlid is rewritten to the literal text
     * "null" the first time an update request finds it null.
     */
    private String idcard, realname, rztype,eidcode,htmlid,idtype,nation;
    /**
     * Sent as idType only when the verify type is "0".
     */
    private static final String IDTYPE = "01";

    private LinearLayout layout_1,layout_2,layout_3;

    /**
     * Bound in onCreate to the creating thread's looper, so background sign and verify callbacks
     * can post progress messages that processMsg then handles on the UI thread.
     */
    private Handler mUIHandler = null;
    /**
     * Compared against the result code, not the request code, in onActivityResult; the
     * FaceLivenessExpActivity path starts with this value as its request code.
     */
    private int REQUESTCODE = 1;
    /**
     * Request code for SilentLivenessActivity; its result is matched on requestCode in
     * onActivityResult.
     */
    private int REQUESTCR = 4;

    /**
     * The tens digit marks the stage (1 request, 2 sign, 3 verify) and the ones digit marks the
     * outcome (1 ok, 0 failed); for example 31 means the verify step succeeded and 20 means
     * signing failed. MSG_DO is the single message that starts a background callback.
     */
    private static final int MSG_DO = 0;
    private static final int MSG_SIGN_REQ_BEGIN = 1;
    private static final int MSG_SIGN_BEGIN = 2;
    private static final int MSG_SIGN_VERIFY_BEGIN = 3;
    private static final int MSG_SIGN_REQ_OK = 11;
    private static final int MSG_SIGN_REQ_FAILED = 10;
    private static final int MSG_SIGN_OK = 21;
    private static final int MSG_SIGN_FAILED = 20;
    private static final int MSG_SIGN_VERIFY_OK = 31;
    private static final int MSG_SIGN_VERIFY_FAILED = 30;

    // 进度提示对话框
    protected ProgressDialog progressDialog = null;

    // 请求参数初始化
    private ReqParams reqParams = null;
    // 签名数据包
    private String eidSignPacket = "";

    /**
     * Written by the sign thread from the signature.do response's biz_id and read later by the
     * verify thread, which passes it on as biz_id.
     */
    private String bizSequenceId = "";
    /**
     * Sent as security_class in the sign command request.
     */
    private String securityClass = "00";
    /**
     * Chooses the verify endpoint in verifySignPacket: "0" is realname.do, "1" is sign.do, "2" is
     * direct.do. With the default "1", no name or ID number is sent.
     */
    private String verifyTypeIndex = "1";
    /**
     * Replaced on each startSignThread or startVerifyThread call, so they always refer to the most
     * recently started background thread.
     */
    private Handler mBKHandler = null;
    private HandlerThread handlerThread = null;

    /**
     * Sent as name and idnum only when verifyTypeIndex is "0"; nothing in this class assigns them
     * after initialization.
     */
    private String strUserName = "";
    private String strUserId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_level_type);
        getSupportActionBar().hide();

        context = this;

        Intent intent = getIntent();
        idcard = intent.getStringExtra("idcard");
        realname = intent.getStringExtra("realname");
        rztype = intent.getStringExtra("rztype");
        eidcode = intent.getStringExtra("eidcode");
        htmlid = intent.getStringExtra("htmlid");
        idtype = intent.getStringExtra("idtype");
        nation = intent.getStringExtra("nation");

        dc = DataController.getInstance(this);

        // The handler must exist before any click can start the sign thread, because SignCallback
        // posts to mUIHandler right away.
        initializeHandler();

        // One ReqParams instance is reused; the eID click sets its channel policy and service id
        // just before signing.
        reqParams = new ReqParams();

        createBut();
        addClick();
    }

    /**
     * Reads rztype to decide which options are visible. With "3", layouts 2 and 3 become INVISIBLE
     * and still keep their space; with "4", layout 1 becomes GONE and the remaining rows close up.
     */
    private void createBut(){
        layout_1 = findViewById(R.id.layout_1);
        layout_2 = findViewById(R.id.layout_2);
        layout_3 = findViewById(R.id.layout_3);

        if(rztype.equals("3")){
            layout_2.setVisibility(View.INVISIBLE);
            layout_3.setVisibility(View.INVISIBLE);
        }

        if(rztype.equals("4")){
            layout_1.setVisibility(View.GONE);
        }

        livetv = findViewById(R.id.livetv);
        eidtv = findViewById(R.id.eidtv);
        nfctv = findViewById(R.id.nfctv);
    }

    private void addClick(){
        livetv.setOnClickListener(this);
        eidtv.setOnClickListener(this);
        nfctv.setOnClickListener(this);
    }

    /**
     * Each branch tests a separate view, and any view that is not one of the three does nothing.
     */
    @Override
    public void onClick(View v) {
        //活体
        if(livetv == v){
            // An idtype of "111" goes to FaceLivenessExpActivity, whose result is handled in the
            // resultCode branch of onActivityResult; any other idtype, null included, goes through
            // ymjscan to SilentLivenessActivity.
            if("111".equals(idtype)){
                Intent i = new Intent(context, FaceLivenessExpActivity.class);
                i.putExtra("idcard", idcard);
                i.putExtra("realname", realname);
                i.putExtra("idtype", idtype);
                i.putExtra("nation", nation);
                startActivityForResult(i, REQUESTCODE);
            }else {
                ymjscan();
            }
        }

        //eid
        if(eidtv == v){
            // Without an eidcode the user is sent to eID registration flagged with isuplevel. With
            // one, the eSE channel is selected and signing starts, and the "eSE" text becomes
            // msg.obj and is forwarded with MSG_SIGN_REQ_BEGIN.
            if(eidcode==null || "".equals(eidcode)){
                Intent i = new Intent(context, EidRegisterActivity.class);
                i.putExtra("isuplevel",true);
                startActivity(i);
            }else {
                reqParams.seteIDChannelSelectPolicy(TeIDChannelSelectPolicy.CH_ESE).setServiceId("serviceId");
                startSignThread("eSE");
            }
        }

        //nfc
        if(nfctv == v){
            Intent i = new Intent(this,GetIdcardActivity.class);
            i.putExtra("isuplevel",true);
            startActivity(i);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //活检高
        if(resultCode == REQUESTCODE){
            String yzjg = data.getStringExtra("yzjg");
            //验证成功
            if("1".equals(yzjg)){
                updaterztypebyidcard4(idcard,"4",data.getStringExtra("photo"));
            }else {
                Toast toast= Toast.makeText(this, "验证失败请重新扫描", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }

        //人脸
        if(requestCode == REQUESTCR && data != null){
            String yzjg = data.getStringExtra("yzjg");

            if("1".equals(yzjg)){
                byte[] photo = data.getByteArrayExtra("photo");
                checkFace(photo);
            }
        }
    }

    /*人脸比对*/
    public void checkFace(byte[] photo){
        // The dialog is handed to dc.postCall as well as being dismissed in the listener.
        final ProgressDialog dialog = ProgressDialog.show(context, "提示", "正在请求中...");

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    boolean success = jsonResponse.getBoolean("success");
                    if (success) {
                        dialog.dismiss();
                        JSONObject getdata = jsonResponse.getJSONObject("data");
                        int similarity = getdata.getInt("similarity");

                        // The update requires a similarity score of at least 80: for example, 85
                        // sends the level "4" update, while 79 shows the comparison failed toast.
                        // Both paths return before the generic error toast below.
                        if(similarity >= 80){
                            updaterztypebyidcard4(idcard, "4", null);
                        }else {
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

        JSONObject map = new JSONObject();
        try {
            map.put("client_id","");
            map.put("client_secret","");
            map.put("realname",realname);
            map.put("idcard",idcard);
            // The comparison request always sends idtype "0", whatever the idtype field holds.
            map.put("idtype","0");
            map.put("nation",nation);
            // The raw photo bytes are converted to base64 text by ImagePress before being placed
            // in the JSON body. If the conversion or any put throws, the request is still posted
            // with whatever fields were added before the failure.
            String newbase64 = ImagePress.bitmapToString(photo);
            map.put("imgbase64",newbase64);
        } catch (Exception e) {}
        dc.postCall(getString(R.string.faceCheckSync),map,responseListener,dialog);
    }

    /**
     * From Android M onward, it collects any missing storage or camera permission; the liveness
     * screen opens only when both are already granted. Otherwise it only requests the missing ones
     * with request code 0, and the screen is not started on this call.
     */
    private void ymjscan(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            List<String> permissionList = null;
            if(context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED){
                permissionList = new ArrayList<>();
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if(context.checkSelfPermission(Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED){
                if(permissionList == null){
                    permissionList = new ArrayList<>();
                }
                permissionList.add(Manifest.permission.CAMERA);
            }

            if (permissionList == null){
                Intent i = new Intent(context,SilentLivenessActivity.class);
                startActivityForResult(i, REQUESTCR);
            }else {
                String[] permissions = new String[permissionList.size()];
                permissionList.toArray(permissions);
                requestPermissions(permissions, 0);
            }
        }else {
            Intent i = new Intent(context,SilentLivenessActivity.class);
            startActivityForResult(i, REQUESTCR);
        }
    }

    //人脸通过，起升级状态
    private void updaterztypebyidcard4(final String idcard, final String rztype, String photo){
        // Both update methods post the same idcard, sfsmrz and htmlid form to the updateUser URL
        // and differ only in the level value their callers pass.
        final ProgressDialog dialog = ProgressDialog.show(context, "提示", "正在请求中...");

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    boolean success = jsonResponse.getBoolean("success");
                    if (success) {
                        dialog.dismiss();

                        Intent intent = new Intent(context, UserinfoActivity.class);
                        intent.putExtra("idcard",idcard);
                        startActivity(intent);
                        // Finishing removes this screen, so Back from UserinfoActivity does not
                        // return to the level choice.
                        finish();
                        return;
                    }else {
                        Toast toast= Toast.makeText(context, jsonResponse.getString("msg"), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                } catch (Exception e) {}
                dialog.dismiss();
                Toast toast= Toast.makeText(context, "请求出错,请重新尝试", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        };

        Map<String, String> map = new HashMap<>();
        map.put("idcard",idcard);
        map.put("sfsmrz",rztype);
        if(htmlid == null){
            htmlid = "null";
        }
        map.put("htmlid",htmlid);
        dc.postMapCall(getString(R.string.updateUser),map,responseListener,dialog);
    }

    //Eid通过，起升级状态
    private void updaterztypebyidcard5(final String idcard, final String rztype){
        // Called only from processMsg after the verify step yields parseable user_info, always
        // with level "5".
        final ProgressDialog dialog = ProgressDialog.show(context, "提示", "正在请求中...");

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    boolean success = jsonResponse.getBoolean("success");
                    if (success) {
                        dialog.dismiss();

                        Intent intent = new Intent(context, UserinfoActivity.class);
                        intent.putExtra("idcard",idcard);
                        startActivity(intent);
                        finish();
                        return;
                    }else {
                        Toast toast= Toast.makeText(context, jsonResponse.getString("msg"), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                } catch (Exception e) {}
                dialog.dismiss();
                Toast toast= Toast.makeText(context, "请求出错,请重新尝试", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        };

        Map<String, String> map = new HashMap<>();
        map.put("idcard",idcard);
        map.put("sfsmrz",rztype);
        if(htmlid == null){
            htmlid = "null";
        }
        map.put("htmlid",htmlid);
        dc.postMapCall(getString(R.string.updateUser),map,responseListener,dialog);
    }

    /**
     * Starts a fresh HandlerThread, queues one MSG_DO, then calls quitSafely. quitSafely still
     * delivers messages already queued, so SignCallback runs once and the thread then ends. A
     * second tap creates a new thread and overwrites handlerThread and mBKHandler.
     */
    void startSignThread(String message) {
        handlerThread = new HandlerThread("SignThread");
        handlerThread.start();
        mBKHandler = new Handler(handlerThread.getLooper(), new SignCallback());
        Message msg = mBKHandler.obtainMessage(MSG_DO, message);
        mBKHandler.sendMessage(msg);
        handlerThread.quitSafely();
    }

    private void initializeHandler() {
        Looper looper;
        // onCreate calls this on the main thread, so myLooper normally gives the main looper. The
        // fallbacks cover a thread without a looper; if neither exists, mUIHandler stays null.
        if ((looper = Looper.myLooper()) != null) {
            mUIHandler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            mUIHandler = new EventHandler(this, looper);
        } else {
            mUIHandler = null;
        }
    }

    /**
     * Runs on the sign thread, so the blocking SDK calls and the network request stay off the UI
     * thread. Each stage is reported to mUIHandler, and every exit returns false, leaving other
     * handling of the message to the Handler.
     */
    class SignCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            Message msgToUI;

            // 获取SDK实例
            TeIDSignEngine signEngine = TeIDSignEngine.eID_GetInstance(UpdateLevelTypeActivity.this);

            msgToUI = mUIHandler.obtainMessage(MSG_SIGN_REQ_BEGIN, msg.obj);
            mUIHandler.sendMessage(msgToUI);

            // 获取待签名数据包
            StringResult reqPacket = new StringResult();
            // The SDK fills reqPacket.data with the request packet; any result other than RC_00
            // reports the SDK's last error and stops before contacting the server.
            long ret = signEngine.eID_GetInfo(reqParams, reqPacket);
            if (TeIDResultCode.RC_00.getIndex() != ret) {
                msgToUI = mUIHandler.obtainMessage(MSG_SIGN_REQ_FAILED, signEngine.eID_GetLastError());
                mUIHandler.sendMessage(msgToUI);
                return false;
            }

            String eIDReqPacket = reqPacket.data;

            // 去原生业务后台签名，获得签名指令
            String strURL = getString(R.string.requrl);
            strURL = strURL + "/signature.do";
            Log.d(TAG, "fetchSignCmd URL = " + strURL);
            ResultParams params = fetchSignCmd(strURL, eIDReqPacket, securityClass);
            // This parse is used only for logging; a failure is printed and the flow goes on to
            // the check below.
            JSONObject json = null;
            try {
                json = new JSONObject(params.more);
                Log.d(TAG, "接收到 params = " + json);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The response body is parsed as an outer object whose data field is itself a JSON
            // string; the fields of interest are read from that inner object.
            if (params.isOK && !TextUtils.isEmpty(params.more)) {
                String result = "";
                String result_detail = "";
                String signCmd = "";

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
                    bizSequenceId = signCmdData.getString("biz_id");
                    Log.d(TAG, "biz_sequence_id = " + bizSequenceId);
                    signCmd = signCmdData.getString("sign_cmd");
                    Log.d(TAG, "sign_cmd = " + signCmd);
                    String req_time = signCmdData.getString("req_time");
                    Log.d(TAG, "req_time = " + req_time);

                } catch (JSONException e) {
                    Log.e(TAG, e.toString());
                }


                if (!ResultParams.isSuccess(result)) {
                    msgToUI = mUIHandler.obtainMessage(MSG_SIGN_REQ_FAILED, result_detail);
                    mUIHandler.sendMessage(msgToUI);
                    return false;
                }
                Log.d(TAG, "signCmd = " + signCmd);
                msgToUI = mUIHandler.obtainMessage(MSG_SIGN_REQ_OK, signCmd);
                mUIHandler.sendMessage(msgToUI);
                // MSG_SIGN_BEGIN is sent right after MSG_SIGN_REQ_OK, so the UI swaps the request
                // dialog for the signing dialog before eID_PerformSign blocks this thread.
                mUIHandler.sendEmptyMessage(MSG_SIGN_BEGIN);

                // 执行签名
                StringResult signPacket = new StringResult();
                ret = signEngine.eID_PerformSign(signCmd, signPacket);
                Log.d(TAG, "ret = " + ret + "::" + TeIDResultCode.RC_00.getIndex());
                if (TeIDResultCode.RC_00.getIndex() != ret) {
                    msgToUI = mUIHandler.obtainMessage(MSG_SIGN_FAILED, signEngine.eID_GetLastError());
                    mUIHandler.sendMessage(msgToUI);
                    return false;
                }

                // This local shadows the field of the same name; the field is set later on the UI
                // thread from msg.obj when MSG_SIGN_OK is handled.
                String eidSignPacket = signPacket.data;

                Log.d(TAG, "eidSignPacket = " + eidSignPacket);
                msgToUI = mUIHandler.obtainMessage(MSG_SIGN_OK, eidSignPacket);
                mUIHandler.sendMessage(msgToUI);
            } else {
                msgToUI = mUIHandler.obtainMessage(MSG_SIGN_REQ_FAILED, params.more);
                mUIHandler.sendMessage(msgToUI);
            }
            return false;
        }
    }

    /**
     * Blocks on a synchronous OkHttp post, so it must be called off the UI thread, as SignCallback
     * does. The JSON request is sent as a single form parameter named params. Every outcome,
     * exceptions included, is wrapped in a ResultParams rather than thrown.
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

            okhttp3.Response response = OkHttpUtils.post().url(url).addParams("params", obj.toString()).build().execute();

            int statusCode = response.code();
            Log.d(TAG, "HTTP Code : " + statusCode);
            if (response.isSuccessful()) {
                String result = response.body().string();

                // Drops any text before the first brace: a body of "ok{"data":...}" becomes
                // "{"data":...}". A body with no brace makes substring(-1) throw, which the catch
                // below turns into a failed result.
                resultParams.build(true, result.substring(result.indexOf("{")));
            } else {
                String result = "服务器返回错误：statusCode = " + statusCode;
                resultParams.build(false, result);
                Log.e(TAG, response.toString());
            }
        } catch (Exception e) {
            // The failure text carries the URL and exception, and SignCallback forwards it as the
            // MSG_SIGN_REQ_FAILED payload.
            String result = "请求异常，url = \"" + url + "\"[" + e.toString() + "]";
            Log.e(TAG, result);
            resultParams.build(false, result);
        }

        return resultParams;
    }

    /**
     * Only checks that resp parses as a JSON object and returns early if it does not; the parsed
     * object is not kept.
     */
    private void parseResp(String resp) {
        JSONObject root = null;
        try {
            root = new JSONObject(resp);
        } catch (JSONException e) {
            return;
        }

    }

    /**
     * UI 处理.
     *
     * @param msg 消息
     */
    private void processMsg(Message msg) {

        // Every stage message first hides any current progress dialog, so at most one dialog is
        // visible. Failure messages only close the dialog and show nothing else.
        switch (msg.what) {
            case MSG_SIGN_REQ_BEGIN: {
                showProgressDlg("申请eID签名...");
                break;
            }

            case MSG_SIGN_BEGIN: {
                hideProgressDlg();
                showProgressDlg("正在进行eID签名");
                break;
            }

            case MSG_SIGN_VERIFY_BEGIN: {
                hideProgressDlg();
                showProgressDlg("正在进行eID验签");
                break;
            }

            case MSG_SIGN_REQ_OK: {
                hideProgressDlg();
                break;
            }

            case MSG_SIGN_REQ_FAILED: {
                hideProgressDlg();
                break;
            }

            case MSG_SIGN_OK: {
                hideProgressDlg();
                // The sign packet is stored in the field on the UI thread before the verify thread
                // is created, so VerifyCallback reads the packet from this sign.
                eidSignPacket = (String) msg.obj;
                //开始二次验签
                startVerifyThread();
                break;
            }

            case MSG_SIGN_FAILED: {
                hideProgressDlg();
                break;
            }

            case MSG_SIGN_VERIFY_OK: {
                hideProgressDlg();

                // msg.obj here is the ResultParams built by VerifyCallback, whose more holds the
                // compact JSON with biz_sequence_id, resp_time, eid_sign and user_info.
                ResultParams params = (ResultParams) msg.obj;
                parseResp(params.more);
                JSONObject verifyResultRoot = null;
                JSONObject userInfo = null;
                try {
                    verifyResultRoot = new JSONObject(params.more);
                    // user_info is always present in that JSON, but it must itself parse as a JSON
                    // object. If it does not, the exception is swallowed and the level "5" update
                    // is skipped without a message.
                    userInfo = new JSONObject(verifyResultRoot.getString("user_info"));
                    //升级状态
                    updaterztypebyidcard5(idcard,"5");
                } catch (Exception e) {
                }
                break;
            }

            case MSG_SIGN_VERIFY_FAILED: {
                hideProgressDlg();
                break;
            }

            default:
                break;

        }

    }

    /**
     * 持有Activity引用，把消息交给processMsg处理的Handler.
     */
    private static class EventHandler extends Handler {
        private UpdateLevelTypeActivity curAT = null;

        public EventHandler(UpdateLevelTypeActivity activity, Looper looper) {
            super(looper);
            curAT = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            if (curAT != null) {
                curAT.processMsg(msg);
            } else {
                super.handleMessage(msg);
            }
        }
    }

    /**
     * 终止当前数据加载进程显示。
     */
    protected void hideProgressDlg() {
        // Only a dialog that is showing is dismissed and cleared; a dialog that exists but is not
        // showing stays referenced.
        if (isInProgress()) {
            progressDialog.hide();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    protected boolean isInProgress() {
        return ((progressDialog != null) && progressDialog.isShowing());
    }

    /**
     * 启动数据加载时弹出的进度对话框（非阻塞）。
     *
     * @param tip     alter标题
     * @param message 提示文本
     */
    protected void showProgressDlg(String tip, String message) {
        Log.d(TAG, "tip:" + tip);

        if ((progressDialog != null) && (progressDialog.isShowing())) {
            progressDialog.hide();
            progressDialog.dismiss();
            progressDialog = null;
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(tip);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * 启动数据加载时弹出的进度对话框（非阻塞）。
     *
     * @param message 提示文本
     */
    protected void showProgressDlg(String message) {
        showProgressDlg("提示", message);
    }

    // 二次验签模块
    void startVerifyThread() {
        // Uses the same start, post and quitSafely pattern as startSignThread, so VerifyCallback
        // runs once. The shared handlerThread and mBKHandler fields now point to the verify
        // thread.
        handlerThread = new HandlerThread("VerifyThread");
        handlerThread.start();

        mBKHandler = new Handler(handlerThread.getLooper(), new VerifyCallback());

        mBKHandler.sendEmptyMessage(MSG_DO);
        handlerThread.quitSafely();

    }

    // 验签线程回调
    class VerifyCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            Message msgToUI;

            // The dialog change is posted before the blocking verify request, so the UI shows the
            // verify stage while this thread waits on the network.
            mUIHandler.sendEmptyMessage(MSG_SIGN_VERIFY_BEGIN);

            ResultParams params = verifySignPacket(verifyTypeIndex, eidSignPacket, strUserName, strUserId, bizSequenceId);
            if (!params.isOK) {
                msgToUI = mUIHandler.obtainMessage(MSG_SIGN_VERIFY_FAILED, params.more);
                mUIHandler.sendMessage(msgToUI);
                return false;
            }

            // An empty body counts as a failure with a fixed message, separate from HTTP and
            // exception failures, which arrive with isOK false.
            if (TextUtils.isEmpty(params.more)) {
                msgToUI = mUIHandler.obtainMessage(MSG_SIGN_VERIFY_FAILED, "验签阶段Demo后台返回空。");
                mUIHandler.sendMessage(msgToUI);
                return false;
            }
            String result = "";
            String result_detail = "";
            String eid_sign = "";
            String user_info = "";
            String resp_time = "";
            String biz_sequence_id = "";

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
                msgToUI = mUIHandler.obtainMessage(MSG_SIGN_VERIFY_FAILED, result_detail);
                mUIHandler.sendMessage(msgToUI);
                return false;
            }

            JSONObject resultObj = new JSONObject();
            try {
                resultObj.put("biz_sequence_id", biz_sequence_id);
                resultObj.put("resp_time", resp_time);
                resultObj.put("eid_sign", eid_sign);
                resultObj.put("user_info", user_info);
            } catch (JSONException e) {
                Log.e(TAG, e.toString());
            }

            // The same params object is rebuilt with the condensed JSON and sent as msg.obj, so
            // the UI thread receives only the four selected fields, not the raw server body.
            msgToUI = mUIHandler.obtainMessage(MSG_SIGN_VERIFY_OK, params.build(true, resultObj.toString()));
            mUIHandler.sendMessage(msgToUI);

            return false;
        }

    }

    private ResultParams verifySignPacket(String verifyType, String eIDSignPacket, String name, String idcard,
                                          String bizSequenceId) {
        Log.d(TAG, "verifyType = " + verifyType + ",eIDSignPacket = " + eIDSignPacket + ",name = " + name + ",idcard = "
                + idcard + ",bizSequenceId=" + bizSequenceId);
        String strURL = "";
        // Any verifyType other than "0", "1" or "2" leaves the URL empty; the request builder then
        // throws and the catch below returns a failed result.
        if (verifyType.equals("0")) {
            strURL = getString(R.string.requrl) + "/realname.do";

        } else if (verifyType.equals("1")) {
            strURL = getString(R.string.requrl) + "/sign.do";

        } else if (verifyType.equals("2")) {
            strURL = getString(R.string.requrl) + "/direct.do";
        }
        Log.d(TAG, "verifySignPacket - url = \"" + strURL + "\"");
        Log.d(TAG, "verifySignPacket - verifyType = \"" + verifyType + "\"");
        Log.d(TAG, "verifySignPacket - eIDSignPacket = \"" + eIDSignPacket + "\"");
        Log.d(TAG, "verifySignPacket - name = \"" + name + "\"");
        Log.d(TAG, "verifySignPacket - idcard = \"" + idcard + "\"");

        ResultParams resultParams = new ResultParams();
        JSONObject obj = new JSONObject();
        try {
            obj.put("verify_type", verifyType);
            // Name, ID number and the fixed "01" ID type are added only for the "0" endpoint; the
            // other types send just the sign packet and biz_id.
            if (verifyType.equals("0")) {
                obj.put("name", name);
                obj.put("idnum", idcard);
                obj.put("idType", IDTYPE);
            }
            obj.put("sign_packet", eIDSignPacket);
            obj.put("biz_id", bizSequenceId);
            okhttp3.Response response = OkHttpUtils.post().url(strURL).addParams("params", obj.toString()).build().execute();

            int statusCode = response.code();
            Log.d(TAG, "HTTP Code : " + statusCode);
            if (response.isSuccessful()) {
                String result = response.body().string();

                // Unlike fetchSignCmd, the whole body is kept without trimming before the first
                // brace, and VerifyCallback parses it as-is.
                resultParams.build(true, result);
            } else {
                String result = "服务器返回错误：statusCode = " + statusCode;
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

    /**
     * Maps a choice position to the verify type code: position 0 selects "1", position 1 selects
     * "0", and position 2 selects "2"; other values leave verifyTypeIndex unchanged.
     */
    private void resetVerifyType(int type) {
        switch (type) {
            case 0:
                verifyTypeIndex = "1";// 二要素
                break;
            case 1:
                verifyTypeIndex = "0";// 三要素
                break;
            case 2:
                verifyTypeIndex = "2";// 直签
                break;
            default:
                break;
        }
    }
}

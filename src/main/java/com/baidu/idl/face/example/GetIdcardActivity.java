/*
 * Reads an identity card over NFC or Bluetooth, shows its fields, then looks the card number up on
 * the server and opens the user-info screen. Reader callbacks, button taps and lifecycle events
 * all become messages on one Handler (MyHandler), which dispatches on msg.what. The NFC reader and
 * the last NFC intent sit in static fields so that static handler can reach them. A read with a
 * non-empty number calls checkReg. Its reply either opens UserinfoActivity directly or, when the
 * activity was started with isuplevel, first posts an update through updaterztypebyidcard.
 */
package com.baidu.idl.face.example;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.baidu.hdxl.R;
import com.baidu.idl.face.example.aideFile.CardInfoShow;
import com.baidu.idl.face.example.aideFile.ConstantList;
import com.baidu.idl.face.example.aideFile.DynamicPermission;
import com.baidu.idl.face.example.aideFile.LeftViewOperation;
import com.baidu.idl.face.example.aideWindow.BluetoothPopWindow;
import com.baidu.idl.face.example.widget.DataController;
import com.renrazo.android.IDCReader.IdentityCard;
import com.solsatec.YSBluetoothCardReader.BluetoothReader;
import com.solsatec.YSNfcCardReader.NfcCardReader;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The message codes used as msg.what below (MESSAGE_VALID_*, READ_CARD_*, BLUETOOTH_*) come
 * unqualified from the implemented ConstantList interface.
 */
public class GetIdcardActivity extends AppCompatActivity implements ConstantList {
    Context context;
    DataController dc;
    /**
     * Taken from the launching intent and passed unchanged to UserinfoActivity. It is null when
     * the extra is absent.
     */
    private String htmlid;
    /**
     * Chooses whether a found user is first updated through updaterztypebyidcard before
     * UserinfoActivity opens. It defaults to false when the extra is missing.
     */
    private boolean isuplevel;

    /**
     * Static so the static MyHandler can call it without going through the activity. It is
     * replaced on every onCreate.
     */
    private static NfcCardReader nfcCardReaderAPI;
    /**
     * Shared by both readers, the drawer and the read button. Every reader outcome comes back as a
     * message on this handler.
     */
    private Handler mHandler;
    /**
     * Holds the latest intent delivered to onNewIntent, which the NFCBUTTON case hands to the
     * reader. It stays null until the first such intent arrives.
     */
    private static Intent thisIntent;


    private DynamicPermission dynamicPermission;//动态权限处理
    private LeftViewOperation leftViewOperation;
    private CardInfoShow cardInfoShow;
    private BluetoothReader bluetoothReaderAPI;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_idcard);
        getSupportActionBar().hide();
        context = this;
        isuplevel = getIntent().getBooleanExtra("isuplevel", false);
        htmlid = getIntent().getStringExtra("htmlid");
        dc = DataController.getInstance(this);

        // The handler has to exist before the readers and LeftViewOperation are built, because
        // each of them receives it.
        mHandler = new MyHandler(this);
        nfcCardReaderAPI = new NfcCardReader(mHandler, this);
        bluetoothReaderAPI = new BluetoothReader(this, mHandler);
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        leftViewOperation = new LeftViewOperation(this, mHandler, findViewById(R.id.content),
                drawerLayout, findViewById(R.id.left_menu));
        drawerLayout.addDrawerListener(leftViewOperation.getListener());
        cardInfoShow = new CardInfoShow(this, findViewById(R.id.card_view));
        findViewById(R.id.open_menu).setOnClickListener(v -> leftViewOperation.openLeftView());
        // The tap does not call the reader directly. It posts BTBUTTON, so disabling the button
        // and starting the read both happen inside the handler.
        findViewById(R.id.read_bt).setOnClickListener(v -> mHandler.sendEmptyMessage(MESSAGE_VALID_BTBUTTON));

        // The callback is empty, so granting the permissions starts no further step by itself.
        dynamicPermission = new DynamicPermission(this, new DynamicPermission.PassPermission() {
            @Override
            public void operation() {
            }
        });

        dynamicPermission.getPermissionStart();//动态权限设置

    }

    //NFC数据的处理---------------------------------------------------------------------------------
    @Override
    protected void onNewIntent(Intent intent) {
        Log.i("Info", "enter onNewIntent");
        super.onNewIntent(intent);
        // The intent is stored before the message is posted because the handler reads thisIntent
        // only when the message is delivered.
        thisIntent = intent;
        mHandler.sendEmptyMessage(MESSAGE_VALID_NFCBUTTON);
    }

    @Override
    protected void onResume() {
        Log.i("Info", "enter onResume");
        super.onResume();
        // The permission state is checked on every resume. The NFC start below is posted whether
        // or not the check passed.
        if (!dynamicPermission.checkPermissionPassState()) {//检查权限是否已通过
            dynamicPermission.showPermissionDialog();
        }
        // NFC listening restarts on every return to the foreground, which undoes the
        // endNFCListener calls made for Bluetooth or after a read.
        mHandler.sendEmptyMessage(MESSAGE_VALID_NFCSTART);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the grant results so DynamicPermission can act on its own request.
        dynamicPermission.permissionRequestOperation(requestCode, permissions, grantResults);
    }


    //蓝牙或NFC回调-------------------------------------------------------------------------------------
    private static class MyHandler extends Handler {
        /**
         * The handler keeps only a weak reference to the activity, so queued messages do not hold
         * it in memory. nfcInit turns true at the first successful enablement check, after which
         * NFCSTART no longer shows an init toast.
         */
        private boolean nfcInit = false;
        /**
         * Once checkBltDevice has returned true, the short-circuit || skips it on later BTSTART
         * messages. For example, a false check gives no window, and a later true check stays true
         * for good.
         */
        private boolean btInit = false;
        private WeakReference<GetIdcardActivity> activityWeakReference;

        public MyHandler(GetIdcardActivity activity) {
            activityWeakReference = new WeakReference<GetIdcardActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final GetIdcardActivity activity = activityWeakReference.get();
            // If the activity has already been collected, the message is dropped without any
            // handling.
            if (activity == null) return;
            IdentityCard card;
            Toast toast;
            switch (msg.what) {

                case MESSAGE_VALID_OTGSTART:
                    Log.i("Info", "enter MESSAGE_VALID_OTGSTART");
                    break;
                case MESSAGE_VALID_NFCSTART:
                    Log.i("Info", "enter MESSAGE_VALID_NFCSTART");
                    // The listener is started on every NFCSTART, even after initialisation has
                    // already succeeded.
                    nfcCardReaderAPI.startNFCListener();
                    if (!nfcInit) {
                        Boolean enabledNFC = nfcCardReaderAPI.enabledNFCMessage();
                        if (enabledNFC) {
                            nfcInit = true;
                            Toast.makeText(activity, "NFC初始化成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, "NFC初始化失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case MESSAGE_VALID_NFCBUTTON:
                    Log.i("Info", "enter MESSAGE_VALID_NFCBUTTON");
                    boolean isNFC = nfcCardReaderAPI.isNFC(thisIntent);
                    if (isNFC) {
                        // The reader gets the stored intent. This case reads no result back from
                        // the call.
                        nfcCardReaderAPI.CreateCard(thisIntent);
                    } else {
                        //判断不是NFC数据
                        Toast.makeText(activity, "获取nfc失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MESSAGE_VALID_BTSTART:
                    Log.i("Info", "enter MESSAGE_VALID_BTSTART");
                    // NFC listening is stopped before the Bluetooth device window opens, and stays
                    // off until a later NFCSTART, such as the one posted by onResume.
                    nfcCardReaderAPI.endNFCListener();
                    btInit = btInit || activity.bluetoothReaderAPI.checkBltDevice(activity);
                    if (btInit) {
                        new BluetoothPopWindow(activity, activity.findViewById(R.id.content), activity.bluetoothReaderAPI).show();
                    }
                    break;
                case MESSAGE_VALID_BTBUTTON:
                    Log.i("Info", "enter MESSAGE_VALID_BTBUTTON");
                    // The button stays disabled until a BTREAD_BUTTON_ENABLED message arrives, so
                    // repeated taps cannot start overlapping reads.
                    activity.findViewById(R.id.read_bt).setEnabled(false);
                    activity.bluetoothReaderAPI.readCard();

                    break;
                case BLUETOOTH_CONNECTION_FAILED:
                    Log.i("Info", "enter BLUETOOTH_CONNECTION_FAILED");
                    Toast.makeText(activity, "设备连接失败，请重新连接", Toast.LENGTH_SHORT).show();
                    break;
                case BLUETOOTH_CONNECTION_SUCCESS:
                    Log.i("Info", "enter BLUETOOTH_CONNECTION_SUCCESS");
                    // msg.obj is cast to BluetoothDevice here, so this message must carry the
                    // connected device.
                    activity.leftViewOperation.setCurrBtName(((BluetoothDevice) msg.obj).getName());
                    break;
                case BTREAD_BUTTON_ENABLED:
                    Log.i("Info", "enter BTREAD_BUTTON_ENABLED");
                    activity.findViewById(R.id.read_bt).setEnabled(true);
                    break;
                case READ_CARD_START:
                    Log.i("Info", "enter READ_CARD_START");
                    toast = Toast.makeText(activity, "开始读卡，请稍后...", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    break;
                case READ_CARD_SUCCESS:
                    Log.i("Info", "enter READ_CARD_SUCCESS");
                    // When the reader's error flag is anything other than 78 and its message is
                    // non-empty, that message is shown and the card is not processed. With flag
                    // 78, or an empty message, processing goes on to the success toast.
                    if (78 != nfcCardReaderAPI.getErrorFlag()) {
                        String message = nfcCardReaderAPI.getMessage();
                        if (!"".equals(message)) {
                            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }
                    toast = Toast.makeText(activity, "读卡成功！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    // A null card skips both the display and the server lookup, leaving only the
                    // success toast shown.
                    card = (IdentityCard) msg.obj;
                    if (card != null) {
                        activity.cardInfoShow.setInfo(card);
                        String number = card.getNumberText();
                        Bitmap head = card.getImage();
                        if (head == null) {
                            Toast.makeText(activity, "头像读取失败", Toast.LENGTH_SHORT).show();
                        }
                        // Only whether a photo exists is logged, not the card data.
                        Log.i("Info:", "card read, photo " + (head != null));
                        // Only a non-empty number leads to the server lookup. NFC listening is
                        // ended first, so no new NFC read starts while the request is running.
                        if (number != null&&!"".equals(number)) {
                            nfcCardReaderAPI.endNFCListener();
                            nfcCardReaderAPI.endNFCListener();
                            activity.checkReg(number);
                        }
                    }
                    break;
                case READ_CARD_FAILED:
                    Log.i("Info", "enter READ_CARD_FAILED");
                    toast = Toast.makeText(activity, "读卡失败：" + msg.obj, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    break;
            }
        }
    }


    /**
     * Posts a login_new request with the card number and login_type "2". The listener then decides
     * between the not-registered toast, the server's msg, the update step and UserinfoActivity.
     */
    private void checkReg(String idcard) {
        // The dialog is shown before the request is sent and is also passed to postCall. Each
        // branch of the listener dismisses it.
        final ProgressDialog dialog = ProgressDialog.show(context, "提示", "正在请求中...");
        Response.Listener<String> mListener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jobj = new JSONObject(response);
                    boolean flag = jobj.getBoolean("success");
                    if (flag) {
                        dialog.dismiss();
                        // A JSON null in data makes getString return "null". Testing for that
                        // first keeps getJSONObject from throwing, and data without an idcard key
                        // leads to the not-registered toast.
                        if (!"null".equals(jobj.getString("data")) && jobj.getJSONObject("data").has("idcard")) {

                            if (isuplevel) {
                                updaterztypebyidcard(jobj.getJSONObject("data").getString("idcard"), "5");
                            } else {
                                Intent intent = new Intent(context, UserinfoActivity.class);
                                intent.putExtra("idcard", jobj.getJSONObject("data").getString("idcard"));
                                intent.putExtra("htmlid", htmlid);
                                startActivity(intent);
                                finish();
                            }

                        } else {
                            Toast toast = Toast.makeText(context, "没有找到用户,请先进行注册", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                        // The return keeps the generic error toast below from showing after a
                        // handled reply.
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
                // Reached only when parsing threw, such as when the reply is not JSON or the
                // success key is missing.
                dialog.dismiss();
                Toast toast = Toast.makeText(context, "请求出错,请重新尝试", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        };
        JSONObject jsonObject = new JSONObject();
        try {
            // Client credentials are read from string resources, not from code.
            jsonObject.put("client_id", getString(R.string.client_id));
            jsonObject.put("client_secret", getString(R.string.client_secret));
            jsonObject.put("usertype", "0");
            jsonObject.put("username", "");
            jsonObject.put("idcard", idcard);
            jsonObject.put("eidcode", "");
            jsonObject.put("htmlid", "");
            jsonObject.put("login_type", "2");
            jsonObject.put("password", "");
        } catch (Exception e) {
        }

        dc.postCall(
                getString(R.string.login_new),
                jsonObject, mListener, dialog
        );
    }

    /**
     * Posts the card number with sfsmrz set to rztype as a form map. checkReg calls this with "5".
     * On success it opens UserinfoActivity with the same card number and htmlid, then closes this
     * screen.
     */
    private void updaterztypebyidcard(final String idcard, String rztype) {
        final ProgressDialog dialog = ProgressDialog.show(context, "提示", "正在请求中...");
        Response.Listener<String> loginListener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {

                    JSONObject jobj = new JSONObject(response);
                    boolean flag = jobj.getBoolean("success");
                    if (flag) {
                        dialog.dismiss();
                        Intent intent = new Intent(context, UserinfoActivity.class);
                        intent.putExtra("idcard", idcard);
                        intent.putExtra("htmlid", htmlid);
                        startActivity(intent);
                        finish();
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
        Map<String, String> map = new HashMap<String, String>();
        map.put("idcard", idcard);
        map.put("sfsmrz", rztype);
        dc.postMapCall(
                getString(R.string.updateUser),
                map, loginListener, dialog
        );
    }
}

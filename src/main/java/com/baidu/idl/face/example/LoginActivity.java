/*
 * Runs the login screen. It checks the account or document number, then logs the user in by
 * password, by face liveness plus a server face comparison, by NFC card reading, by a scanned QR
 * code, or by an eID sign-and-verify round trip. At startup it also asks the server whether a
 * newer APK exists. Password, registration-check, face-compare and eID-account requests go through
 * DataController.postCall with listeners that update this activity. The eID stages run on
 * HandlerThreads whose callbacks post MSG_* codes to an EventHandler on the main looper, and
 * processMsg moves a progress dialog along and starts the next stage. Fields such as name, htmlid,
 * bizSequenceId and eidSignPacket carry state between stages, so the stages must run in the order
 * their callbacks chain them.
 */
package com.baidu.idl.face.example;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.telvotec.mobile.opensdk.openapi.TeIDSignEngine;
import cn.telvotec.mobile.opensdk.openapi.req.ReqParams;
import cn.telvotec.mobile.opensdk.openapi.req.TeIDChannelSelectPolicy;
import cn.telvotec.mobile.opensdk.openapi.resp.StringResult;
import cn.telvotec.mobile.opensdk.openapi.resp.TeIDResultCode;

import com.android.volley.Response;
import com.baidu.hdxl.R;
import com.baidu.idl.face.example.pojo.Idtype;
import com.baidu.idl.face.example.widget.DataController;
import com.baidu.idl.face.example.widget.DefaultDialog;
import com.baidu.idl.face.example.widget.IDCardValidate;
import com.baidu.idl.face.example.widget.ImagePress;
import com.baidu.idl.face.example.widget.ResultParams;
import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.sensetime.liveness.silent.SilentLivenessActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is both the click listener and the spinner selection listener, so onClick and
 * onItemSelected find the source by comparing the incoming view or adapter view against the fields
 * below.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private EditText userId, login_pass;
    private TextView newuser, forgetpass;
    private ImageView saomiao, live, eye, nfc, eid;
    private Button login;
    private Spinner logintype, nation;
    private Spinner idtype;
    /**
     * Static tables behind the three spinners, refilled on every onCreate. Each array length must
     * match the number of entries written to it (2, 7 and 201), or the adapters get null slots.
     */
    private static Idtype[] typelist = new Idtype[2];
    private static Idtype[] idtypelist = new Idtype[7];
    private static Idtype[] listnation = new Idtype[201];
    Context context;
    /**
     * Real name from a successful checkReg response. checkFace sends it, so it is null until a
     * registration check has found the user.
     */
    private String name;
    private Handler mUIHandler = null;
    /**
     * Server version code that checkUpdate records when it is higher than the installed one.
     */
    private int newversion;
    /**
     * Message codes for the eID flow. MSG_DO starts a background worker, the single-digit codes
     * mark the start of a stage, and each stage reports failure with its tens value and success
     * with that value plus one (10/11 request, 20/21 sign, 30/31 verify).
     */
    private final static int MSG_DO = 0;
    private final static int MSG_SIGN_REQ_BEGIN = 1;
    private final static int MSG_SIGN_BEGIN = 2;
    private final static int MSG_SIGN_VERIFY_BEGIN = 3;
    private final static int MSG_SIGN_REQ_FAILED = 10;
    private final static int MSG_SIGN_REQ_OK = 11;
    private final static int MSG_SIGN_FAILED = 20;
    private final static int MSG_SIGN_OK = 21;
    private final static int MSG_SIGN_VERIFY_FAILED = 30;
    private final static int MSG_SIGN_VERIFY_OK = 31;
    /**
     * Request codes for startActivityForResult, which onActivityResult branches on: REQUESTCODE
     * for the action-liveness screen, REQUESTCR for silent liveness, REQUEST_CODE_SCAN for the QR
     * scanner.
     */
    private int REQUESTCODE = 1;
    private int REQUESTNFC = 2;
    private int REQUESTCR = 4;
    private final static int REQUEST_CODE_SCAN = 0x03;
    /**
     * Log tag built from the fully qualified class name.
     */
    private static final String TAG = LoginActivity.class.getName();
    /**
     * True while the password field shows plain text; the eye icon toggles it.
     */
    private boolean sfxs = false;
    /**
     * Sent as idType only when the verify type is "0".
     */
    private final static String IDTYPE = "01"; //身份证
    protected ProgressDialog progressDialog = null;
    protected ExampleApplication app;
    /**
     * Shared request helper; onCreate sets it before checkUpdate first uses it.
     */
    DataController dc;
    /**
     * eID request parameters. The eid button or an eid QR code sets the channel and service id on
     * this object before SignCallback passes it to eID_GetInfo.
     */
    private ReqParams reqParams = null;
    /**
     * Signed packet from the sign stage, set on the main thread when MSG_SIGN_OK arrives and read
     * by VerifyCallback on the verify thread.
     */
    private String eidSignPacket = "";
    /**
     * Business id that the sign thread writes from the sign-command response and the verify thread
     * sends back as biz_id. Verification starts only after MSG_SIGN_OK, which the sign thread
     * posts after this write.
     */
    private String bizSequenceId = "";
    /**
     * Page id taken from the first part of a scanned QR code and forwarded to the next screen. The
     * manual login buttons reset it so an id from an earlier scan is not carried forward.
     */
    private String htmlid;
    /**
     * Sent as security_class in the sign-command request.
     */
    private String securityClass = "00";
    /**
     * Chooses the verification endpoint in verifySignPacket: "0" realname.do, "1" sign.do, "2"
     * direct.do.
     */
    private String verifyTypeIndex = "1";
    /**
     * Looper thread and handler for the current eID stage. startSignThread and startVerifyThread
     * each replace both with a new thread.
     */
    private Handler mBKHandler = null;
    private HandlerThread handlerThread = null;
    /**
     * Name and id passed to verifySignPacket, which sends them only for verify type "0"; nothing
     * in this class assigns them.
     */
    private String strUserName = "";
    private String strUserId = "";
    /**
     * Dialog field held by the activity; this class never reads or assigns it.
     */
    private DefaultDialog mDefaultDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The layout supplies its own header, so the default action bar is hidden.
        getSupportActionBar().hide();
        // Login type values: "0" individual, "1" legal person. Every later branch tests for "1".
        typelist[0] = new Idtype("个人", "0");
        typelist[1] = new Idtype("法人", "1");
        // Document type codes. "111" (identity card) turns on checksum validation and the NFC and
        // eID paths, and "414" (passport) shows the nationality row.
        idtypelist[0] = new Idtype("身份证", "111");
        idtypelist[1] = new Idtype("普通护照", "414");
        idtypelist[2] = new Idtype("往来港澳通行证", "515");
        idtypelist[3] = new Idtype("往来台湾通行证", "517");
        idtypelist[4] = new Idtype("港澳居民往来内地通行证", "516");
        idtypelist[5] = new Idtype("台湾居民往来内地通行证", "511");
        idtypelist[6] = new Idtype("外国人永久居留证", "553");
        initNation();
        // Picks one random action from the first six liveness enum constants (nextInt(6) gives 0
        // to 5). This must run before initLib because setFaceConfig copies this list into the SDK
        // config.
        ExampleApplication.livenessList.clear();
        Random rand = new Random();
        ExampleApplication.livenessList.add(LivenessTypeEnum.values()[rand.nextInt(6)]);
        // Requests camera access up front under request code 99. onRequestPermissionsResult sends
        // that code to its default branch, so the user's answer triggers nothing here.
        requestPermissions(99, Manifest.permission.CAMERA);
        // context and dc are used by checkUpdate at the end of onCreate, so they must be set
        // before it.
        context = this;
        dc = DataController.getInstance(this);
        initLib();
        // createBut binds the views that addClick registers listeners on, so it must run first.
        createBut();
        addClick();
        // Binds mUIHandler while still on the main thread, before any eID worker can post to it.
        initializeHandler();
        reqParams = new ReqParams();
        // Runs last so the progress dialog it shows can use the context set above.
        checkUpdate();
    }

    private void initNation() {
        // Fills all 201 slots. Index 0 is the spinner's default selection, and the second argument
        // is the value that getValue returns and the requests send as nation.
        listnation[0] = new Idtype("CHN-中国", "CHN");
        listnation[1] = new Idtype("USA-美国", "USA");
        listnation[2] = new Idtype("AFG-阿富汗", "AFG");
        listnation[3] = new Idtype("ALB-阿尔巴尼亚", "ALB");
        listnation[4] = new Idtype("DZA-阿尔及利亚", "DZA");
        listnation[5] = new Idtype("AND-安道尔", "AND");
        listnation[6] = new Idtype("AGO-安哥拉", "AGO");
        listnation[7] = new Idtype("ALB-安提瓜和巴布达", "ATG");
        listnation[8] = new Idtype("DZA-阿拉伯联合酋长国", "ARE");
        listnation[9] = new Idtype("AND-阿根廷", "ARG");
        listnation[10] = new Idtype("ARM-亚美尼亚", "ARM");
        listnation[11] = new Idtype("ABW-阿鲁巴", "ABW");
        listnation[12] = new Idtype("AUS-澳大利亚", "AUS");
        listnation[13] = new Idtype("AUT-奥地利", "AUT");
        listnation[14] = new Idtype("AZE-阿塞拜疆共和国", "AZE");
        listnation[15] = new Idtype("BHS-巴哈马", "BHS");
        listnation[16] = new Idtype("BHR-巴林", "BHR");
        listnation[17] = new Idtype("BGD-孟加拉国", "BGD");
        listnation[18] = new Idtype("BRB-巴巴多斯", "BRB");
        listnation[19] = new Idtype("BLR-白俄罗斯", "BLR");
        listnation[20] = new Idtype("BEL-比利时", "BEL");
        listnation[21] = new Idtype("BLZ-伯里兹", "BLZ");
        listnation[22] = new Idtype("BLZ-伯利兹", "BLZ");
        listnation[23] = new Idtype("BEN-贝宁", "BEN");
        listnation[24] = new Idtype("BTN-不丹", "BTN");
        listnation[25] = new Idtype("BOL-玻利维亚", "BOL");
        listnation[26] = new Idtype("BIH-波斯尼亚和黑塞哥维那", "BIH");
        listnation[27] = new Idtype("BWA-博茨瓦纳", "BWA");
        listnation[28] = new Idtype("BRA-巴西", "BRA");
        listnation[29] = new Idtype("BGR-保加利亚", "BGR");
        listnation[30] = new Idtype("BFA-布基纳法索", "BFA");
        listnation[31] = new Idtype("BDI-布隆迪", "BDI");
        listnation[32] = new Idtype("BRN-文莱", "BRN");
        listnation[33] = new Idtype("KHM-柬埔寨", "KHM");
        listnation[34] = new Idtype("CMR-喀麦隆", "CMR");
        listnation[35] = new Idtype("CAN-加拿大", "CAN");
        listnation[36] = new Idtype("CPV-佛得角", "CPV");
        listnation[37] = new Idtype("TCD-乍得", "TCD");
        listnation[38] = new Idtype("CHL-智利", "CHL");
        listnation[39] = new Idtype("COL-哥伦比亚", "COL");
        listnation[40] = new Idtype("COM-科摩罗", "COM");
        listnation[41] = new Idtype("COG-刚果（布）", "COG");
        listnation[42] = new Idtype("COK-库克群岛", "COK");
        listnation[43] = new Idtype("CIV-科特迪瓦", "CIV");
        listnation[44] = new Idtype("HRV-克罗地亚", "HRV");
        listnation[45] = new Idtype("CUB-古巴共和国", "CUB");
        listnation[46] = new Idtype("CYP-塞浦路斯", "CYP");
        listnation[47] = new Idtype("CZE-捷克共和国", "CZE");
        listnation[48] = new Idtype("CAF-中非共和国", "CAF");
        listnation[49] = new Idtype("CRI-哥斯达黎加", "CRI");
        listnation[50] = new Idtype("COM-刚果（金）", "COD");
        listnation[51] = new Idtype("YEM-也门共和国", "YEM");
        listnation[52] = new Idtype("DNK-丹麦", "DNK");
        listnation[53] = new Idtype("DJI-吉布提", "DJI");
        listnation[54] = new Idtype("DMA-多米尼克", "DMA");
        listnation[55] = new Idtype("DOM-多米尼加", "DOM");
        listnation[56] = new Idtype("ECU-厄瓜多尔", "ECU");
        listnation[57] = new Idtype("EGY-埃及", "EGY");
        listnation[58] = new Idtype("SLV-萨尔瓦多", "SLV");
        listnation[59] = new Idtype("GNQ-赤道几内亚", "GNQ");
        listnation[60] = new Idtype("ERI-厄立特里亚", "ERI");
        listnation[61] = new Idtype("EST-爱沙尼亚", "EST");
        listnation[62] = new Idtype("ETH-埃塞俄比亚", "ETH");
        listnation[63] = new Idtype("FJI-斐济", "FJI");
        listnation[64] = new Idtype("FIN-芬兰", "FIN");
        listnation[65] = new Idtype("FRA-法国", "FRA");
        listnation[66] = new Idtype("GAB-加蓬", "GAB");
        listnation[67] = new Idtype("GMB-冈比亚", "GMB");
        listnation[68] = new Idtype("GEO-格鲁吉亚", "GEO");
        listnation[69] = new Idtype("DEU-德国", "DEU");
        listnation[70] = new Idtype("GHA-加纳", "GHA");
        listnation[71] = new Idtype("GRC-希腊", "GRC");
        listnation[72] = new Idtype("GRD-格林纳达", "GRD");
        listnation[73] = new Idtype("GIN-几内亚", "GIN");
        listnation[74] = new Idtype("GNB-几内亚比绍", "GNB");
        listnation[75] = new Idtype("GNB-几内亚比绍", "GNB");
        listnation[76] = new Idtype("GUY-圭亚那", "GUY");
        listnation[77] = new Idtype("GTM-危地马拉", "GTM");
        listnation[78] = new Idtype("HTI-海地", "HTI");
        listnation[79] = new Idtype("NLD-荷兰", "NLD");
        listnation[80] = new Idtype("HND-洪都拉斯", "HND");
        listnation[81] = new Idtype("HUN-匈牙利", "HUN");
        listnation[82] = new Idtype("ISL-冰岛", "ISL");
        listnation[83] = new Idtype("IND-印度", "IND");
        listnation[84] = new Idtype("IDN-印度尼西亚", "IDN");
        listnation[85] = new Idtype("IRN-伊朗", "IRN");
        listnation[86] = new Idtype("IRQ-伊拉克", "IRQ");
        listnation[87] = new Idtype("IRL-爱尔兰", "IRL");
        listnation[88] = new Idtype("ISR-以色列", "ISR");
        listnation[89] = new Idtype("ITA-意大利", "ITA");
        listnation[90] = new Idtype("JAM-牙买加", "JAM");
        listnation[91] = new Idtype("JPN-日本", "JPN");
        listnation[92] = new Idtype("JOR-约旦", "JOR");
        listnation[93] = new Idtype("KAZ-哈萨克斯坦", "KAZ");
        listnation[94] = new Idtype("KEN-肯尼亚", "KEN");
        listnation[95] = new Idtype("KGZ-吉尔吉斯共和国", "KGZ");
        listnation[96] = new Idtype("KIR-基里巴斯", "KIR");
        listnation[97] = new Idtype("KOR-韩国", "KOR");
        listnation[98] = new Idtype("KWT-科威特", "KWT");
        listnation[99] = new Idtype("PRK-朝鲜", "PRK");
        listnation[100] = new Idtype("LAO-老挝", "LAO");
        listnation[101] = new Idtype("LVA-拉脱维亚", "LVA");
        listnation[102] = new Idtype("LBN-黎巴嫩", "LBN");
        listnation[103] = new Idtype("LSO-莱索托", "LSO");
        listnation[104] = new Idtype("LBR-利比里亚", "LBR");
        listnation[105] = new Idtype("LBY-利比亚", "LBY");
        listnation[106] = new Idtype("LIE-列支敦士登", "LIE");
        listnation[107] = new Idtype("LTU-立陶宛", "LTU");
        listnation[108] = new Idtype("LUX-卢森堡", "LUX");
        listnation[109] = new Idtype("MKD-马其顿", "MKD");
        listnation[110] = new Idtype("MDG-马达加斯加", "MDG");
        listnation[111] = new Idtype("MWI-马拉维", "MWI");
        listnation[112] = new Idtype("MYS-马来西亚", "MYS");
        listnation[113] = new Idtype("MDV-马尔代夫", "MDV");
        listnation[114] = new Idtype("MLI-马里", "MLI");
        listnation[115] = new Idtype("MLT-马耳他", "MLT");
        listnation[116] = new Idtype("MHL-马绍尔群岛", "MHL");
        listnation[117] = new Idtype("MRT-毛里塔尼亚", "MRT");
        listnation[118] = new Idtype("MUS-毛里求斯", "MUS");
        listnation[119] = new Idtype("MEX-墨西哥", "MEX");
        listnation[120] = new Idtype("FSM-密克罗尼西亚联邦", "FSM");
        listnation[121] = new Idtype("MDA-摩尔多瓦", "MDA");
        listnation[122] = new Idtype("MCO-摩纳哥", "MCO");
        listnation[123] = new Idtype("MNG-蒙古", "MNG");
        listnation[124] = new Idtype("MNE-黑山", "MNE");
        listnation[125] = new Idtype("MAR-摩洛哥", "MAR");
        listnation[126] = new Idtype("MOZ-莫桑比克", "MOZ");
        listnation[127] = new Idtype("MMR-缅甸", "MMR");
        listnation[128] = new Idtype("NAM-纳米比亚", "NAM");
        listnation[129] = new Idtype("NRU-瑙鲁", "NRU");
        listnation[130] = new Idtype("NPL-尼泊尔", "NPL");
        listnation[131] = new Idtype("NZL-新西兰", "NZL");
        listnation[132] = new Idtype("NIC-尼加拉瓜", "NIC");
        listnation[133] = new Idtype("NER-尼日尔", "NER");
        listnation[134] = new Idtype("NGA-尼日利亚", "NGA");
        listnation[135] = new Idtype("NOR-挪威", "NOR");
        listnation[136] = new Idtype("OMN-阿曼", "OMN");
        listnation[137] = new Idtype("PAK-巴基斯坦", "PAK");
        listnation[138] = new Idtype("PLW-帕劳", "PLW");
        listnation[139] = new Idtype("PSE-巴勒斯坦", "PSE");
        listnation[140] = new Idtype("PAN-巴拿马", "PAN");
        listnation[141] = new Idtype("PNG-巴布亚新几内亚", "PNG");
        listnation[142] = new Idtype("PRY-巴拉圭", "PRY");
        listnation[143] = new Idtype("PER-秘鲁", "PER");
        listnation[144] = new Idtype("PHL-菲律宾", "PHL");
        listnation[145] = new Idtype("POL-波兰", "POL");
        listnation[146] = new Idtype("PRT-葡萄牙", "PRT");
        listnation[147] = new Idtype("PRI-波多黎各", "PRI");
        listnation[148] = new Idtype("QAT-卡塔尔", "QAT");
        listnation[149] = new Idtype("ROU-罗马尼亚", "ROU");
        listnation[150] = new Idtype("RUS-俄罗斯", "RUS");
        listnation[151] = new Idtype("RWA-卢旺达", "RWA");
        listnation[152] = new Idtype("KNA-圣基茨和尼维斯", "KNA");
        listnation[153] = new Idtype("VCT-圣文森特和格林纳丁斯", "VCT");
        listnation[154] = new Idtype("LCA-圣卢西亚", "LCA");
        listnation[155] = new Idtype("ASM-美属萨摩亚", "ASM");
        listnation[156] = new Idtype("SMR-圣马力诺", "SMR");
        listnation[157] = new Idtype("STP-圣多美和普林西比", "STP");
        listnation[158] = new Idtype("SAU-沙特阿拉伯", "SAU");
        listnation[159] = new Idtype("SEN-塞内加尔", "SEN");
        listnation[160] = new Idtype("SRB-塞尔维亚", "SRB");
        listnation[161] = new Idtype("SYC-塞舌尔", "SYC");
        listnation[162] = new Idtype("SLE-塞拉利昂", "SLE");
        listnation[163] = new Idtype("SGP-新加坡", "SGP");
        listnation[164] = new Idtype("SVK-斯洛伐克", "SVK");
        listnation[165] = new Idtype("SVK-斯洛伐克共和国", "SVK");
        listnation[166] = new Idtype("SVN-斯洛文尼亚", "SVN");
        listnation[167] = new Idtype("SLB-所罗门群岛", "SLB");
        listnation[168] = new Idtype("SOM-索马里", "SOM");
        listnation[169] = new Idtype("SOM-索马里", "SOM");
        listnation[170] = new Idtype("ZAF-南非", "ZAF");
        listnation[171] = new Idtype("ESP-西班牙", "ESP");
        listnation[172] = new Idtype("LKA-斯里兰卡", "LKA");
        listnation[173] = new Idtype("SDN-苏丹", "SDN");
        listnation[174] = new Idtype("SUR-苏里南", "SUR");
        listnation[175] = new Idtype("SWZ-斯威士兰", "SWZ");
        listnation[176] = new Idtype("SWE-瑞典", "SWE");
        listnation[177] = new Idtype("CHE-瑞士", "CHE");
        listnation[178] = new Idtype("SYR-叙利亚", "SYR");
        listnation[179] = new Idtype("TJK-塔吉克斯坦", "TJK");
        listnation[180] = new Idtype("TZA-坦桑尼亚", "TZA");
        listnation[181] = new Idtype("THA-泰国", "THA");
        listnation[182] = new Idtype("SSD-南苏丹共和国", "SSD");
        listnation[183] = new Idtype("UGA-乌干达", "UGA");
        listnation[184] = new Idtype("TLS-东帝汶", "TLS");
        listnation[185] = new Idtype("TGO-多哥", "TGO");
        listnation[186] = new Idtype("TON-汤加", "TON");
        listnation[187] = new Idtype("TTO-特立尼达和多巴哥", "TTO");
        listnation[188] = new Idtype("TUN-突尼斯", "TUN");
        listnation[189] = new Idtype("TUR-土耳其", "TUR");
        listnation[190] = new Idtype("TKM-土库曼斯坦", "TKM");
        listnation[191] = new Idtype("UKR-乌克兰", "UKR");
        listnation[192] = new Idtype("GBR-英国", "GBR");
        listnation[193] = new Idtype("UZB-乌兹别克斯坦", "UZB");
        listnation[194] = new Idtype("URY-乌拉圭", "URY");
        listnation[195] = new Idtype("VUT-瓦努阿图", "VUT");
        listnation[196] = new Idtype("VAT-梵蒂冈", "VAT");
        listnation[197] = new Idtype("VNM-越南", "VNM");
        listnation[198] = new Idtype("VEN-委内瑞拉", "VEN");
        listnation[199] = new Idtype("ZMB-赞比亚", "ZMB");
        listnation[200] = new Idtype("ZWE-津巴布韦", "ZWE");
    }

    /**
     * Initializes the face SDK with the license values from Config and then applies the detection
     * settings. setFaceConfig reads livenessList, so the list must be filled before this call.
     */
    private void initLib() {
        // 初始化SDK
        FaceSDKManager.getInstance().initialize(this, Config.licenseID, Config.licenseFileName);
        setFaceConfig();
    }

    /**
     * 设置属性
     */
    private void setFaceConfig() {
        // Reads the SDK's current config object, overwrites the thresholds and writes it back at
        // the end, so settings not set here keep the SDK's values.
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();

        // 设置活体动作，活体动作数组
        config.setLivenessTypeList(ExampleApplication.livenessList);
        // 设置动作活体是否随机
        config.setLivenessRandom(ExampleApplication.isLivenessRandom);

        // 设置模糊度阀值
        config.setBlurnessValue(0.5f);
        // 设置光照阀值
        config.setBrightnessValue(40);
        // 设置遮挡阀值
        config.setOcclusionValue(0.5f);
        // 设置人脸大小阀值
        config.setMinFaceSize(200);
        // 设置角度阀值
        config.setHeadPitchValue(10);
        // Roll and yaw use the same limit of 10 as pitch, so a face turned too far on any axis
        // fails the quality check.
        config.setHeadRollValue(10);
        config.setHeadYawValue(10);
        // 设置人脸检测精度阀值
        config.setNotFaceValue(0.6f);

        // 设置裁剪人脸大小
        config.setCropFaceValue(400);

        // 设置开启质量检测功能
        config.setCheckFaceQuality(true);

        // 设置提示音
        config.setSound(false);

        // 设置检测线程数
        config.setFaceDecodeNumberOfThreads(2);


        // Writing the config back makes these settings take effect for later liveness screens.
        FaceSDKManager.getInstance().setFaceConfig(config);
    }

    /**
     * Single-permission helper. It returns at once for a null or empty name, and on API 23 and
     * above it asks only when the permission is not yet granted. Below 23 it does nothing, since
     * permissions are granted at install time. Any exception is printed and ignored.
     */
    public void requestPermissions(int requestCode, String permission) {
        if (permission == null || permission.length() <= 0) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int hasPer = checkSelfPermission(permission);
                if (hasPer != PackageManager.PERMISSION_GRANTED) {
                    shouldShowRequestPermissionRationale(permission);
                    // This calls the framework's array overload, not this helper, so there is no
                    // recursion.
                    requestPermissions(new String[]{permission}, requestCode);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the views and attaches adapters that wrap the static tables directly, so the tables
     * must be filled before this runs.
     */
    private void createBut() {

        logintype = findViewById(R.id.logintype);
        ArrayAdapter<Idtype> typeAdapter = new ArrayAdapter<Idtype>(this, android.R.layout.simple_spinner_item, typelist);
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        logintype.setAdapter(typeAdapter);

        idtype = findViewById(R.id.idtype);
        ArrayAdapter<Idtype> adapter = new ArrayAdapter<Idtype>(this, android.R.layout.simple_spinner_item, idtypelist);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        idtype.setAdapter(adapter);

        nation = findViewById(R.id.nation);
        ArrayAdapter<Idtype> nationAdapter = new ArrayAdapter<Idtype>(this, android.R.layout.simple_spinner_item, listnation);
        nationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        nation.setAdapter(nationAdapter);

        login = findViewById(R.id.login);
        live = findViewById(R.id.live);
        eye = findViewById(R.id.eye);
        userId = findViewById(R.id.userId);
        // Typing clears the red error colouring that onClick applies after a failed check. The
        // hint goes back to black at alpha 0x61 and the text to black at alpha 0xDE.
        userId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                userId.setHintTextColor(0x61000000);
                userId.setTextColor(0xDE000000);

            }
        });
        login_pass = findViewById(R.id.login_pass);
        // Applies the same colour reset to the password field after the password-empty check has
        // turned its hint red.
        login_pass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                login_pass.setHintTextColor(0x61000000);
                login_pass.setTextColor(0xDE000000);

            }
        });
        newuser = findViewById(R.id.newuser);
        forgetpass = findViewById(R.id.forgetpass);

        nfc = findViewById(R.id.nfc);
        eid = findViewById(R.id.eid);

        saomiao = findViewById(R.id.saomiao);

    }

    /**
     * Replaces the action bar's title and home icon with actionbar_layout, stretched to fill the
     * bar in both directions.
     */
    private void setCustomActionBar() {
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View mActionBarView = LayoutInflater.from(this).inflate(R.layout.actionbar_layout, null);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setCustomView(mActionBarView, lp);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);

    }

    /**
     * Registers the activity as listener. The nation spinner is not registered, so onItemSelected
     * only ever receives logintype or idtype.
     */
    private void addClick() {
        login.setOnClickListener(this);
        live.setOnClickListener(this);
        newuser.setOnClickListener(this);
        forgetpass.setOnClickListener(this);
        eye.setOnClickListener(this);

        nfc.setOnClickListener(this);
        eid.setOnClickListener(this);

        idtype.setOnItemSelectedListener(this);
        logintype.setOnItemSelectedListener(this);

        saomiao.setOnClickListener(this);

    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Child screens report success by putting "1" under the extra yzjg. Any other value, or a
        // missing extra, counts as failure.
        final String val = "1";
        // Result of the action-liveness screen that checkReg opens for identity cards. On success
        // the number typed here and the current htmlid go to the user info screen.
        if (requestCode == REQUESTCODE && data != null) {
            if (val.equals(data.getStringExtra("yzjg"))) {
                Intent intent = new Intent(context, UserinfoActivity.class);
                intent.putExtra("idcard", userId.getText().toString());
                intent.putExtra("htmlid", htmlid);
                startActivity(intent);
            } else {
                Toast toast = Toast.makeText(this, "验证失败请重新扫描", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
        if (requestCode == REQUESTNFC) {

        }
        // Result of the silent-liveness screen that ymjscan opens. On success the captured photo
        // bytes go to the server comparison in checkFace.
        if (requestCode == REQUESTCR && data != null && val.equals(data.getStringExtra("yzjg"))) {
            checkFace(data.getByteArrayExtra("photo"));

        }

        //处理扫描结果
        if (requestCode == REQUEST_CODE_SCAN) {
            // Handles a scan result. The text must split on ';' into exactly two parts: the page
            // id and a mode. For "abc;nfc", htmlid becomes "abc" and the card reader opens.
            // "abc;eid;x" has three parts and is rejected. A two-part text whose mode is not nfc,
            // eid or live does nothing.
            if (resultCode == RESULT_OK) {
                if (null != data) {
                    String[] czstr = data.getExtras().getString("extra_string").split(";");
                    if (czstr.length != 2) {
                        Toast toast = Toast.makeText(this, "不是有效的二维码", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        htmlid = czstr[0];
                        if ("nfc".equals(czstr[1])) {
                            Intent intent = new Intent(this, GetIdcardActivity.class);
                            intent.putExtra("isuplevel", false);
                            intent.putExtra("htmlid", htmlid);
                            startActivity(intent);
                        }
                        if ("eid".equals(czstr[1])) {
                            // Same eID setup as the eid button, but htmlid keeps the scanned
                            // value, so checkEid forwards it later.
                            reqParams
                                    .seteIDChannelSelectPolicy(TeIDChannelSelectPolicy.CH_ESE)
                                    .setServiceId("serviceId");

                            startSignThread("eSE");
                        }
                        if ("live".equals(czstr[1])) {
                            // On this path the user types the document number on the next screen,
                            // so the current document type and nationality choices are passed
                            // along.
                            Intent intent = new Intent(this, InpuIdcardActivity.class);
                            intent.putExtra("htmlid", htmlid);
                            intent.putExtra("idtype", ((Idtype) idtype.getSelectedItem()).getValue());
                            intent.putExtra("nation", ((Idtype) nation.getSelectedItem()).getValue());
                            startActivity(intent);
                        }
                    }

                }
            }
        }

    }

    /**
     * Sends the liveness photo, the name found by checkReg and the typed document details for
     * server-side comparison. The user info screen opens only when the response reports success
     * and a similarity of at least 80: 80 passes, while 79 shows the retry toast.
     */
    public void checkFace(byte[] photo) {
        final ProgressDialog dialog = ProgressDialog.show(context, "提示", "正在请求中...");
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // A parse error or success=false skips the early return and reaches the generic
                // error toast below.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        dialog.dismiss();
                        if (jsonObject.getJSONObject("data").getInt("similarity") >= 80) {
                            Intent intent = new Intent(context, UserinfoActivity.class);
                            intent.putExtra("idcard", userId.getText().toString());
                            intent.putExtra("htmlid", htmlid);
                            startActivity(intent);
                        } else {
                            Toast toast = Toast.makeText(context, "人脸对比失败，请重新验证", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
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

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("client_id", "");
            jsonObject.put("client_secret", "");
            jsonObject.put("realname", name);
            jsonObject.put("idcard", userId.getText().toString());
            jsonObject.put("idtype", ((Idtype) idtype.getSelectedItem()).getValue());
            jsonObject.put("nation", ((Idtype) nation.getSelectedItem()).getValue());
            // ImagePress.bitmapToString turns the photo bytes into the string sent under
            // imgbase64.
            String newbase64 = ImagePress.bitmapToString(photo);
            jsonObject.put("imgbase64", newbase64);
        } catch (Exception e1) {

        }
        // The progress dialog is also handed to postCall; on every path the listener handles, the
        // listener dismisses it itself.
        dc.postCall(getString(R.string.faceCheckSync), jsonObject, listener, dialog);
    }

    @Override
    public void onClick(View view) {
        // Each view check is a separate if, and a click matches one view, so only that branch
        // runs.
        if (eye == view) {
            if (!sfxs) {
                eye.setImageResource(R.drawable.eye1);
                // Switching the input type moves between plain and masked text, and the icon and
                // sfxs follow.
                login_pass.setInputType(InputType.TYPE_CLASS_TEXT);
                sfxs = true;
            } else {
                eye.setImageResource(R.drawable.eye2);
                login_pass.setInputType(InputType.TYPE_CLASS_TEXT |
                        InputType.TYPE_TEXT_VARIATION_PASSWORD);
                sfxs = false;
            }

        }
        if (login == view) {
            // Clears any page id left from an earlier QR scan.
            htmlid = "";
            Toast toast;
            // Legal persons log in with a user name and skip document validation. Individuals with
            // an identity card also need a number that passes IDCardValidate, and other document
            // types only need a non-empty number.
            if ("1".equals(((Idtype) logintype.getSelectedItem()).getValue())) {
                if (userId.getText().toString() == null || "".equals(userId.getText().toString().trim())) {
                    toast = Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    // The red hint marks the empty field until the TextWatcher resets it on the
                    // next edit.
                    userId.setHintTextColor(Color.parseColor("#C20312"));
                    return;
                }
            } else if ("111".equals(((Idtype) idtype.getSelectedItem()).getValue())) {
                if (userId.getText().toString() == null || "".equals(userId.getText().toString().trim())) {
                    toast = Toast.makeText(this, "身份证号不能为空", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    userId.setHintTextColor(Color.parseColor("#C20312"));
                    return;
                }
                // For a bad number the text is also turned red, not only the hint, because the
                // field is not empty.
                if (!IDCardValidate.validate_effective(userId.getText().toString())) {
                    toast = Toast.makeText(this, "身份证号无效", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    userId.setHintTextColor(Color.parseColor("#C20312"));
                    userId.setTextColor(Color.parseColor("#C20312"));
                    return;
                }
            } else {
                if (userId.getText().toString() == null || "".equals(userId.getText().toString().trim())) {
                    toast = Toast.makeText(this, "证照号码不能为空", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    userId.setHintTextColor(Color.parseColor("#C20312"));
                    return;
                }
            }
            // A password is required for every login type. Because the text is trimmed, input of
            // only spaces counts as empty.
            if (login_pass.getText().toString() == null || "".equals(login_pass.getText().toString().trim())) {
                toast = Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                login_pass.setHintTextColor(Color.parseColor("#C20312"));
                return;
            }
            login();


        }
        // Face login is for individuals only. After the same number checks as password login,
        // checkReg asks the server whether the user exists before any camera screen opens.
        if (live == view) {
            if ("1".equals(((Idtype) logintype.getSelectedItem()).getValue())) {
                Toast toast = Toast.makeText(this, "法人不能使用人脸登录", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                Toast toast;
                htmlid = "";
                if ("111".equals(((Idtype) idtype.getSelectedItem()).getValue())) {
                    if (userId.getText().toString() == null || "".equals(userId.getText().toString().trim())) {
                        toast = Toast.makeText(this, "身份证号不能为空", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        userId.setHintTextColor(Color.parseColor("#C20312"));
                        return;
                    }
                    if (!IDCardValidate.validate_effective(userId.getText().toString())) {
                        toast = Toast.makeText(this, "身份证号无效", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        userId.setHintTextColor(Color.parseColor("#C20312"));
                        userId.setTextColor(Color.parseColor("#C20312"));
                        return;
                    }
                } else {
                    if (userId.getText().toString() == null || "".equals(userId.getText().toString().trim())) {
                        toast = Toast.makeText(this, "证照号码不能为空", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        userId.setHintTextColor(Color.parseColor("#C20312"));
                        return;
                    }
                }

                checkReg();
            }
        }
        if (newuser == view) {
            htmlid = "";
            startActivity(new Intent(this, RegisterActivity.class));
        }
        if (forgetpass == view) {
            htmlid = "";
            startActivity(new Intent(this, ForgetpassActivity.class));
        }
        // NFC login requires an individual with the identity-card type. It opens the card reader
        // with isuplevel false and no page id.
        if (nfc == view) {
            if ("1".equals(((Idtype) logintype.getSelectedItem()).getValue())) {
                Toast toast = Toast.makeText(this, "法人不能使用NFC登录", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else if ("111".equals(((Idtype) idtype.getSelectedItem()).getValue())) {
                htmlid = "";
                Intent intent = new Intent(this, GetIdcardActivity.class);
                intent.putExtra("isuplevel", false);
                startActivity(intent);
            } else {
                Toast toast = Toast.makeText(this, "只有身份证才可以使用NFC登录", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
        // eID login has the same individual and identity-card requirements. It sets the CH_ESE
        // channel on the shared reqParams before the sign thread reads them.
        if (eid == view) {
            if ("1".equals(((Idtype) logintype.getSelectedItem()).getValue())) {
                Toast toast = Toast.makeText(this, "法人不能使用EID登录", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else if ("111".equals(((Idtype) idtype.getSelectedItem()).getValue())) {
                htmlid = "";
                reqParams
                        .seteIDChannelSelectPolicy(TeIDChannelSelectPolicy.CH_ESE)
                        .setServiceId("serviceId");
                // The "eSE" tag goes back to the UI as the payload of MSG_SIGN_REQ_BEGIN.
                startSignThread("eSE");
            } else {
                Toast toast = Toast.makeText(this, "只有身份证才可以使用EID登录", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

        }

        // Scanning needs the camera. If access is missing, the request uses code 1, and
        // onRequestPermissionsResult opens the scanner once it is granted.
        if (saomiao == view) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA}, 1);
            } else {
                goScan();
            }
        }

    }

    /**
     * Opens the silent-liveness camera, which checkReg uses for document types other than identity
     * cards, after collecting whichever of storage and camera permission are still missing.
     */
    private void ymjscan() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 版本判断。系统版本不低于 23 时，才有必要去判断权限是否获取
            List<String> permissions = null;
            if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions = new ArrayList<>();
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (context.checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                if (permissions == null) {
                    permissions = new ArrayList<>();
                }
                permissions.add(Manifest.permission.CAMERA);
            }
            // A null list means nothing is missing, so the camera screen opens at once.
            if (permissions == null) {
                // 同意权限
                startActivityForResult(new Intent(context, SilentLivenessActivity.class), REQUESTCR);
            } else {
                // 权限回调
                String[] permissionArray = new String[permissions.size()];
                permissions.toArray(permissionArray);
                // Request code 0 reaches the default branch of onRequestPermissionsResult, so
                // after granting, the user has to start face login again to reach the camera.
                requestPermissions(permissionArray, 0);
            }
        } else {
            // 同意权限
            startActivityForResult(new Intent(context, SilentLivenessActivity.class), REQUESTCR);
        }

    }

    /**
     * The scanner's result comes back to onActivityResult under REQUEST_CODE_SCAN.
     */
    private void goScan() {
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SCAN);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only code 1, from the scan button, acts here; codes 0 and 99 from the other permission
        // requests go to default.
        switch (requestCode) {
            case 1:
                //如果用户同意权限，执行我们的操作
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    goScan();
                } else {
                    //用户不同意，做一个友好提示
                    Toast.makeText(this, "你拒绝了权限申请，可能无法打开相机扫码哟！",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Looks the user up by document number through login_new with login_type "2" before face
     * login. If the user is found, it stores the real name for checkFace and sends identity cards
     * to the action-liveness screen and other documents to ymjscan.
     */
    private void checkReg() {
        final ProgressDialog dialog = ProgressDialog.show(context, "提示", "正在请求中...");
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        dialog.dismiss();
                        // org.json's getString returns the text "null" for a JSON null, which is
                        // how an unknown user arrives. The data must also be an object with an
                        // idcard key.
                        if (!"null".equals(jsonObject.getString("data")) && jsonObject.getJSONObject("data").has("idcard")) {
                            name = jsonObject.getJSONObject("data").getString("realname");
                            String tab = ((Idtype) idtype.getSelectedItem()).getValue();
                            if ("111".equals(tab)) {
                                Intent intent = new Intent(context, FaceLivenessExpActivity.class);
                                intent.putExtra("idcard", userId.getText().toString());
                                intent.putExtra("realname", name);
                                intent.putExtra("idtype", ((Idtype) idtype.getSelectedItem()).getValue());
                                intent.putExtra("nation", ((Idtype) nation.getSelectedItem()).getValue());
                                // The result returns under REQUESTCODE, and onActivityResult opens
                                // user info on success.
                                startActivityForResult(intent, REQUESTCODE);
                            } else {
                                ymjscan();
                            }
                        } else {
                            Toast toast = Toast.makeText(context, "没有找到用户,请先进行注册", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }

                        return;
                    } else {
                        // A refusal shows the server's msg and then continues to the generic error
                        // toast below, because only the success branch returns.
                        Toast toast = Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT);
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

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("client_id", getString(R.string.client_id));
            jsonObject.put("client_secret", getString(R.string.client_secret));
            jsonObject.put("usertype", "0");
            jsonObject.put("username", "");
            jsonObject.put("idcard", userId.getText().toString());
            jsonObject.put("eidcode", "");
            jsonObject.put("htmlid", "");
            jsonObject.put("login_type", "2");
            // This lookup sends a fixed password value; the typed password field is not read on
            // this path.
            jsonObject.put("password", "11");
        } catch (Exception e) {

        }
        dc.postCall(getString(R.string.login_new), jsonObject, listener, dialog);
    }

    /**
     * Posts the password login to login_new. Legal persons send username and usertype "1";
     * individuals send login_type "1" and the number as idcard. Any data other than empty or
     * "null" counts as success and opens the legal-person or individual info screen.
     */
    private void login() {
        final ProgressDialog dialog = ProgressDialog.show(context, "提示", "正在请求中...");
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        dialog.dismiss();
                        // success=true with empty or "null" data means the credentials did not
                        // match.
                        if (jsonObject.getString("data") != null && !"".equals(jsonObject.getString("data")) && !"null".equals(jsonObject.getString("data"))) {
                            if ("1".equals(((Idtype) logintype.getSelectedItem()).getValue())) {
                                Intent intent = new Intent(context, FrUserinfoActivity.class);
                                intent.putExtra("user", userId.getText().toString());
                                intent.putExtra("pass", login_pass.getText().toString());
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(context, UserinfoActivity.class);
                                intent.putExtra("idcard", userId.getText().toString());
                                startActivity(intent);
                            }
                        } else {
                            Toast toast = Toast.makeText(context, "身份证或密码错误", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                        return;
                    } else {
                        Toast toast = Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT);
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

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("client_id", getString(R.string.client_id));
            jsonObject.put("client_secret", getString(R.string.client_secret));
            jsonObject.put("usertype", "0");
            jsonObject.put("username", "");
            // usertype and username were first set to individual defaults; the legal-person branch
            // overwrites both keys.
            if ("1".equals(((Idtype) logintype.getSelectedItem()).getValue())) {
                jsonObject.put("username", userId.getText().toString());
                jsonObject.put("usertype", ((Idtype) logintype.getSelectedItem()).getValue());
            } else {
                jsonObject.put("login_type", "1");
                jsonObject.put("idcard", userId.getText().toString());
            }

            jsonObject.put("eidcode", "");
            jsonObject.put("htmlid", "");
            jsonObject.put("password", login_pass.getText().toString());
        } catch (Exception e) {

        }
        dc.postCall(getString(R.string.login_new), jsonObject, listener, dialog);
    }

    /**
     * Starts a new HandlerThread for the sign stage and posts MSG_DO with the channel tag.
     * SignCallback then runs entirely off the main thread, where the synchronous HTTP call in
     * fetchSignCmd may run.
     */
    void startSignThread(String chatTypeTag) {
        handlerThread = new HandlerThread("SignThread");
        handlerThread.start();

        // A plain Handler with a Callback: the callback does all the work, and the handler's own
        // handleMessage does nothing.
        mBKHandler = new Handler(handlerThread.getLooper(), new SignCallback());
        Message msg = mBKHandler.obtainMessage(MSG_DO, chatTypeTag);
        mBKHandler.sendMessage(msg);
    }


    /**
     * Binds mUIHandler to the calling thread's looper, falling back to the main looper. Called
     * from onCreate, it lands on the main thread, which processMsg needs in order to show and
     * close dialogs.
     */
    private void initializeHandler() {
        Looper looper = Looper.myLooper();
        if (null != looper) {
            mUIHandler = new EventHandler(this, looper);
        } else {
            looper = Looper.getMainLooper();
            if (null != looper) {
                mUIHandler = new EventHandler(this, looper);
            } else {
                mUIHandler = null;
            }
        }
    }

    /**
     * Static handler that passes every message to the activity's processMsg, falling back to
     * Handler's default only if no activity was given.
     */
    private static class EventHandler extends Handler {
        private LoginActivity curAT;

        public EventHandler(LoginActivity curAT, Looper looper) {
            super(looper);
            this.curAT = curAT;
        }

        @Override
        public void handleMessage(Message msg) {
            if (null != curAT) {
                curAT.processMsg(msg);
            } else {
                super.handleMessage(msg);
            }
        }
    }

    /**
     * Runs the request and sign stages in order on the sign thread: get the eID request packet,
     * fetch a sign command from the server, then have the engine sign it. Each step reports to
     * mUIHandler, and the first failure ends the chain with MSG_SIGN_REQ_FAILED or MSG_SIGN_FAILED
     * carrying the error text.
     */
    class SignCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            TeIDSignEngine signEngine = TeIDSignEngine.eID_GetInstance(LoginActivity.this);
            Message msgToUI = mUIHandler.obtainMessage(MSG_SIGN_REQ_BEGIN, msg.obj);
            mUIHandler.sendMessage(msgToUI);
            StringResult reqPacket = new StringResult();
            long ret = signEngine.eID_GetInfo(reqParams, reqPacket);
            // RC_00's index is the engine's success code; any other return means no request packet
            // was produced.
            if (TeIDResultCode.RC_00.getIndex() != ret) {
                String more = signEngine.eID_GetLastError();
                msgToUI = mUIHandler.obtainMessage(MSG_SIGN_REQ_FAILED, more);
                mUIHandler.sendMessage(msgToUI);
            } else {
                String eIDReqPacket = reqPacket.data;
                // The sign-command endpoint is the configured base URL plus /signature.do.
                String strURL = getString(R.string.requrl) + "/signature.do";
                Log.d(TAG, "fetchSignCmd URL = " + strURL);
                ResultParams params = fetchSignCmd(strURL, eIDReqPacket, securityClass);
                // This parse only logs the response. When the request failed, more holds plain
                // error text and the JSONException is printed.
                try {
                    JSONObject json = new JSONObject(params.more);
                    Log.d(TAG, "接收到 params = " + json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (params.isOK && !TextUtils.isEmpty(params.more)) {
                    String result = "";
                    String result_detail = "";
                    String sign_cmd = "";
                    try {
                        JSONObject signCmdRoot = new JSONObject(params.more);
                        // data arrives as a JSON string inside the root object and is parsed a
                        // second time. Keys are read in order, so a missing key stops parsing and
                        // leaves the later variables at "". For example, a missing sign_cmd still
                        // leaves result set.
                        String data = signCmdRoot.getString("data");
                        JSONObject signCmdData = new JSONObject(data);
                        result = signCmdData.getString("result");
                        Log.d(TAG, "result = " + result);
                        result_detail = signCmdData.getString("result_details");
                        Log.d(TAG, "result_detail = " + result_detail);
                        String resp_time = signCmdData.getString("resp_time");
                        Log.d(TAG, "resp_time = " + resp_time);
                        // Stored in the field so VerifyCallback can send it as biz_id.
                        bizSequenceId = signCmdData.getString("biz_id");
                        Log.d(TAG, "biz_sequence_id = " + bizSequenceId);
                        sign_cmd = signCmdData.getString("sign_cmd");
                        Log.d(TAG, "sign_cmd = " + sign_cmd);
                        String req_time = signCmdData.getString("req_time");
                        Log.d(TAG, "req_time = " + req_time);
                    } catch (JSONException e) {
                        Log.e(TAG, e.toString());
                    }

                    // ResultParams.isSuccess judges the server's result code. An empty result from
                    // a failed parse goes through the same check.
                    if (!ResultParams.isSuccess(result)) {
                        msgToUI = mUIHandler.obtainMessage(MSG_SIGN_REQ_FAILED, result_detail);
                        mUIHandler.sendMessage(msgToUI);
                    } else {
                        Log.d(TAG, "signCmd = " + sign_cmd);
                        msgToUI = mUIHandler.obtainMessage(MSG_SIGN_REQ_OK, sign_cmd);
                        mUIHandler.sendMessage(msgToUI);

                        // Moves the dialog to the signing message before the engine call starts.
                        mUIHandler.sendEmptyMessage(MSG_SIGN_BEGIN);
                        StringResult signPacket = new StringResult();
                        ret = signEngine.eID_PerformSign(sign_cmd, signPacket);
                        Log.d(TAG, "ret = " + ret + "::" + TeIDResultCode.RC_00.getIndex());
                        if (TeIDResultCode.RC_00.getIndex() != ret) {
                            msgToUI = mUIHandler.obtainMessage(MSG_SIGN_FAILED, signEngine.eID_GetLastError());
                            mUIHandler.sendMessage(msgToUI);
                        } else {
                            // This local shadows the field; the field itself is set only when
                            // processMsg handles MSG_SIGN_OK.
                            String eidSignPacket = signPacket.data;
                            Log.d(TAG, "eidSignPacket = " + eidSignPacket);
                            msgToUI = mUIHandler.obtainMessage(MSG_SIGN_OK, eidSignPacket);
                            mUIHandler.sendMessage(msgToUI);
                        }
                    }
                } else {
                    msgToUI = mUIHandler.obtainMessage(MSG_SIGN_REQ_FAILED, params.more);
                    mUIHandler.sendMessage(msgToUI);
                }
            }
            // Returning false lets the plain Handler's own handleMessage run as well, which does
            // nothing.
            return false;
        }
    }

    /**
     * Synchronous form POST with a single params field holding JSON, so it must run off the main
     * thread. It always returns a ResultParams: true with the body, or false with a message on a
     * non-2xx status or any exception.
     */
    private ResultParams fetchSignCmd(String url, String eIDReqPacket, String securityClass) {
        Log.d(TAG, "fetchSignCmd - url = \"" + url + "\"");
        Log.d(TAG, "fetchSignCmd - eIDReqPacket = \"" + eIDReqPacket + "\"");
        Log.d(TAG, "fetchSignCmd - securityClass = \"" + securityClass + "\"");
        ResultParams resultParams = new ResultParams();
        JSONObject obj = new JSONObject();

        try {
            // data_to_sign and show_tip are fixed texts; idcarrier carries the packet from
            // eID_GetInfo.
            obj.put("data_to_sign", "待签名数据");
            obj.put("idcarrier", eIDReqPacket);
            obj.put("show_tip", "友情提示");
            obj.put("security_class", securityClass);

            okhttp3.Response response = OkHttpUtils.post()
                    .url(url)
                    .addParams("params", obj.toString())
                    .build()
                    .execute();
            int statusCode = response.code();
            Log.d(TAG, "HTTP Code : " + statusCode);
            if (response.isSuccessful()) {
                String result = response.body().string();
                // Drops anything before the first '{' so the rest parses as JSON: "xx{\"data\":1}"
                // becomes "{\"data\":1}". A body with no '{' gives indexOf -1, substring throws,
                // and the catch reports a request exception.
                int idx = result.indexOf("{");
                result = result.substring(idx);
                resultParams.build(true, result);
            } else {
                String result = "服务器返回错误：statusCode = " + statusCode;
                resultParams.build(false, result);
                Log.e(TAG, response.toString());
            }

        } catch (Exception e) {
            // Request failures of any kind, including bad URLs, timeouts and body read errors,
            // become a false result with the URL and exception text.
            String result = "请求异常，url = \"" + url + "\"[" + e.toString() + "]";
            Log.e(TAG, result);
            resultParams.build(false, result);
        }

        return resultParams;
    }

    /**
     * Runs on the main thread and keeps one progress dialog in step with the eID stages. Failures
     * only close the dialog and show no message. MSG_SIGN_OK stores the packet and starts
     * verification, and MSG_SIGN_VERIFY_OK takes the eid code from the user info and asks the
     * server which account it belongs to.
     */
    private void processMsg(Message msg) {
        switch (msg.what) {
            case MSG_SIGN_REQ_BEGIN: {
                showProgressDlg("申请eID签名...");
                break;
            }
            case MSG_SIGN_REQ_FAILED: {
                hideProgressDlg();
                break;
            }
            case MSG_SIGN_REQ_OK: {
                hideProgressDlg();
                break;
            }
            // Closes the request dialog before showing the signing one, so at most one is on
            // screen.
            case MSG_SIGN_BEGIN: {
                hideProgressDlg();
                showProgressDlg("正在进行eID签名");
                break;
            }
            case MSG_SIGN_FAILED: {
                hideProgressDlg();
                break;
            }
            case MSG_SIGN_OK: {
                hideProgressDlg();
                // Must be stored before startVerifyThread, because VerifyCallback reads this
                // field.
                eidSignPacket = (String) msg.obj;
                startVerifyThread();
                break;
            }
            case MSG_SIGN_VERIFY_BEGIN: {
                hideProgressDlg();
                showProgressDlg("正在进行eID验签");
                break;
            }
            case MSG_SIGN_VERIFY_FAILED: {
                hideProgressDlg();
                break;
            }
            case MSG_SIGN_VERIFY_OK: {
                hideProgressDlg();
                ResultParams params = (ResultParams) msg.obj;
                parseResp(params.more);
                try {
                    // more is the JSON that VerifyCallback built. Its user_info is itself a JSON
                    // string and is parsed again, and any failure here is ignored, leaving the
                    // user on this screen.
                    JSONObject root = new JSONObject(params.more);
                    JSONObject userInfo = new JSONObject(root.getString("user_info"));
                    checkEid(userInfo.getString("appeidcode"));
                } catch (Exception e) {

                }
                break;
            }
        }
    }

    private void parseResp(String resp) {
        try {
            JSONObject verifyResultRoot = new JSONObject(resp);
        } catch (JSONException e) {

        }

    }

    /**
     * Only a dialog that is showing is closed and released; a non-null dialog that is not showing
     * stays referenced until showProgressDlg replaces it.
     */
    protected void hideProgressDlg() {
        if (isInProgress()) {
            progressDialog.hide();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    protected boolean isInProgress() {
        return progressDialog != null && progressDialog.isShowing();
    }

    /**
     * Replaces any showing dialog, so these helpers keep at most one on screen. The new dialog
     * cannot be cancelled by back or by touching outside, so only hideProgressDlg closes it.
     */
    protected void showProgressDlg(String tip, String message) {
        Log.d(TAG, "tip:" + tip);
        if (null != progressDialog && progressDialog.isShowing()) {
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

    protected void showProgressDlg(String message) {
        // Short form that uses the default title and only changes the message.
        showProgressDlg("提示", message);
    }


    /**
     * Creates a new HandlerThread for verification and replaces the sign-stage thread and handler
     * references. MSG_DO carries no payload because VerifyCallback reads its inputs from fields.
     */
    void startVerifyThread() {
        handlerThread = new HandlerThread("VerifyThread");
        handlerThread.start();

        mBKHandler = new Handler(handlerThread.getLooper(), new VerifyCallback());
        mBKHandler.sendEmptyMessage(MSG_DO);
    }

    /**
     * Sends the signed packet to the verification endpoint. It reports MSG_SIGN_VERIFY_FAILED for
     * a failed request, an empty body or a non-success result code. On success it repacks biz_id,
     * resp_time, eid_sign and user_info into a new JSON object sent with MSG_SIGN_VERIFY_OK.
     */
    class VerifyCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            Message msgToUI = null;
            // Sent first so the dialog shows the verifying message while the HTTP call runs.
            mUIHandler.sendEmptyMessage(MSG_SIGN_VERIFY_BEGIN);
            ResultParams params = verifySignPacket(verifyTypeIndex, eidSignPacket,
                    strUserName, strUserId, bizSequenceId);
            if (!params.isOK) {
                msgToUI = mUIHandler.obtainMessage(MSG_SIGN_VERIFY_FAILED, params.more);
                mUIHandler.sendMessage(msgToUI);
            } else if (TextUtils.isEmpty(params.more)) {
                msgToUI = mUIHandler.obtainMessage(MSG_SIGN_VERIFY_FAILED, "验签阶段Demo后台返回空。");
                mUIHandler.sendMessage(msgToUI);
            } else {
                String result = "";
                String result_detail = "";
                String eid_sign = "";
                String user_info = "";
                String resp_time = "";
                String biz_sequence_id = "";
                try {
                    JSONObject verifyResultRoot = new JSONObject(params.more);
                    // As in the sign stage, data is a nested JSON string, and a missing key stops
                    // parsing and leaves the later values empty.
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

                // A parse failure leaves result empty, which goes through the same isSuccess check
                // as a server refusal.
                if (!ResultParams.isSuccess(result)) {
                    msgToUI = mUIHandler.obtainMessage(MSG_SIGN_VERIFY_FAILED, result_detail);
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

                    // build's return value is the ResultParams that processMsg casts msg.obj back
                    // to; it now holds the repacked JSON instead of the raw body.
                    msgToUI = mUIHandler.obtainMessage(MSG_SIGN_VERIFY_OK, params.build(true, resultObj.toString()));
                    mUIHandler.sendMessage(msgToUI);
                }
            }
            return false;
        }
    }

    /**
     * Maps a choice position to the verify type: 0 gives "1" (sign.do), 1 gives "0" (realname.do),
     * 2 gives "2" (direct.do). Other positions keep the current value.
     */
    private void resetVerifyType(int i) {
        switch (i) {
            case 0:
                verifyTypeIndex = "1";
                break;
            case 1:
                verifyTypeIndex = "0";
                break;
            case 2:
                verifyTypeIndex = "2";
                break;
            default:
                break;
        }
    }

    /**
     * Picks the endpoint from verifyType and posts the signed packet and biz id as a params form
     * field; type "0" also adds name, number and idType. Unlike fetchSignCmd, the body is kept
     * exactly as received.
     */
    private ResultParams verifySignPacket(String verifyType, String eIDSignPacket, String name, String idcard, String bizSequenceId) {
        Log.d(TAG, "verifyType = " + verifyType + ",eIDSignPacket = " + eIDSignPacket
                + ",name = " + name + ",idcard = " + idcard
                + ",bizSequenceId=" + bizSequenceId);
        ResultParams resultParams = null;
        String strURL = "";
        // A verifyType other than "0", "1" or "2" leaves strURL empty.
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
        resultParams = new ResultParams();

        JSONObject obj = new JSONObject();
        try {
            obj.put("verify_type", verifyType);
            // Only real-name verification needs the person's name and number alongside the packet.
            if (verifyType.equals("0")) {
                obj.put("name", name);
                obj.put("idnum", idcard);
                obj.put("idType", IDTYPE);
            }
            obj.put("sign_packet", eIDSignPacket);
            obj.put("biz_id", bizSequenceId);
            okhttp3.Response response = OkHttpUtils.post()
                    .url(strURL)
                    .addParams("params", obj.toString())
                    .build()
                    .execute();

            int statusCode = response.code();
            Log.d(TAG, "HTTP Code : " + statusCode);

            if (response.isSuccessful()) {
                String result = response.body().string();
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
     * Logs in with login_type "3" using only the eid code from verification. A "null" data means
     * no account is linked and the eID registration screen opens; otherwise the user info screen
     * opens with the idcard the server returned. htmlid is forwarded either way, so an eID login
     * started from a QR code keeps its page id.
     */
    private void checkEid(String eidcode) {
        final ProgressDialog dialog = ProgressDialog.show(context, "提示", "正在请求中...");
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        dialog.dismiss();
                        if ("null".equals(jsonObject.getString("data"))) {
                            Intent intent = new Intent(context, EidRegisterActivity.class);
                            intent.putExtra("htmlid", htmlid);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, UserinfoActivity.class);
                            intent.putExtra("idcard", jsonObject.getJSONObject("data").getString("idcard"));
                            intent.putExtra("htmlid", htmlid);
                            startActivity(intent);
                        }
                    } else {
                        dialog.dismiss();
                        Toast toast = Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                } catch (Exception e) {
                    // Unlike the other listeners, each path here dismisses the dialog itself, and
                    // no generic toast follows a server refusal.
                    dialog.dismiss();
                    Toast toast = Toast.makeText(context, "请求出错,请重新尝试", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

            }
        };

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("client_id", getString(R.string.client_id));
            jsonObject.put("client_secret", getString(R.string.client_secret));
            jsonObject.put("usertype", "0");
            jsonObject.put("username", "");
            jsonObject.put("idcard", "");
            jsonObject.put("eidcode", eidcode);
            jsonObject.put("htmlid", "");
            // loginState is sent only on this eID path; the password and registration-check
            // requests do not include it.
            jsonObject.put("loginState", "1");
            jsonObject.put("login_type", "3");
            jsonObject.put("password", "");
        } catch (Exception e) {

        }
        dc.postCall(getString(R.string.login_new), jsonObject, listener, dialog);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Legal persons hide the document type and nationality rows and type a user name.
        // Individuals see the document type row. The hint asks for an 18-digit number only for
        // identity cards, and the nationality row appears only for passports ("414").
        if (logintype == parent) {
            if ("1".equals(((Idtype) logintype.getSelectedItem()).getValue())) {
                findViewById(R.id.nationll).setVisibility(View.GONE);
                findViewById(R.id.idtypell).setVisibility(View.GONE);
                userId.setHint("请输入用户名");
            } else {
                if ("111".equals(((Idtype) idtype.getSelectedItem()).getValue())) {
                    userId.setHint("请输入18位身份证号");
                } else {
                    userId.setHint("请输入证照号码");
                }
                findViewById(R.id.idtypell).setVisibility(View.VISIBLE);
                if ("414".equals(((Idtype) idtype.getSelectedItem()).getValue())) {
                    findViewById(R.id.nationll).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.nationll).setVisibility(View.GONE);
                }
            }
        } else {
            // Document type changed: the hint and nationality row update the same way, and the
            // type row is left alone.
            if ("111".equals(((Idtype) idtype.getSelectedItem()).getValue())) {
                userId.setHint("请输入18位身份证号");
            } else {
                userId.setHint("请输入证照号码");
            }
            if ("414".equals(((Idtype) idtype.getSelectedItem()).getValue())) {
                findViewById(R.id.nationll).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.nationll).setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    // 查询服务器上的软件版本，判断是否需要更新
    public void checkUpdate() {
        // Fetches the highest published version code and compares it with the installed
        // versionCode. With installed 5 and server 6 the upgrade dialog appears; equal numbers, or
        // an unparsable response that leaves the server value at 0, show nothing.
        String url = getString(R.string.getMaxAppVersion);
        final ProgressDialog dialog = ProgressDialog.show(context, "提示", "正在请求中...");
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Dismissed first, so the dialog closes whatever the response contains.
                dialog.dismiss();

                // If the package lookup fails this is 0, so any positive server number prompts an
                // upgrade.
                int localVersion = getLocalVersionCode(context);
                int serverVersion = 0;
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    serverVersion = jsonObj.getInt("data");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //比较版本号，判断当前是否还需要升级
                if (localVersion < serverVersion) {
                    newversion = serverVersion;
                    //如果当前需要更新，进行升级
                    showUpdataDialog(); //Dialog 进行版本的升级

                }
            }
        };
        dc.volleyGetCall(url, listener, dialog);
    }

    //提示用户进行版本升级
    protected void showUpdataDialog() {

        try {
            // Confirming starts the download. Cancelling just closes the dialog, and the prompt
            // returns on the next onCreate.
            AlertDialog.Builder builer = new AlertDialog.Builder(this);
            builer.setTitle("版本升级");
            builer.setMessage("软件更新");
            builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    downLoadApk();
                }
            });
            builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });


            AlertDialog dialog = builer.create();
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 下载APK
     */
    protected void downLoadApk() {
        // Downloads on a plain thread while getFileFromServer moves a horizontal progress bar. The
        // file is installed only if it is signed with this app's own certificates; otherwise, or
        // on any exception, the bar closes and nothing else happens.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); // 显示一个水平条
        pd.setMessage("正在下载更新");
        pd.show();
        new Thread() {
            public void run() {
                try {
                    File file = getFileFromServer(context, getString(R.string.download), pd);
                    // When storage is not mounted, getFileFromServer returns null, file.getPath()
                    // in hasOwnSignature throws, and the catch only closes the bar.
                    if (hasOwnSignature(file)) {
                        installApk(file);
                    }
                    pd.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    pd.dismiss();
                }
            }
        }.start();
    }

    /**
     * Accepts the archive only when it parses, carries at least one signature, has this app's
     * package name, and has a signature array equal to the installed one element by element in the
     * same order.
     */
    private boolean hasOwnSignature(File file) {
        PackageManager pm = getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                || !getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo ownInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares lengths first, so an extra or missing signer makes the check
            // fail.
            return Arrays.equals(ownInfo.signatures, archiveInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // If this app's own package cannot be found there is nothing to compare against, so
            // the archive is rejected.
            return false;
        }
    }

    /**
     * 下载apk 文件
     *
     * @param path 服务器的路径
     * @param pd   对话框
     */
    public static File getFileFromServer(Context context, String path,
                                         ProgressDialog pd) throws Exception {
        // 如果相等的话表示当前的sdcard挂载在手机上并且是可用的
        File file;
        FileOutputStream fos;
        // The download runs only when external storage reports MEDIA_MOUNTED, even though the file
        // is written to the app's internal files directory.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Only connecting is limited to 5 seconds; no read timeout is set.
            conn.setConnectTimeout(5000); // 5秒中内连接超时
            // getContentLength returns -1 when the server sends no length, and that becomes the
            // bar's maximum.
            int total = conn.getContentLength();
            pd.setMax(total); //  设置下进度读的最大长度
            InputStream is = conn.getInputStream();
            // The file name is fixed, so each download replaces the previous file.
            file = new File(context.getFilesDir(), "app_release.apk");
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            fos = new FileOutputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1024];
            int len;
            int process = 0;
            // Progress adds up the bytes actually read. For example, a 2500-byte body read in full
            // 1024-byte chunks shows 1024, 2048, then 2500.
            while ((len = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                process += len;
                pd.setProgress(process);
            }
            fos.close();
            bis.close();
            is.close();
            return file;
        } else {

            // 没有挂载sdcard时返回null
            return null;
        }

    }

    /**
     * 安装APK内容，跳转到安装的界面
     */
    protected void installApk(File file) {
        // 1. 修改程序的权限 linux 系统的命令， 给其他应用读取权限
        String[] command = new String[3];
        // chmod 644 lets the package installer, a separate app, read the file from the private
        // files directory. The process is started but not waited for.
        command[0] = "chmod";
        command[1] = "644";
        command[2] = file.getPath();
        ProcessBuilder builder = new ProcessBuilder(command);
        try {
            builder.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // NEW_TASK is set and the installer screen is started before this process is killed on the
        // next line.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The MIME type tells the system to open the file with the package installer.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
        // 杀死当前进程
        android.os.Process.killProcess(android.os.Process.myPid());


    }


    /**
     * Returns the installed versionCode, or 0 if the package lookup fails.
     */
    public int getLocalVersionCode(Context ctx) {
        int localVersion = 0;
        try {
            PackageInfo packageInfo = ctx.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(ctx.getPackageName(), 0);
            localVersion = packageInfo.versionCode;
            Log.d("TAG", "当前版本号：" + localVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return localVersion;
    }
}

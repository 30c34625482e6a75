/*
 * Collects a new account's name, identity document, phone number, verification code, email and
 * password on one screen, then submits them through a chain of server requests. A send click asks
 * the server for a code for the entered phone. A register click runs validate() and, only if it
 * passes, calls vaidateCode. Its success starts vaidatePhone, whose success starts saveUser, whose
 * success opens LoginActivity and finishes this screen. Each step shows a progress dialog, posts
 * through the shared DataController, and reads a JSON reply whose boolean success decides whether
 * the chain goes on. The document-type spinner's value code decides which document fields are
 * shown, validated and sent.
 */
package com.baidu.idl.face.example;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.baidu.hdxl.R;
import com.baidu.idl.face.example.pojo.Idtype;
import com.baidu.idl.face.example.widget.DataController;
import com.baidu.idl.face.example.widget.DefaultDialog;
import com.baidu.idl.face.example.widget.IDCardValidate;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Acts as its own click listener for both buttons and both date fields, and as the item listener
 * for the document-type spinner. onClick and onItemSelected therefore tell sources apart by
 * comparing the incoming view against the stored fields.
 */
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Obtained once in onCreate. Every request on this screen goes through it, with a URL taken
     * from a string resource, a payload, a response listener and the progress dialog for that
     * step.
     */
    DataController dc;
    /**
     * Form inputs bound in createBut. idcard, certEffDate and certExpDate are used for the 111
     * document type, and qtzz holds the number for every other type. The date picker writes the
     * two date fields as yyyyMMdd text.
     */
    private EditText realname,certEffDate,certExpDate,email,idcard, phonenumber, newuser_pass1, newuser_pass2, code,qtzz;
    private Spinner idtype, nation;
    private Button register, send;
    /**
     * Static, so every instance of this activity shares one array. onCreate rewrites all seven
     * slots each time it runs, before createBut builds the spinner adapter over it. Each entry
     * pairs a label with a value code, and validate, saveUser and onItemSelected compare that code
     * against 111 and 414.
     */
    private static Idtype[] idtypelist = new Idtype[7];
    private DefaultDialog mDefaultDialog;
    /**
     * Same object as this, kept so the anonymous response listeners can build toasts and dialogs
     * without writing RegisterActivity.this.
     */
    Context context;
    /**
     * Created once per activity instance with the China locale. Both date pickers read their
     * initial year, month and day from it.
     */
    Calendar calendar = Calendar.getInstance(Locale.CHINA);
    /**
     * Static array sized for exactly the 201 entries initNation assigns. The nation spinner starts
     * on index 0, and only saveUser reads its selection, and only for the 414 document type.
     */
    private static Idtype[] listnation=new Idtype[201];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before createBut, because findViewById returns null for views
        // that are not yet inflated.
        setContentView(R.layout.activity_register);
        getSupportActionBar().hide();
        context = this;
        // Gets the shared controller with this activity as context; every later request depends on
        // this assignment.
        dc = DataController.getInstance(this);
        // Filled before createBut because the adapter is built over this array and the spinner
        // starts on slot 0. The order of these assignments is the order the user sees.
        idtypelist[0] = new Idtype("身份证", "111");
        idtypelist[1] = new Idtype("普通护照", "414");
        idtypelist[2] = new Idtype("往来港澳通行证", "515");
        idtypelist[3] = new Idtype("往来台湾通行证", "517");
        idtypelist[4] = new Idtype("港澳居民往来内地通行证", "516");
        idtypelist[5] = new Idtype("台湾居民往来内地通行证", "511");
        idtypelist[6] = new Idtype("外国人永久居留证", "553");
        // Order matters here: arrays first, then views and adapters, then listeners. addClick
        // dereferences fields that only createBut assigns.
        initNation();
        createBut();
        addClick();

    }


    /**
     * Assigns each of the 201 slots by fixed index; the second argument is the code sent to the
     * server. Adding an entry needs both a new slot here and a larger array in the field
     * declaration. Otherwise the assignment throws ArrayIndexOutOfBoundsException.
     */
    private void initNation(){
        // CHN and USA come before the rest of the list, so index 0, CHN, is the spinner's default
        // choice.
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
     * Binds every view field and builds both spinner adapters. The TextWatchers attached below
     * reset a field's colours after any edit, which undoes the red that validate applies to the
     * failing field.
     */
    private void createBut() {
        idtype = findViewById(R.id.idtype);
        // ArrayAdapter renders each Idtype through its toString. Code elsewhere reads the Idtype
        // object itself back through getSelectedItem and uses getValue.
        ArrayAdapter<Idtype> adapter = new ArrayAdapter<Idtype>(this, android.R.layout.simple_spinner_item, idtypelist);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        idtype.setAdapter(adapter);

        nation = findViewById(R.id.nation);
        // Same adapter setup over the 201 nation entries; the nation row is only visible when
        // onItemSelected sees the 414 type.
        ArrayAdapter<Idtype> nationAdapter = new ArrayAdapter<Idtype>(this, android.R.layout.simple_spinner_item, listnation);
        nationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        nation.setAdapter(nationAdapter);

        register = findViewById(R.id.register);
        send = findViewById(R.id.send);

        // Unlike the fields below, these three get no TextWatcher, so any colour validate sets on
        // them stays until the activity is recreated.
        qtzz=findViewById(R.id.qtzz);
        certEffDate = findViewById(R.id.certEffDate);
        certExpDate = findViewById(R.id.certExpDate);
        realname = findViewById(R.id.realname);
        // Only afterTextChanged does work. It fires on every change, including the first keystroke
        // after a failed validation.
        realname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Restores semi-transparent black for the hint and near-opaque black for the text,
                // as ARGB ints with alpha 0x61 and 0xDE.
                realname.setHintTextColor(0x61000000);
                realname.setTextColor(0xDE000000);
            }
        });
        email = findViewById(R.id.email);
        email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                email.setHintTextColor(0x61000000);
                email.setTextColor(0xDE000000);
            }
        });
        idcard = findViewById(R.id.idcard);
        idcard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                idcard.setHintTextColor(0x61000000);
                // Resetting the text colour matters here, because validate reddens both hint and
                // text when IDCardValidate rejects the number.
                idcard.setTextColor(0xDE000000);
            }
        });

        phonenumber = findViewById(R.id.phonenumber);
        phonenumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                phonenumber.setHintTextColor(0x61000000);
                // validate reddens the text, not just the hint, when the length check fails, so
                // this reset covers both cases.
                phonenumber.setTextColor(0xDE000000);
            }
        });

        code = findViewById(R.id.code);
        code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                code.setHintTextColor(0x61000000);
                // The code field is checked only for being non-blank before it is posted in
                // vaidateCode.
                code.setTextColor(0xDE000000);
            }
        });

        newuser_pass1 = findViewById(R.id.newuser_pass1);
        newuser_pass1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                newuser_pass1.setHintTextColor(0x61000000);
                // Both password fields get the same reset, so editing either one clears only its
                // own red hint.
                newuser_pass1.setTextColor(0xDE000000);
            }
        });
        newuser_pass2 = findViewById(R.id.newuser_pass2);
        newuser_pass2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                newuser_pass2.setHintTextColor(0x61000000);
                newuser_pass2.setTextColor(0xDE000000);
            }
        });
    }

    /**
     * Called last in onCreate. The nation spinner gets no listener, so changing nation only
     * affects what saveUser reads later.
     */
    private void addClick() {
        register.setOnClickListener(this);
        send.setOnClickListener(this);
        certEffDate.setOnClickListener(this);
        certExpDate.setOnClickListener(this);
        // A Spinner reports its initial selection after layout, so onItemSelected also runs at
        // start-up and sets the first field visibility.
        idtype.setOnItemSelectedListener(this);
    }

    @Override
    public void onClick(View v) {
        // Separate ifs compare the clicked view against each field; only one of them can match a
        // given view.
        if (register == v) {
            // validate shows its own toast and returns false at the first problem, so no request
            // is sent unless every check passes.
            if (validate()) {
                //验证验证码
                vaidateCode();
            }
        }
        if (send == v) {
            // The dialog is passed to postCall together with the listener, which dismisses it on
            // every response.
            final ProgressDialog dialog = ProgressDialog.show(context, "提示", "正在发送中...");

            // Handles the reply to the send-code request. This reply never starts another step; it
            // only reports the result.
            Response.Listener<String> listener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // If the response is not JSON, or has no "success" key, the dialog is
                        // dismissed and the request error is shown.
                        JSONObject jsonResponse = new JSONObject(response);
                        dialog.dismiss();
                        boolean success = jsonResponse.getBoolean("success");
                        // success true shows a fixed confirmation. false shows the server's msg
                        // field, and a missing msg throws into the catch below.
                        if (success) {
                            Toast toast = Toast.makeText(context, "发送成功", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else {
                            Toast toast = Toast.makeText(context, jsonResponse.getString("msg"), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    } catch (Exception e) {
                        dialog.dismiss();
                        Toast.makeText(context, "请求出错,请重新尝试", Toast.LENGTH_SHORT).show();
                    }
                }
            };
            // The payload is the client id and client credential from string resources plus the
            // raw phone text. No phone check runs before this request, so empty text is sent as
            // is.
            JSONObject jsonObject = new JSONObject();
            try {
                // JSONObject.put throws its checked JSONException only for a null key or a
                // non-finite number, neither of which occurs here. The empty catch therefore never
                // swallows a value.
                jsonObject.put("client_id", getString(R.string.client_id));
                jsonObject.put("client_secret", getString(R.string.client_secret));
                jsonObject.put("phonenumber", phonenumber.getText().toString());
            } catch (Exception e) {

            }
            // Posts to the URL in the sendCheckCode string resource, handing over the dialog shown
            // above.
            dc.postCall(getString(R.string.sendCheckCode),jsonObject, listener, dialog);
        }

        // Clicking either date field opens a picker whose result overwrites that field's text.
        if (certEffDate == v) {
            // Both date fields open at the date held in the shared calendar, which is the time the
            // activity was created, not the date already in the field.
            showDatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, certEffDate, calendar);
        }
        if (certExpDate == v) {
            showDatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, certExpDate, calendar);

        }
    }

    /**
     * Opens a date picker preset from the given calendar. On confirmation it writes the choice
     * into tv as eight digits: the year, then a two-digit month, then a two-digit day. DatePicker
     * months start at 0, hence the plus one. For example, month index 0 and day 5 give the year
     * followed by 0105.
     */
    public void showDatePickerDialog(Activity activity, int themeResId, final TextView tv, Calendar calendar) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, themeResId, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // 以 yyyyMMdd 格式写入选择的日期
                tv.setText(year + dataLong(month + 1) + dataLong(dayOfMonth));
            }
        }
                // 设置初始日期
                , calendar.get(Calendar.YEAR)
                , calendar.get(Calendar.MONTH)
                , calendar.get(Calendar.DAY_OF_MONTH));
        // The picker is non-blocking. Cancelling it leaves tv unchanged, so an empty field still
        // fails validate for the 111 type.
        datePickerDialog.show();
    }

    /**
     * Zero-pads a calendar field to two digits: 7 gives 07, 12 stays 12. The picker passes months
     * 1 to 12 and days 1 to 31, so the output is always two characters.
     */
    public String dataLong(int c) {
        if (c >= 10) {
            return String.valueOf(c);
        }
        return "0" + String.valueOf(c);
    }

    /**
     * First network step after validate passes. It posts the code and phone to the checkCode URL
     * and, only when success is true, starts vaidatePhone. Any other reply shows an error toast
     * and stops the chain. Pressing register again repeats validation and this check from the
     * start.
     */
    private void vaidateCode(){
        // Each step opens its own dialog; this one is dismissed inside the listener before the
        // next step opens another.
        final ProgressDialog dialog=ProgressDialog.show(context, "提示", "正在验证手机验证码");
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Parsing comes first, so a non-JSON reply jumps straight to the catch, which
                    // dismisses the dialog there instead.
                    JSONObject jsonResponse = new JSONObject(response);
                    dialog.dismiss();
                    // A reply with no success key throws here after the dismiss, and the catch
                    // dismisses again and shows the error toast.
                    boolean success = jsonResponse.getBoolean("success");
                    if (success) {
                        // Continuing only on success keeps the order fixed: code check, then phone
                        // uniqueness, then saving.
                        vaidatePhone();
                    } else {
                        Toast toast=Toast.makeText(context,"手机验证码不正确",Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER,0,0);
                        toast.show();
                    }
                } catch (Exception e) {
                    // Reached for a non-JSON reply or a missing success key; the chain stops with
                    // an error toast.
                    dialog.dismiss();
                    Toast toast=Toast.makeText(context,"手机验证码验证出错",Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                }
            }
        };

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("client_id", getString(R.string.client_id));
            jsonObject.put("client_secret", getString(R.string.client_secret));
            // The code and phone are sent as typed, without trimming, even though validate tested
            // them trimmed.
            jsonObject.put("code", code.getText().toString());
            jsonObject.put("phonenumber", phonenumber.getText().toString());
        } catch (Exception e) {
        }
        // Posts to the URL in the checkCode string resource.
        dc.postCall(getString(R.string.checkCode),jsonObject, listener, dialog);
    }

    //验证手机号唯一
    private void vaidatePhone() {
        // Second step. It asks the checkParamsUnique URL about the phone number alone, passed as a
        // bare parameter through postParamCall instead of a JSON body with client credentials.
        // success true means the number is free and leads to saveUser. false shows an
        // already-registered toast and stops.
        final ProgressDialog dialog = ProgressDialog.show(context, "提示", "正在进行手机号唯一验证");

        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    dialog.dismiss();
                    boolean success = jsonResponse.getBoolean("success");
                    if (success) {
                        // saveUser opens its own dialog after this one is dismissed two lines
                        // above.
                        saveUser();
                    } else {

                        Toast toast = Toast.makeText(context, "手机号已经注册", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                } catch (Exception e) {
                    dialog.dismiss();
                    Toast toast = Toast.makeText(context, "手机号验证出错", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        };
        // The phone text is passed exactly as typed; validate only checked that its length is 11.
        dc.postParamCall(getString(R.string.checkParamsUnique),phonenumber.getText().toString(),listener, dialog);
    }

    //验证身份证唯一性
    private void vaidateIdcard() {
        // Same shape as vaidatePhone, but checks the idcard field against the checkSfzUnique URL
        // and continues to saveUser on success. It always reads idcard, whatever document type is
        // selected, never qtzz.
        final ProgressDialog dialog = ProgressDialog.show(context, "提示", "正在进行身份证唯一验证");

        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    dialog.dismiss();
                    boolean success = jsonResponse.getBoolean("success");
                    // On success it goes straight to saveUser, the same final step as the phone
                    // check.
                    if (success) {
                        saveUser();
                    } else {
                        Toast toast = Toast.makeText(context, "身份证已经注册", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                } catch (Exception e) {
                    dialog.dismiss();
                    Toast toast = Toast.makeText(context, "身份证唯一验证出错", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        };
        // Sends the idcard text as a bare parameter, like the phone check, without a JSON body.
        dc.postParamCall(getString(R.string.checkSfzUnique),idcard.getText().toString(),listener,dialog);

    }

    //保存用户
    private void saveUser() {
        // Final step. It posts the client credentials, usertype 0 and a nested userInfo object to
        // the register URL. On success it shows a toast, opens LoginActivity, and finishes this
        // activity so Back does not return to the filled form. On failure it shows the server's
        // msg and keeps the form for another try.
        final ProgressDialog dialog = ProgressDialog.show(context, "提示", "正在请求中...");

        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // As in the earlier steps, the dialog is dismissed only after the reply parses
                    // as JSON; otherwise the catch dismisses it.
                    JSONObject jsonResponse = new JSONObject(response);
                    dialog.dismiss();
                    boolean success = jsonResponse.getBoolean("success");
                    if (success) {
                        Toast toast = Toast.makeText(context, "注册成功", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        // Starting LoginActivity before finish means the login screen replaces
                        // this one on the back stack.
                        Intent mainIntent = new Intent(context, LoginActivity.class);
                        startActivity(mainIntent);
                        finish();
                    } else {
                        // A missing msg key throws into the catch, which replaces the server text
                        // with a generic retry message.
                        Toast toast = Toast.makeText(context, jsonResponse.getString("msg"), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                } catch (Exception e) {
                    dialog.dismiss();
                    Toast.makeText(context, "请求出错,请重新尝试", Toast.LENGTH_SHORT).show();
                }
            }
        };

        // Every value is read from the views at the moment of sending, not from what validate saw
        // earlier.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("client_id", getString(R.string.client_id));
            jsonObject.put("client_secret", getString(R.string.client_secret));
            // usertype is the fixed string 0 for every registration from this screen.
            jsonObject.put("usertype", "0");
            JSONObject userInfo = new JSONObject();
            // The selected type's value code is sent as idtype, and the same code picks which
            // document fields follow.
            userInfo.put("idtype", ((Idtype) idtype.getSelectedItem()).getValue());
            // 111 sends the number from idcard plus both yyyyMMdd dates. 414 sends the number from
            // qtzz plus the nation spinner's value code. Any other type sends only the qtzz
            // number. Fields hidden for the chosen type are not read, so leftover text in them is
            // not sent.
            if ("111".equals(((Idtype) idtype.getSelectedItem()).getValue())) {
                userInfo.put("idcard", idcard.getText().toString());
                userInfo.put("certEffDate", certEffDate.getText().toString());
                userInfo.put("certExpDate", certExpDate.getText().toString());
            } else if ("414".equals(((Idtype) idtype.getSelectedItem()).getValue())) {
                userInfo.put("nation", ((Idtype) nation.getSelectedItem()).getValue());
                userInfo.put("idcard", qtzz.getText().toString());
            }else {
                userInfo.put("idcard", qtzz.getText().toString());
            }
            // Sent as typed. validate only required that a trimmed copy was non-empty.
            userInfo.put("realname", realname.getText().toString());
            userInfo.put("sjly", "0");
            // Only the first password is sent; validate has already required the confirmation to
            // match it exactly.
            userInfo.put("password", newuser_pass1.getText().toString());
            userInfo.put("phoneNumber", phonenumber.getText().toString());
            // The username comes from the phone: an 11-digit number n gives App followed by n.
            // phoneNumber carries the same digits without the prefix.
            userInfo.put("username", "App" + phonenumber.getText().toString());
            userInfo.put("email", email.getText().toString());
            // userInfo is attached last, after all its keys are set, as a nested object rather
            // than flattened keys.
            jsonObject.put("userInfo", userInfo);

        } catch (Exception e) {

        }
        // Posts to the URL in the register string resource.
        dc.postCall(getString(R.string.register),jsonObject, listener,dialog);
    }

    /**
     * Checks fields in a fixed order and stops at the first failure. It shows a centred toast and
     * turns that field's hint, and for some checks its text, red. Only the final password-mismatch
     * check sets the flag instead of returning. It is the last check, so the result is the same
     * either way.
     */
    private boolean validate() {
        boolean validate = true;
        // The trimmed comparison means a value of only spaces counts as empty; every required
        // field below uses this pattern.
        if (realname.getText().toString() == null || "".equals(realname.getText().toString().trim())) {
            Toast toast = Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

            realname.setHintTextColor(Color.parseColor("#C20312"));
            return false;
        }
        // The 111 type needs a number accepted by IDCardValidate.validate_effective and two
        // non-blank dates. The dates' order and format are not compared. Every other type only
        // needs qtzz to be non-blank.
        if ("111".equals(((Idtype) idtype.getSelectedItem()).getValue())) {
            if (idcard.getText().toString() == null || "".equals(idcard.getText().toString().trim())) {
                Toast toast = Toast.makeText(this, "身份证号不能为空", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

                idcard.setHintTextColor(Color.parseColor("#C20312"));
                return false;
            } else {
                // Only reached for a non-blank number. A rejection reddens both the hint and the
                // text.
                if(!IDCardValidate.validate_effective(idcard.getText().toString())){
                    Toast toast = Toast.makeText(this, "身份证号无效", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    idcard.setHintTextColor(Color.parseColor("#C20312"));
                    idcard.setTextColor(Color.parseColor("#C20312"));
                    return false;
                }
            }
            // A blank start date fails even when the number is valid. The picker is the only code
            // here that writes this field.
            if (certEffDate.getText().toString() == null || "".equals(certEffDate.getText().toString().trim())) {
                Toast toast = Toast.makeText(this, "证件有效期开始日期不能为空", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                certEffDate.setHintTextColor(Color.parseColor("#C20312"));
                return false;
            }
            if (certExpDate.getText().toString() == null || "".equals(certExpDate.getText().toString().trim())) {
                Toast toast = Toast.makeText(this, "证件有效期结束日期不能为空", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                certExpDate.setHintTextColor(Color.parseColor("#C20312"));
                return false;
            }
        } else {
            // The same qtzz check applies to the 414 type and to every other non-111 type. The
            // nation spinner is not checked, because it always has a selection.
            if (qtzz.getText().toString() == null || "".equals(qtzz.getText().toString().trim())) {
                Toast toast = Toast.makeText(this, "证照号码不能为空", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

                qtzz.setHintTextColor(Color.parseColor("#C20312"));
                return false;
            }


        }

        // Phone checks come after the document checks, so a document error is reported first even
        // when the phone is also wrong.
        if (phonenumber.getText().toString() == null || "".equals(phonenumber.getText().toString().trim())) {
            Toast toast = Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

            phonenumber.setHintTextColor(Color.parseColor("#C20312"));
            return false;
        } else {
            // Only the untrimmed length is checked: any 11 characters pass, while 10 or 12 fail.
            // Here the text is reddened instead of the hint.
            if (phonenumber.getText().toString().length() != 11) {
                Toast toast = Toast.makeText(this, "手机号无效", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

                phonenumber.setTextColor(Color.parseColor("#C20312"));
                return false;
            }
        }
        // The code is only required to be non-blank here; the server check in vaidateCode decides
        // whether it is right.
        if (code.getText().toString() == null || "".equals(code.getText().toString().trim())) {
            Toast toast = Toast.makeText(this, "手机验证码不能为空", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

            code.setHintTextColor(Color.parseColor("#C20312"));
            return false;
        }
        if (email.getText().toString() == null || "".equals(email.getText().toString().trim())) {
            Toast toast = Toast.makeText(this, "电子邮箱不能为空", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

            email.setHintTextColor(Color.parseColor("#C20312"));
            return false;
        } else if (!email.getText().toString().contains("@")) {
            Toast toast = Toast.makeText(this, "电子邮箱格式不正确", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

            email.setHintTextColor(Color.parseColor("#C20312"));
            return false;
        }
        if (newuser_pass1.getText().toString() == null || "".equals(newuser_pass1.getText().toString().trim())) {
            Toast toast = Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

            newuser_pass1.setHintTextColor(Color.parseColor("#C20312"));
            return false;
        } else {
            // The lookaheads require at least one digit, one uppercase and one lowercase ASCII
            // letter, and .{8,16} bounds the whole length. Abcdefg1 (8 characters) passes.
            // abcdefg1 fails for lack of an uppercase letter, and Abc1 fails on length.
            if (!newuser_pass1.getText().toString().matches("^(?=.*[0-9].*)(?=.*[A-Z].*)(?=.*[a-z].*)(?=.*[a-z].*).{8,16}$")) {
                Toast toast = Toast.makeText(this, "密码必须由8-16位字符，包含数字、大写字母、小写字母三种类型", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

                newuser_pass1.setHintTextColor(Color.parseColor("#C20312"));
                return false;
            }
        }
        if (newuser_pass2.getText().toString() == null || "".equals(newuser_pass2.getText().toString().trim())) {
            Toast toast = Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

            newuser_pass2.setHintTextColor(Color.parseColor("#C20312"));
            return false;
        } else {
            // The confirmation must meet the same rule, so a well-formed but different
            // confirmation only fails at the equality test below.
            if (!newuser_pass2.getText().toString().matches("^(?=.*[0-9].*)(?=.*[A-Z].*)(?=.*[a-z].*).{8,16}$")) {
                Toast toast = Toast.makeText(this, "密码必须由8-16位字符，包含数字、大写字母、小写字母三种类型", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

                newuser_pass2.setHintTextColor(Color.parseColor("#C20312"));
                return false;
            }
        }
        // Compares the exact strings, including any spaces. Both already passed the pattern, so
        // only a difference between them fails here.
        if (!newuser_pass1.getText().toString().equals(newuser_pass2.getText().toString())) {
            Toast toast = Toast.makeText(this, "两次输入不一致", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            validate = false;
        }

        // true only when no earlier check returned and the two passwords matched.
        return validate;
    }

    /**
     * Reads the selection from the idtype spinner directly, since addClick registers this listener
     * on that spinner only. 111 shows sfzll and hides qtzzll. 414 shows qtzzll and nationll and
     * hides sfzll. Any other type shows qtzzll and hides the other two. The 111 branch leaves
     * nationll as it was.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Idtype typeobj = (Idtype) idtype.getSelectedItem();
        // These value codes must match the ones validate and saveUser test, or the fields shown
        // would differ from those checked and sent.
        if ("111".equals(typeobj.getValue())) {
            findViewById(R.id.sfzll).setVisibility(View.VISIBLE);
            findViewById(R.id.qtzzll).setVisibility(View.GONE);
        } else if ("414".equals(typeobj.getValue())) {
            findViewById(R.id.sfzll).setVisibility(View.GONE);
            findViewById(R.id.qtzzll).setVisibility(View.VISIBLE);
            findViewById(R.id.nationll).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.nationll).setVisibility(View.GONE);
            findViewById(R.id.sfzll).setVisibility(View.GONE);
            findViewById(R.id.qtzzll).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Left empty: the visibility from the last onItemSelected call stays in place.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}

/*
 * Runs a forgotten-password screen where the user gives a name, a document type, a nationality
 * (shown for one type only) and a document number, then must pass a face check before moving on to
 * the reset screen. onCreate fills the two static Idtype arrays, binds them to spinners in
 * createBut, then wires listeners in addClick, and that order matters. Tapping the scan label
 * validates input and, for code "111", starts FaceLivenessExpActivity; any other type goes through
 * ymjscan to SilentLivenessActivity, and the returned photo is sent to the server by checkFace.
 * Both paths set isrz, which the next button checks before starting ResetpassActivity with the
 * entered number.
 */
package com.baidu.idl.face.example;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.baidu.hdxl.R;
import com.baidu.idl.face.example.pojo.Idtype;
import com.baidu.idl.face.example.widget.DataController;
import com.baidu.idl.face.example.widget.ImagePress;
import com.sensetime.liveness.silent.SilentLivenessActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 忘记密码
 */

public class ForgetpassActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Opens the reset screen only when validate passes and isrz is already true.
     */
    private Button next;
    /**
     * Clickable label that starts the face scan; its text and color are also rewritten to report
     * the latest scan outcome.
     */
    private TextView scanet;
    /**
     * Document number field; its text is sent as "idcard" whatever document type is selected.
     */
    private EditText userId;
    private Spinner idtype;
    private Spinner nation;
    private EditText forget_name;

    /**
     * Both arrays are static, so every instance of the activity shares them and onCreate refills
     * them each time; they back the spinner adapters built in createBut, so each slot must be
     * filled before those adapters are created.
     */
    private static Idtype[] listnation = new Idtype[201];
    private static Idtype[] idtypelist = new Idtype[7];

    Context context;

    DataController dc;

    /**
     * Set true only by a passed result from FaceLivenessExpActivity or a server similarity of at
     * least 80; the next button reads it to decide whether to continue.
     */
    private Boolean isrz = false;//是否认证通过了

    //人脸扫描请求码
    private int REQUESTCODE = 1;
    /**
     * Request code for SilentLivenessActivity, used by onActivityResult to tell its result apart
     * from the other scan.
     */
    private int REQUESTCR = 4;


    //初始化国籍

    private void initNation() {
        // Fills every slot from 0 to 200 in display order; slot 0 is the nation spinner's default
        // selection, so its code is what checkFace sends when the user never changes it.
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
        listnation[75] = new Idtype("GNB-几内亚比绍", "GNB");//重复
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
        listnation[169] = new Idtype("SOM-索马里", "SOM");//重复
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
     * 数据字典
     */
    private void createBut() {

        // Builds both spinner adapters from the arrays, looks up the remaining views and adds text
        // watchers; addClick relies on the views found here.
        idtype = findViewById(R.id.idtype);
        ArrayAdapter<Idtype> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, idtypelist);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        idtype.setAdapter(adapter);

        nation = findViewById(R.id.nation);
        ArrayAdapter<Idtype> nationAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, listnation);
        nationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        nation.setAdapter(nationAdapter);

        next = findViewById(R.id.next);
        scanet = findViewById(R.id.scanet);
        forget_name = findViewById(R.id.forget_name);
        // Runs after any edit, even clearing the field, and resets the hint color that validate
        // switches to the error color, so an old error highlight does not stay after typing.
        forget_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                forget_name.setHintTextColor(0x61000000);
            }
        });

        // Same hint-color reset as for the name field, undoing the error color validate sets on
        // the number field.
        userId = findViewById(R.id.userId);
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
            }
        });
    }

    /**
     * Must run after createBut, since next, scanet and idtype are null until found there; the
     * nation spinner gets no listener because its value is read only when needed.
     */
    private void addClick() {
        next.setOnClickListener(this);
        scanet.setOnClickListener(this);
        idtype.setOnItemSelectedListener(this);
    }

    @Override
    public void onClick(View view) {

        if (userId == view) {
            userId.setHintTextColor(null);
        }

        // The && runs validate first; when it fails, validate has already shown its own toast and
        // nothing else happens here.
        if (next == view && validate()) {
            if (isrz) {
                Intent intent = new Intent(ForgetpassActivity.this, ResetpassActivity.class);
                intent.putExtra("idcard", userId.getText().toString());
                startActivity(intent);
            } else {
                // Without a passed face check, the scan label is switched to the error color and a
                // toast asks the user to scan again.
                scanet.setTextColor(Color.parseColor("#C20312"));
                Toast toast = Toast.makeText(ForgetpassActivity.this, "请重新扫描人脸", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }

        // The scan is validated too, so the name and number passed to the scan screens or the
        // server are non-blank.
        if (scanet == view && validate()) {
            // Only the "111" type goes to FaceLivenessExpActivity, which receives the number,
            // name, type code and nation as extras; every other type takes the silent-liveness
            // path in ymjscan.
            if ("111".equals(((Idtype) idtype.getSelectedItem()).getValue())) {
                Intent intent = new Intent(ForgetpassActivity.this, FaceLivenessExpActivity.class);
                intent.putExtra("idcard", userId.getText().toString());
                intent.putExtra("realname", forget_name.getText().toString());
                intent.putExtra("idtype", ((Idtype) idtype.getSelectedItem()).getValue());
                intent.putExtra("nation", ((Idtype) nation.getSelectedItem()).getValue());
                startActivityForResult(intent, REQUESTCODE);
            } else {
                ymjscan();
            }
        }
    }




    /**
     * Starts the given activity with REQUESTCODE, so its result is handled by the first branch of
     * onActivityResult.
     */
    private void startItemActivity(Class cls) {
        Intent intent = new Intent(this, cls);
        startActivityForResult(intent, REQUESTCODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Checks the result code, not the request code, against REQUESTCODE (1), so the returning
        // activity must finish with result code 1 for "yzjg" to be read; "1" marks a pass, and any
        // other value, including a missing one, clears isrz and shows the failure text.
        if (resultCode == REQUESTCODE) {
            if ("1".equals(data.getStringExtra("yzjg"))) {
                isrz = true;
                scanet.setText("已获取人脸图像");
                scanet.setTextColor(0x61000000);
            } else {
                isrz = false;
                scanet.setText("人脸图像验证失败");
                scanet.setTextColor(Color.parseColor("#C20312"));
            }
        }


        // For the silent scan, only a "yzjg" of "1" leads to the server comparison with the
        // "photo" bytes; any other outcome leaves isrz and the label unchanged.
        if (requestCode == REQUESTCR && data != null) {
            if ("1".equals(data.getStringExtra("yzjg"))) {
                checkFace(data.getByteArrayExtra("photo"));
            }
        }
    }


    /**
     * Sends the photo with the entered identity to the faceCheckSync endpoint and sets isrz from
     * the returned similarity; it is asynchronous, so isrz changes only when the listener runs.
     */
    public void checkFace(byte[] photo) {

        // The dialog stays up until the listener closes it; it is also passed to postCall.
        final ProgressDialog dialog = ProgressDialog.show(context, "提示", "正在请求中...");
        Response.Listener<String> listener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {

                    JSONObject jsonResponse = new JSONObject(response);
                    // A false "success" and any exception while parsing (a body that is not JSON,
                    // a missing "data" or "similarity") both fall through to the generic error
                    // toast below.
                    if (jsonResponse.getBoolean("success")) {
                        dialog.dismiss();

                        JSONObject userData = jsonResponse.getJSONObject("data");
                        int similarity = userData.getInt("similarity");

                        //判定通过
                        if (similarity >= 80) {
                            isrz = true;
                            scanet.setText("已获取人脸图像");
                            scanet.setTextColor(0x61000000);
                        } else {
                            Toast toast = Toast.makeText(context, "人脸对比失败，请重新验证", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }

                        // Skips the generic error handling below; only reached when "success" is
                        // true and the similarity was read.
                        return;
                    }
                } catch (Exception e) {

                }
                // Reached when "success" is false or parsing threw; the dialog is closed here
                // because the success branch returned after closing it itself.
                dialog.dismiss();
                Toast toast = Toast.makeText(context, "请求出错,请重新尝试", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        };

        // Any exception while filling params is swallowed, and the request still goes out with the
        // fields put so far.
        JSONObject params = new JSONObject();
        try {
            params.put("client_id", "");
            params.put("client_secret", "");
            params.put("realname", forget_name.getText().toString());
            params.put("idcard", userId.getText().toString());
            // Type code is fixed at "0" here rather than taken from the spinner; this path only
            // runs for types other than "111".
            params.put("idtype", "0");
            // Read from the nation spinner even when its row is hidden, so a hidden row sends the
            // default slot 0 entry unless the user changed it earlier.
            params.put("nation", ((Idtype) nation.getSelectedItem()).getValue());
            // ImagePress.bitmapToString turns the photo bytes into the string sent as "imgbase64".
            String newbase64 = ImagePress.bitmapToString(photo);
            params.put("imgbase64", newbase64);
        } catch (Exception e) {

        }


        // Endpoint comes from the faceCheckSync string resource; DataController handles the
        // request and calls the listener with the response body.
        dc.postCall(getString(R.string.faceCheckSync), params, listener, dialog);
    }


    /**
     * 非身份证证件的静默活体检测，缺少权限时先申请权限
     */
    private void ymjscan() {
        // Runtime permission checks exist only from Android 6.0 (API 23); below that, the else
        // branch starts the scan directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Stays null while both permissions are granted, and null is the signal to start the
            // scan; a non-null list holds only the missing permissions.
            List<String> permissionList = null;
            if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionList = new ArrayList<String>();
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (context.checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                // The list may already exist from the storage check, so it is created only if
                // still null.
                if (permissionList == null) {
                    permissionList = new ArrayList<String>();
                }
                permissionList.add(Manifest.permission.CAMERA);
            }
            if (permissionList == null) {
                Intent intent = new Intent(context, SilentLivenessActivity.class);
                startActivityForResult(intent, REQUESTCR);
            } else {
                // List.toArray fills the pre-sized array that requestPermissions needs.
                String[] permissions = new String[permissionList.size()];
                permissionList.toArray(permissions);
                requestPermissions(permissions, 0);
            }

        } else {
            Intent intent = new Intent(context, SilentLivenessActivity.class);
            startActivityForResult(intent, REQUESTCR);
        }
    }







    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpass);
        // Hides the action bar so only the layout's own views show.
        getSupportActionBar().hide();
        // Stored for checkFace and ymjscan, which use it to build dialogs, toasts, intents and
        // permission checks.
        context = this;
        dc = DataController.getInstance(this);

        // Each entry pairs a label with the type code compared elsewhere: "111" selects ID-card
        // checks and the FaceLivenessExpActivity scan, "414" shows the nation row; slot 0 is the
        // default, so the screen starts with the "111" type.
        idtypelist[0] = new Idtype("身份证", "111");

        idtypelist[1] = new Idtype("普通护照", "414");
        idtypelist[2] = new Idtype("往来港澳通行证", "515");
        idtypelist[3] = new Idtype("往来台湾通行证", "517");
        idtypelist[4] = new Idtype("港澳居民往来内地通行证", "516");
        idtypelist[5] = new Idtype("台湾居民往来内地通行证", "511");
        idtypelist[6] = new Idtype("外国人永久居留证", "553");


        // Both arrays are filled before createBut builds the adapters, and addClick runs last
        // because it uses the views createBut looks up.
        initNation();
        createBut();
        addClick();
    }






    /**
     * Stops at the first failure, after showing a centered toast and recoloring that field's hint
     * with the error color; valid is never changed, so reaching the end always returns true.
     */
    private boolean validate() {
        boolean valid = true;


        // A name made only of spaces counts as empty because of trim().
        if (forget_name.getText().toString() == null || "".equals(forget_name.getText().toString().trim())) {
            Toast toast = Toast.makeText(ForgetpassActivity.this, "姓名不能为空", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            forget_name.setHintTextColor(Color.parseColor("#C20312"));
            return false;
        }

        // For the "111" type the number must be non-blank and 15 or 18 characters long; other
        // types only need a non-blank number.
        if ("111".equals(((Idtype) idtype.getSelectedItem()).getValue())) {


            if (userId.getText().toString() == null || "".equals(userId.getText().toString().trim())) {
                Toast toast = Toast.makeText(ForgetpassActivity.this, "身份证号不能为空", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                userId.setHintTextColor(Color.parseColor("#C20312"));
                return false;
            }
            // Length is counted on the untrimmed text, so 17 digits fail, and 17 digits plus a
            // trailing space (18 characters) pass.
            if (userId.getText().toString().length() != 18 && userId.getText().toString().length() != 15) {
                Toast toast = Toast.makeText(ForgetpassActivity.this, "身份证号格式不正确", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                userId.setHintTextColor(Color.parseColor("#C20312"));
                return false;
            }
        } else {
            if (userId.getText().toString() == null || "".equals(userId.getText().toString().trim())) {
                Toast toast = Toast.makeText(ForgetpassActivity.this, "证照号码不能为空", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                userId.setHintTextColor(Color.parseColor("#C20312"));
                return false;
            }
        }

        return valid;
    }


    /**
     * Also called when the spinner reports its initial selection, so the hint and nation row are
     * set without any user action.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int posotion, long id) {

        // Only the idtype spinner has this listener, and the check keeps any other parent from
        // changing the form.
        if (idtype == parent) {
            if ("111".equals(((Idtype) idtype.getSelectedItem()).getValue())) {
                // Changes only the hint text; the length rule in validate still accepts 15 as well
                // as 18 characters.
                userId.setHint("请输入18位身份证号");
            } else {
                userId.setHint("请输入证照号码");
            }

            // Shows the nation row only for "414" and hides it for every other type; the hidden
            // spinner still keeps its selection, which checkFace sends.
            if ("414".equals(((Idtype) idtype.getSelectedItem()).getValue())) {
              findViewById(R.id.nationll).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.nationll).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Nothing to reset here: the hint and nation row keep their last state.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}

package cn.telvotec.mobile.opensdk.core.packet;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * eID封包：SDK发给后台的载体信息和签名结果，以及后台发来的签名指令。
 * <p>
 * 封包是UTF-8 JSON对象的Base64编码。type：1 NFC，2 短信，3 OMA/UICC，4 eSE。
 * 字段：idcarrier（载体信息，Base64），mobile，relation_id，sign_data（卡片签名结果），
 * sign_alg、cert_sn、cert_issuer、cert_issuer_sn、sign（NFC签名结果）；
 * 签名指令另有apdu（类型3、4，十六进制）和data_to_sign（类型1）。
 */
public class EidPacket {
    private JSONObject json = new JSONObject();
    private String error = "";

    public EidPacket start() {
        json = new JSONObject();
        error = "";
        return this;
    }

    private EidPacket put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public EidPacket setType(int type) {
        return put("type", type);
    }

    public EidPacket setBytes(byte[] idCarrier) {
        return put("idcarrier", Base64.getEncoder().encodeToString(idCarrier));
    }

    public EidPacket setMobileNo(String mobileNo) {
        return put("mobile", mobileNo);
    }

    public EidPacket setRelationId(String relationId) {
        return put("relation_id", relationId);
    }

    public EidPacket setSignData(String signData) {
        return put("sign_data", signData);
    }

    public EidPacket setSignInfo(String signAlg, String certSN, String certIssuer, String certIssuerSN, String sign) {
        return put("sign_alg", signAlg).put("cert_sn", certSN).put("cert_issuer", certIssuer)
                .put("cert_issuer_sn", certIssuerSN).put("sign", sign);
    }

    public String build() {
        return Base64.getEncoder().encodeToString(json.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * 按当前通道解析签名指令；UICC通道（5）使用类型3的指令。失败时返回false，原因见getError。
     */
    public boolean parse(int chatType, String signCmd) {
        start();
        try {
            json = new JSONObject(new String(Base64.getDecoder().decode(signCmd.trim()), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException | JSONException e) {
            error = "签名指令格式错误";
            return false;
        }
        int expected = chatType == 5 ? 3 : chatType;
        if (json.optInt("type", -1) != expected) {
            error = "签名指令与当前通道不符";
            return false;
        }
        if (getRelationId().isEmpty()) {
            error = "签名指令缺少关联ID";
            return false;
        }
        if ((expected == 3 || expected == 4) && getApdu().isEmpty()) {
            error = "签名指令缺少APDU";
            return false;
        }
        if (expected == 1 && getDataToSign().isEmpty()) {
            error = "签名指令缺少待签名数据";
            return false;
        }
        return true;
    }

    public String getError() {
        return error;
    }

    public String getRelationId() {
        return json.optString("relation_id");
    }

    public String getDataToSign() {
        return json.optString("data_to_sign");
    }

    public String getApdu() {
        return json.optString("apdu");
    }

    public static boolean isValidMobileNo(String mobileNo) {
        return mobileNo != null && mobileNo.matches("^1[3-9][0-9]{9}$");
    }
}

/*
 * Turns a base Result from a service call into a richer user response. The constructor copies the
 * status fields, then a deal method parses the result data JSON into one typed field and returns
 * this, so calls chain, e.g. new UserResult(r).dealToken(r). Every deal method does nothing when
 * the result data is empty, which leaves its field null. Lombok's @Data supplies the accessors.
 */
package gov.valbenix.iam.user.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import gov.valbenix.iam.auth.response.Token;
import gov.valbenix.iam.comm.StringUtils;
import gov.valbenix.iam.response.Result;
import gov.valbenix.iam.user.request.Agent;
import gov.valbenix.iam.user.request.NaturalUser;
import gov.valbenix.iam.user.request.UserInfo;

import java.util.List;

import lombok.Data;

@Data
public class UserResult extends Result {
    private static final long serialVersionUID = 77453182040867073L;

    private QrCode qrCode;

    private String realLvl;

    private UserInfo userInfo;

    private String code;

    private String msg;

    private String realLevel;

    private String proHtml;

    private List<Agent> agents;

    private Token token;

    private NaturalUser user;

    private CardInfo cardInfo;

    private InOutInfo exitInfo;

    private DownloadCode downloadCode;

    private CertsInfoAndNum certsInfoAndNum;

    private ApplyProgressData applyResultData;

    private CorrAll corrAll;

    /**
     * Copies only the code, message and service serial number; result data is not read here, so a
     * deal method must be called to fill any typed field.
     */
    public UserResult(Result result) {
        this.code = result.getCode();
        this.msg = result.getMsg();
        this.serviceSn = result.getServiceSn();
    }

    /**
     * Binds the whole result data string straight to Token, with no wrapping key.
     */
    public UserResult dealToken(Result result) {
        if (StringUtils.isNotEmpty(result.getResultData())) {
            setToken(JSON.parseObject(result.getResultData(), Token.class));
        }
        return this;
    }

    /**
     * Expects an object with nested qrCode and downloadCode entries; each field is set only when
     * its key is present, so a payload with just one of them leaves the other field as it was.
     */
    public UserResult dealQrCode(Result result) {
        if (StringUtils.isNotEmpty(result.getResultData())) {
            JSONObject jsonObject = JSON.parseObject(result.getResultData());
            if (jsonObject != null) {
                if (jsonObject.containsKey("qrCode")) {
                    setQrCode(JSON.parseObject(jsonObject.getString("qrCode"), QrCode.class));
                }
                if (jsonObject.containsKey("downloadCode")) {
                    setDownloadCode(JSON.parseObject(jsonObject.getString("downloadCode"), DownloadCode.class));
                }
            }
        }
        return this;
    }

    /**
     * Stores the realLvl key into realLevel, then also binds the whole payload to QrCode; for
     * {"realLvl":"3"} realLevel becomes "3" and qrCode is built from that same object.
     */
    public UserResult dealRealLvl(Result result) {
        if (StringUtils.isNotEmpty(result.getResultData())) {
            JSONObject jsonObject = JSON.parseObject(result.getResultData());
            if (jsonObject != null && jsonObject.containsKey("realLvl")) {
                setRealLevel(jsonObject.getString("realLvl"));
            }
            setQrCode(JSON.parseObject(result.getResultData(), QrCode.class));
        }
        return this;
    }

    public UserResult dealInOutInfo(Result result) {
        if (StringUtils.isNotEmpty(result.getResultData())) {
            JSONObject jsonObject = JSON.parseObject(result.getResultData());
            // Guards against the payload parsing to null, such as the JSON literal null, so
            // exitInfo stays unchanged; the later deal methods repeat this pattern for their own
            // fields.
            if (jsonObject != null) {
                setExitInfo(jsonObject.toJavaObject(InOutInfo.class));
            }
        }
        return this;
    }

    public UserResult dealCardInfo(Result result) {
        if (StringUtils.isNotEmpty(result.getResultData())) {
            JSONObject jsonObject = JSON.parseObject(result.getResultData());
            if (jsonObject != null) {
                setCardInfo(jsonObject.toJavaObject(CardInfo.class));
            }
        }
        return this;
    }

    public UserResult dealCertsInfoAndNum(Result result) {
        if (StringUtils.isNotEmpty(result.getResultData())) {
            JSONObject jsonObject = JSON.parseObject(result.getResultData());
            if (jsonObject != null) {
                setCertsInfoAndNum(jsonObject.toJavaObject(CertsInfoAndNum.class));
            }
        }
        return this;
    }

    public UserResult dealApplyProgress(Result result) {
        if (StringUtils.isNotEmpty(result.getResultData())) {
            JSONObject jsonObject = JSON.parseObject(result.getResultData());
            if (jsonObject != null) {
                setApplyResultData(jsonObject.toJavaObject(ApplyProgressData.class));
            }
        }
        return this;
    }

    public UserResult dealCorrAll(Result result) {
        if (StringUtils.isNotEmpty(result.getResultData())) {
            JSONObject jsonObject = JSON.parseObject(result.getResultData());
            if (jsonObject != null) {
                setCorrAll(jsonObject.toJavaObject(CorrAll.class));
            }
        }
        return this;
    }
}

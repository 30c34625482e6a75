/*
 * Wraps a remote service Result for record lookups. The constructor copies code, msg and serviceSn
 * from a Result, then dealSydw parses that Result's JSON resultData into a CorpData holding a
 * COUNT string and a DATALIST of Sydw records. Lombok @Data generates the accessors for the
 * top-level fields.
 */
package gov.valbenix.iam.data.response;

import com.alibaba.fastjson.JSON;

import gov.valbenix.iam.comm.StringUtils;
import gov.valbenix.iam.response.Result;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;

import java.util.List;

@Data
public class SydwResult {

    public SydwResult() {
    }

    public SydwResult(Result result) {
        this.code = result.getCode();
        this.msg = result.getMsg();
        this.serviceSn = result.getServiceSn();
    }

    private String code;
    private String msg;
    private String serviceSn;
    private CorpData data;

    /**
     * Leaves data untouched (null on a fresh object) when resultData is empty, and returns this so
     * it can chain, e.g. new SydwResult(result).dealSydw(result).
     */
    public SydwResult dealSydw(Result result) {
        if(StringUtils.isNotEmpty(result.getResultData())){
            this.setData(JSON.parseObject(result.getResultData(),CorpData.class));
        }
        return this;
    }

    @Getter
    @Setter
    private static class Sydw {
        private String unifyCode; //社会统一信用代码
        private String sydwmc;//事业单位名称
        private String fddbr;//法定代表人
        private String address;//单位地址
        private String jbdwmc;//举办单位名称
        private String jfly;//经费来源
        private String kbzj;//开办资金
        private String zzhywfw;//宗旨和业务范围
        private String zsyxqsrq;//证书有效期起始日期
        private String zsyxjsrq;//证书有效期结束日期
    }

    @Getter
    @Setter
    public static class CorpData {
        private String COUNT;
        private List<Sydw> DATALIST;
    }
}

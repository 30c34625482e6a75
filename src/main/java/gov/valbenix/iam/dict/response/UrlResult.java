package gov.valbenix.iam.dict.response;

import gov.valbenix.iam.response.Result;

import lombok.Getter;
import lombok.Setter;

import java.util.List;

/**
 * Service addresses: a list when the keyType ends in 00, otherwise a single address.
 */
@Getter
@Setter
public class UrlResult extends Result {
    private static final long serialVersionUID = -4283657196531920475L;

    private List<UrlInfo> urls;

    private String urlAddress;

    public UrlResult(Result r) {
        this.code = r.getCode();
        this.msg = r.getMsg();
        this.serviceSn = r.getServiceSn();
    }
}

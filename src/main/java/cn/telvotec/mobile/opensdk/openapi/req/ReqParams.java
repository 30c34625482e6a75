/*
 * Carries the options of one request: the channel selection policy, mobile number, service id and
 * a create-now flag. Each setter returns this so calls can be chained, e.g. new
 * ReqParams().setMobileNo(no).setServiceId(id). Fields that are never set keep their defaults:
 * CH_AUTO, empty strings and false.
 */
package cn.telvotec.mobile.opensdk.openapi.req;

/**
 * 获取每次处理的参数
 *
 */
public class ReqParams {
    private TeIDChannelSelectPolicy eIDChannelSelectPolicy = TeIDChannelSelectPolicy.CH_AUTO;
    private String mobileNo = "";
    private String serviceId = "";
    private boolean createNow = false;

    public String getMobileNo() {
        return mobileNo;
    }

    public String getServiceId() {
        return serviceId;
    }

    public TeIDChannelSelectPolicy geteIDChannelSelectPolicy() {
        return eIDChannelSelectPolicy;
    }

    public boolean isCreateNow() {
        return createNow;
    }

    public ReqParams setCreateNow(boolean createNow) {
        this.createNow = createNow;
        return this;
    }

    public ReqParams setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
        return this;
    }

    public ReqParams setServiceId(String serviceId) {
        this.serviceId = serviceId;
        return this;
    }

    /**
     * Null is stored as given, so geteIDChannelSelectPolicy would then return null.
     */
    public ReqParams seteIDChannelSelectPolicy(TeIDChannelSelectPolicy eIDChannelSelectPolicy) {
        this.eIDChannelSelectPolicy = eIDChannelSelectPolicy;
        return this;
    }
}

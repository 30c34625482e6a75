/*
 * Carries search criteria and registration details for an enterprise query passed to
 * DataClient.getEnterpriseInfo. Every field is a string with plain accessors and no checks. The
 * only rule lives in checkParams, and callers must invoke it themselves because no setter or
 * constructor enforces it. The field set matches EnterpriseQueryResult.EnterpriseQueryData, apart
 * from certNo and sExtNodenum, which only this class has.
 */
package gov.valbenix.iam.data.request;

import gov.valbenix.iam.comm.StringUtils;
import gov.valbenix.iam.exception.TacsException;

import java.io.Serializable;

public class EnterpriseRequest implements Serializable {

    private static final long serialVersionUID = -7763750593779274299L;
    /**
     * Unlike the other fields, certNo has no label, and checkParams ignores it, so a certNo on its
     * own does not make a request pass.
     */
    private String certNo;
    /**
     * 主体名称
     */
    private String entName;
    /**
     * 统一社会信用代码
     */
    private String uniscId;
    /**
     * 注册号
     */
    private String regno;
    /**
     * 经营类型
     */
    private String enttypeCn;
    /**
     * 注册资本
     */
    private String regcap;
    /**
     * 注册资本币种
     */
    private String regcapcurCn;
    /**
     * 成立日期
     */
    private String estdate;
    /**
     * 核准日期
     */
    private String apprdate;
    /**
     * 登记状态
     */
    private String regstateCn;
    /**
     * 登记机关
     */
    private String regorgCn;
    /**
     * 营业期限自
     */
    private String opfrom;
    /**
     * 营业期限至
     */
    private String opto;
    /**
     * 住所
     */
    private String dom;
    /**
     * 法定代表人
     */
    private String name;
    /**
     * 经营范围
     */
    private String opscope;
    /**
     * 联系电话
     */
    private String sExtNodenum;

    public String getCertNo() {
        return certNo;
    }

    public void setCertNo(String certNo) {
        this.certNo = certNo;
    }

    public String getEntName() {
        return entName;
    }

    public void setEntName(String entName) {
        this.entName = entName;
    }

    public String getUniscId() {
        return uniscId;
    }

    public void setUniscId(String uniscId) {
        this.uniscId = uniscId;
    }

    public String getRegno() {
        return regno;
    }

    public void setRegno(String regno) {
        this.regno = regno;
    }

    public String getEnttypeCn() {
        return enttypeCn;
    }

    public void setEnttypeCn(String enttypeCn) {
        this.enttypeCn = enttypeCn;
    }

    public String getRegcap() {
        return regcap;
    }

    public void setRegcap(String regcap) {
        this.regcap = regcap;
    }

    public String getRegcapcurCn() {
        return regcapcurCn;
    }

    public void setRegcapcurCn(String regcapcurCn) {
        this.regcapcurCn = regcapcurCn;
    }

    public String getEstdate() {
        return estdate;
    }

    public void setEstdate(String estdate) {
        this.estdate = estdate;
    }

    public String getApprdate() {
        return apprdate;
    }

    public void setApprdate(String apprdate) {
        this.apprdate = apprdate;
    }

    public String getRegstateCn() {
        return regstateCn;
    }

    public void setRegstateCn(String regstateCn) {
        this.regstateCn = regstateCn;
    }

    public String getRegorgCn() {
        return regorgCn;
    }

    public void setRegorgCn(String regorgCn) {
        this.regorgCn = regorgCn;
    }

    public String getOpfrom() {
        return opfrom;
    }

    public void setOpfrom(String opfrom) {
        this.opfrom = opfrom;
    }

    public String getOpto() {
        return opto;
    }

    public void setOpto(String opto) {
        this.opto = opto;
    }

    public String getDom() {
        return dom;
    }

    public void setDom(String dom) {
        this.dom = dom;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOpscope() {
        return opscope;
    }

    public void setOpscope(String opscope) {
        this.opscope = opscope;
    }

    /**
     * The accessor names keep the field's lower-case leading s, giving getsExtNodenum rather than
     * getSExtNodenum.
     */
    public String getsExtNodenum() {
        return sExtNodenum;
    }

    public void setsExtNodenum(String sExtNodenum) {
        this.sExtNodenum = sExtNodenum;
    }

    /**
     * Never returns false: it either returns true or throws, so callers can rely on the exception
     * alone. For example, entName null with uniscId set passes. With both empty it throws a
     * TacsException whose message says at least one of subject name and unified social credit code
     * must be filled in.
     */
    public boolean checkParams() throws TacsException {
        // regno, certNo and the other fields do not count here, so a request holding only a
        // registration number is rejected.
        if (StringUtils.isEmpty(entName) && StringUtils.isEmpty(uniscId)) {
            throw new TacsException("主体名称和统一社会信用代码至少填写一项");
        }

        return true;
    }
}

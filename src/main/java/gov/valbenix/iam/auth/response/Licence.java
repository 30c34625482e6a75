package gov.valbenix.iam.auth.response;

import lombok.Data;

@Data
public class Licence {
    // 营业执照ID
    private String licenceentity;
    // 社会信用代码，工商注册号
    private String uniscid;
    // 企业名称
    private String entname;
    // 企业类型中文描述
    private String enttype_cn;
    // 国民行业分类代码
    private String type;
    // 登记机关中文名字
    private String regorg_cn;
    // 核准日期
    private String apprdate;
    // 法定代表人
    private String name;
    // 注册资金
    private String regcap;
    // 住所
    private String dom;
    // 成立时间
    private String estdate;
    // 营业开始日期
    private String opfrom;
    // 营业结束日期
    private String opto;
    // 营业范围
    private String opscope;
    // 营业执照印发编号
    private String licencesn;
    // 营业执照图片(base64)
    private String image;
    // 营业执照图片下载地址
    private String imageurl;
}

package cn.telvotec.mobile.opensdk.defines;

/**
 * 金融（银行卡）应用信息：卡号和有效期（YYMMDD）。
 */
public class FinancialCardInfo {
    public String cardNo = "";
    /**
     * Kept as YYMMDD text and not parsed. It is empty until filled.
     */
    public String expiryDate = "";
}

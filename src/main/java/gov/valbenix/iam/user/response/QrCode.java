/*
 * Carries a QR code's identifier, its image as Base64 text, and its business type.
 */
package gov.valbenix.iam.user.response;

import lombok.Data;

@Data
public class QrCode {
    /**
     * 二码唯一标识id
     */
    private String qrid;

    /**
     * 二维码转base64图片流，可用于前端显示
     */
    private String base64;

    /**
     * 业务类型
     */
    private String businessType;
}

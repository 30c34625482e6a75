package gov.valbenix.iam.user.response;

import lombok.Data;

/**
 * @Description 下载二维码DTO
 */
@Data
public class DownloadCode {

    /**
     * 二维码图片base64
     */
    private String base64;

}

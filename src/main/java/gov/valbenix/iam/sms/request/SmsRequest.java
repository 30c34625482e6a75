package gov.valbenix.iam.sms.request;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.Map;

/**
 * A text message: the number, the template's business code and the template's values.
 */
@Getter
@Setter
public class SmsRequest implements Serializable {
    private static final long serialVersionUID = 1530467362087410853L;

    private String mobile;

    private String bizCode;

    private Map<String, String> params;
}

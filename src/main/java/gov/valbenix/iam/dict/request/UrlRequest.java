package gov.valbenix.iam.dict.request;

import gov.valbenix.iam.comm.Constants;
import gov.valbenix.iam.comm.StringUtils;
import gov.valbenix.iam.exception.TacsException;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

@Getter
@Setter
public class UrlRequest implements Serializable {
    private static final long serialVersionUID = -2367914087532297763L;

    private String keyType;

    /**
     * Never returns false: an empty keyType throws.
     */
    public boolean checkUrlParams() throws TacsException {
        if (StringUtils.isEmpty(keyType)) {
            throw new TacsException(Constants.KEY_TYPE_NULL);
        }
        return true;
    }
}

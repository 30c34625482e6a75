/*
 * Serializable request carrying keyType and dictType. checkDictParams returns true when dictType
 * is non-empty and otherwise throws TacsException, so it never returns false; keyType is not
 * checked.
 */
package gov.valbenix.iam.dict.request;

import gov.valbenix.iam.comm.StringUtils;
import gov.valbenix.iam.exception.TacsException;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

@Getter
@Setter
public class DictRequest implements Serializable {

    private static final long serialVersionUID = -5549539842426937041L;

    private String keyType;

    private String dictType;



    public boolean checkDictParams() throws TacsException {
        if(StringUtils.isEmpty(dictType)){
            throw new TacsException("字典索引为空");
        }
        return true;
    }
}

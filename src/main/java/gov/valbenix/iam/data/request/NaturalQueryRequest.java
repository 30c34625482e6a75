package gov.valbenix.iam.data.request;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * One person to look up in the population registry; a list of these is sent as JSON.
 */
@Getter
@Setter
public class NaturalQueryRequest implements Serializable {
    private static final long serialVersionUID = -1745280465431520744L;

    private String certNo;

    private String userName;
}

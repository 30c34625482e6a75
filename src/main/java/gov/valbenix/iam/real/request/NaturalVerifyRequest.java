package gov.valbenix.iam.real.request;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * One name and ID number to verify against the population registry; a list of these is sent as
 * JSON.
 */
@Getter
@Setter
public class NaturalVerifyRequest implements Serializable {
    private static final long serialVersionUID = 6209152238937514560L;

    private String certNo;

    private String userName;
}

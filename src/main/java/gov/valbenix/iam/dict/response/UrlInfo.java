/*
 * One code/value element of the URL list that TacsDictClient parses.
 */
package gov.valbenix.iam.dict.response;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

@Getter
@Setter
public class UrlInfo implements Serializable {
    private String urlCode;
    private String urlValue;
}

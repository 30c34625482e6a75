/*
 * Pairs a name and ID number with a list of DetailData entries.
 */
package gov.valbenix.iam.user.response;

import java.util.List;

import lombok.Data;

@Data
public class CertsInfoAndNum {
    private String name;
    private String idNumber;
    private List<DetailData> detailData;
}

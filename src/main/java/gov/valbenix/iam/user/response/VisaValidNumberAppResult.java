/*
 * Carries a name, ID number and detail records, with Lombok-generated accessors.
 */
package gov.valbenix.iam.user.response;

import java.util.List;

import lombok.Data;

@Data
public class VisaValidNumberAppResult {

    private String name;

    private String idNumber;

    private List<DetailData> detailData;
}

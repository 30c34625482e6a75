/*
 * Holds one document's issue, expiry, loss and version details as strings, with Lombok-generated
 * accessors, equals, hashCode and toString.
 */
package gov.valbenix.iam.user.response;

import lombok.Data;

@Data
public class Detail {
    private String id;
    private String idType;
    private String idNumber;
    private String dateOfIssue;
    private String expireDate;
    private String placeOfIssue;
    private String isLost;
    private String lostDate;
    private String isExpired;
    private String changeNumber;
    private String version;
}

/*
 * Groups a person's Chinese name with their list of exit and entry records.
 */
package gov.valbenix.iam.user.response;

import java.util.List;

import lombok.Data;

@Data
public class InOutInfo {
    /**
     * 中文姓名
     */
    private String name;

    /**
     * 进出信息
     */
    private List<ExitEntry> exitEntryList;
}

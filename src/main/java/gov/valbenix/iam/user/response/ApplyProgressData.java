/*
 * Wraps progress query results as a list of ApplyProgress records.
 */
package gov.valbenix.iam.user.response;

import java.util.List;

import lombok.Data;

/**
 * 进度查询
 * 
 */
@Data
public class ApplyProgressData {
    private List<ApplyProgress> list;
}

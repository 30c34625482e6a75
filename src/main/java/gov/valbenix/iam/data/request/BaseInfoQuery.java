/*
 * Serializable holder for a list of User records, each with NO, GMSFHM and XM strings. User
 * accessors are named like getNo rather than after the upper-case fields, so bean-based mapping
 * sees the accessor names.
 */
package gov.valbenix.iam.data.request;

import java.io.Serializable;
import java.util.List;

public class BaseInfoQuery implements Serializable{

	private static final long serialVersionUID = 2126862717634011247L;

	private List<User> RECORD;

	public List<User> getRECORD() {
		return RECORD;
	}

	public void setRECORD(List<User> rECORD) {
		RECORD = rECORD;
	}
	
	public static class User{
		private String NO;
		private String GMSFHM;
		private String XM;

		public String getNo() {
			return NO;
		}

		public void setNo(String NO) {
			this.NO = NO;
		}

		public String getGmsfhm() {
			return GMSFHM;
		}

		public void setGmsfhm(String GMSFHM) {
			this.GMSFHM = GMSFHM;
		}

		public String getXm() {
			return XM;
		}

		public void setXm(String XM) {
			this.XM = XM;
		}
	}
}

package gov.valbenix.iam.user.request;

import lombok.Data;

/**
 * Lombok adds setters, equals, hashCode and toString and keeps the explicit getters; the field
 * CertKey is read through getCertKey.
 */
@Data
public class Agent {
	private static final long serialVersionUID = 1L;
	private String userName;
	private String certType;
	private String certNo;
	private String CertKey;
	private String mobile;

	public String getUserName() {
		return userName;
	}

	public String getCertType() {
		return certType;
	}

	public String getCertNo() {
		return certNo;
	}

	public String getCertKey() {
		return CertKey;
	}

	public String getMobile() {
		return mobile;
	}

}

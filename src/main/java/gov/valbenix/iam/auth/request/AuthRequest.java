/*
 * Carries the inputs for the auth operations as a serializable bean. Its check methods reject a
 * missing value by throwing TacsException rather than returning false. Lombok's @Data adds
 * accessors for the fields that have none written by hand.
 */
package gov.valbenix.iam.auth.request;

import gov.valbenix.iam.comm.StringUtils;
import gov.valbenix.iam.exception.TacsException;
import lombok.Data;

import java.io.Serializable;

@Data
public class AuthRequest implements Serializable {
    private static final long serialVersionUID = -631178367708254104L;

    private String  certKey;

    private String  tokenSNO;

    private String  ticketSNO;

    private String  idType;

    private String  idNumber;

    private String  corpName;

    private String  name;

    private String  nation;

    private String  picture;

    private String  credit;

    private String  certNo;

    private String certType;

    private String epbno;

    private String refreshToken;

    public AuthRequest() {}

    /**
     * Sets only certKey, tokenSNO, ticketSNO and refreshToken; every other field stays null until
     * its setter is called.
     */
    public AuthRequest(String certKey, String tokenSNO, String ticketSNO, String refreshToken) {
        this.certKey = certKey;
        this.tokenSNO = tokenSNO;
        this.ticketSNO = ticketSNO;
        this.refreshToken = refreshToken;
    }

    public String getRefreshToken() {

        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getCertKey() {
        return certKey;
    }

    public void setCertKey(String certKey) {
        this.certKey = certKey;
    }

    public String getTokenSNO() {
        return tokenSNO;
    }

    public void setTokenSNO(String tokenSNO) {
        this.tokenSNO = tokenSNO;
    }

    public String getTicketSNO() {
        return ticketSNO;
    }

    public void setTicketSNO(String ticketSNO) {
        this.ticketSNO = ticketSNO;
    }

    /**
     * Each check returns true when its field is non-empty and otherwise throws, so callers use it
     * as a guard and never see false; null and the empty string both fail.
     */
    public boolean checkTicket() throws TacsException {
        if (StringUtils.isEmpty(this.ticketSNO)) {
            throw new TacsException("票据不能为空");
        }
        return true;
    }

    public boolean checkToken() throws TacsException {
        if (StringUtils.isEmpty(this.tokenSNO)) {
            throw new TacsException("令牌不能为空");
        }
        return true;
    }

    /**
     * All four of idNumber, idType, name and nation must be non-empty, and every failure throws
     * the same message, so the caller cannot tell which field was missing.
     */
    public boolean checkImmi() throws TacsException {
        if (StringUtils.isEmpty(this.idNumber)) {
            throw new TacsException("输入为空");
        }
        if (StringUtils.isEmpty(this.idType)) {
            throw new TacsException("输入为空");
        }
        if (StringUtils.isEmpty(this.name)) {
            throw new TacsException("输入为空");
        }
        if (StringUtils.isEmpty(this.nation)) {
            throw new TacsException("输入为空");
        }
        return true;
    }

    public boolean checkRefreshToken() throws TacsException {
        if (StringUtils.isEmpty(this.refreshToken)) {
            throw new TacsException("令牌不能为空");
        }
        return true;
    }

    public boolean checkCertKey() throws TacsException {
        if (StringUtils.isEmpty(this.certKey)) {
            throw new TacsException("证件号码不能为空");
        }
        return true;
    }
}

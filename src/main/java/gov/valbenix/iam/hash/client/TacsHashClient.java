/*
 * Singleton client with one method per hash kind. Each method forwards the request to
 * DoUtil.doHashCommon along with an operation name string, and that string picks the remote
 * operation. genST and genSY reuse the "genCommon" operation after copying the request's ST or SY
 * value into its common field. The methods shown call DoUtil rather than methods of the
 * TacsHttpClient base class.
 */
package gov.valbenix.iam.hash.client;

import gov.valbenix.iam.client.TacsHttpClient;
import gov.valbenix.iam.comm.DoUtil;
import gov.valbenix.iam.exception.TacsException;
import gov.valbenix.iam.hash.request.HashRequest;
import gov.valbenix.iam.hash.result.HashResult;

public class TacsHashClient extends TacsHttpClient {

    /**
     * Lazy holder: the instance is created on the first getInstance call, with thread safety from
     * class initialisation.
     */
    private static class LazyHolder {
        private static final TacsHashClient INSTANCE = new TacsHashClient();
    }

    public static TacsHashClient getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * 1、证件哈希
     */
    public HashResult genCertHash(HashRequest hashRequest) throws TacsException {
        return DoUtil.doHashCommon("genCertHash", hashRequest);
    }

    /**
     * 2、手机哈希
     */
    public HashResult genMobileHash(HashRequest hashRequest) throws TacsException {
        return DoUtil.doHashCommon("genMobileHash", hashRequest);
    }

    /**
     * 3、邮箱哈希
     */
    public HashResult genMailHash(HashRequest hashRequest) throws TacsException {
        return DoUtil.doHashCommon("genMailHash", hashRequest);
    }

    /**
     * 4、港澳哈希
     */
    public HashResult genGAHash(HashRequest hashRequest) throws TacsException {
        return DoUtil.doHashCommon("genGAHash", hashRequest);
    }

    /**
     * 5、台湾哈希
     */
    public HashResult genTWHash(HashRequest hashRequest) throws TacsException {
        return DoUtil.doHashCommon("genTWHash", hashRequest);
    }

    /**
     * 6、军官证哈希
     */
    public HashResult genJGHash(HashRequest hashRequest) throws TacsException {
        return DoUtil.doHashCommon("genJGHash", hashRequest);
    }

    /**
     * 7、护照哈希
     */
    public HashResult genHZHash(HashRequest hashRequest) throws TacsException {
        return DoUtil.doHashCommon("genHZHash", hashRequest);
    }

    /**
     * 8、信用代码哈希
     */
    public HashResult genCreditCodeHash(HashRequest hashRequest) throws TacsException {
        return DoUtil.doHashCommon("genCreditCodeHash", hashRequest);
    }

    /**
     * 9、登录号哈希
     */
    public HashResult genLoginNoHash(HashRequest hashRequest) throws TacsException {
        return DoUtil.doHashCommon("genLoginNoHash", hashRequest);
    }

    /**
     * 10、国税哈希
     */
    public HashResult genGSHash(HashRequest hashRequest) throws TacsException {
        return DoUtil.doHashCommon("genGSHash", hashRequest);
    }

    /**
     * 11、工号哈希
     */
    public HashResult genStaffHash(HashRequest hashRequest) throws TacsException {
        return DoUtil.doHashCommon("genStaffHash", hashRequest);
    }

    /**
     * 12.证件+手机号哈希
     */
    public HashResult genCertHashWithMobile(HashRequest hashRequest) throws TacsException {
        return DoUtil.doHashCommon("genCertHashWithMobile", hashRequest);
    }

    /**
     * Same pattern as genCertHashWithMobile, but with the mail variant's operation name.
     */
    public HashResult genCertHashWithMail(HashRequest hashRequest) throws TacsException {
        return DoUtil.doHashCommon("genCertHashWithMail", hashRequest);
    }

    /**
     * Sends the request unchanged, so the caller must already have set the common field.
     */
    public HashResult genCommon(HashRequest hashRequest) throws TacsException {
        return DoUtil.doHashCommon("genCommon", hashRequest);
    }

    /**
     * Overwrites common on the caller's own object, so the ST value stays in common after return,
     * and a later genCommon call with the same object would hash it.
     */
    public HashResult genST(HashRequest hashRequest) throws TacsException {
        hashRequest.setCommon(hashRequest.getST());
        return DoUtil.doHashCommon("genCommon", hashRequest);
    }

    /**
     * Same as genST but copies SY into common, replacing whatever common held before.
     */
    public HashResult genSY(HashRequest hashRequest) throws TacsException {
        hashRequest.setCommon(hashRequest.getSY());
        return DoUtil.doHashCommon("genCommon", hashRequest);
    }

}

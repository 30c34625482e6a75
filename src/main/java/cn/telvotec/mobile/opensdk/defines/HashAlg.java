package cn.telvotec.mobile.opensdk.defines;

/**
 * 摘要算法及其Java算法名。
 */
public enum HashAlg {
    /**
     * SM3 is not a standard JDK name, so a security provider must register it.
     */
    SHA1("SHA-1"),
    SHA256("SHA-256"),
    SM3("SM3");

    private final String algorithm;

    HashAlg(String algorithm) {
        this.algorithm = algorithm;
    }

    public String getAlgorithm() {
        return algorithm;
    }
}

package cn.telvotec.mobile.opensdk.defines;

public class HashResult2 {
    public byte[] hash = new byte[0];
}

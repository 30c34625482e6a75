/*
 * A mutable settings holder that starts in mode 1 with padding on and a zeroed 32-element long
 * array sk.
 */
package gov.valbenix.iam.comm;

public class SM4_Context
{
    public int mode;

    public boolean isPadding;

    public long[] sk;

    public SM4_Context()
    {
        this.mode = 1;
        this.isPadding = true;
        this.sk = new long[32];
    }
}

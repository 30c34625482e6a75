package cn.telvotec.mobile.opensdk.openapi.resp;

/**
 * 字符串输出参数：接口把结果写入data。
 */
public class StringResult {
    /**
     * Starts as "". Callers read data after the call has written it.
     */
    public String data;

    public StringResult() {
        data = "";
    }
}

package cn.telvotec.mobile.opensdk.openapi.asyn.reader;

import java.io.IOException;

/**
 * 调用方提供的读卡器：向卡片发送一条APDU，返回应答（数据加状态字）。
 */
public interface CardReader {
    /**
     * The last two bytes are the status word, so any reply has at least two bytes.
     */
    byte[] transmit(byte[] apdu) throws IOException;
}

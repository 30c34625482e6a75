/*
 * Holds a list of response channels; both construction and reset leave the list null, not empty.
 */
package cn.telvotec.mobile.opensdk.openapi.resp;

import java.util.List;

public class TeIDChannelList {
    public List<TeIDChannel> channels;

    public TeIDChannelList() {
        this.reset();
    }

    public void reset() {
        channels = null;
    }
}

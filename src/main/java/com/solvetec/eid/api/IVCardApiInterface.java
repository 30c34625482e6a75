/*
 * Declares the card access contract: detect which UICC security environment is supported, open
 * channels for an AID and list the channel types obtained, send APDUs over one of those types as a
 * Result, and close or release the channel.
 */
package com.solvetec.eid.api;

import com.solvetec.eid.bean.Result;
import com.solvetec.eid.constant.ChannelType;
import com.solvetec.eid.constant.UICCState;

import java.util.ArrayList;

public interface IVCardApiInterface {

    /**检测当前支持哪些国密环境*/
    public  abstract UICCState checkUICCState();

    /**打开通道:目前有几通道*/
    public abstract ArrayList<ChannelType> openChannel(String aid);

    /**释放通道*/
    public void releaseChannel();

    /**关闭通道*/
    public abstract void closeChannel();

    /**获取通道支持类型 uicc，OMA*/
    public abstract ArrayList<ChannelType> getChannelType();

    /**获取通道接口指令*/
    public abstract Result sendApdu(ChannelType channelType, byte[] commandByte);

    /**获取打开通道响应指令*/
    byte[] getOpenChannelResponse(ChannelType channelType);

    /**错误详细信息*/
    public abstract String  getErrorInfo();


}

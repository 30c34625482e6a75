/*
 * Singleton facade implementing IVCardApiInterface on top of TmKeyManager. openChannel returns the
 * cached channel list while hasCard is set. Otherwise it creates a fresh list, posts
 * TmKeyManager.initialize to a scheduled executor thread, and blocks the caller for up to three
 * seconds waiting for an OMA callback. It returns that list only if hasCard is set by then.
 * sendApdu, getOpenChannelResponse and closeChannel delegate to the same manager, and closeChannel
 * clears hasCard and the list so that the next openChannel initializes again.
 */
package com.solvetec.eid.manager;

import android.content.Context;
import android.os.ConditionVariable;

import com.solvetec.eid.api.IVCardApiInterface;
import com.solvetec.eid.bean.Result;
import com.solvetec.eid.callback.ChannelOpenCallback;
import com.solvetec.eid.constant.CardConnState;
import com.solvetec.eid.constant.ChannelType;
import com.solvetec.eid.constant.FConstant;
import com.solvetec.eid.constant.UICCState;
import com.solvetec.eid.simchannel.imp.UICCHelper;
import com.solvetec.eid.utils.AppExecutors;
import com.solvetec.eid.utils.TMKeyLog;

import java.util.ArrayList;

public class VCardApi_FFT implements IVCardApiInterface {

    /**
     * 打开通道成功
     */
    public static final int OPEN_CHANNEL_SUCCESS = 0;

    /**
     * 打开通道失败
     */
    public static final int OPEN_CHANNEL_FAIL = 1;
    private final static String TAG = FConstant.LOG_TAG + VCardApi_FFT.class.getSimpleName();
    private static final String sdkVersion = "V2.1.8";
    /**
     * releaseChannel sets this to null, so the next getInstance builds a new object with empty
     * state.
     */
    private static VCardApi_FFT mVCardApiFFT = null;
    private TmKeyManager mTmKeyManager;
    private Context mContext;
    /**
     * Written from the initialize callback and read by openChannel on the calling thread after
     * block returns, hence volatile.
     */
    private volatile boolean hasCard;
    private ArrayList<ChannelType> channelTypeList;
    /**
     * Reused for every openChannel call; closed before each initialize and opened only by the OMA
     * callback.
     */
    private ConditionVariable mConditionVariable = new ConditionVariable();

    private VCardApi_FFT() {
    }

    /**
     * 实例化
     */
    public static VCardApi_FFT getInstance(Context context) {
        TMKeyLog.d(TAG, "getInstance");
        // The context is stored only while mContext is null, so later calls passing a different
        // context keep the first one.
        if (mVCardApiFFT == null) {
            mVCardApiFFT = new VCardApi_FFT();
        }
        if (mVCardApiFFT.mContext == null) {
            TMKeyLog.d(TAG, "getInstance>>>mVCardApiFFT.mContext == null");
            mVCardApiFFT.mContext = context;
        }

        return mVCardApiFFT;
    }

    /**
     * 客户端SDK开启/关闭日志输出
     */
    public static void setSDKLogState(boolean isEnable) {
        // true passes level 1 and false passes level 0 to TMKeyLog.
        int logLevel = isEnable ? 1 : 0;
        TMKeyLog.setOutputLogLevel(logLevel);
    }

    /**
     * 获取SDK版本号
     *
     * @return String 返回SDK版本号
     */
    public static String getSDKVersion() {
        return sdkVersion;
    }


    @Override
    public UICCState checkUICCState() {
        // Returns UICCHelper's static field directly; nothing here triggers detection.
        return UICCHelper.uicc_support_state;
    }

    /**
     * 关闭通道
     */
    @Override
    public void closeChannel() {
        // Clearing hasCard and the list forces the next openChannel to post initialize again. The
        // manager is closed and dropped, so later calls fetch TmKeyManager.getInstance() anew.
        hasCard = false;
        channelTypeList = null;
        if (mTmKeyManager != null) {
            mTmKeyManager.closeChannel();
            mTmKeyManager = null;
        }
    }


    /**
     * 获取通道支持类型 uicc，OMA
     *
     * @return ArrayList<ChannelType> 当前支持的通道类型
     */
    @Override
    public ArrayList<ChannelType> getChannelType() {
        // Null before the first openChannel and after closeChannel.
        return channelTypeList;
    }

    /**
     * 错误详细信息
     */
    @Override
    public String getErrorInfo() {
        return TmKeyManager.getLogs();
    }

    @Override
    public byte[] getOpenChannelResponse(ChannelType channelType) {
        // Before any open, or after closeChannel, there is no manager, so an empty array is
        // returned instead of calling through.
        return mTmKeyManager == null ? new byte[0] : mTmKeyManager.getOpenChannelResponse(channelType);

    }

    /**
     * 打开通道
     */
    @Override
    public ArrayList<ChannelType> openChannel(String aid) {
        TMKeyLog.d(TAG, "openChannel");
        if (mTmKeyManager == null) {
            TMKeyLog.d(TAG, "mTmKeyManager is null");
            mTmKeyManager = TmKeyManager.getInstance();
        }
        TMKeyLog.d(TAG, "mTmKeyManager:" + mTmKeyManager.hashCode() + ">>>hasCard:" + hasCard);
        // After a successful earlier open, the same list object is returned and no initialize is
        // posted.
        if (hasCard && channelTypeList != null) {
            return channelTypeList;
        } else {
            // A new list is made for each attempt and passed into initialize; it is this object
            // that the method returns after waiting.
            channelTypeList = new ArrayList<>();
            // Closed before initialize is posted, so an OMA open that comes first is not lost.
            mConditionVariable.close();
            AppExecutors.getAppExecutors().postScheduledExecutorThread(new Runnable() {
                @Override
                public void run() {
                    mTmKeyManager.initialize(mContext, aid,channelTypeList, new ChannelOpenCallback() {
                        @Override
                        public void onChannelOpen(boolean isOpenSuccess, int channelType, String message) {
                            TMKeyLog.d(TAG, "openChannelHandler>>>isOpen" + isOpenSuccess + ">>>channelType:" + channelType + ">>>msg:" + message);
                            // Every callback overwrites hasCard, so a later failure report cancels
                            // an earlier success. Only an OMA channel type opens the condition, so
                            // a UICC-only success leaves openChannel waiting the full 3000 ms and
                            // then returning the list.
                            if (isOpenSuccess) {
                                hasCard = true;
                            } else {
                                hasCard = false;
                            }
                            if (channelType == CardConnState.CARDCONN_SUCCESS_OMA && mConditionVariable != null) {
                                mConditionVariable.open();
                            }
                        }
                    });
                }
            });
            // 等待OMA通道打开，最多3秒
            // Returns false on timeout; the result is only logged, and the returned value depends
            // on hasCard alone.
            boolean noOpenTimeOut = mConditionVariable.block(3000);
            TMKeyLog.d(TAG, "openChannel>>>noOpenTimeOut:" + noOpenTimeOut);
            // If no callback has set hasCard by the timeout, null is returned, even when
            // initialize succeeds afterwards.
            return !hasCard ? null : channelTypeList;
        }

    }

    /**
     * 释放对象
     */
    @Override
    public void releaseChannel() {
        // Only the static reference is dropped; releaseChannel does not call closeChannel, so the
        // manager is not closed here.
        mVCardApiFFT = null;
    }

    /**
     * 获取通道接口指令
     *
     * @param type 指定的通道类型ChannelType在打开通道时得到
     * @param hex  需要往卡片发送的数据
     * @return 返回结果实体类Result
     */
    @Override
    public Result sendApdu(ChannelType type, byte[] hex) {
        // The manager is fetched lazily, so a send after closeChannel reaches
        // TmKeyManager.getInstance() rather than a null field. Checks on the channel type are left
        // to transmitApdu.
        if (mTmKeyManager == null) {
            mTmKeyManager = TmKeyManager.getInstance();
        }
        return mTmKeyManager.transmitApdu(type, hex);
    }
}

/*
 * Singleton that opens secure-element channels to the SIM, a UICC channel and an OMA channel whose
 * helper class depends on the API level, and sends APDUs over whichever opened channel the caller
 * names. initialize stores the context, AID, channel list and callback, then on its first run
 * calls initOma. initOma tries UICC synchronously and, when the SE service classes exist, builds
 * an SES helper that reports back through cardConnCallback. Each channel that opens is added to
 * channelList and channelMap and announced through the ChannelOpenCallback. transmitApdu runs one
 * exchange at a time on an executor thread and waits on receiveCondition for its result.
 * closeChannel closes every helper and drops the singleton, so the next getInstance builds a fresh
 * manager, while the static log strings keep the last error trace per channel type until
 * initialize clears them.
 */
package com.solvetec.eid.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.solvetec.eid.bean.Result;
import com.solvetec.eid.callback.ChannelOpenCallback;
import com.solvetec.eid.callback.StatusCallback;
import com.solvetec.eid.constant.CardConnState;
import com.solvetec.eid.constant.ChannelType;
import com.solvetec.eid.constant.ResultStateCode;
import com.solvetec.eid.simchannel.SimChannel;
import com.solvetec.eid.simchannel.imp.SESDefaultHelper;
import com.solvetec.eid.simchannel.imp.SESSystemHelper;
import com.solvetec.eid.simchannel.imp.UICCHelper;
import com.solvetec.eid.utils.AppExecutors;
import com.solvetec.eid.utils.FCharUtils;
import com.solvetec.eid.utils.SystemUtil;
import com.solvetec.eid.utils.TMKeyLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class TmKeyManager extends SIMBaseManager {

    private Context context;

    // OMA是否已初始化
    private boolean omaInitialized = false;
    private long startTime = 0;
    private long endTime = 0;

    /**
     * Set while a transmitApdu exchange is in flight and cleared once the wait ends or the
     * exchange fails; later callers spin on it.
     */
    private boolean busy = false;

    /**
     * Result of the last checkSeService call; only when true does initOma build an SES helper.
     */
    private boolean seAvailable = false;
    /**
     * SDK level captured in initOma; from P upward the OMA channel is the SESSystemHelper in
     * tertiaryChannel, below P the SESDefaultHelper in secondaryChannel. It stays 0 until initOma
     * runs, so checkSeService called earlier takes the pre-P branch.
     */
    private int sysVersion = 0;

    /**
     * The list object passed to initialize, so addChannel appends opened channel types to the
     * caller's own list.
     */
    private ArrayList<ChannelType> channelList;
    /**
     * Maps each opened channel type to its helper; transmitApdu and getOpenChannelResponse only
     * work with types present here.
     */
    private HashMap<ChannelType, SimChannel> channelMap;
    /**
     * Static, so the last recorded trace outlives closeChannel and the dropped instance until
     * initialize resets it.
     */
    private static String omaLog = "";
    private static String uiccLog = "";
    private static TmKeyManager instance;

    private ChannelOpenCallback callback = null;

    private TmKeyManager() {
    }

    /**
     * Receives open results from the UICC and SES helpers. On success with UICC already connected,
     * OMA is registered as an extra channel and reported. Otherwise OMA becomes the primary
     * channel, and it is registered and reported only while dataReceived is false, so repeated
     * successes report once. On failure, a report is made only when UICC is not the connected
     * channel.
     */
    private StatusCallback cardConnCallback = new StatusCallback() {
        @Override
        public void onResult(boolean isSuccess, String msg) {
            TMKeyLog.d("SolvetecEID_TmKeyManager",
                    "mCardConCallBack>>>OmaDefaultOpenState>>>当前线程ID："
                            + Thread.currentThread().getId());
            TMKeyLog.d("SolvetecEID_TmKeyManager", "mCardConCallBack>>>OmaDefaultOpenState>>>isSuccess:"
                    + isSuccess + ">>>msg:" + msg);

            if (isSuccess) {
                // UICC is connected, so the OMA helper is added next to it without replacing
                // primaryChannel or channelType.
                if (channelType == CardConnState.CARDCONN_SUCCESS_UICC) {
                    channelOpened = true;
                    addChannel(ChannelType.CHANNEL_OMA);
                    if (sysVersion >= Build.VERSION_CODES.P) {
                        channelMap.put(ChannelType.CHANNEL_OMA, tertiaryChannel);
                    } else {
                        channelMap.put(ChannelType.CHANNEL_OMA, secondaryChannel);
                    }
                    TMKeyLog.d("SolvetecEID_TmKeyManager", "OMA sesDefaultHelper模式打开通道成功,UICC 连接成功，记录OMA通道状态,msg:" + msg);
                    markEnd("OMA_OPEN_SUCCESS>>>initSESDefaultHelper");
                    callback.onChannelOpen(true, CardConnState.CARDCONN_SUCCESS_OMA, "OMA");
                } else {
                    TMKeyLog.d("SolvetecEID_TmKeyManager", "OMA sesDefaultHelper模式打开通道成功,msg:" + msg);
                    // markEnd resets startTime to 0, so the markEnd two lines below logs a total
                    // equal to the raw end timestamp, not a duration.
                    markEnd("OMA_OPEN_SUCCESS>>>initSESDefaultHelper");
                    channelType = CardConnState.CARDCONN_SUCCESS_OMA;
                    TMKeyLog.d("SolvetecEID_TmKeyManager", "OmaDefaultOpenState>>>sysVersion:" + sysVersion);
                    if (sysVersion >= Build.VERSION_CODES.P) {
                        primaryChannel = tertiaryChannel;
                    } else {
                        primaryChannel = secondaryChannel;
                    }
                    markEnd("OMA_OPEN_SUCCESS>>>hasCard:" + dataReceived);
                    // dataReceived doubles as the card-found flag; setting it here also makes
                    // later hasCard calls return true without probing.
                    if (!dataReceived) {
                        dataReceived = true;
                        omaLog = "";
                        addChannel(ChannelType.CHANNEL_OMA);
                        if (sysVersion >= Build.VERSION_CODES.P) {
                            channelMap.put(ChannelType.CHANNEL_OMA, tertiaryChannel);
                        } else {
                            channelMap.put(ChannelType.CHANNEL_OMA, secondaryChannel);
                        }
                        callback.onChannelOpen(true, CardConnState.CARDCONN_SUCCESS_OMA, "OMA");
                    }
                }
            } else {
                TMKeyLog.e("SolvetecEID_TmKeyManager", "OMA sesDefaultHelper模式打开通道失败>>>msg:" + msg);
                channelOpened = false;
                if (channelType != CardConnState.CARDCONN_SUCCESS_UICC) {
                    // Below P each failure decrements the helper's init counter, and the failure
                    // is reported only once getInitSeCount returns 0; from P upward a single
                    // failure is reported at once.
                    if (sysVersion < Build.VERSION_CODES.P && secondaryChannel != null) {
                        ((SESDefaultHelper) secondaryChannel).deleteInitSeCount();
                        int i = ((SESDefaultHelper) secondaryChannel).getInitSeCount();
                        TMKeyLog.d("SolvetecEID_TmKeyManager", "getInitSeCount:" + i);
                        if (i == 0)
                            callback.onChannelOpen(false, CardConnState.CARDCONN_FAIL, "OMA模式打开通道失败");
                    } else if (sysVersion >= Build.VERSION_CODES.P && tertiaryChannel != null) {
                        callback.onChannelOpen(false, CardConnState.CARDCONN_FAIL, "OMA模式打开通道失败");
                    }
                }
            }
        }
    };

    /**
     * Ignores a null list and skips types already present, so each channel type appears at most
     * once.
     */
    private void addChannel(ChannelType channel) {
        if (channelList != null)
            if (!channelList.contains(channel)) {
                channelList.add(channel);
            }
    }

    /**
     * 获取单例实例
     */
    public static TmKeyManager getInstance() {
        TMKeyLog.d("SolvetecEID_TmKeyManager", "getInstace");
        if (instance == null) {
            TMKeyLog.e("SolvetecEID_TmKeyManager", "tmKeyManager is null");
            instance = new TmKeyManager();
            instance.omaInitialized = false;
        }
        return instance;
    }

    /**
     * With a trace, records "class:method:message" taken from the element at index 2 of the given
     * array; with null, only the message is stored.
     */
    public static void recordUiccLog(StackTraceElement[] stackElements, String className) {
        if (stackElements == null) {
            uiccLog = className;
        } else {
            StackTraceElement element = stackElements[2];
            uiccLog = element.getClassName() + ":" + element.getMethodName() + ":" + className;
        }
    }

    /**
     * Timing pairs with markEnd; both values are only logged.
     */
    private void markStart(String label) {
        startTime = currentTimeMillis();
        TMKeyLog.e("SolvetecEID_TmKeyManager", label + ">>>startTime:" + startTime);
    }

    /**
     * Routes the trace to the UICC or OMA log by the current channel type; nothing is recorded
     * when channelType is CARDCONN_FAIL. Calling getInstance here creates a new manager if none
     * exists.
     */
    public static void recordTrace(StackTraceElement[] stackElements, String className) {
        if (getInstance().getChannelType() == CardConnState.CARDCONN_SUCCESS_UICC) {
            recordUiccLog(stackElements, className);
        } else if (getInstance().getChannelType() == CardConnState.CARDCONN_SUCCESS_OMA) {
            recordOmaLog(stackElements, className);
        }
    }

    /**
     * Logs endTime minus startTime, then zeroes both, so a second markEnd without a new markStart
     * logs the bare timestamp as the total.
     */
    private void markEnd(String label) {
        endTime = currentTimeMillis();
        TMKeyLog.e("SolvetecEID_TmKeyManager", label + ">>>endTime:" + endTime + ">>>totalTime:" + (endTime - startTime));
        startTime = 0;
        endTime = 0;
    }

    public static void recordOmaLog(StackTraceElement[] stackElements, String className) {
        if (stackElements == null) {
            omaLog = className;
        } else {
            StackTraceElement element = stackElements[2];
            omaLog = element.getClassName() + ":" + element.getMethodName() + ":" + className;
        }
    }


    /**
     * Joins whichever logs are non-empty, UICC first, e.g. both set gives two lines separated by a
     * newline; neither set gives an empty string.
     */
    public static String getLogs() {
        if (!TextUtils.isEmpty(uiccLog) && !TextUtils.isEmpty(omaLog)) {
            return "UICC日志：" + uiccLog + "\n" + "OMA日志：" + omaLog;
        } else if (!TextUtils.isEmpty(uiccLog)) {
            return "UICC日志：" + uiccLog;
        } else if (!TextUtils.isEmpty(omaLog)) {
            return "OMA日志：" + omaLog;
        }
        return "";
    }

    /**
     * The flag is set before any work, so a later initialize skips this even when UICC and OMA
     * both fail. UICC is tried first so that cardConnCallback can tell, from channelType, whether
     * OMA is an extra channel or the primary one.
     */
    private void initOma() {
        TMKeyLog.d("SolvetecEID_TmKeyManager", "initOMA");
        omaInitialized = true;
        TMKeyLog.d("SolvetecEID_TmKeyManager", "model:" + SystemUtil.getMODEL());
        sysVersion = Build.VERSION.SDK_INT;
        TMKeyLog.d("SolvetecEID_TmKeyManager", "initSESDefaultHelper>>>sysVersion:" + sysVersion);
        boolean isUicc = initUicc();
        TMKeyLog.d("SolvetecEID_TmKeyManager", "initSimHelper>>>uiccOpenRes:" + isUicc);
        seAvailable = checkSeService();
        if (seAvailable) {
            initSesHelper();
        }
    }

    /**
     * The helper is handed cardConnCallback, whose onResult registers the channel or reports the
     * failure; markStart here is closed by the markEnd in that callback.
     */
    private void initSesHelper() {
        TMKeyLog.d("SolvetecEID_TmKeyManager", "initSESDefaultHelper");
        markStart("initSESDefaultHelper");
        if (sysVersion >= Build.VERSION_CODES.P) {
            tertiaryChannel = new SESSystemHelper(context, cardConnCallback);
            tertiaryChannel.initSimHelper();
        } else {
            secondaryChannel = new SESDefaultHelper(context, cardConnCallback);
            secondaryChannel.initSimHelper();
        }
    }

    /**
     * UICC counts as connected only if the helper supports it, open succeeds and hasCard finds a
     * card. If the card is absent, channelType and primaryChannel are reset so the OMA path treats
     * UICC as absent.
     */
    private boolean initUicc() {
        TMKeyLog.d("SolvetecEID_TmKeyManager", "initUICCHelper");
        markStart("initUICCHelper");

        uiccHelper = new UICCHelper(context, cardConnCallback);
        boolean isUICC;
        if (uiccHelper.isSupport()) {
            isUICC = uiccHelper.open();
            TMKeyLog.d("SolvetecEID_TmKeyManager", "isUICC:" + isUICC);
            if (isUICC) {
                channelType = CardConnState.CARDCONN_SUCCESS_UICC;
                primaryChannel = uiccHelper;
                // hasCard probes through primaryChannel, which is why uiccHelper is assigned to it
                // just above.
                if (hasCard()) {
                    addChannel(ChannelType.CHANNEL_UICC);
                    channelMap.put(ChannelType.CHANNEL_UICC, uiccHelper);
                    uiccLog = "";
                    callback.onChannelOpen(true, CardConnState.CARDCONN_SUCCESS_UICC, "UICC");
                } else {
                    isUICC = false;
                    channelType = CardConnState.CARDCONN_FAIL;
                    primaryChannel = null;
                }
            }
        } else {
            isUICC = false;
            uiccHelper = null;
        }
        markEnd("UICC connect end");
        return isUICC;
    }

    /**
     * Wall-clock milliseconds, the same value System.currentTimeMillis gives.
     */
    private long currentTimeMillis() {
        return new Date().getTime();
    }

    /**
     * Returns a failed Result with STATE_FAIL_OPEN_CHANNEL when initialize has not run or
     * closeChannel has cleared the list and map, and STATE_FAIL_SELECT_CHANNEL_ERROR when the
     * requested type never opened. Otherwise the chosen helper becomes primaryChannel, and
     * sendDataApdu sends the APDU as a hex string on an executor thread.
     */
    public synchronized Result transmitApdu(ChannelType channelType, final byte[] apdu) {
        lastResult = new Result();
        lastResult.setFlag(false);
        lastResult.setStateCode(ResultStateCode.STATE_FAIL_OPEN_CHANNEL);
        lastResult.setMessage(ResultStateCode.getResult(ResultStateCode.STATE_FAIL_OPEN_CHANNEL));
        if (channelList == null) {
            TMKeyLog.d("SolvetecEID_TmKeyManager", "transApdu>>>channelList is null");
            return lastResult;
        }

        if (channelMap == null) {
            TMKeyLog.d("SolvetecEID_TmKeyManager", "transApdu>>>channelMap is null");
            return lastResult;
        }

        if (!channelMap.containsKey(channelType)) {
            TMKeyLog.d("SolvetecEID_TmKeyManager", "transApdu>>>channelMap not containsKey(channelType)");
            lastResult.setStateCode(ResultStateCode.STATE_FAIL_SELECT_CHANNEL_ERROR);
            lastResult.setMessage(ResultStateCode.getResult(ResultStateCode.STATE_FAIL_SELECT_CHANNEL_ERROR));
            return lastResult;
        }

        primaryChannel = channelMap.get(channelType);
        TMKeyLog.d("SolvetecEID_TmKeyManager", "transApdu>>>simHelper:" + primaryChannel.getClass().getSimpleName());
        // Polls every 200 ms while another transfer holds busy. transmitApdu is synchronized, so the
        // check and the set below are not interleaved with another caller's.
        while (busy) {
            SystemClock.sleep(200);
        }
        busy = true;

        try {
            // Clearing both values before posting keeps a previous exchange's result or error from
            // being returned for this one.
            lastResult = null;
            lastException = null;
            // Closing the condition before the worker is posted means block waits for this
            // worker's open, not a leftover open from the last call.
            receiveCondition.close();
            AppExecutors.getAppExecutors().postScheduledExecutorThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String data = FCharUtils.bytesToHexStr(apdu);
                        lastResult = sendDataApdu(data);
                    } catch (Exception e) {
                        lastException = e;
                        e.printStackTrace();
                    } finally {
                        TMKeyLog.e("SolvetecEID_TmKeyManager", "==startTmie--->endTime==" + (new Date()).getTime());
                        receiveCondition.open();
                    }
                }
            });
            TMKeyLog.e("SolvetecEID_TmKeyManager", "==startTmie==" + (new Date()).getTime());
            // Waits at most 300 000 ms (five minutes) for the worker to open the condition. On
            // timeout the transfer fails with code 0004, like an exception from the worker.
            boolean notTimeOut = receiveCondition.block(300 * 1000);
            TMKeyLog.d("SolvetecEID_TmKeyManager", "transApdu>>>notTimeOut:" + notTimeOut);
            // Cleared before the outcome checks so that a waiting caller can proceed whether or
            // not this exchange failed.
            busy = false;
            if (!notTimeOut) {
                throw new Exception("timeout");
            }
            if (lastException != null) {
                throw new Exception(lastException);
            }

        } catch (Exception e) {
            e.printStackTrace();
            recordTrace(Thread.currentThread().getStackTrace(), "指令交互异常-->" + e.toString());
            busy = false;
            lastResult = new Result(false, ResultStateCode.STATE_FAIL_RECEIVE_DATA, ResultStateCode.getResult(ResultStateCode.STATE_FAIL_RECEIVE_DATA));
        }
        // On success this is whatever sendDataApdu returned on the worker thread.
        return lastResult;
    }

    /**
     * 初始化
     *
     * @param context     上下文
     * @param aid         应用ID
     * @param channelList 通道集合
     * @param callback    ChannelOpenCallback
     */
    public void initialize(Context context, String aid, ArrayList<ChannelType> channelList, ChannelOpenCallback callback) {
        TMKeyLog.d("SolvetecEID_TmKeyManager", "init");
        this.context = context;
        this.channelList = channelList;
        // The map is rebuilt only before the first initialization, so a repeated call keeps
        // already opened channels while channelList is still replaced by the new argument.
        if (!omaInitialized) {
            this.channelMap = new HashMap<>();
        }
        this.callback = callback;
        this.aid = aid;
        SimChannel.setAID(aid);
        omaLog = "";
        uiccLog = "";
        TMKeyLog.d("SolvetecEID_TmKeyManager", "isInitSimHelper:" + this.omaInitialized);
        // Skipped after the first successful call until closeChannel clears the flag, so repeated
        // calls only refresh the fields above and keep the channels already in channelMap.
        if (!omaInitialized) {
            initOma();
        }
    }

    /**
     * Returns an empty array when the manager is not initialized, the type never opened, or no
     * card has been confirmed; otherwise it returns the helper's select response. As a side effect
     * it also makes that helper primaryChannel.
     */
    public byte[] getOpenChannelResponse(ChannelType channelType) {
        byte[] responseOpenChannel;

        if (channelList == null) {
            TMKeyLog.d("SolvetecEID_TmKeyManager", "getOpenChannelResponse>>>channelList is null");
            responseOpenChannel = new byte[]{};

        } else if (channelMap == null) {
            TMKeyLog.d("SolvetecEID_TmKeyManager", "getOpenChannelResponse>>>channelMap is null");
            responseOpenChannel = new byte[]{};
        } else if (!channelMap.containsKey(channelType)) {
            TMKeyLog.d("SolvetecEID_TmKeyManager", "getOpenChannelResponse>>>channelMap not containsKey(channelType)");
            responseOpenChannel = new byte[]{};

        } else {
            primaryChannel = channelMap.get(channelType);
            TMKeyLog.d("SolvetecEID_TmKeyManager", "getOpenChannelResponse>>>simHelper:" + primaryChannel.getClass().getSimpleName());

            if (!dataReceived || null == primaryChannel) {
                responseOpenChannel = new byte[]{};
            } else {
                responseOpenChannel = primaryChannel.getSelectResponse();
            }
        }
        return responseOpenChannel;
    }

    /**
     * From P upward, success needs the android.se.omapi service and listener classes. Below P it
     * needs the installed org.simalliance service package and its callback class. A missing
     * package or class yields false.
     */
    public boolean checkSeService() {
        try {
            if (sysVersion >= Build.VERSION_CODES.P) {
                Class.forName("android.se.omapi.SEService");
                Class.forName("android.se.omapi.SEService$OnConnectedListener");
                TMKeyLog.d("SolvetecEID_TmKeyManager", "SEService$OnConnectedListener is exist");
                seAvailable = true;
            } else {
                PackageManager pm = context.getPackageManager();
                PackageInfo packageInfo = pm.getPackageInfo("org.simalliance.openmobileapi.service", 0);

                String versionName = packageInfo.versionName;
                String versionCode = packageInfo.versionCode + "";
                if (versionName != null || versionCode != null) {
                    TMKeyLog.d("SolvetecEID_TmKeyManager", "versionName=" + versionName + ">>>versionCode = " + versionCode);
                }
                Class.forName("org.simalliance.openmobileapi.SEService$CallBack");
                TMKeyLog.d("SolvetecEID_TmKeyManager", "SEService$CallBack is exist");
                seAvailable = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            seAvailable = false;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            seAvailable = false;
        }
        return seAvailable;
    }


    /**
     * Flags are reset first, and each helper is closed in its own try so that one failing close
     * does not stop the others. Nulling instance makes the next getInstance build a new manager.
     * The static logs are not cleared here.
     */
    public void closeChannel() {
        TMKeyLog.d("SolvetecEID_TmKeyManager", "closeChannel");
        channelOpened = false;
        omaInitialized = false;
        dataReceived = false;
        channelType = CardConnState.CARDCONN_FAIL;

        if (secondaryChannel != null) {
            try {
                secondaryChannel.close();
            } catch (Exception e) {
                TMKeyLog.d("SolvetecEID_TmKeyManager", "sesDefaultHelper.close>>>Exception:" + e.getMessage());
            }
        }
        if (tertiaryChannel != null) {
            try {
                tertiaryChannel.close();
            } catch (Exception e) {
                TMKeyLog.d("SolvetecEID_TmKeyManager", "sesSystemHelper.close>>>Exception:" + e.getMessage());
            }
        }
        if (uiccHelper != null) {
            try {
                uiccHelper.close();
            } catch (Exception e) {
                TMKeyLog.d("SolvetecEID_TmKeyManager", "uiccHelper.close>>>Exception:" + e.getMessage());
            }
        }

        primaryChannel = null;
        secondaryChannel = null;
        tertiaryChannel = null;
        uiccHelper = null;
        channelList = null;
        channelMap = null;
        instance = null;
    }

    /**
     * Probes only while dataReceived is false, treating checkChannel() == 0 as card present. A
     * positive result is cached in dataReceived, so later calls return true without probing until
     * closeChannel resets the flag.
     */
    public boolean hasCard() {
        boolean isHasMfg;
        TMKeyLog.d("SolvetecEID_TmKeyManager", "hasCard start-->" + dataReceived);
        TMKeyLog.d("SolvetecEID_TmKeyManager", "model:" + SystemUtil.getMODEL());
        if (!dataReceived) {
            TMKeyLog.d("SolvetecEID_TmKeyManager", "hasCard>>>cardConnState:" + channelType);
            if (checkChannel() == 0) {
                dataReceived = true;
            } else {
                dataReceived = false;
            }
            TMKeyLog.d("SolvetecEID_TmKeyManager", "hasCard end-->" + dataReceived);
            isHasMfg = dataReceived;
        } else {
            isHasMfg = true;
        }
        return isHasMfg;
    }

}

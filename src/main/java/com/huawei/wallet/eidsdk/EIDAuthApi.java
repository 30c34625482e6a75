/*
 * Binds to a wallet app's eID service through an AIDL-style binder and exposes blocking calls that
 * forward a service id and payload to it, turning each EidResponse into a result object or an int
 * code. Every public call first gets the binder from bindWalletService, which binds on first use
 * and waits on the static lock until the ServiceConnection callback stores the binder and wakes
 * it. A disconnect clears the field so the next call binds again. Binding failures and remote
 * exceptions map to code 1000. The connection callback runs on the main thread, so these calls are
 * meant to be made from another thread, where the wait can end.
 */
package com.huawei.wallet.eidsdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.wallet.eidcard.service.SignRequest;
import com.huawei.wallet.eidcard.service.EidService;
import com.huawei.wallet.eidcard.service.EidResponse;

import java.util.Base64;
import java.util.List;

import org.json.JSONObject;

public class EIDAuthApi {
    private static final String TAG = "EidAuthApi";

    /**
     * Static, so one monitor serves every instance: notifyAll from any instance's connection wakes
     * all waiters, and each rechecks its own walletService field in the wait loop.
     */
    private static Object lock = new Object();

    /**
     * Code written into result objects whenever binding fails or a remote call throws; the
     * int-returning methods use the same value as their literal default.
     */
    private static String defaultErrorCode = "1000";

    private static final String PACKAGE_NAME = "com.huawei.wallet";
    private static final String SERVICE_NAME = "com.huawei.wallet.eid.service.VERIFY_EID";
    public static final String EID_AUTH_APP_NOT_AUTHORIZE = "1001";
    public static final String EID_AUTH_SERVICE_NOT_AUTHORIZE = "1002";
    public static final String EID_AUTH_SIGN_CHECK_FAILED = "1003";
    public static final String EID_AUTH_SIGN_NOT_MATCH_SERVICEID = "1004";
    public static final String EID_AUTH_READ_FACE_FAILED = "1005";
    public static final String EID_AUTH_FACE_CHECK_FAILED = "1006";
    public static final String EID_AUTH_READ_SE_FAILED = "1007";
    public static final String EID_AUTH_INTERFACE_NOT_SUPPORTED_FAILED = "1008";
    /**
     * These two int codes are returned by createeID and eIDAvailable before any binding is
     * attempted.
     */
    public static final int RETURN_CODE_ERROR_NOT_INSTALL_WALLET =1014;
    public static final int RETURN_CODE_ERROR_NOT_HUAWEI_PHONE =1015;


    private Context appContext;
    /**
     * Only the connection callbacks set or clear this field, always under lock; null means the
     * next call must bind.
     */
    private EidService walletService;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.i(TAG, "onServiceConnected");
            synchronized (lock) {
                // asInterface wraps the raw binder in the service interface, and notifyAll then
                // releases the threads waiting in bindWalletService.
                walletService = EidService.Stub.asInterface(iBinder);
                lock.notifyAll();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.i(TAG, "onServiceDisconnected");
            // Clearing the field makes the next call bind again instead of using a dead binder. A
            // call already past bindWalletService keeps the binder it was handed.
            synchronized (lock) {
                walletService = null;
            }
        }
    };

    public EIDAuthApi(Context context){
        // Keeping the application context ties the binding and package lookups to the app rather
        // than to the lifetime of whatever context was passed in.
        appContext = context.getApplicationContext();
    }

    /**
     * Splits a pipe-separated record into seven fields in fixed order; null input or any other
     * field count yields null. String.split drops trailing empty strings, so "a|b|c|d|e|f|" gives
     * six parts and returns null.
     */
    private SigneIDInfo parseEIDInfo(String datas) {
        if (null == datas) {
            return null;
        }

        SigneIDInfo eidInfo = new SigneIDInfo();

        String[] entities = datas.split("\\|");
        if (entities.length != 7) {
            return null;
        }

        eidInfo.setIssuerOrg(entities[0]);
        eidInfo.setIdcarrier(entities[1]);
        eidInfo.setCarrierType(entities[2]);
        eidInfo.setCosVersion(entities[3]);
        eidInfo.setFwVersion(entities[4]);
        eidInfo.setDeveloper(entities[5]);
        eidInfo.setAppletVersion(entities[6]);

        return eidInfo;
    }

    /**
     * Each byte becomes two lowercase hex digits. Adding 0x100 forces a three-digit value whose
     * leading 1 is dropped, so byte -1 gives 0x1ff, "1ff", "ff", and byte 5 gives "105", "05".
     */
    private String toHexString(byte[] in) {
        int len = in.length;
        StringBuilder out = new StringBuilder(2 * len);
        String number = null;
        for (int i = 0; i < len; ++i) {
            number = Integer.toString((in[i] & 0xff) + 0x100, 16);
            out.append(number.substring(1));
        }
        return out.toString();
    }


    /**
     * Scans every installed package for an exact name match; a null list counts as not installed.
     */
    private static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager checkedPackageManager = context.getPackageManager();
        List<PackageInfo> infoList = checkedPackageManager.getInstalledPackages(0);

        if (null == infoList) {
            return false;
        } else {
            for (int count = 0; count < infoList.size(); count++) {
                PackageInfo currentPackage = infoList.get(count);
                String currentName = currentPackage.packageName;
                if (packageName.equals(currentName)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * True when at least one service in the package answers the intent. Checking first lets
     * binding fail fast instead of waiting for a connection that cannot come.
     */
    private boolean isServiceAvailable(Intent intent) {
        List<ResolveInfo> resolveinfo = appContext.getPackageManager().queryIntentServices(
                intent, PackageManager.MATCH_ALL);
        if ((resolveinfo != null) && resolveinfo.size() > 0) {
            return true;
        }

        return false;
    }

    /**
     * Returns the binder held under the lock, so a disconnect on the main thread afterwards does
     * not take it from the caller.
     */
    private EidService bindWalletService() throws Exception {
        synchronized (lock) {
            if (walletService == null) {
                // Setting both the action and the package makes the intent resolve only within the
                // wallet package.
                Intent i = new Intent(SERVICE_NAME);
                i.setPackage(PACKAGE_NAME);
                if (!isServiceAvailable(i)) {
                    Log.e(TAG, "not find package:" + PACKAGE_NAME);
                    // Wakes any other waiters on the shared lock; each rechecks its own field and
                    // keeps waiting if it is still null.
                    lock.notifyAll();
                    throw new Exception("No package");
                }
                else
                appContext.bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);
            }

            // Blocks until onServiceConnected stores a binder and calls notifyAll on the same
            // lock. An interrupt ends the wait: the thread keeps its interrupt and the caller gets
            // the exception, as on a missing package. If the connection never arrives and nothing
            // interrupts, the caller blocks indefinitely while holding the lock.
            while (walletService == null) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    Log.e(TAG, "initService exception: " + e.toString());
                    Thread.currentThread().interrupt();
                    throw e;
                }
            }
            return walletService;
        }

    }

    private byte[] decodeBase64(String input) {
        return Base64.getDecoder().decode(input);
    }
	
    /**
     * Compares Build.MANUFACTURER case-insensitively with one fixed name; eIDAvailable uses it as
     * its first gate.
     */
    private static boolean isHuaweiDevice() {
        if ("huawei".equalsIgnoreCase(Build.MANUFACTURER)){
            return true;
        }
        return false;
    }

    /**
     * Sends signData with formatVersion forced to "2", then gathers the signature in slices. Each
     * response's data is JSON holding a "data" piece and, while more remains, a "leftIndex". That
     * JSON, minus "data", is sent back as the next request. The joined pieces are Base64-decoded
     * once and returned as hex. A nonzero first code passes through; any exception gives 1000 and
     * "exception".
     */
    public SigneIDResult sign(SigneIDRequest request) {
        Log.i(TAG, "sign begin");
        SigneIDResult result = new SigneIDResult();
        EidService service;
        try {
            service = bindWalletService();
        } catch (Exception e) {
            Log.e(TAG, "acquireSignInfo initService exception: " + e.toString());
            result.setResultCode(defaultErrorCode);
            return result;
        }

        try {
            JSONObject inputData = new JSONObject(request.getSignData());
            inputData.remove("formatVersion");
            inputData.put("formatVersion", "2");
            EidResponse apiResult =
                    service.sign(new SignRequest(request.getServiceId(), inputData.toString()));
            
            if (apiResult.getResultCode() == 0) {
                StringBuilder signDatas = new StringBuilder();
                while(true) {
                    JSONObject sliceResp = new JSONObject(apiResult.getData());
                    String sliceSignData = sliceResp.getString("data");
                    signDatas.append(sliceSignData);
                    
                    Log.i(TAG, "new slice : " + sliceSignData.length());
                    if(!sliceResp.has("leftIndex")){
                        result.setResultCode(String.valueOf(apiResult.getResultCode()));
                        result.setResultDesc(apiResult.getResultDesc());
                        // Decoding only the joined text means slice boundaries need not line up
                        // with four-character Base64 groups; invalid Base64 throws and ends in the
                        // catch below.
                        result.setSignResultData(toHexString(decodeBase64(signDatas.toString())));
                        break;
                    }
                    
                    sliceResp.remove("data");
                    // Trace: a first reply {"data":"QUJD","leftIndex":3} keeps "QUJD" and sends
                    // {"leftIndex":3}; a reply {"data":"REVG"} has no leftIndex, so the loop ends
                    // with "QUJDREVG", six decoded bytes, twelve hex digits.
                    apiResult= service.sign(new SignRequest(request.getServiceId(), sliceResp.toString()));
                }
            } else {
                result.setResultCode(String.valueOf(apiResult.getResultCode()));
                result.setResultDesc(apiResult.getResultDesc());
                return result;
            }
        } catch (Exception e) {
            Log.e(TAG, "acquireSignInfo Exception: " + e.toString());
            result.setResultCode(defaultErrorCode);
            result.setResultDesc("exception");
        }
        Log.i(TAG, "sign end code=" + result.getResultCode() + ", desc=" + result.getResultDesc());
        return result;
    }

    /**
     * The placeholder eIDInfo survives only when binding fails. After a remote reply it is
     * replaced by parseEIDInfo's result, which is null for absent or malformed data. Only
     * RemoteException is caught around the call.
     */
    public SigneIDApplyResult signApply(SigneIDApplyRequest request) {
        Log.i(TAG, "getSigneIDApply begin");
        SigneIDApplyResult result = new SigneIDApplyResult();
        result.seteIDInfo(new SigneIDInfo());
        EidService service;
        try {
            service = bindWalletService();
        } catch (Exception e) {
            Log.e(TAG, "getSigneIDApply initService exception: " + e.toString());
            result.setResultCode(defaultErrorCode);
            return result;
        }

        try {
            EidResponse apiResult =
                    service.signApply(new SignRequest(request.getServiceId(), ""));
            result.setResultCode(String.valueOf(apiResult.getResultCode()));
            result.setResultDesc(apiResult.getResultDesc());
            result.seteIDInfo(parseEIDInfo(apiResult.getData()));
        } catch (RemoteException e) {
            Log.e(TAG, "getSigneIDApply exception: " + e.toString());
            result.setResultCode(defaultErrorCode);
            result.setResultDesc("remote exception");
            return result;
        }
        Log.i(TAG, "getSigneIDApply end code=" + result.getResultCode() + ", desc=" + result.getResultDesc());
        return result;
    }

    /**
     * Passes the code and description through and returns the service's data unchanged as the
     * encrypted code; binding or remote failures give 1000.
     */
    public AppeIDCodeResult getAppeIDCode(AppeIDCodeRequest request) {
        Log.i(TAG, "getEIDAppCode begin");
        AppeIDCodeResult result = new AppeIDCodeResult();
        EidService service;
        try {
            service = bindWalletService();
        } catch (Exception e) {
            Log.e(TAG, "getEIDAppCode initService exception: " + e.toString());
            result.setResultCode(defaultErrorCode);
            return result;
        }

        try {
            EidResponse apiResult =
                    service.getAppeIDCode(new SignRequest(request.getServiceId(), ""));
            result.setResultCode(String.valueOf(apiResult.getResultCode()));
            result.setResultDesc(apiResult.getResultDesc());
            result.setAppeIDCodeEncryptData(apiResult.getData());
        } catch (RemoteException e) {
            Log.e(TAG, "getEIDAppCode exception: " + e.toString());
            result.setResultCode(defaultErrorCode);
            result.setResultDesc("remote exception");
            return result;
        }
        Log.i(TAG, "getEIDAppCode end code=" + result.getResultCode() + ", desc=" + result.getResultDesc());
        return result;
    }

    public AppeIDCodeAuthResult authAppeIDCode(AppeIDCodeAuthRequest request) {
        Log.i(TAG, "authEIDAppCode begin");
        AppeIDCodeAuthResult result = new AppeIDCodeAuthResult();
        EidService service;
        try {
            service = bindWalletService();
        } catch (Exception e) {
            Log.e(TAG, "authEIDAppCode initService exception: " + e.toString());
            result.setResultCode(defaultErrorCode);
            return result;
        }

        try {
            EidResponse apiResult =
                    service.authCode(new SignRequest(request.getServiceId(), request.getAuthData()));
            result.setResultCode(String.valueOf(apiResult.getResultCode()));
            result.setResultDesc(apiResult.getResultDesc());
        } catch (RemoteException e) {
            Log.e(TAG, "authEIDAppCode exception: " + e.toString());
            result.setResultCode(defaultErrorCode);
            result.setResultDesc("remote exception");
        }
        Log.i(TAG, "authEIDAppCode end code=" + result.getResultCode() + ", desc=" + result.getResultDesc());
        return result;
    }

    /**
     * Checks that the wallet package is installed before binding. It then returns the service's
     * code, 1008 when the service replies null, and 1000 on bind or remote failure.
     */
    public int createeID() {
        int returnValue = 1000;

        if (!isPackageInstalled(appContext, PACKAGE_NAME)) {
            return RETURN_CODE_ERROR_NOT_INSTALL_WALLET;
        }

        Log.i(TAG, "createeID begin");

        EidService service;
        try {
            service = bindWalletService();
        } catch (Exception e) {
            Log.e(TAG, "createeID initService exception: " + e.toString());
            return returnValue;
        }

        try {
            EidResponse apiResult = service.createEID();
            if (apiResult != null) {
                returnValue = apiResult.getResultCode();
            } else {
                returnValue = Integer.parseInt(EID_AUTH_INTERFACE_NOT_SUPPORTED_FAILED);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "createeID exception: " + e.toString());
            return returnValue;
        }

        Log.i(TAG, "createeID end: " + returnValue);
        return returnValue;
    }

    /**
     * Gates run cheapest first: manufacturer, installed package, then binding. On code 0 the data
     * string is parsed as the result; a nonzero code is returned as is; a null reply leaves 1000.
     */
    public int eIDAvailable() {
        int returnValue = 1000;

        boolean isHuaweiCustomer = isHuaweiDevice();
        if(!isHuaweiCustomer){
            return RETURN_CODE_ERROR_NOT_HUAWEI_PHONE;
        }

        if (!isPackageInstalled(appContext, PACKAGE_NAME)) {
            return RETURN_CODE_ERROR_NOT_INSTALL_WALLET;
        }

        Log.i(TAG, "eIDAvailable begin");

        EidService service;
        try {
            service = bindWalletService();
        } catch (Exception e) {
            Log.e(TAG, "eIDAvailable initService exception: " + e.toString());
            return returnValue;
        }

        try {
            EidResponse apiResult = service.checkAvailable();
            if (apiResult != null) {
                if (0 == apiResult.getResultCode()){
                    // Integer.parseInt needs the data to be a decimal integer string, so "1"
                    // yields 1.
                    returnValue = Integer.parseInt(apiResult.getData());
                }
                else{
                    return apiResult.getResultCode();
                }
            } 
        } catch (RemoteException e) {
            Log.e(TAG, "eIDAvailable exception: " + e.toString());
            return returnValue;
        }

        Log.i(TAG, "eIDAvailable end: " + returnValue);
        return returnValue;
    }

    /**
     * Skips the manufacturer and package checks, so a missing service surfaces only through
     * bindWalletService as 1000. A null reply maps to 1008, and code 0 parses the data as an int.
     */
    public int eIDSupportImageCompress() {
        int returnValue = 1000;
        Log.i(TAG, "eIDSupportImageCompress begin");

        EidService service;
        try {
            service = bindWalletService();
        } catch (Exception e) {
            Log.e(TAG, "eIDSupportImageCompress initService exception: " + e.toString());
            return returnValue;
        }

        try {
            EidResponse apiResult = service.supportImageCompress();
            if (apiResult != null) {
                if (0 == apiResult.getResultCode()) {
                    returnValue = Integer.parseInt(apiResult.getData());
                } else {
                    return apiResult.getResultCode();
                }
            } else {
                returnValue = Integer.parseInt(EID_AUTH_INTERFACE_NOT_SUPPORTED_FAILED);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "eIDSupportImageCompress exception: " + e.toString());
            return returnValue;
        }

        Log.i(TAG, "eIDSupportImageCompress end: " + returnValue);
        return returnValue;
    }
	
	/**
	 * The version text comes from the response's description, not its data. The preset 1000 and
	 * "inner error" are returned for a null reply, and the catch sets the same values for bind or
	 * remote failures.
	 */
	public BaseResult getWalletVersion() {
        Log.i(TAG, "getWalletVersion begin");
        BaseResult result = new BaseResult();
        result.setResultCode(1000);
        result.setResultDesc("inner error");

        try {
            // Calling bindWalletService inline lets its "No package" exception land in the same
            // catch as remote errors.
            EidResponse apiResult = bindWalletService().walletVersion();
            if (apiResult != null) {
                String walletVersion = apiResult.getResultDesc();
                result.setResultCode(0);
                result.setResultDesc(walletVersion);
                return result;
            }
        } catch (Exception e) {
            Log.e(TAG, "getWalletVersion exception");
            result.setResultCode(1000);
            result.setResultDesc("inner error");
            return result;
        }
        
        Log.i(TAG, "getWalletVersion end");
        return result;
    }
}

/*
 * Reads an identity card over NFC-B using a native library and a remote server. The host activity
 * turns on foreground dispatch through enabledNFCMessage, then passes each tag intent to
 * CreateCard, which runs the read on a new thread. On that thread, buildNFConnection connects the
 * tag, NfcReadCardAct runs the native connect step, and NfcReadCard runs the two native processing
 * steps and builds the IdentityCard. The private write callbacks send byte frames to the card
 * through the shared nfcB field and record the outcome in errorFlag. Results reach the caller as
 * Handler messages, and getTime, getErrorFlag and getMessage describe the last read afterwards.
 */
package com.solsatec.YSNfcCardReader;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.NfcB;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.renrazo.android.IDCReader.IdentityCard;
import com.solsatec.util.ByteUtil;
import com.solsatec.util.DataUtil;
import com.solsatec.util.LOGUtil;
import com.solsatec.util.SPUtil;

import java.io.IOException;

public class NfcCardReader {
	/**
	 * Result codes of the read pipeline, which readCardWithNewIntent compares to choose the
	 * Handler message. READ_NFC_AUTHENTICATION_FAILED has no branch of its own there and falls
	 * into the generic retry message.
	 */
	private static final int READ_NFC_SERVER_BUSY = 43;
	private static final int READ_NFC_SERVER_CONN_FAILED = 42;
	private static final int READ_NFC_AUTHENTICATION_FAILED = 41;
	private static final int READ_NFC_AUTH_FAILED = 47;
	private static final int READ_NFC_OK = 0x05a;
	/**
	 * Values that the write callbacks store in errorFlag and getMessage turns into text. Any other
	 * value, including the initial 0, gives an empty message.
	 */
	private static final int ERROR_OK = 0x04e;
	private static final int ERROR_6986 = 0x04f;
	private static final int ERROR_6982 = 0x050;
	private static final int ERROR_TAGLOST = 0x051;
	private static final int ERROR_NULL = 0x052;
	private static final int ERROR_IO = 0x053;
	private Context thisContext;
	private Handler mHandler;
	private SPUtil spUtil;
	private PendingIntent pendingIntent;
	private String[][] mTechLists;
	private IntentFilter tagDetected = null;
	private NfcB nfcB = null;
	private NfcAdapter mAdapter;
	/**
	 * Recreated empty by CreateCard and replaced by DataUtil.getData on success; it is sent as the
	 * success message's obj.
	 */
	IdentityCard identityCard = null;
	/**
	 * Hex of the fourth card reply when that reply is 35 bytes long; cleared by CreateCard and
	 * handed to DataUtil.getData.
	 */
	private String dnCode = "";
	/**
	 * Counts transceive calls in NfccallbacksousbWrite; it is reset to 0 after each read so the
	 * next read's fourth exchange is recognised.
	 */
	private int writeCount;
	String time = "";
	/**
	 * Set when a read starts and reset to 0 when it ends; NfcReadCard logs the exchange time
	 * measured from it.
	 */
	long startTime = 0;

	
	private String userid = "000000";
	private String filename = Environment.getExternalStorageDirectory()
			.getPath() + "/solsatec";
	private String rootPath;
	private Intent thisIntent;
	/**
	 * Written on the reading thread by the write callbacks, so the last exchange decides its
	 * value; each successful reply of two or more bytes sets it back to ERROR_OK.
	 */
	private int errorFlag;

	static {
		// Loaded once when the class is initialised; the native methods below throw
		// UnsatisfiedLinkError if the library cannot be found.
		System.loadLibrary("newnfcjni");
	}

	public NfcCardReader(Handler mhandler, Context cont) {
		this.mHandler = mhandler;
		this.thisContext = cont;
		// rootPath stays null when cont is null and is then passed as null to
		// DataUtil.initImagePath.
		if (cont != null)
			this.rootPath = cont.getApplicationContext().getFilesDir()
					.getAbsolutePath() + "/";

		spUtil = new SPUtil(cont);
		String ip = getIp();
		// The default server is written only when no IP is stored, so a server set earlier through
		// setTheServer survives new instances.
		if ("".equals(ip)) {
			setTheServer("203.0.113.10", 17278);
		}
		DataUtil.initImagePath(this.rootPath);

	}
	/**
	 * 设备NFC功能检测
	 */
	public boolean enabledNFCMessage() {
		LOGUtil.writeLOG("enter device nfc judge");
		mAdapter = NfcAdapter.getDefaultAdapter(thisContext);
		if (mAdapter == null) {
			LOGUtil.writeLOG("device has no nfc function");
			Log.i("NFC", "该设备无NFC功能");
			return false;
		} else if (!mAdapter.isEnabled()) {
			LOGUtil.writeLOG("device nfc function is closed");
			Log.i("NFC", "该设备未开启NFC功能");
			return false;
		} else {
			// init_NFC must run before startNFCListener because it builds the pending intent,
			// filter and tech list that the dispatch uses.
			init_NFC();
			startNFCListener();
			return true;
		}
	}
	/**
	 * 启动NFC监听器
	 */
	public void startNFCListener() {
		if (mAdapter != null) {
			LOGUtil.writeLOG("start nfc listener");
			// thisContext must be an Activity or the cast throws ClassCastException; while
			// foreground dispatch is on, matching tags are delivered to that activity.
			mAdapter.enableForegroundDispatch((Activity) thisContext,
					pendingIntent, new IntentFilter[] { tagDetected }, mTechLists);
		}
	}
	/**
	 * 关闭NFC监听器
	 */
	public void endNFCListener(){
		if (mAdapter != null) {
			LOGUtil.writeLOG("close nfc listener");
			// mAdapter is only set by enabledNFCMessage, so before that call this method does
			// nothing.
			mAdapter.disableForegroundDispatch((Activity) thisContext);
		}
	}
	/**
	 * 设置服务器地址
	 */
	public void setTheServer(String remoteIP, int remotePort) {
		spUtil.putRemoteServer(remoteIP, remotePort);
	}

	public String getIp() {
		return spUtil.getRemoteIp();
	}

	public int getPort() {
		return spUtil.getRemotePort();
	}
	/**
	 * 日志操作，将指令交由LOGUtil处理
	 * @param i 日志操作指令
	 */
	public static void LOGOperation(int i){
		LOGUtil.receiveDictate(i);
	}
	/**
	 * 读取卡片是否成功
	 */
	public Boolean isNFC(Intent intent) {
		LOGUtil.writeLOG("enter read card isOK method");
		Boolean result = false;
		String action = intent.getAction();
		// Only ACTION_TECH_DISCOVERED counts; an intent with ACTION_TAG_DISCOVERED returns false
		// even though the registered filter matches it.
		if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
			LOGUtil.writeLOG("read nfc card is successful");
			result = true;
		} else
			LOGUtil.writeLOG("read nfc card is failure");
		return result;
	}
	/**
	 * 新建读卡Intent,读卡时必须调用此方法用于传递新的Intent
	 */
	public void CreateCard(Intent intent) {
		// Resetting the card and dnCode keeps an earlier read's results out of this one; the
		// intent is stored in a field so the anonymous thread can reach it.
		identityCard = new IdentityCard();
		dnCode = "";
		thisIntent = intent;
		// The read blocks on server exchanges and card I/O, so it runs off the caller's thread and
		// reports back only through mHandler.
		new Thread() {
			public void run() {
				readCardWithNewIntent(thisIntent);
			}
		}.start();

	}
	/**
	 * 获取读卡的时间（单位：ms）：从开始读卡到结束读卡所用的时间
	 */
	public String getTime() {
		return time;
	}
	/**
	 * 读卡失败时错误标识，供客户查询失败信息
	 */
	public int getErrorFlag(){
		return errorFlag;
	}
	/**
	 * 读卡失败时的信息显示，供客户查询失败信息
	 */
	public String getMessage() {
		String message = "";
		// Example: after a TagLostException errorFlag is ERROR_TAGLOST, which gives the lost-card
		// text. NfcReadCard treats an empty string as no card error.
		switch (errorFlag) {
		case ERROR_6982:
			message = "69 82：读取卡片错误";
			break;

		case ERROR_6986:
			message = "69 86：读取卡片错误";
			break;

		case ERROR_TAGLOST:
			message = "卡片丢失请重试";
			break;

		case ERROR_NULL:
			message = "未读取到卡片数据";
			break;

		case ERROR_IO:
			message = "读写卡片错误";
			break;

		case ERROR_OK:
			message = "读取成功";
			break;

		default:
			break;
		}
		return message;
	}
	/**
	 * 读卡的第一步接口：连接服务器，根据连接结果继续读卡或返回错误码
	 */
	private int NfcReadCardAct(NfcB nfcB) {
		int result = READ_NFC_AUTH_FAILED;
		String remoteIP = getIp();
		int remotePort = getPort();

		LOGUtil.writeLOG("enter nfcReadCardAct");
		LOGUtil.writeLOG("remoteIP:" + remoteIP);
		LOGUtil.writeLOG("remotePort:" + remotePort);
		byte[] tempInput = DataUtil.getTempInput();
		LOGUtil.writeLOG("LicenseData tempInput="
				+ ByteUtil.printHexString(tempInput));
		String testDeviceId = ((TelephonyManager) thisContext
				.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		LOGUtil.writeLOG("device imei=" + testDeviceId);
		// A missing IMEI is replaced by an empty string so the native call always gets a non-null
		// String.
		if(testDeviceId==null){
			testDeviceId = "";
		}
		int tempFlag = NfccallJNIconnectprocess(remoteIP, remotePort, tempInput,
				filename, testDeviceId, userid);
		LOGUtil.writeLOG("NfccallJNIconnectprocess result=" + tempFlag);
		// Example: a native result of -8 gives READ_NFC_SERVER_BUSY and 0 gives
		// READ_NFC_SERVER_CONN_FAILED. Any other value, such as 5 or -3, goes on as the flag of
		// NfcPROfirstprocess.
		switch (tempFlag) {
		case -1000:
			result = READ_NFC_AUTH_FAILED;
			break;

		case -6000:
			result = READ_NFC_AUTH_FAILED;
			break;
		case -8:
			result = READ_NFC_SERVER_BUSY;
			break;
		case 0:
			result = READ_NFC_SERVER_CONN_FAILED;
			break;
		default:
			result = NfcReadCard(tempInput, testDeviceId, tempFlag);
			break;
		}
		return result;
	}
	/**
	 * NFC读取证件信息接口，成功返回READ_NFC_OK
	 */
	private int NfcReadCard(byte[] tempInput,String testDeviceId,int tempFlag){
		String remoteIP = getIp();
		int remotePort = getPort();	
		int result = READ_NFC_AUTH_FAILED;
		LOGUtil.writeLOG("enter nfc read card info from so");
		int firstResult = NfcPROfirstprocess(remoteIP, remotePort, tempInput,
				filename, tempFlag, 0, testDeviceId, "11", "1111", "1111",
				"1111", "1111", "1111", 5);
		LOGUtil.writeLOG("NfcPROfirstprocess result=" + firstResult);
		// A result of 0 or below means the exchange failed. With a card error in errorFlag it is
		// handed on as READ_NFC_OK, whose handler shows the error's message (getMessage) and not
		// the empty card; without one it is a failed read.
		if (firstResult <= 0) {
			result = errorFlag == ERROR_OK || "".equals(getMessage()) ? READ_NFC_AUTHENTICATION_FAILED : READ_NFC_OK;
		} else {
			// firstResult is positive here and becomes the flag of the second native step.
			byte[] cardResult = NfcPROsecondprocess(firstResult, 1);
			LOGUtil.writeLOG("NfcPROsecondprocess result length="
					+ cardResult.length);
			LOGUtil.writeLOG("NfcPROsecondprocess result="
					+ ByteUtil.printHexString(cardResult));
			long endtime=System.currentTimeMillis(); 
			LOGUtil.writeResultLog("交互耗时："+(endtime-startTime)+"ms");
			// Only a leading byte of 1 means card data follows; in that case the whole array goes
			// to DataUtil.getData together with rootPath and the dnCode gathered during the
			// exchange.
			if (cardResult[0] != 1) {
				result = READ_NFC_AUTHENTICATION_FAILED;
			} else {
				identityCard = DataUtil.getData(cardResult, rootPath,
						dnCode);
				if (identityCard == null) {
					result = READ_NFC_AUTHENTICATION_FAILED;
				} else {
					//读卡成功
					callCDROut(remoteIP, 3, testDeviceId, testDeviceId);
					result = READ_NFC_OK;
				}
			}
		}
		return result;
	}
	/**
	 * 读卡主线程方法，交互过程以及读卡结束后的信息传递
	 */
	private void readCardWithNewIntent(Intent intent) {
		LOGUtil.writeLOG("enter readCardWithNewIntent");
		
		Message gotIntent = new Message();
		gotIntent.what = 10000001;
		mHandler.sendMessage(gotIntent);
		
		startTime=System.currentTimeMillis(); 
		// time covers the whole connection and native exchange; writeCount and startTime are reset
		// afterwards for the next read.
		int rnt = buildNFConnection(intent);
		long end=System.currentTimeMillis(); 
		time=(end-startTime)+"ms";
		writeCount = 0;
		startTime=0;
		LOGUtil.writeLOG("readCardWithNewIntent rnt=" + rnt);
		
		Message message = new Message();
		String Errorcode = "";
		
		// Example: a read that fails in NfcReadCard with a lost card still arrives here as
		// READ_NFC_OK, so the logged getMessage text shows the card error.
		if (rnt == READ_NFC_OK) {
			Message nfcOk = new Message();
			nfcOk.what = 30000003;
			nfcOk.obj = identityCard;
			mHandler.sendMessage(nfcOk);
				
			//成功需要在日志中记录读卡时间
			LOGUtil.writeResultLog("NFC读取 ； "+time+" ；"+getMessage()+" ；");
				
		} else if (rnt == READ_NFC_SERVER_CONN_FAILED) {
			// All failures use what 90000009 with text in obj. arg1 is -11 here, -12 for a busy
			// server, and -7 for an authentication failure or any other failure.
			Errorcode = "服务器连接失败！";
			message.what = 90000009;
			message.arg1 = -11;//连接不上服务器
			message.obj = Errorcode;
			mHandler.sendMessage(message);
				
			LOGUtil.writeResultLog("NFC读取 ； "+time+" ；"+"服务器连接失败！"+" ；");
		} else if (rnt == READ_NFC_SERVER_BUSY) {
			Errorcode = "服务器忙！";
			message.what = 90000009;
			message.arg1 = -12;//服务器忙
			message.obj = Errorcode;
			mHandler.sendMessage(message);
				
			LOGUtil.writeResultLog("NFC读取 ； "+time+" ；"+"服务器忙！"+" ；");
		} else if (rnt == READ_NFC_AUTH_FAILED) {
			Errorcode = "认证失败";
			message.what = 90000009;
			message.arg1 = -7;
			message.obj = Errorcode;
			mHandler.sendMessage(message);
			
			LOGUtil.writeResultLog("NFC读取 ； "+time+" ；"+"认证失败！"+" ；");
		} else {
			// This branch also catches the 0 that buildNFConnection returns after an exception,
			// and READ_NFC_AUTHENTICATION_FAILED from NfcReadCard.
			Errorcode = "出现错误需要重试！";
			message.what = 90000009;
			message.arg1 = -7;
			message.obj = Errorcode;
			mHandler.sendMessage(message);
			
			LOGUtil.writeResultLog("NFC读取 ； "+time+" ；"+"出现错误需要重试！"+" ；");
		}

	}

	/**
	 * 建立NFc连接
	 */
	private int buildNFConnection(Intent intent) {
		int rnt = 0;
		Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		// nfcB is kept in a field because the write callbacks transceive on it. A tag without NfcB
		// support gives null here, and the exception that follows is caught below, leaving rnt at
		// 0.
		nfcB = NfcB.get(tagFromIntent);
		try {
			nfcB.connect();
			rnt = NfcReadCardAct(nfcB);
			nfcB.close();
		} catch (Exception e) {
			Log.e("ConnException", "connection fialed");
			e.printStackTrace();
		}
		return rnt;
	}

	/**
	 * NFC listener
	 */
	private void init_NFC() {
		LOGUtil.writeLOG("enter nfc init");
		// FLAG_ACTIVITY_SINGLE_TOP sends the tag intent to the running instance of the same
		// activity class through onNewIntent instead of starting a new one.
		pendingIntent = PendingIntent
				.getActivity(thisContext, 0, new Intent(thisContext, thisContext
						.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
						0);
		tagDetected = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
		tagDetected.addCategory(Intent.CATEGORY_DEFAULT);
		mTechLists = new String[][] { new String[] { NfcB.class.getName() } };
	}

	/**
	 * NFC操作的回调函数 设置errorFlag：0x4e:通信正常；0x4f:69 86，读取卡片错误；0x50:69 82：读取卡片错误；
	 * 0x51:卡片丢失；0x52:未读取到卡片数据；0x53:IO异常；
	 */
	private byte[] NfccallbacksousbWrite(byte[] Check) {
		LOGUtil.writeLOG("enter NfccallbacksousbWrite");
		byte[] InputReport = new byte[65];
		byte[] InputReportback = new byte[65];
		int i;
		// Check holds the payload length in byte 3 and the payload from byte 4 on; with
		// Check[3]=0x05, bytes Check[4..8] are sent. Masking with 0xFF reads lengths up to 255
		// instead of negative values.
		int TempDataLen = Check[3] & 0xFF;
		byte[] inpara = new byte[TempDataLen];
		for (i = 0; i < TempDataLen; i++) // 循环取出Check数组中的数据
		{
			inpara[i] = Check[i + 4];
		}

		boolean flag = false;
		try {
			InputReport = nfcB.transceive(inpara);
			int replyLen = InputReport.length;
			if (replyLen >= 2) {
				// -112 is the byte 0x90, so a reply ending in 90 00 gets one extra zero byte; a
				// 10-byte reply becomes 11 bytes.
				if (InputReport[replyLen - 1] == 0 && InputReport[replyLen - 2] == -112) {
					byte[] bs = new byte[replyLen + 1];
					for (int j = 0; j < replyLen; j++) {
						bs[j] = InputReport[j];
					}
					bs[replyLen] = 0;
					InputReport = bs;
				}
				errorFlag = ERROR_OK;// 通信成功
			}
			LOGUtil.writeLOG("NfccallbacksousbWrite InputReport="
					+ ByteUtil.printHexString(InputReport));
			writeCount++;
			// Only the fourth exchange of a read is checked, and a 35-byte reply there is stored
			// whole in dnCode as hex.
			if (writeCount == 4) {
				if (InputReport.length == 35) {
					byte[] dnRri = new byte[32];
					System.arraycopy(InputReport, 0, dnRri, 0, dnRri.length);
					dnCode = ByteUtil.printHexString(InputReport);
				}
			}
			// Status 69 86 or 69 82 in the first two bytes returns a fresh 65-byte buffer passed
			// through ByteUtil.setByteValue, and flag stops the reply from being returned.
			if ((InputReport[0] == 0x69) && (InputReport[1] == (byte) 0x86)) {
				LOGUtil.writeLOG("NfccallbacksousbWrite error with 69 86");
				ByteUtil.setByteValue(InputReportback);
				flag = true;
				errorFlag = ERROR_6986;// 69 86 读取卡片错误
			}
			if ((InputReport[0] == 0x69) && (InputReport[1] == (byte) 0x82)) {
				LOGUtil.writeLOG("NfccallbacksousbWrite error with 69 82");
				ByteUtil.setByteValue(InputReportback);
				flag = true;
				errorFlag = ERROR_6982;// 69 82：读取卡片错误
			}

		} catch (TagLostException te) {
			// In each exception case InputReport goes through ByteUtil.setByteValue and is
			// returned, since flag stays false; a null nfcB ends up in the NullPointerException
			// case as ERROR_NULL.
			LOGUtil.writeLOG("NfccallbacksousbWrite error with TagLostException");
			te.printStackTrace();
			ByteUtil.setByteValue(InputReport);
			errorFlag = ERROR_TAGLOST;// 卡片丢失
		} catch (NullPointerException ne) {
			LOGUtil.writeLOG("NfccallbacksousbWrite error with NullPointerException");
			ne.printStackTrace();
			ByteUtil.setByteValue(InputReport);
			errorFlag = ERROR_NULL;// 未读取到卡片数据
		} catch (IOException ie) {
			LOGUtil.writeLOG("NfccallbacksousbWrite error with IOException");
			ie.printStackTrace();
			ByteUtil.setByteValue(InputReport);
			errorFlag = ERROR_IO;// IO异常
		}
		if (!flag) {
			InputReportback = InputReport;
		}
		return InputReportback;

	}

	/**
	 * NFC操作的回调函数 设置errorFlag：0x4e:通信正常；0x4f:69 86，读取卡片错误；0x50:69 82：读取卡片错误；
	 * 0x51:卡片丢失；0x52:未读取到卡片数据；0x53:IO异常；
	 */
	private byte[] NfccallbacksousbWrite11(byte[] Check) {
		// Uses the same exchange, status checks and errorFlag rules as NfccallbacksousbWrite, but
		// it does not count toward writeCount or capture dnCode.
		LOGUtil.writeLOG("enter NfccallbacksousbWrite11");
		byte[] InputReport = new byte[65];
		byte[] InputReportback = new byte[65];
		int i;
		int TempDataLen = Check[3] & 0xFF;
		byte[] inpara = new byte[TempDataLen];
		for (i = 0; i < TempDataLen; i++) // 循环取出Check数组中的数据
		{
			inpara[i] = Check[i + 4];
		}

		boolean flag = false;
		try {
			InputReport = nfcB.transceive(inpara);
			int replyLen = InputReport.length;
			if (replyLen >= 2) {
				if (InputReport[replyLen - 1] == 0 && InputReport[replyLen - 2] == -112) {
					byte[] bs = new byte[replyLen + 1];
					for (int j = 0; j < replyLen; j++) {
						bs[j] = InputReport[j];
					}
					bs[replyLen] = 0;
					InputReport = bs;
				}
				errorFlag = ERROR_OK;// 通信成功
			}
			LOGUtil.writeLOG("NfccallbacksousbWrite11 InputReport="
					+ ByteUtil.printHexString(InputReport));
			
			if ((InputReport[0] == 0x69) && (InputReport[1] == (byte) 0x86)) {
				LOGUtil.writeLOG("NfccallbacksousbWrite11 error with 69 86");
				ByteUtil.setByteValue(InputReportback);
				flag = true;
				errorFlag = ERROR_6986;// 69 86 读取卡片错误
			}
			if ((InputReport[0] == 0x69) && (InputReport[1] == (byte) 0x82)) {
				LOGUtil.writeLOG("NfccallbacksousbWrite11 error with 69 82");
				ByteUtil.setByteValue(InputReportback);
				flag = true;
				errorFlag = ERROR_6982;// 69 82：读取卡片错误
			}
		} catch (TagLostException te) {
			LOGUtil.writeLOG("NfccallbacksousbWrite11 error with TagLostException");
			te.printStackTrace();
			ByteUtil.setByteValue(InputReport);
			errorFlag = ERROR_TAGLOST;// 卡片丢失
		} catch (NullPointerException ne) {
			LOGUtil.writeLOG("NfccallbacksousbWrite11 error with NullPointerException");
			ne.printStackTrace();
			ByteUtil.setByteValue(InputReport);
			errorFlag = ERROR_NULL;// 未读取到卡片数据
		} catch (IOException ie) {
			LOGUtil.writeLOG("NfccallbacksousbWrite11 error with IOException");
			ie.printStackTrace();
			ByteUtil.setByteValue(InputReport);
			errorFlag = ERROR_IO;// IO异常
		}
		if (!flag) {
			InputReportback = InputReport;
		}
		return InputReportback;

	}

	/**
	 * NFC操作的回调函数 返回固定的读取数据
	 */
	private byte[] NfccallbacksousbRead(byte[] Check) {
		LOGUtil.writeLOG("enter NfccallbacksousbRead");
		byte[] InputReport = new byte[65];

		int i;
		int TempDataLen = Check[3] & 0xFF;
		byte[] inpara = new byte[TempDataLen];
		for (i = 0; i < TempDataLen; i++) // 循环取出Check数组中的数据
		{
			inpara[i] = Check[i + 4];
		}

		try {
			// No card exchange takes place: the returned 65-byte buffer has its first four bytes
			// set to fixed values and the rest zero.
			InputReport[0] = (byte) 0xD1;
			InputReport[1] = (byte) 0x03;
			InputReport[2] = (byte) 0x86;
			InputReport[3] = (byte) 0x0C;
		} catch (NullPointerException ne) {
			LOGUtil.writeLOG("NfccallbacksousbRead error with NullPointerException");
			ne.printStackTrace();
			ByteUtil.setByteValue(InputReport);

		}
		LOGUtil.writeLOG("NfccallbacksousbRead InputReport="
				+ ByteUtil.printHexString(InputReport));
		return InputReport;

	}

	/**
	 * NFC操作的回调函数 返回值：系统时间
	 */
	private long Nfccallbackgetcurrentmtime(byte[] Check) {

		// Check is ignored; the result is wall-clock time in milliseconds.
		return System.currentTimeMillis();
	}

	/**
	 * logger operation
	 * 
	 * @param text
	 */
	private void writeFile(String text) {
		LOGUtil.writeLOG(text);
	}

	private native int NfccallJNIconnectprocess(String serverIP, int serverPort,
			byte[] inputData, String fileName, String deviceId, String userId);

	/**
	 * A positive result becomes the flag of NfcPROsecondprocess, while 0 or below marks a failed
	 * exchange.
	 */
	private native int NfcPROfirstprocess(String serverIP, int serverPort,
			byte[] inputData, String fileName, int flag, int mode,
			String deviceId, String appIdentify, String curVer, String cip,
			String csip, String cmsip, String osversion,
			int nfcSourceVersion);

	private native int callCDROut(String srcip, int bitflag, String imei,
			String orderno);

	/**
	 * Returns an array whose first element NfcReadCard checks for 1.
	 */
	private native byte[] NfcPROsecondprocess(int flag, int mode);
}

/*
 * Connects to a paired Bluetooth card reader over an RFCOMM serial socket and runs a card read
 * through native library routines that take a remote server address. It reports progress and
 * results to the caller's Handler as numeric message codes. readCard connects to the stored device
 * address, then a worker thread runs readCardWithBt, which retries readCardAct up to three times
 * under a one-second watchdog timer and maps the final code to a Handler message and a buzz frame.
 * The socket streams, a hex key taken from the first reply and the card-found flag are shared
 * fields set during a read, while server and device addresses are kept through SPUtil.
 * checkBltDevice must run before any connection method, since it sets the static adapter they use.
 */
package com.solsatec.YSBluetoothCardReader;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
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
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class BluetoothReader {
	/**
	 * Static, so shared by all instances; only checkBltDevice assigns it, and getBluetoothDevice
	 * and both blueToothConnection methods dereference it.
	 */
	private static BluetoothAdapter bltAdapter;
	/**
	 * Standard Serial Port Profile UUID, used for every RFCOMM socket created here.
	 */
	private static final String SPP_UUID = "00001101-0000-1000-8000-00805F9B34FB";
	
	/**
	 * Milliseconds Btread waits for one reply before returning -1.
	 */
	private static int timeout = 900;
	/**
	 * Passed as the last argument of every BTPROfirstprocess call.
	 */
	private int jnitimeout = 3;
	
	/**serial port */
	private static Context thisContext;
	/**
	 * Opened by blueToothConnection. readCardAct copies its streams into btInput and btOutput, and
	 * the callback methods and sendBuzz then use them. closeBlueTooth closes all three but leaves
	 * the references set.
	 */
	private BluetoothSocket btSocket;
	private InputStream btInput;
	private OutputStream btOutput;
	
	/**
	 * A fresh instance is made at each readCard and replaced by the DataUtil.getData result after
	 * a successful parse; it is sent as obj of message 30000003.
	 */
	private IdentityCard identityCard = null;
	
	/**call back flag */
	public static final int BLUETOOTH_CONNECTION_FAILED = 0x2c;
	public static final int BLUETOOTH_CONNECTION_SUCCESS = 0x2d;
	
	private Handler mHandler;
	//USB vid & pid
	private final int VendorID = 0x9573;
	private final int ProductID =0x4836;
	
	/**so flag */
	private static int resultRnt;
	
	/**pic and txt file save path*/
	private String filename = Environment.getExternalStorageDirectory().getPath()+"/solsatec";
	
	private String addressmac="";
	private String rootPath ;
	/**
	 * start is set before each callback write and end after each callback read; end minus start is
	 * logged as the round-trip time.
	 */
	public long start,end;
	
	/**
	 * readCard sets this to true. BTcallbacksoRead clears it when a status reply carries 0x04, and
	 * readCardAct then returns 44.
	 */
	public boolean isDiscoverCard=true;
	
	/**
	 * Hex string of 32 bytes taken from the first 56-byte reply of a read; passed to
	 * DataUtil.getData when the card data is parsed.
	 */
	private String dnCode="";//解密密钥
	
	private SPUtil spUtil;
	/**
	 * Duration text of the last read, for example "2350ms", returned by getTime.
	 */
	String time = "";
	long startTime = 0;
	/**
	 * Set when a read finishes. The watchdog tick that sees it resets it and stops the timer.
	 */
	boolean readEnd=false;
	int timerCount=1;		
	//看门狗已报读卡超时
	boolean readTimeout=false;
	
	/**
	 * rootPath is derived only when context is non-null; otherwise it stays null and is passed on
	 * as null to DataUtil. Each new reader overwrites the static thisContext used by
	 * openSystemBlt. When no server IP is stored yet, a default server and port are stored first.
	 */
	public BluetoothReader(Context context, Handler handler) {
		thisContext = context;
		mHandler = handler;
		
		if(context != null){
			rootPath = context.getApplicationContext().getFilesDir().getAbsolutePath() + "/";
		}
		spUtil =new SPUtil(context);
		if("".equals(getIp())){
			setTheServer("203.0.113.10",17278);
		}
		DataUtil.initImagePath(rootPath);//图像存放绝对路径
	}

	static {
		// The native methods below resolve against this library, which is loaded once when the
		// class initializes.
		System.loadLibrary("newbtjni");
	}

	native private int BTcallJNIBeginconnectprocess(String remoteIP,int remotePort);
	native private int BTcallJNIserviceprocess(String remoteIP,int remotePort);
	native private int callCDROut(String remoteIP,int remotePort,String Imei,String addressmac);
	native private byte[] BTPROfirstprocess(String remoteIP, int remotePort,
	   		byte[] Licbuf, String recordfilename, int USBPRN, int FromIP, String Imei, String Versioncode, String pwd1, String pwd2, String pwd3, String pwd4, String pwd5,int timeout);
	
	/**check bluetooth device */
	public boolean checkBltDevice(Context context) {
		// Returns true only when an adapter exists and is enabled. Both other cases log and return
		// false, yet bltAdapter is still assigned, possibly to null.
		boolean bltEnable = false;
		bltAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bltAdapter != null) {
			if (bltAdapter.isEnabled()) {
				bltEnable = true;
			}else {
				Log.e("Bluetooth", "该手机蓝牙功能未开启");
			}
		}else {
			Log.e("Bluetooth", "该手机不支持蓝牙");
		}
		return bltEnable;
	}
	
	/**open the bluetooth settings*/
	public static void openSystemBlt() {
		// Uses the static context of the most recently built reader. FLAG_ACTIVITY_NEW_TASK lets
		// the activity start from a non-Activity context. Failures are only printed.
		Intent intent = new Intent();		
		intent.setAction("android.settings.BLUETOOTH_SETTINGS");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			thisContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {			
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**return paired devices*/
	public static Set<BluetoothDevice> getBluetoothDevice() {
		// Needs bltAdapter to have been set, non-null, by checkBltDevice.
		return bltAdapter.getBondedDevices();
	}
	
	/**
	 * The connect runs on the calling thread and blocks it until it ends; only the card exchange
	 * moves to a worker thread. If no socket was ever created, nothing is sent to the handler. A
	 * socket that is not connected gives BLUETOOTH_CONNECTION_FAILED.
	 */
	public void readCard(){
		this.closeBlueTooth();
		blueToothConnection(getDeviceAddress());
		if(btSocket!=null){	
			if(btSocket.isConnected()){	
				identityCard = new IdentityCard();		
				isDiscoverCard = true;
				Message message = new Message();
				// Message 10000001 tells the handler the read is starting; it goes out before the
				// worker thread exists.
				message.what = 10000001;
				mHandler.sendMessage(message);	
				readCardThread();
			}else{
				mHandler.sendEmptyMessage(BLUETOOTH_CONNECTION_FAILED);
			}	
		}		
	}
	
	public String getTime(){
		return time;
	}
	public void setTheServer(String remoteIP,int remotePort){
		spUtil.putRemoteServer(remoteIP, remotePort);
	}
	public String getIp(){
		return spUtil.getRemoteIp();
	}
	public int getPort(){
		return spUtil.getRemotePort();
	}

	private void setBlutoothDevice(String deviceAddress) {
		spUtil.putConnBtDevice(deviceAddress);
	}

	public String getDeviceAddress() {
		return spUtil.getBtDeviceAddress();
	}
	
	public void blueToothConnection(String macAddress) {
		/** create BluetoothDevice according bluetooth adapter */
		UUID uuid = UUID.fromString(SPP_UUID);
		// Addresses shorter than 8 characters are ignored without any handler message, and
		// btSocket keeps its previous value.
		if (macAddress.length() >= 8) {
			BluetoothDevice btDev = bltAdapter.getRemoteDevice(macAddress);
			// An unbonded device gets createBond through reflection. If that throws, FAILED is
			// sent, but the connect below is still attempted.
			if (btDev.getBondState() != BluetoothDevice.BOND_BONDED) {
				try {
					Method createBondMethod = btDev.getClass().getMethod("createBond");
					createBondMethod.invoke(btDev);
					uuid = UUID.fromString(SPP_UUID);
					btDev = bltAdapter.getRemoteDevice(macAddress);
				} catch (Exception e) {
					writeFile("createBond failure");
					mHandler.sendEmptyMessage(BLUETOOTH_CONNECTION_FAILED);
					e.printStackTrace();
				}
			} 
			try {
				btSocket = btDev.createInsecureRfcommSocketToServiceRecord(uuid);
				// connect blocks until the link is up or throws IOException, which becomes
				// BLUETOOTH_CONNECTION_FAILED.
				btSocket.connect();
				Message message = new Message();
				message.what = BLUETOOTH_CONNECTION_SUCCESS;
				message.obj = btDev;
				mHandler.sendMessage(message);
				// The address is saved only after a successful connect, so getDeviceAddress
				// returns the last device that actually connected.
				setBlutoothDevice(macAddress);
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(BLUETOOTH_CONNECTION_FAILED);
			}
		}
	}
	
	/**
	 * Runs the same connect steps on a new thread but sends no SUCCESS message. After connecting
	 * it calls readCard, which closes this socket and connects again to the stored address, the
	 * one just saved.
	 */
	public void blueToothConnection(final String macAddress, int mode) {
			new Thread(new Runnable() {					
				@Override
				public void run() {
					/** create BluetoothDevice according bluetooth adapter */
					UUID uuid = UUID.fromString(SPP_UUID);
					
					if (macAddress.length() >= 8) {
						BluetoothDevice btDev = bltAdapter.getRemoteDevice(macAddress);
						if (btDev.getBondState() != BluetoothDevice.BOND_BONDED) {
							try {
								Method createBondMethod = btDev.getClass().getMethod("createBond");
								createBondMethod.invoke(btDev);
								uuid = UUID.fromString(SPP_UUID);
								btDev = bltAdapter.getRemoteDevice(macAddress);
							} catch (Exception e) {
								writeFile("createBond failure");
								mHandler.sendEmptyMessage(BLUETOOTH_CONNECTION_FAILED);
								e.printStackTrace();
							}
						} 
						try {
							btSocket = btDev.createInsecureRfcommSocketToServiceRecord(uuid);
							btSocket.connect();
							setBlutoothDevice(macAddress);
							readCard();
						} catch (IOException e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(BluetoothReader.BLUETOOTH_CONNECTION_FAILED);
						}
					}
				}
			}).start();			
		}
	
	/**Close bluetooth input, output & socket */
	public void closeBlueTooth() {
		// Closes input, output, then socket; an IOException from one leaves the later ones open.
		// The references are kept, so later null checks still see the closed objects.
		try {
			if (btInput != null) {
				btInput.close();
			}
			if (btOutput != null) {
				btOutput.close();
			}
			if (btSocket != null) {
				btSocket.close();
			}
		} catch (IOException e) {			
			e.printStackTrace();
		}
	}

	/**
	 * Keeps the whole exchange, including the retries and the blocking native calls, off the
	 * caller's thread.
	 */
	private void readCardThread(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				readCardWithBt();			
			}
		}).start();
	}
	
	private void readCardWithBt() {
		final Timer timer=new Timer();		
		// A watchdog ticks every second starting now. If readEnd is not set within about ten
		// ticks, it sends 90000009 and cancels itself; the end of the read cancels it too, and
		// after such a timeout the read's own result is not sent.
		readEnd=false;
		timerCount=1;
		readTimeout=false;
		// Ticks start at once and repeat every 1000 ms. timerCount starts at 1, so the tick at 0 s
		// makes it 2, and the tick at about 9 s finds 10 and fires the timeout.
		timer.schedule(new TimerTask() {
			public void run() {
				if(readEnd){
					readEnd=false;
					timer.cancel();
				}else if(timerCount==10){
					timerCount=1;
					readTimeout=true;
					mHandler.sendEmptyMessage(90000009);
					timer.cancel();
				}else{
					timerCount++;
				}					
			}
		}, 0, 1000);		
		startTime= System.currentTimeMillis();
		int rnt;	
			// Up to three attempts, stopping at the first 90; rnt keeps the last attempt's code.
			rnt = readCardAct();
			if(rnt!=90){
				rnt = readCardAct();
				if(rnt!=90){
					rnt = readCardAct();
				}
			}			
		
		long end = System.currentTimeMillis();
		// Covers all attempts together; for example, three attempts of about 800 ms give about
		// "2400ms".
		time = (end-startTime)+"ms";
		startTime=0;
		readEnd=true;
		timer.cancel();
		// Resets the callback read counter so that the next read again takes its key from its own
		// first reply.
		writeCount=0;
		LOGUtil.writeLOG("rnt = " + rnt+";time = "+time);
		// 101 is sent after every read, timed out or not, and before any result message.
		mHandler.sendEmptyMessage(101);
		// Here the watchdog has already sent 90000009, so only the failure buzz goes out and the
		// connection closes; no second result message is sent.
		if(readTimeout){
			sendBuzz(3);
			return;
		}
		Message message = new Message();
		// Every branch sends one buzz, style 2 on success and 3 otherwise. sendBuzz also closes
		// the connection, so each read ends disconnected.
		if(rnt==90){//读卡成功
			sendBuzz(2);
			System.out.println("readcard ="+30000003);
			message.what = 30000003;
			message.obj = identityCard;
			mHandler.sendMessage(message);
			LOGUtil.writeResultLog("蓝牙读取 ； "+time+" ； 读卡成功！ ；");
		}
		else if(rnt==42){//连接失败
			sendBuzz(3);
			System.out.println("readcard 1="+90000009);
			String Errorcode = "服务器连接失败！";
			message.what = 90000009;
			message.arg1 = -11;
			message.obj = Errorcode;
			mHandler.sendMessage(message);
			LOGUtil.writeResultLog("蓝牙读取； "+time+" ；服务器连接失败！ ；");
		}
		else if(rnt==43){//服务器忙
			sendBuzz(3);
			System.out.println("readcard 2="+90000009);
			String Errorcode = "服务器忙！";
			message.what = 90000009;
			message.arg1 = -12;
			message.obj = Errorcode;
			mHandler.sendMessage(message);
			LOGUtil.writeResultLog("蓝牙读取 ； "+time+" ； 服务器忙！ ；");
		}else if(rnt==44){
			sendBuzz(3);
			System.out.println("readcard 3="+90000009);
			String Errorcode = "未找到身份证！";
			message.what = 90000009;
			message.arg1 = -14;
			message.obj = Errorcode;
			mHandler.sendMessage(message);
			LOGUtil.writeResultLog("蓝牙读取 ； "+time+" ；未找到身份证！ ；");
		}else if(rnt==49){
			sendBuzz(3);
			System.out.println("readcard 4="+90000009);
			String Errorcode = "连接超时,请重新连接";
			message.what = 90000009;
			message.obj = Errorcode;
			mHandler.sendMessage(message);
			LOGUtil.writeResultLog("蓝牙读取 ； "+time+" ；连接超时！ ；");
		}else{
			sendBuzz(3);
			System.out.println("readcard 5="+90000009);
			String Errorcode = "出现错误需要重试！";
			message.what = 90000009;
			message.arg1 = -7;
			message.obj = Errorcode;
			mHandler.sendMessage(message);
			LOGUtil.writeResultLog("蓝牙读取 ； "+time+" ； 出现错误需要重试！ ；");
		}
	}
	
	/**exchange the card data with the server and parse the result*/
	private int readCardAct() {
		// Returns 90 for a parsed card and 42 when the server connect fails. It returns 43 when
		// the server is busy, 44 when no card is found or parsing yields null, and 41 for a reply
		// under 100 bytes.
		int libretrun = -1;//读卡返回值
		String remoteIP = getIp();
		int remotePort = getPort();
		LOGUtil.writeLOG("remoteIP:"+remoteIP+";remotePort:"+remotePort);
		byte[] licenseDat = DataUtil.getTempInput();
		byte[] newbufback = new byte[3000];
		// A null device id is sent to the native calls as an empty string.
		String Imei = ((TelephonyManager) thisContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		if(Imei==null){
			Imei = "";
		}
		Log.i("Imei", Imei);
		LOGUtil.writeLOG("Imei"+Imei);
		libretrun = BTcallJNIBeginconnectprocess(remoteIP,remotePort);
		LOGUtil.writeLOG("BTcallJNIBeginconnectprocess offset:"+libretrun);
		// A result of 0 becomes 42 and -8 becomes 43. Any other negative value shifts the port for
		// a second service call: with port 5000 and -3 it calls port 5097. If that call returns 0
		// or less the result is 42; otherwise the negative value is kept and passed on. A positive
		// value is replaced by 99.
		if(libretrun == 0){
			Log.e("Error", "42");
			return 42;//connect fail
		}else if(libretrun == -8){
			Log.e("Error", "43");
			return 43;//server busy
		}else if(libretrun < 0){
			if(BTcallJNIserviceprocess(remoteIP, remotePort+100+libretrun)<=0){
				return 42;
			}			
		}else{
			libretrun = 99;
		}
		try {
			// Stream fields are taken from the current socket before the native exchange, so
			// btInput and btOutput refer to this read's connection.
			btInput = btSocket.getInputStream();
			btOutput = btSocket.getOutputStream();
			newbufback = BTPROfirstprocess(remoteIP, remotePort, licenseDat, filename, libretrun, 0, Imei, "11", "1111", "1111", "1111", "1111", "1111", jnitimeout);
			LOGUtil.writeLOG("BTPROfirstprocess result length="+newbufback.length);
		} catch (IOException e) {			
			e.printStackTrace();
		}
		long endtime =System.currentTimeMillis();
		LOGUtil.writeResultLog("交互耗时："+(endtime-startTime)+"ms");
		// Checks run in this order: the card-found flag first, then a 0x04 0x00 reply header, then
		// a reply under 100 bytes. Only after all three is the reply parsed with rootPath and
		// dnCode.
		if(isDiscoverCard==false){
			return 44;
		}else if ((newbufback[0]==(byte)0x04)&&(newbufback[1]==(byte)0x00)){
			return 44;
		}else if(newbufback.length < 100){
			return 41;
		}else{
			if(isDiscoverCard){
				identityCard =DataUtil.getData(newbufback,rootPath,dnCode);				
				if(identityCard==null){
					return 44;
				}else{
					// Reached only after a successful parse; the call's return value is not used.
					callCDROut(remoteIP,9,Imei,Imei);
				}
			}
		}
		return 90;		
	}
	
	/**
	 * Counts callback reads within one card read; readCardWithBt resets it to 0 when the read
	 * ends.
	 */
	private int writeCount = 0;
	
	/**
	 * Writes the whole array and records start for timing. A null btOutput skips the write. It
	 * returns a new 10-byte zero array whatever the write did.
	 */
	private byte[] BTcallbacksoWrite(byte[] Check){
		LOGUtil.writeLOG("enter BTcallbacksoWrite");
		byte[] InputReport=new byte[10];		
		try {
			start = System.currentTimeMillis();//取时间
			if(btOutput!=null){
				btOutput.write(Check);
				writeFile("pass BTcallbacksoWrite Check length="+(Check != null ? Check.length : 0));
			}			
		} catch (IOException e) {			
			e.printStackTrace();
		}
		return InputReport;
	}
	
	private byte[] BTcallbacksoRead(byte[] Check){
		LOGUtil.writeLOG("enter BTcallbacksoRead");
        // Takes up to 1200 bytes in one Btread call.
        byte[] InputReport=new byte[1200];        
	    int readLen=Btread(btInput,InputReport);	
	    end = System.currentTimeMillis();//取时间
	    writeFile("交互耗时： "+(end-start)+"ms");
	    writeFile("pass BTcallbacksoRead readLen="+readLen);
	    writeCount++;
	    // Only the first read after a reset, and only when it is exactly 56 bytes long, sets
	    // dnCode from bytes 21 through 52.
	    if(writeCount==1&&readLen==56){
	    	byte[] dnByte = new byte[32];
	    	System.arraycopy(InputReport, 21, dnByte, 0, dnByte.length);
	    	dnCode = ByteUtil.printHexString(dnByte);
	    }
        // A positive length trims the buffer to the bytes read; otherwise the untrimmed 1200-byte
        // buffer is returned.
        if(readLen>0){
			 byte[] valuebuf = new byte[readLen];
			 System.arraycopy(InputReport, 0, valuebuf, 0, valuebuf.length);
			 InputReport = valuebuf;
		}
        // Only a reply that starts with this five-byte prefix is inspected. A sixth byte of 0x04
        // clears isDiscoverCard, and other values change nothing.
        if((InputReport.length>5)&&(InputReport[0]==(byte)0x22)&&(InputReport[1]==(byte)0x01)&&(InputReport[2]==(byte)0x00)&&(InputReport[3]==(byte)0x02)&&(InputReport[4]==(byte)0x00)){
		   	switch(InputReport[5]){
		   		case 0x04:			   	
				   	isDiscoverCard=false;
				   	break;
		   		case 0x03:	
		   	break;
		   		case 0x02:		
		   	break;
		   		case 0x01:		
		   	break;
		   	default:
				   	break;
		   	}
		}
        return InputReport;
	}
	
	/**
	 * This reads once, waiting up to timeout ms (900). It returns -1 on timeout, interrupt or
	 * failure, otherwise the result of read. The worker reads only once data has arrived, so on a
	 * timeout it is cancelled while waiting and leaves the next reply to the next read. A new pool
	 * is created per call and shut down afterwards.
	 */
	public static int Btread(InputStream inputStream, final byte[] buffer) {
		int readLen = 0;
		ExecutorService es = Executors.newFixedThreadPool(2);
		Callable<Integer> readTask = new Callable<Integer>() {
			@Override
			public Integer call() throws Exception {				
				// Polls at 10 ms intervals; a null stream skips the loop and the task returns -1.
				while (inputStream != null && inputStream.available() == 0) {
					Thread.sleep(10);
				}
				return inputStream != null ? inputStream.read(buffer, 0, buffer.length) : -1;
			}
		};
		Future<Integer> result = es.submit(readTask);
		try {
			readLen = result.get(timeout, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			readLen = -1;
			e.printStackTrace();
		} catch (ExecutionException e) {
			readLen = -1;
			e.printStackTrace();
		} catch (TimeoutException e) {
			e.printStackTrace();
			readLen = -1;
		}
		// After a success the future is already done, so this second get returns the same value at
		// once.
		if(readLen!=-1){
			try {
				readLen = result.get();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		}
		// cancel(true) interrupts the worker if it is still sleeping in the poll loop; a completed
		// task is unaffected.
		result.cancel(true);
		System.out.println("End!!!");
		es.shutdown();
		return readLen;
	}
	
	/** log output */
	private void writeFile(String strBuffer) {
		LOGUtil.writeLOG(strBuffer);
	}
	
	private void sendBuzz(int style) {
		// style is the last byte of the frame. closeBlueTooth runs after the write, or straight
		// away when btOutput is null; an IOException on the write skips the close.
		byte[] buzzFrame = new byte[]{(byte) -86, (byte) -106, (byte) 105, (byte) 3, (byte) -24, (byte) 73, (byte) style};
		try {
			if(btOutput!=null){
				writeFile(ByteUtil.printHexString(buzzFrame));
				btOutput.write(buzzFrame);
				btOutput.flush();
			}
			closeBlueTooth();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/** the buzz send code */
	private void sendBuzz(int style, int time) {
		// Appends time as two bytes, high byte first: 500 gives 0x01 then 0xF4, and values above
		// 65535 lose their upper bits.
		byte[] buzzFrame = new byte[]{(byte) -86, (byte) -106, (byte) 105, (byte) 3, (byte) -24, (byte) 73, (byte) style, (byte) (time>>8), (byte) time};
		try {
			btOutput.write(buzzFrame);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same close order and error handling as closeBlueTooth.
	 */
	private void closeall() {
		try {
			if (btInput != null) {
				btInput.close();
			}
			if (btOutput != null) {
				btOutput.close();
			}
			if (btSocket != null) {
				btSocket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}

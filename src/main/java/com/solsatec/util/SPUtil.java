/*
 * Wraps three private SharedPreferences files as put/get pairs on the given Context: one for the
 * remote server's IP and port, one for the last connected Bluetooth device address, and one for an
 * integer read flag. Getters fall back to defaults when nothing is saved: an empty IP, port 0, an
 * empty address and flag 2. Saving a server or device also appends a line through
 * LOGUtil.writeLOG, which writes only while record logging is on.
 */
package com.solsatec.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {
	private String fileOfServer = "serverIpSave";
	private String remoteIpName = "remoteServerIp";
	private String remotePortName = "remoteServerPort";
	private String fileOfBluetoothConnection = "lastConnBtDevice";
	private String connBtNameName = "connBtDeviceName";
	private String connBtAddressName = "connBtDeviceAddress";
	private String connBtTypeName = "connBtDeviceType";
	private String chooseState = "readFlag";
	private String flag = "flag";
	/**
	 * Each method looks up its preferences file through this context on every call instead of
	 * caching it.
	 */
	private Context context;

	public SPUtil(Context context) {
		this.context = context;
	}

	public void putRemoteServer(String remoteIp, int remotePort) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				fileOfServer, Activity.MODE_PRIVATE).edit();
		editor.putString(remoteIpName, remoteIp);
		editor.putInt(remotePortName, remotePort);
		// commit writes synchronously before returning, so a getter called afterwards sees the new
		// values.
		editor.commit();
		LOGUtil.writeLOG("set server:IP="+remoteIp+";port="+remotePort);
	}

	public String getRemoteIp() {
		SharedPreferences sf = context.getSharedPreferences(fileOfServer,
				Activity.MODE_PRIVATE);
		return sf.getString(remoteIpName, "");
	}

	public int getRemotePort() {
		SharedPreferences sf = context.getSharedPreferences(fileOfServer,
				Activity.MODE_PRIVATE);
		return sf.getInt(remotePortName, 0);
	}

	public void putConnBtDevice(String deviceAddress) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				fileOfBluetoothConnection, Activity.MODE_PRIVATE).edit();
		editor.putString(connBtAddressName, deviceAddress);
		LOGUtil.writeLOG("saved btDevice:address="+deviceAddress);
		editor.commit();
	}

	public String getBtDeviceAddress() {
		SharedPreferences sf = context.getSharedPreferences(
				fileOfBluetoothConnection, Activity.MODE_PRIVATE);
		return sf.getString(connBtAddressName, "");
	}

	public void putReadFlag(int flag) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				chooseState, Activity.MODE_PRIVATE).edit();
		// The key comes from the flag field, because the parameter of the same name hides it.
		editor.putInt(this.flag, flag);
		editor.commit();
	}

	public int getReadFlag() {
		SharedPreferences sf = context.getSharedPreferences(chooseState,
				Activity.MODE_PRIVATE);
		return sf.getInt(this.flag, 2);
	}
}

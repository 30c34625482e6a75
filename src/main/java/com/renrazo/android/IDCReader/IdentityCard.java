/*
 * Holds the text fields of one card read plus a photo byte buffer, filled through setters and read
 * back through getters. Two getters do more than return a field: the birthday and validity getters
 * reformat stored eight-digit date strings with SimpleDateFormat, and they first write a fallback
 * of "99999999" into empty fields. getImage turns the byte buffer into a Bitmap through ByteUtil.
 * A parse failure in either date getter is logged under TAG and yields an empty string.
 */
package com.renrazo.android.IDCReader;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.util.Log;

import com.solsatec.util.ByteUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class IdentityCard {
	private static final String TAG = "ERROR";
	private String nameText = "";
	private String sexText = "";
	private String mingZuText = "";
	private String birthdayText = "";
	private String addressText = "";
	private String numberText = "";
	private String qianfaText = "";
	private String startText = "";
	private String endText = "";
	private String decodeText ="";
	/**
	 * Starts as a zero-filled 40960-byte array; setRecvImgByByte replaces it with the caller's
	 * array reference rather than filling it.
	 */
	private byte[] recvImgByByte = new byte[40960];

    private boolean isH_M_T = false;
    private String passPortNumber = "";
    private String qianfaCounts = "";


	public IdentityCard() {

	}


    public String getNameText() {
		return nameText;
	}

	public String getSexText() {
		return sexText;
	}

	public String getMingZuText() {
		return mingZuText;
	}

	@SuppressLint("SimpleDateFormat")
	public String getBirthdayText() {
		// Output pattern: the stored string is parsed with format2 and then rendered again through
		// this one.
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy年mm月dd日");
		SimpleDateFormat format2 = new SimpleDateFormat("yyyymmdd");
		// An empty birthday is overwritten in the field itself, so this getter changes state and
		// every later call sees "99999999".
		if("".equals(birthdayText)){
			birthdayText="99999999";
		}
		String date ="";
		try {
			date = format1.format(format2.parse(birthdayText));
		} catch (ParseException e) {
			Log.e(TAG, "date exchange failure");
			e.printStackTrace();
		}
		return date;
	}

	public String getAddressText() {
		return addressText;
	}

	public String getNumberText() {
		return numberText;
	}

	public String getQianfaText() {
		return qianfaText;
	}

	@SuppressLint("SimpleDateFormat")
	public String getEffectiveDate() {
		SimpleDateFormat format1=new SimpleDateFormat("yyyy.mm.dd");
		SimpleDateFormat format2 = new SimpleDateFormat("yyyymmdd");
		// endText gets the fallback only when startText is also empty; an empty end with a
		// non-empty start reaches the parse, which throws, and the method returns an empty string.
		if("".equals(startText)){
			startText="99999999";
			if("".equals(endText)){
				endText="99999999";
			}
		}
		String date ="";
		try {
			// An end value whose trimmed length is 2 is appended verbatim after the dash. Every
			// other end value goes through the same parse and format as the start.
			if (endText.trim().length()==2) {
				date=format1.format(format2.parse(startText))+"-"+endText;	
			}else{
				date=format1.format(format2.parse(startText))+"-"+format1.format(format2.parse(endText));
			}
		} catch (ParseException e) {
			Log.e(TAG, "date exchange failure");
			e.printStackTrace();
		}
		return date;
	}

	public String getDecodeText(){
		return decodeText;
	}


	/**
	 * Decodes the current buffer on each call; with no setter call it decodes the initial
	 * zero-filled array.
	 */
	public Bitmap getImage() {
		return ByteUtil.Bytes2Bimap(recvImgByByte);
	}

	public void setNameText(String nameText) {
		this.nameText = nameText;
	}

	public void setSexText(String sexText) {
		this.sexText = sexText;
	}

	public void setMingZuText(String mingZuText) {
		this.mingZuText = mingZuText;
	}

	public void setBirthdayText(String birthdayText) {
		this.birthdayText = birthdayText;
	}

	public void setAddressText(String addressText) {
		this.addressText = addressText;
	}

	public void setNumberText(String numberText) {
		this.numberText = numberText;
	}

	public void setQianfaText(String qianfaText) {
		this.qianfaText = qianfaText;
	}

	public void setStartText(String startText) {
		this.startText = startText;
	}

	public void setEndText(String endText) {
		this.endText = endText;
	}

	public void setDecodeText(String decodeText) {
		this.decodeText = decodeText;
	}

	public void setRecvImgByByte(byte[] recvImgByByte) {
		this.recvImgByByte = recvImgByByte;
	}

    public String getPassPortNumber() {
        return passPortNumber;
    }

    public void setPassPortNumber(String passPortNumber) {
        this.passPortNumber = passPortNumber;
    }

    public String getQianfaCounts() {
        return qianfaCounts;
    }

    public void setQianfaCounts(String qianfaCounts) {
        this.qianfaCounts = qianfaCounts;
    }

    public boolean isH_M_T() {
        return isH_M_T;
    }

    public void setH_M_T(boolean isH_M_T) {
        this.isH_M_T = isH_M_T;
    }

}

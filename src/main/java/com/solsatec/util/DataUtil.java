/*
 * Turns a raw identity-card record from a card reader into an IdentityCard object, and prepares
 * the files the image decoder works with. getData cuts fixed byte ranges out of the record and
 * decodes them as UTF-16LE text. It maps the sex and nation codes to Chinese labels through getSex
 * and getNation, and passes the 1024-byte photo block to ImageAnalysis. ImageAnalysis drives
 * IDCReaderSDK and reads a bitmap back from the directory prefix given as filepath. initImagePath
 * works on that same prefix: it clears an old zp.bmp and writes base.dat and license.lic from the
 * hex constants when they are absent.
 */
package com.solsatec.util;

import android.util.Log;

import com.renrazo.android.IDCReader.IDCReaderSDK;
import com.renrazo.android.IDCReader.IdentityCard;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * Every member is static, so callers use the class without creating an instance; the three hex
 * strings below are the only shared state.
 */
public class DataUtil {
    /**
     * Hex text that getTempInput turns into a byte array; its 128 hex digits give 64 bytes, and no
     * other shown method reads it.
     */
    private static String licenseDat = "294E3B76DBB99D3C6A784488A9B923CC96BC05E0D2D807B5F133D1ABAF2EFD7DFA635F8C83D776A0D0CFB75190EA9FA9635CC150AE15E74004AE30AF92E57BB0";
    /**
     * Hex text that initImagePath writes as license.lic, only when that file does not exist yet;
     * its 64 digits become 32 bytes.
     */
    private static String licenseLic = "76BBDE3633F5AE47359E2B3C7EFBBC3AA1AF4D712E7C61D3DBA003C69040C0AB";
    /**
     * Hex text that initImagePath writes as base.dat, only when that file is missing; this class
     * writes it byte for byte and reads it nowhere else.
     */
    private static String baseDat = "1D5A0000010000000100000001000000862500000E0000000200000000000000141100001000000003000000000000000B080000120000000400000000000000D8030000140000000500000000000000DA010000170000000600000000000000E50000001900000007000000000000006F0000001C0000000800000000000000360000001E00000009000000000000001A000000210000000A000000000000000D000000230000000B0000000000000006000000090000000C00000000000000030000000A0000000D00000000000000010000000C0000000D000000000000007F5A00000F0000000F00000001000000253F0000240000001000000000000000F22C00002600000011000000000000007C200000270000001200000000000000B9170000280000001300000000000000821100002A0000001400000000000000EF0C00002B0000001500000000000000A10900002D00000016000000000000002F0700002E00000017000000000000005C0500003000000018000000000000000604000031000000190000000000000003030000330000001A0000000000000040020000340000001B00000000000000B1010000360000001C0000000000000044010000380000001D00000000000000F5000000390000001E00000000000000B70000003B0000001F000000000000008A0000003C0000002000000000000000680000003E00000021000000000000004E0000003F00000022000000000000003B0000002000000023000000000000002C000000210000000900000000000000E15A00002500000025000000010000004C4800004000000026000000000000000D3A0000410000002700000000000000F12E00004300000028000000000000001F260000440000002900000000000000331F0000450000002A00000000000000A8190000460000002B0000000000000018150000480000002C0000000000000077110000490000002D00000000000000740E00004A0000002E00000000000000FB0B00004B0000002F00000000000000F80900004D0000003000000000000000610800004E0000003100000000000000060700004F0000003200000000000000CD050000300000003300000000000000DE0400003200000034000000000000000F04000032000000350000000000000063030000330000003600000000000000D40200003400000037000000000000005C020000350000003800000000000000F8010000360000003900000000000000A4010000370000003A0000000000000060010000380000003B0000000000000025010000390000003C00000000000000F60000003A0000003D00000000000000CB0000003B0000003E00000000000000AB0000003D0000003F000000000000008F0000003D0000002000000000000000125B0000410000004100000001000000044D00005000000042000000000000002C410000510000004300000000000000D8370000520000004400000000000000E82F00005300000045000000000000003C29000054000000460000000000000079230000560000004700000000000000DF1E0000570000004800000000000000A91A00005700000049000000000000004E170000480000004A0000000000000024140000480000004B000000000000009C1100004A0000004C000000000000006B0F00004A0000004D00000000000000510D00004B0000004E00000000000000B60B00004D0000004F00000000000000400A00004D0000003000000000000000325800005000000051000000010000001C4D00005800000052000000000000008E430000590000005300000000000000DD3B00005A0000005400000000000000EE3400005B0000005500000000000000AE2E00005C00000056000000000000009A2900005D00000057000000000000001625000056000000470000000000000070550000580000005900000001000000A94C00005F0000005A00000000000000D9440000600000005B00000000000000223E0000610000005C0000000000000024380000630000005D00000000000000B4320000630000005E00000000000000172E00005D0000005600000000000000A85600005F0000006000000001000000464F0000650000006100000000000000E5470000660000006200000000000000CF4100006700000063000000000000003D3C00006800000064000000000000005E370000630000005D00000000000000315200006900000066000000000000000F4C00006A0000006700000000000000394600006B00000068000000000000005E41000067000000630000000000000027560000690000006A00000001000000E75000006C0000006B00000000000000854B00006D0000006700000000000000975500006E0000006D000000000000004F5000006F0000006B00000000000000105A00006E0000006F0000000100000022550000700000006D00000000000000EB590000700000006F0000000100000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000";
    /**
     * 实现 返回读卡信息
     */
    public static IdentityCard getData(byte[] data , String filepath , String dnCode) {
        // Stays null unless data holds at least 1282 bytes: a 2-byte header, a 256-byte text block
        // and a 1024-byte photo block, so every copy below stays inside the array. The dnCode
        // argument is stored unchanged as the decode text.
        IdentityCard returnCard = null;
        if(data.length >= 2 + 256 + 1024){
            // Drops the 2-byte header so every offset below counts from the start of the text
            // block; a 1282-byte input gives a 1280-byte newData.
            byte[] newData = new byte[data.length - 2];
            System.arraycopy(data, 2, newData, 0, newData.length);
            // Each field is fixed-width UTF-16 text at a fixed offset, two bytes per character:
            // name is 15 characters at 0, sex 1 at 30, nation 2 at 32, birthday 8 at 36 and
            // address 35 at 52.
            byte[]nameByteArray = new byte[30];
            System.arraycopy(newData, 0, nameByteArray, 0, nameByteArray.length);
            byte[]sexByteArray = new byte[2];
            System.arraycopy(newData, 30, sexByteArray, 0, sexByteArray.length);
            byte[]nationByteArray = new byte[4];
            System.arraycopy(newData, 32, nationByteArray, 0, nationByteArray.length);
            byte[]birthdayByteArray = new byte[16];
            System.arraycopy(newData, 36, birthdayByteArray, 0, birthdayByteArray.length);
            byte[]addressByteArray = new byte[70];
            System.arraycopy(newData, 52, addressByteArray, 0, addressByteArray.length);

            // The card number is 18 characters at 122 and the issuing office 15 at 158. The
            // validity start and end are 8 characters each, at 188 and 204, so the common fields
            // end at offset 220.
            byte[]cardNumberByteArray = new byte[36];
            System.arraycopy(newData, 122, cardNumberByteArray, 0, cardNumberByteArray.length);
            byte[]insitituteByteArray = new byte[30];
            System.arraycopy(newData, 158, insitituteByteArray, 0, insitituteByteArray.length);
            byte[]startTimeByteArray = new byte[16];
            System.arraycopy(newData, 188, startTimeByteArray, 0, startTimeByteArray.length);
            byte[]endTimeByteArray = new byte[16];
            System.arraycopy(newData, 204, endTimeByteArray, 0, endTimeByteArray.length);

            try {
                // UnicodeLittleUnmarked reads little-endian UTF-16 with no byte-order mark, so the
                // bytes 0x31 0x00 become "1". trim removes leading and trailing characters up to
                // U+0020, such as space padding that fills a field shorter than its slot.
                String nameText = new String(nameByteArray , "UnicodeLittleUnmarked").trim();
                String sexText = new String(sexByteArray , "UnicodeLittleUnmarked").trim();
                String nationText = new String(nationByteArray , "UnicodeLittleUnmarked").trim();
                String birthdayText = new String(birthdayByteArray , "UnicodeLittleUnmarked").trim();
                String addressText = new String(addressByteArray , "UnicodeLittleUnmarked").trim();
                String cardNumberText = new String(cardNumberByteArray , "UnicodeLittleUnmarked").trim();
                String insitituteText = new String(insitituteByteArray , "UnicodeLittleUnmarked").trim();
                String startText = new String(startTimeByteArray , "UnicodeLittleUnmarked").trim();
                String endText = new String(endTimeByteArray , "UnicodeLittleUnmarked").trim();

                returnCard = new IdentityCard();
                returnCard.setNameText(nameText);
                // The sex and nation fields hold numeric codes, not names; for example, a nation
                // field of "01" is parsed to 1 and stored as 汉.
                returnCard.setSexText(getSex(sexText));
                returnCard.setMingZuText(getNation(nationText));
                returnCard.setBirthdayText(birthdayText);
                returnCard.setNumberText(cardNumberText);
                returnCard.setAddressText(addressText);
                returnCard.setQianfaText(insitituteText);
                returnCard.setStartText(startText);
                returnCard.setEndText(endText);
                returnCard.setDecodeText(dnCode);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            //初始化图片解码的工具，并赋值
            byte[]imageByteArray = new byte[1024];
            // The photo block starts at offset 256 of newData, which is byte 258 of the original
            // data, right after the text block.
            System.arraycopy(newData, 256, imageByteArray, 0, imageByteArray.length);

            // ImageAnalysis returns an empty array instead of null when decoding or reading fails,
            // so the image set here is never null.
            byte[] bytes = ImageAnalysis(filepath,imageByteArray);
            returnCard.setRecvImgByByte(bytes);

            // 卡类型标志，"J" 表示港澳台居民居住证
            byte[] tempByteArray = new byte[2];
            // Offset 248 holds a one-character card type flag inside the text block, after the 220
            // bytes of common fields.
            System.arraycopy(newData, 248, tempByteArray, 0, tempByteArray.length);
            try {
                String flagText = new String(tempByteArray , "UnicodeLittleUnmarked").trim();
                if("J".equals(flagText)){
                    returnCard.setH_M_T(true);
                    // Bytes 220 to 241 are read only for flag "J": a 9-character passport number
                    // at 220 and a 2-character issue count at 238. Other cards leave these two
                    // setters uncalled.
                    byte[]passportNumberByteArray = new byte[18];
                    System.arraycopy(newData, 220, passportNumberByteArray, 0, passportNumberByteArray.length);
                    byte[]qianfaCountsByteArray = new byte[4];
                    System.arraycopy(newData, 238, qianfaCountsByteArray, 0, qianfaCountsByteArray.length);
                    String passPortNumberText = new String(passportNumberByteArray , "UnicodeLittleUnmarked").trim();
                    String qianfaCountsText = new String(qianfaCountsByteArray , "UnicodeLittleUnmarked").trim();

                    returnCard.setPassPortNumber(passPortNumberText);
                    returnCard.setQianfaCounts(qianfaCountsText);
                }else{
                    returnCard.setH_M_T(false);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Null here means the input was too short. A record of any length at or above the minimum
        // is parsed the same way, and bytes past offset 1281 are ignored.
        return returnCard;
    }

    /**
     * Decodes the 1024-byte photo block with IDCReaderSDK and returns the bitmap read from
     * filepath plus "zp.bmp", or an empty array on any failure. filepath is joined to file names
     * with no separator, so it needs a trailing one: "/sdcard/wlt/" gives "/sdcard/wlt/zp.bmp".
     */
    private static byte[] ImageAnalysis(String filepath , byte[] imageByteArray) {
        byte[] byteOutputs = null;

        // wltInit must return 0 before wltGetBMP is called; any other value skips decoding and
        // leads straight to the empty result.
        int ret = IDCReaderSDK.wltInit(filepath);
        if(ret==0){

            // Fixed 12-byte argument passed to wltGetBMP together with the photo block; the
            // positions not set below stay zero.
            byte[]byLicData=new byte[12];
            byLicData[0]=5;
            byLicData[2]=1;byLicData[4]=91;
            byLicData[5]=3;byLicData[6]=51;
            byLicData[7]=1;
            byLicData[8]=90;
            byLicData[9]= (byte) 179;
            byLicData[10]=30;
            ret = IDCReaderSDK.wltGetBMP(imageByteArray, byLicData);

            // wltGetBMP reports success with 1, unlike the 0 that wltInit uses.
            if(ret == 1){
                //成功
                String fileBMP = filepath+"zp.bmp";
                // The buffer has a fixed size of 39580 bytes and is filled by a single read call;
                // any bytes that the read does not reach stay zero.
                byteOutputs = new byte[39580];
                File imageFile = new File(fileBMP);
                if (imageFile.exists()) {
                    InputStream is = null;
                    try {
                        is = new FileInputStream(fileBMP);
                        is.read(byteOutputs);
                        // Returning from inside try still runs the finally block, so the stream is
                        // closed on the success path as well.
                        return byteOutputs;
                    } catch (FileNotFoundException e) {
                        // Read errors are only logged; execution then falls through to the
                        // empty-array return at the end of the method.
                        Log.e("FileError", "File not found");
                        e.printStackTrace();
                    } catch (IOException ex) {
                        Log.e("FileError", "File read failure");
                        ex.printStackTrace();
                    } finally {
                        if (is != null){
                            try {
                                is.close();
                            } catch (IOException e) {
                                Log.e("FileError", "File close failure");
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        // Reached when init or decoding fails, when the bitmap file is absent, or when reading it
        // throws; in every one of these cases the caller gets an empty array.
        return new byte[]{};
    }

    /**
     * Prepares the filepath prefix that ImageAnalysis uses. It first deletes any zp.bmp already
     * there, so the exists check in ImageAnalysis cannot find a bitmap from before this call. It
     * then writes base.dat and license.lic from the hex constants. Existing copies of those two
     * files are kept, so a change to baseDat or licenseLic has no effect until the old files are
     * removed.
     */
    public static void initImagePath(String filepath){
        String fileBMP = filepath+"zp.bmp";
        String fileBase = filepath+"base.dat";
        String fileLicense = filepath+"license.lic";
        if (new File(fileBMP).exists()) {
            new File(fileBMP).delete();
        }
        try {
            if (!new File(fileBase).exists()) {
                // The two writes run in order inside one try; if the first one throws an
                // IOException, the second file is not written and the error is only logged.
                FileOutputStream fos = new FileOutputStream(fileBase);
                fos.write(ByteUtil.hexStringToBytes(baseDat));
                fos.close();
            }
            if (!new File(fileLicense).exists()) {
                FileOutputStream fos = new FileOutputStream(fileLicense);
                fos.write(ByteUtil.hexStringToBytes(licenseLic));
                fos.close();
            }
        } catch (IOException e) {
            Log.e("FileError", "File create failed");
            e.printStackTrace();
        }
    }

    /**
     * Converts licenseDat to bytes, two hex digits per byte: "FF" parses to 255, and the cast to
     * byte wraps it to -1. A new array is built on each call.
     */
    public static byte[] getTempInput(){
        byte[] tempInput = new byte[licenseDat.length()/2];
        for (int i = 0; i < licenseDat.length()/2; i++){
            String s = licenseDat.substring(i*2, i*2+2);
            tempInput[i] = (byte)Integer.parseInt(s, 16);
        }
        return tempInput;
    }

    /**
     * 根据编码获取性别
     */
    public static String getSex(String idxSex){
        // Maps the one-character sex code: 1, 2 and 9 give their labels, and any other number
        // keeps the default 未知. An empty string also gives 未知, while text that is not an integer
        // makes Integer.parseInt throw NumberFormatException.
        String sex = "未知";
        if(!"".equals(idxSex)){
            int idx = Integer.parseInt(idxSex);
            switch (idx) {
                case 1:
                    sex = "男";
                    break;
                case 2:
                    sex = "女";
                    break;
                case 9:
                    sex = "未说明";
                    break;
            }
        }
        return sex;
    }

    /**
     * 根据编码获取民族
     */
    public static String getNation(String idxMingZu){
        // Maps the two-digit nation code to a name, and leading zeros make no difference, so "05"
        // and "5" both give 维吾尔. Codes outside 1 to 57 and empty input give 未定义, while text that
        // is not an integer makes Integer.parseInt throw NumberFormatException.
        String nation = "未定义";
        if(!"".equals(idxMingZu)){
            int idx = Integer.parseInt(idxMingZu);
            switch (idx) {
                case 1:
                    nation = "汉";
                    break;
                case 2:
                    nation = "蒙古";
                    break;
                case 3:
                    nation = "回";
                    break;
                case 4:
                    nation = "藏";
                    break;
                case 5:
                    nation = "维吾尔";
                    break;
                case 6:
                    nation = "苗";
                    break;
                case 7:
                    nation = "彝";
                    break;
                case 8:
                    nation = "壮";
                    break;
                case 9:
                    nation = "布依";
                    break;
                case 10:
                    nation = "朝鲜";
                    break;
                case 11:
                    nation = "满";
                    break;
                case 12:
                    nation = "侗";
                    break;
                case 13:
                    nation = "瑶";
                    break;
                case 14:
                    nation = "白";
                    break;
                case 15:
                    nation = "土家";
                    break;
                case 16:
                    nation = "哈尼";
                    break;
                case 17:
                    nation = "哈萨克";
                    break;
                case 18:
                    nation = "傣";
                    break;
                case 19:
                    nation = "黎";
                    break;
                case 20:
                    nation = "傈僳";
                    break;
                case 21:
                    nation = "佤";
                    break;
                case 22:
                    nation = "畲";
                    break;
                case 23:
                    nation = "高山";
                    break;
                case 24:
                    nation = "拉祜";
                    break;
                case 25:
                    nation = "水";
                    break;
                case 26:
                    nation = "东乡";
                    break;
                case 27:
                    nation = "纳西";
                    break;
                case 28:
                    nation = "景颇";
                    break;
                case 29:
                    nation = "柯尔克孜";
                    break;
                case 30:
                    nation = "土";
                    break;
                case 31:
                    nation = "达斡尔";
                    break;
                case 32:
                    nation = "仫佬";
                    break;
                case 33:
                    nation = "羌";
                    break;
                case 34:
                    nation = "布朗";
                    break;
                case 35:
                    nation = "撒拉";
                    break;
                case 36:
                    nation = "毛南";
                    break;
                case 37:
                    nation = "仡佬";
                    break;
                case 38:
                    nation = "锡伯";
                    break;
                case 39:
                    nation = "阿昌";
                    break;
                case 40:
                    nation = "普米";
                    break;
                case 41:
                    nation = "塔吉克";
                    break;
                case 42:
                    nation = "怒";
                    break;
                case 43:
                    nation = "乌孜别克";
                    break;
                case 44:
                    nation = "俄罗斯";
                    break;
                case 45:
                    nation = "鄂温克";
                    break;
                case 46:
                    nation = "德昂";
                    break;
                case 47:
                    nation = "保安";
                    break;
                case 48:
                    nation = "裕固";
                    break;
                case 49:
                    nation = "京";
                    break;
                case 50:
                    nation = "塔塔尔";
                    break;
                case 51:
                    nation = "独龙";
                    break;
                case 52:
                    nation = "鄂伦春";
                    break;
                case 53:
                    nation = "赫哲";
                    break;
                case 54:
                    nation = "门巴";
                    break;
                case 55:
                    nation = "珞巴";
                    break;
                case 56:
                    nation = "基诺";
                    break;
                case 57:
                    // Code 57 is the last listed value; it maps to its own label 其它 and does not
                    // fall through to the default 未定义.
                    nation = "其它";
                    break;
                default:
                    break;
            }
        }
        return nation;
    }
}

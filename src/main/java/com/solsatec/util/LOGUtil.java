/*
 * Appends timestamped lines to two text files in a solsatec folder on external storage and serves
 * them back 500 lines per page. One file is a record log, written only while logging is on. The
 * other is a result log, written on every call. receiveDictate is the single command entry: a READ
 * command picks the current file, counts its pages and returns page 1, after which PAGE_DOWN and
 * PAGE_UP move through that file. The paging state (currFile, currPage, pages, preStart, allSize)
 * is static and shared, so only one file is browsed at a time, and each READ resets it.
 */
package com.solsatec.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class LOGUtil {

	private static String TAG="ERROR";
	//是否记录LOG
	private static boolean logFlag=false;
	//LOG时间格式对象
	private static SimpleDateFormat simpleDateFormat;
	private static SimpleDateFormat resultDateFormat;
	//读取时下一页
	public static final int PAGE_DOWN=1;
	//读取时上一页
	public static final int PAGE_UP=-1;
	//开始记录LOG
	public static final int OPEN_LOG=3;
	//关闭记录LOG
	public static final int CLOSE_LOG=2;
	//删除所有扫描记录
	public static final int DELETE_RECORD_LOG=4;
	//读取所有扫描记录
	public static final int READ_RECORD_LOG=5;
	//读取所有品读记录
	public static final int READ_RESULT_LOG=6;
	//删除所有品读记录
	public static final int DELETE_RESULT_LOG=7;
	//记录LOG文件
	private static File recordFile;
	private static File resultFile;
	//当前LOG文件
	private static File currFile=null;
	//当前页
	private static int currPage;
	//每页的行数
	private static final int PAGESIZE=500;
	//总页数
	private static int pages=0;
	//上一次读取的起始字符位置
	private static int preStart;
	/**
	 * Maps a page number to the character length of that page's text as read, with 0 mapped to 0;
	 * readLOG adds or subtracts these lengths from preStart to find where a page starts.
	 */
	private static Map<Integer,Integer> allSize=null;
	private static Context currContext=null;
	/**
	 * 尝试写入结果日志
	 * @param result
	 */
	public static void writeResultLog(String result){
		// The result file is set up lazily, and again after a delete has removed it; this also
		// creates resultDateFormat before it is used below.
		if(resultFile==null||!resultFile.exists()){
			initResult();
		}
		FileWriter currFw=null;
		try {
			// Append mode keeps earlier entries; each call adds one line made of the timestamp, a
			// space and the text.
			currFw = new FileWriter(resultFile,true);
			Date currentDate=new Date();
			String currDate=resultDateFormat.format(currentDate);
			currFw.write(currDate+" "+result+"\n");
			currFw.flush();
		} catch (IOException e) {
			Log.e(TAG,"文件写入异常");
			e.printStackTrace();
		}finally{
			if(currFw!=null){
				try {
					currFw.close();
				} catch (IOException e) {
					Log.e(TAG,"文件关闭异常");
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * 接收记录指令
	 * @param dictate 指令
	 * @return 若不是读取记录指令，则返回null；读取记录成功返回内容，文件过大返回"-1"，读取失败返回""，
	 *         到达顶部再上一页返回"-2"，到达底部再下一页返回"-3"
	 */
	public static String receiveDictate(int dictate){
		String result=null;
		switch (dictate) {
		case PAGE_UP:
			result=readLOG(PAGE_UP);
			break;
		case PAGE_DOWN:
			result=readLOG(PAGE_DOWN);
			break;
		case OPEN_LOG:
			// initRecord runs before the flag is set so that writeLOG finds recordFile and
			// simpleDateFormat ready.
			initRecord();
			logFlag=true;
			break;
		case CLOSE_LOG:
			logFlag=false;
			break;
		case DELETE_RECORD_LOG:
			// The init call points currFile at the file before deleteLOG removes it; the next
			// write recreates it through the init check.
			initRecord();
			currFile=recordFile;
			deleteLOG();
			break;
		case DELETE_RESULT_LOG:
			initResult();
			currFile=resultFile;
			deleteLOG();
			break;
		case READ_RECORD_LOG:
			initRecord();
			currFile=recordFile;
			// Despite the variable name, getFileLineCount returns a page count, or -1 for a file
			// of 11 MiB or more, and resets paging so the read below returns page 1; an empty file
			// has 0 pages, so the read returns "-3".
			pages=getFileLineCount(currFile);
			if(pages==-1){
				result="-1";
			}else{
				result=readLOG(PAGE_DOWN);
			}
			break;
		case READ_RESULT_LOG:
			initResult();
			currFile=resultFile;
			pages=getFileLineCount(currFile);
			if(pages==-1){
				result="-1";
			}else{
				result=readLOG(PAGE_DOWN);
			}
			break;
		default:
			Log.e(TAG,"LOG指令出错");
			break;
		}
		return result;
	}
	/**
	 * 尝试写入LOG
	 * @param result
	 */
	public static void writeLOG(String result){
		// Calls made while logging is off are dropped without touching the file.
		if(logFlag){
			if(!recordFile.exists()||recordFile==null){
				initRecord();
			}
			FileWriter currFw=null;
			try {
				currFw = new FileWriter(recordFile,true);
				Date currentDate=new Date();
				String currDate=simpleDateFormat.format(currentDate);
				currFw.write(currDate+" "+result+"\n");
				currFw.flush();
			} catch (IOException e) {
				Log.e(TAG,"文件写入异常");
				e.printStackTrace();
			}finally{
				if(currFw!=null){
					try {
						currFw.close();
					} catch (IOException e) {
						Log.e(TAG,"文件关闭异常");
						e.printStackTrace();
					}
				}
		}}
	}
	@SuppressLint("SimpleDateFormat")
	private static void initRecord(){
		// Record timestamps add milliseconds; result timestamps, in their own format, do not. Both
		// use the 24-hour clock.
		simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS   ");
		String recordPath=Environment.getExternalStorageDirectory().getPath()+"/solsatec/solsatecReadRecord.txt";
		recordFile=new File(recordPath);
		// The directory is created with its parents when missing; failures are only logged,
		// leaving recordFile set to a path that may not exist.
		File dirFile=new File(Environment.getExternalStorageDirectory().getPath()+"/solsatec");
		try {
			if(!dirFile.isDirectory()){
				dirFile.mkdirs();
			}
			if(!recordFile.exists()){
				recordFile.createNewFile();
				System.out.println("文件创建成功");
			}
			System.out.println("initRecord");
		} catch (IOException e) {
			Log.e(TAG, "文件创建失败");
			e.printStackTrace();
		}
	}
	@SuppressLint("SimpleDateFormat")
	private static void initResult(){
		resultDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss   ");
		String resultPath=Environment.getExternalStorageDirectory().getPath()+"/solsatec/solsatecReadResult.txt";
		resultFile=new File(resultPath);
		File dirFile=new File(Environment.getExternalStorageDirectory().getPath()+"/solsatec");
		try {
			if(!dirFile.isDirectory()){
				dirFile.mkdirs();
			}
			if(!resultFile.exists()){
				resultFile.createNewFile();
				System.out.println("文件创建成功");
			}
			System.out.println("initResult");
		} catch (IOException e) {
			Log.e(TAG, "文件创建失败");
			e.printStackTrace();
		}
	}
	//获取LOG文件总行数，进行分页，只读取10M以下
	@SuppressLint("UseSparseArrays")
	private static int getFileLineCount(File currFile) {
		// Browsing restarts at page 0 with start offset 0 and a fresh size map whose entry 0 is 0,
		// which the first page-down uses as its offset.
		currPage=0;
		int lines = 0;
		preStart=0;
		allSize=new HashMap<Integer,Integer>();
		allSize.put(0,0);
		// Integer division floors the size, so a 10.9 MiB file gives 10 and is still read; files
		// of 11 MiB and above are refused.
		if(currFile.length()/1024/1024>10){
			return -1;
		}else{
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(currFile));
			while (br.readLine() != null) {
				lines++;
			}} catch (IOException e) {
				e.printStackTrace();
			} finally{
				if (br != null) {
			        try {
			            br.close();
			        } catch (IOException e) {
			            e.printStackTrace();
			        }
			    }}
		// Pages round up: 1201 lines give 2 full pages plus 201 lines, so 3 pages.
		int count=lines/PAGESIZE;
		if(lines%PAGESIZE!=0){
			count++;
		}
		return count;}
	}
	
	private static String readLOG(int dic){
		BufferedReader br=null;
		FileReader fileReader=null;
		try {
			fileReader=new FileReader(currFile);
			br=new BufferedReader(fileReader);
			int currStart=0;
			if(dic==PAGE_DOWN){
				currPage++;					
				if(currPage>pages){
					// At the end currPage stays on the last page, so the next page-up shows the one before.
					currPage--;
					return "-3";
				}else{
				// Trace: the first page-down gives currPage 1 and start 0+0, then preStart is 0
				// and allSize[1] holds page 1's length L1; the second page-down starts at 0+L1,
				// and preStart becomes L1.
				currStart=preStart+allSize.get(currPage-1);
				}
			}else if(dic==PAGE_UP){
				currPage--;
				if(currPage<=0){
					// Same at the top: currPage stays on the first page, so the next page-down shows page 2.
					currPage++;
					return "-2";
				}else{
					// Going back from page 2 to page 1, the start is L1 minus allSize[1], that is
					// 0, so page 1 is read again from the top.
					currStart=preStart-allSize.get(currPage);
				}
			}
			// skip counts characters, matching the stored lengths, which include the newline added
			// after each line.
			br.skip(currStart);
			String line;
			int number=0;
			StringBuffer contentBuffer=new StringBuffer();
			// Reading stops after 500 lines or at end of file, so the last page may be shorter.
			while((line=br.readLine())!=null&&number<PAGESIZE){
				contentBuffer.append(line+"\n");
				number++;
			}
			String content=contentBuffer.toString();
			if(dic==PAGE_DOWN){
				preStart=currStart;
				// A page's length is stored the first time it is read downward and kept on later
				// visits.
				if(!allSize.containsKey(currPage)){
					allSize.put(currPage, content.length());
				}
			}else if(dic==PAGE_UP&&currPage>0){
				preStart=currStart;
			}
			return content;
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(fileReader!=null){
				try {
					fileReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached only after an IOException, giving the empty string that receiveDictate documents
		// for a failed read.
		return "";
	}
	private static void deleteLOG(){
		if(currFile!=null&&currFile.exists()){
			currFile.delete();
		}
	}
	
	/**
	 * Returns the record log path only once initRecord has set it and while the file exists;
	 * otherwise it returns an empty string.
	 */
	public static String getFilePath(){
		if(recordFile==null){
			return "";
		}else{
			if(!recordFile.exists()){
				return "";
			}else{
				return recordFile.getPath();
			}
		}
	}
	public static int getPages() {
		return pages;
	}
	public static int getCurrPage() {
		return currPage;
	}
	
}

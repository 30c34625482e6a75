/*
 * Maintains one TCP client connection for an Android app: connect opens the socket with a 2 s
 * timeout and wraps its streams, and sent, receive, receivebyte and receivebackint then write and
 * read those shared streams. All these helpers are synchronized on the instance. revfilethread and
 * revbmpthread start background readers that copy incoming bytes into the public buffers and
 * report the end of a transfer through readfileflag or readbmpflag, which callers poll.
 * middlethread relays framed packets from this socket to another socket. stop and stopMiddleThread
 * close the shared socket and set the flags the reader loops check, and fromEncodedUnicode is a
 * standalone escape decoder.
 */
package com.solsatec.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.channels.Selector;
import java.nio.charset.Charset;

/**
*
* 客户端
*
*/

public class TcpDataService {
	
	private boolean switchFlag=true;
	
	private Charset charset = Charset.forName("UTF-8");
	private Charset charset2 = Charset.forName("ASCII");
	
	
	private Selector selector = null;
	
	/**
	 * Set by connect to the server address, and replaced on every connect attempt.
	 */
	SocketAddress remoteAddr;
	
	//接收返回数据的 存放地址
	
   public volatile String recvmessage = "";
   /**
    * Filled by FileThread when content_flag is 1. Copies stop at 1024 bytes, so later text bytes
    * are not stored here, though recvmessage keeps growing.
    */
   public byte[] byterecvmessage =new byte[1024];
   /**
    * A 40 KiB image buffer filled by FileThread or BmpThread when content_flag is 2. Bytes past
    * its end are not stored.
    */
   public byte[] byterecvbmp = new byte[40*1024];
   public String recvfilename;
   
	
	/**
	 * Set to 1 by stop and back to 0 by connect. FileThread and BmpThread test it before each read
	 * and leave their loops when it is 1.
	 */
	private int allstopflag=0;
	/**
	 * The one socket shared by the synchronous helpers and by every thread started here. connect
	 * replaces it.
	 */
	private Socket socketin = null;
	
  
	/**
	 * Buffered streams made by connect over socketin. While they are null, the helpers skip their
	 * reads and writes and return their default results.
	 */
	private BufferedInputStream isall = null;
	private BufferedOutputStream osall = null;
	
	/**
	 * Completion code from FileThread: 0 while receiving (connect resets it), 1 after a 10 s read
	 * timeout, and 2 after end of stream or a socket error.
	 */
	public volatile int readfileflag =0; 
	/**
	 * 0 while BmpThread runs. Set to 1 when it leaves on stop, end of stream, a timeout or an
	 * error.
	 */
	public volatile int readbmpflag=0; 
	
	/**
	 * Loop condition of MiddleThread. middlethread sets it to 1 and stopMiddleThread sets it to 0.
	 */
	private int MiddleThreadflag =1;
		
	/**
	 * 系统设置
	 */
	private SharedPreferences systemPreference;
	
	private BroadcastReceiver receiver;

	/**
	 * The context is not kept, and nothing is opened until connect.
	 */
	public TcpDataService(Context context)
	{
	}

	/**
	 * Returns 1 when the socket connected within 2000 ms and both streams were made. Otherwise it
	 * returns 0 after closing what this attempt opened. socketin and the streams are replaced
	 * without closing the previous ones, which is left to stop.
	 */
	public synchronized int connect(String ServerIP,int Port)
	{
		
		int connectflag =0;
		try 
		{

			Log.e("ERROR", "Socket connecting, IP:" + ServerIP +", port:" + Port); 
			readfileflag =0;
			readbmpflag = 0;
			
			// Cleared so reader threads started for this connection do not stop at their first
			// check.
			allstopflag = 0;
			
			socketin = new Socket();
			isall = null;
			osall = null;
			
			remoteAddr = new InetSocketAddress(ServerIP,Port);
			// Blocks for at most 2000 ms. A timeout, a refusal or an unknown host surfaces as an
			// IOException, which is handled below.
			socketin.connect(remoteAddr,2000);
			
			
			isall = new BufferedInputStream(socketin.getInputStream());
	    	 osall = new BufferedOutputStream(socketin.getOutputStream());
		
	    	connectflag = 1;
	         
		} 
		catch (IOException e1) 
		{
			e1.printStackTrace();
			connectflag = 0;
			Log.e("ERROR", "Socket connect failure." );
			try 
			{
				  // isall and osall were cleared with the new socket, so only this attempt's streams
				  // are closed here.
				  if (isall != null) 
				   {
				    System.out.println("is is not null");
				    socketin.shutdownInput();
				    isall.close();
				   }

				  if (osall != null) 
				   {
				    System.out.println("os is not null");
				    socketin.shutdownOutput();
				    osall.close();
				   }

				  if (socketin != null)
				   {
				    System.out.println("s is not null");
				    socketin.close();
				   }
			} catch (Exception e)
			{
			e.printStackTrace();
		   }   
		} 
		return connectflag;
	}
	
	/**
	 * Writes the first length bytes of sbuffer and flushes them at once. Returns 0 on success and
	 * also when no stream is open, and -1 if the write or flush throws.
	 */
	public  synchronized int sent(byte[] sbuffer, int length)
	{
		int temp = 0;
		try 
		{
			 if (osall != null) 
		      {
				  osall.write(sbuffer,0,length);
				  osall.flush();
	              writeFile("sent socket pass 1");	
	              
	              Log.e("Test", "Pass tcp send Here 31.");	  
		      }    	 
			
		} 
		catch (Exception e1) 
		{
			e1.printStackTrace();
		    writeFile("sent socket pass 2");
		    temp = -1;
		}	
		return temp;
	}
	
	/**
	 * Gathers up to lenth bytes over at most three reads into a new array and returns it; byte 0
	 * set to -1 marks failure. It returns early when the array is full or when the first byte
	 * received is 2, so a reply starting with 2 may be shorter than lenth. Example: lenth 10 with
	 * reads of 4 and 6 bytes gives templen 4, then 10, and returns after the second read. A
	 * negative lenth throws at the array allocation, before the try.
	 */
	public  synchronized    byte[] receive(int lenth) 
	{
		byte[] revbuf = new byte [lenth];
		byte[] revbufout = new byte [lenth];
		int templen=0;
		
	     try {

	       // The next pass starts only after a read that returned data but fell short. A timeout
	       // leaves through the catch instead.
	       for (int j = 0; j < 3; j++) 
	       {
	    	  writeFile("receive socket pass 1");
			if (isall != null) 
			{
				writeFile("receive socket pass 2");
				// Each read may block for up to 2000 ms. When it expires, a SocketTimeoutException
				// ends all remaining passes.
				socketin.setSoTimeout(2000);
				writeFile("receive socket pass 3");
				// Reads into revbuf from offset 0, asking only for the bytes still missing, and
				// then appends them to revbufout at templen.
				int revlen = isall.read(revbuf, 0, lenth - templen);
				
				for (int i=0;i< revlen;i++)
				{
					revbufout[templen+i] = revbuf[i];
				}				
				templen = templen +  revlen;
				if (templen >= lenth) {
					return revbufout;
				}
				// Tests byte 0 of the accumulated reply, so once a reply starts with 2, whatever
				// has arrived is returned.
				if (revbufout[0] == 2)
				{
					return  revbufout;
				}
				
				writeFile("receive socket pass 4");
			}
            
			writeFile("receive socket pass 5");
	      }
	       // Still short after three reads: marked as failed, like the errors below.
	       revbufout[0] =-1;

	     } catch (SocketTimeoutException e1) 
	     {
	       e1.printStackTrace();
	       writeFile("receive socket error:" + e1.getStackTrace().toString());   
	       revbufout[0] =-1;
	     } catch (NegativeArraySizeException e1) {
	       e1.printStackTrace();
	       writeFile("receive socket error:" + e1.getStackTrace().toString());     	    
	  	   revbufout[0] =-1;
	     } catch (IOException e1) {
	       e1.printStackTrace();
	       writeFile("receive socket error:" + e1.getStackTrace().toString());      	    	    
	  	   revbufout[0] =-1;
	      
	     } catch (Exception e1) 
	     {
	       e1.printStackTrace();
	       writeFile("receive socket error:" + e1.getStackTrace().toString());      
	       revbufout[0] =-1;      
	     }
	     return revbufout;
	
	}
	
	
	/**
	 * Makes one read of up to recvbuf.length bytes with a 2 s timeout. Returns the byte count, or
	 * 0 when no stream is open. Returns -1 on a timeout or error, and also at end of stream,
	 * because read itself returns -1 then.
	 */
	public  synchronized    int receivebyte(byte[] recvbuf) 
	{
		int revlen = 0;
		
		
	     try {

  
			if (isall != null) 
			{
				
				socketin.setSoTimeout(2000);
				revlen = isall.read(recvbuf);
				
			}
            
	
	     } catch (SocketTimeoutException e1) 
	     {
	       e1.printStackTrace();
	       revlen =-1;
	     } catch (NegativeArraySizeException e1) {
	       e1.printStackTrace();	    
	  	   revlen =-1;
	     } catch (IOException e1) {
	       e1.printStackTrace();	      	    	    
	  	   revlen =-1;
	      
	     } catch (Exception e1) 
	     {
	       e1.printStackTrace();	      
	       revlen =-1;      
	     }
	     return revlen;

	}
	
	
	/**
	 * Works like receive, but fills the caller's recvbufout, which must hold at least lenth bytes,
	 * and returns the number of bytes gathered. Each of up to three reads waits up to 8000 ms.
	 * After three short reads it returns the partial count with no failure mark, and it returns 0
	 * when no stream is open. Example: lenth 20 with three 5-byte reads returns 15.
	 */
	public  synchronized    int receivebackint(byte[] recvbufout,int lenth) 
	{
		// Keeps the scratch array between 1 and 3000 bytes, so zero and negative sizes return -1
		// before anything is read.
		if ((lenth <=0) ||(lenth >3000))
		{
			return -1;
		}
		
		
		byte[] revbuf = new byte [lenth];
		
		int templen=0;
		
	     try {

	       for (int j = 0; j < 3; j++) 
	       {
	    	  writeFile("receive socket pass receivebackint 1" + " lenth=" + lenth);
			if (isall != null) 
			{
				writeFile("receive socket pass  receivebackint 2");
				socketin.setSoTimeout(8000);
				writeFile("receive socket pass receivebackint 3");
				int revlen = isall.read(revbuf, 0, lenth - templen);
				writeFile("receive socket pass receivebackint 3"+ " revlen=" + revlen);
				writeFile("receive socket pass receivebackint 3"+ " templen=" + templen);
				for (int i=0;i< revlen;i++)
				{
					recvbufout[templen+i] = revbuf[i];
				}		
				
				writeFile("receive socket pass receivebackint 4.0");		
				templen = templen +  revlen;
				writeFile("receive socket pass receivebackint 4.1");
				if (templen >= lenth) {
					
					return templen;
				}
				if (recvbufout[0] == 2)
				{
		
					return  templen;
				}
				
				writeFile("receive socket pass receivebackint 4.2");
			}
            
			writeFile("receive socket pass receivebackint 5");
	      }

	     } catch (SocketTimeoutException e1) 
	     {
	       e1.printStackTrace();
	       writeFile("receive socket receivebackint error:" + e1.getStackTrace().toString());
	       revbuf[0] =-1;     
	       // Only this -1 reaches the caller, because revbuf is local.
	       return -1;
	     } catch (NegativeArraySizeException e1) {
	       e1.printStackTrace();
	       writeFile("receive socket receivebackint error:" + e1.getStackTrace().toString());     	    
	  	   revbuf[0] =-1;  
	  	   return -1;
	     } catch (IOException e1) {
	       e1.printStackTrace();
	       writeFile("receive socket receivebackint error:" + e1.getStackTrace().toString());      	    	    
	  	   revbuf[0] =-1; 
	  	   return -1;
	      
	     } catch (Exception e1) 
	     {
	       e1.printStackTrace();
	       writeFile("receive socket error:" + e1.getStackTrace().toString());      
	       revbuf[0] =-1;      
	       return -1;
	     }
	     return templen;
	
	}
   
   /**
    * Starts a thread whose target is a ClientThread over socketin. ClientThread makes its own
    * stream wrappers in its constructor, and its run has no body.
    */
   public synchronized void revthread()
    {
	   
	   Thread Receive_Server_Data = new Thread(new ClientThread(socketin,1));
       Receive_Server_Data.start();
	 
     }
   
   /**
    * With content_flag 1 the reader collects text into recvmessage and byterecvmessage; with 2 it
    * collects bytes into byterecvbmp. The reading runs on the thread the FileThread constructor
    * starts. Callers poll readfileflag for the end.
    */
   public synchronized void revfilethread(int content_flag)
   {
	   
	   Thread ReceiveFile_Server_Data = new Thread(new FileThread(socketin,content_flag));
       ReceiveFile_Server_Data.start();
	 
     }
   
   /**
    * Follows the same pattern with BmpThread, which stores only content_flag 2 data in byterecvbmp
    * and reports its end through readbmpflag.
    */
   public synchronized void revbmpthread(int content_flag)
   {
	   
	   Thread ReceiveBmp_Server_Data = new Thread(new BmpThread(socketin,content_flag));
       ReceiveBmp_Server_Data.start();
	 
     }
   
   public synchronized void middlethread(Socket othersock)
   {
	   // Set before the start, so an earlier stopMiddleThread does not end the new relay at once.
	   MiddleThreadflag = 1;
	   Thread Receive_Middle_Data = new Thread(new MiddleThread(socketin,othersock,1));
       Receive_Middle_Data.start();
	 
     }
   


  /**
   * Closes socketin and its streams first, then sets allstopflag. A reader blocked in read sees
   * the closed socket as an exception, and a reader between reads leaves at its next flag check.
   */
  public synchronized  void stop() 
    {
		    close_socket(socketin,isall,osall);
		    allstopflag = 1;
    }
  /**
   * Clears the relay loop flag and closes socketin, which also ends a read pending in
   * MiddleThread. allstopflag is left unchanged.
   */
  public synchronized  void stopMiddleThread()
  {
	  	MiddleThreadflag = 0;
	  	close_socket(socketin,isall,osall);
  }
	
  
    /**
     * Used only by revthread. stopit sets flag to 0, but run has no body, so the thread does
     * nothing after construction.
     */
    private class ClientThread extends Thread {
        private Socket socket = null;
        private BufferedInputStream is = null;
        private BufferedOutputStream os = null;
        private int sendmessageflag = 0;
        private int syn_flag = 0;
        private int flag =1;

        public ClientThread(Socket socket,int flag) 
        {
        	this.flag = flag;
            this.socket = socket;
            try 
            {
                is = new BufferedInputStream(socket.getInputStream());
                os = new BufferedOutputStream(socket.getOutputStream());
            } 
            catch (IOException e)
            {
                e.printStackTrace();               
            }   
        }
        
        
        public void stopit() {
        	flag =0;
        }
    
        public void run() 
        { 
        }
    }
    
    
/**
 * Has an empty body, so every progress message passed to it throughout the class is discarded.
 */
private void writeFile(String sb) {
	
    }

  
/**
 * Closes the input stream, the output stream and then the socket, skipping nulls. The first
 * exception stops the remaining closes and is only printed. Closing a buffered wrapper also closes
 * the socket stream beneath it.
 */
private void close_socket(Socket socket,BufferedInputStream is,BufferedOutputStream os) 
{
    try
   
    {
      if (is != null) 
      {
          System.out.println("is isnot null");
          is.close();
      }

      if (os != null) 
      {
          System.out.println("os isnot null");
          os.close();
      }

      if (socket != null)
      {
          System.out.println("s isnot null");
          socket.close();
      }
      System.out.println("获得数据线程：释放结束");
    }
    catch (Exception e)
    {
  	  e.printStackTrace();
    }
    
}


/**
 * Reads one transfer from the socket into the outer instance's buffers until end of stream, 10 s
 * of silence, an error or stop, and then sets readfileflag. It reads through its own buffered
 * wrappers over the same socket the synchronous helpers use.
 */
public class FileThread extends Thread 
{
    private Socket socket = null;
    private BufferedInputStream is = null;
    private BufferedOutputStream os = null;
    private int sendmessageflag = 0;
    private int content_flag =0;
    private int flag =1;

    public FileThread(Socket socket,int content_flag) 
    {
    	  writeFile("FileThread 1");
    	 this.content_flag = content_flag;
       this.socket = socket;
        try 
        {
            is = new BufferedInputStream(socket.getInputStream());
            os = new BufferedOutputStream(socket.getOutputStream());
            // The read loop runs on this anonymous thread, which starts as soon as both streams
            // exist. If a stream cannot be made, no reading starts and readfileflag stays 0.
            Thread readbuff = new Thread()
 	       {
 		public void run()
 		   {
 			   runthread();
 		   }
 	      };
 	      readbuff.start();
       
        } 
        catch (IOException e)
        {
            e.printStackTrace();               
        }   
    }
    
    
    public void stopit() {
    	flag =0;
    }
   
    public void runthread() 
    {        
    	
    	// Each read takes at most 1024 bytes.
    	byte[] readBuf = new byte[1024];

    	
    	// Write offset into the target array. It counts only bytes actually stored, so it stops at
    	// the array's end.
    	int recvnum=0;
    	// Snapshot of recvmessage when reading began. Each update rebuilds recvmessage as this
    	// prefix plus all text of this transfer, so earlier text is kept.
    	String recvbefore = recvmessage;
    	// Collects every raw byte of this transfer with no size limit, unlike byterecvmessage.
    	java.io.ByteArrayOutputStream recvtext = new java.io.ByteArrayOutputStream();
    	
    	writeFile("FileThread 2.0");
    	 while(flag==1)
	 {
    	 	 writeFile("FileThread 2.1");
           // Checked before each read. A stop between reads ends the loop without changing
           // readfileflag.
           if (allstopflag == 1)
            {
              writeFile("FileThread 2.2");
              break;
            }
           else
            {
           
              try
              {
					  // Set again on every pass. 10000 ms with no data raises
					  // SocketTimeoutException, which is caught below as an
					  // InterruptedIOException.
					  socket.setSoTimeout(10000);
                 writeFile("FileThread 2");
                 int readLen = is.read(readBuf);
                 Log.e("Test", "Pass Here readLen=" + readLen);
                 writeFile("FileThread Pass Here readLen=" + readLen);
                 if(readLen >= 0)
                 {
                	  writeFile("FileThread Pass Here content_flag="+ content_flag);
                	  
                	  
                	  if (content_flag==1)
                	  {
                	   // Clamped copy. Example: with 1000 bytes stored and a 100-byte read,
                	   // copylen is min(100, 1024 - 1000) = 24. Once the array is full, copylen is
                	   // 0.
                	   int copylen = Math.max(0, Math.min(readLen, byterecvmessage.length - recvnum));
                	   System.arraycopy(readBuf, 0, byterecvmessage, recvnum, copylen);
                	   recvnum +=copylen;
                
                	   // The text so far is decoded as a whole, as UTF-16LE with no BOM, so a
                	   // character split across two reads is joined again.
                	   recvtext.write(readBuf, 0, readLen);
                	   // Decodes just this read, for the log line below. recvmessage is rebuilt
                	   // from recvtext instead.
                	   String recvstr = new String (readBuf,0,readLen,"UnicodeLittleUnmarked");
               	  
               	  
                	   Log.e("Test", "Pass Here recvstr=" +recvstr);
                	   Log.e("Test", "当前JVM的默认字符集：=" +Charset.defaultCharset());
               	        	   
                	   // recvmessage is volatile and each result is a new immutable string, so a
                	   // polling thread reads either the old text or the new text whole.
                	   recvmessage = recvbefore + recvtext.toString("UnicodeLittleUnmarked");
               	   
                	   writeFile("FileThread 4 recvmessage=" +recvmessage);
                	  }
                	  // Data for any content_flag other than 1 or 2 is read and dropped until the
                	  // transfer ends.
                	  if (content_flag==2)
                	  {   
                	    // Same clamp as above, against the 40960-byte image buffer.
                	    int copylen = Math.max(0, Math.min(readLen, byterecvbmp.length - recvnum));
                	    System.arraycopy(readBuf, 0, byterecvbmp, recvnum, copylen);
                	 	   
                	 	   recvnum +=copylen;
                	   	
                	  }
                	  
                     }
                     else
                     {
                     	 // End of stream is the normal end of transfer. readfileflag is set to 2
                     	 // here, as on a socket error; a 10 s gap with no data sets 1.
                     	 close_socket(socket,is,os);
                     	 Log.e("Test", "Pass Here 20");
                     	 Log.e("Test", "Pass Here 21");
                 	  
                 	 writeFile("FileThread 3");
                 	 readfileflag = 2;
	        			
	 		            break;
                 	  
                     }
                  }
                 catch (InterruptedIOException e1) 
	                {
                         
	                    // SocketTimeoutException extends InterruptedIOException, so the 10 s
	                    // silence lands here and is reported as 1, apart from the 2 used for end
	                    // of stream and errors.
	                    readfileflag = 1;
	                	 writeFile("FileThread 5");
		             Log.e("ERROR", "test here OD TcpSocketAnalyze receive run 5 1 nnnnnn");
		             e1.printStackTrace();
                         close_socket(socket,is,os);
                         break;
	               }
                  catch (SocketException e) 
                   {
		           e.printStackTrace();
                       close_socket(socket,is,os);
                       // SocketException extends IOException, so this catch must come before the
                       // general one. Both report 2.
                       readfileflag =2;
	                   	 writeFile("FileThread 6");
	                    break;
		
	               } 
	               catch (IOException e) {
		            e.printStackTrace();    
                    close_socket(socket,is,os);
                    readfileflag =2;
	                    writeFile("FileThread 7");
	                break;
	               } 
	                finally{
	            	// Runs on every pass, whether the read succeeded or the loop is breaking.
	            	writeFile("FileThread 8");
	            	}
	
            }
	 	  }
       }
}

/**
 * Image-only reader. It runs the same loop as FileThread but stores data only when content_flag is
 * 2. It reports stop, end of stream, timeouts and errors all as readbmpflag 1.
 */
private class BmpThread extends Thread 
{
    private Socket socket = null;
    private BufferedInputStream is = null;
    private BufferedOutputStream os = null;
    private int sendmessageflag = 0;
    private int content_flag =0;
    private int flag =1;

    public BmpThread(Socket socket,int content_flag) 
    {
    	 this.content_flag = content_flag;
       this.socket = socket;
        try 
        {
            is = new BufferedInputStream(socket.getInputStream());
            os = new BufferedOutputStream(socket.getOutputStream());
            
            try 
            {
                is = new BufferedInputStream(socket.getInputStream());
                os = new BufferedOutputStream(socket.getOutputStream());
                // The read loop runs on this thread, started in the constructor.
                Thread readbuff = new Thread()
     	       {
     		public void run()
     		   {
     			   runthread();
     		   }
     	      };
     	      
     	      readbuff.start();
            } 
            catch (IOException e)
            {
                e.printStackTrace();               
            }
            
        } 
        catch (IOException e)
        {
            e.printStackTrace();               
        }   
    }
    
    
    public void stopit() {
    	flag =0;
    }
   
    public void runthread() 
    {        
    	
    	byte[] readBuf = new byte[1024];

    	
    	int recvnum=0;
    	
    	 while(flag==1)
	 {
           // Unlike FileThread, a stop here also sets readbmpflag, so a poller learns the reader
           // has ended.
           if (allstopflag == 1)
            {
                writeFile("BmpThread 1");
        readbmpflag =1;        
            	 break;

            }
           else
            {
           
              try
              {
					  socket.setSoTimeout(10000);
                      writeFile("BmpThread 2");
                 int readLen = is.read(readBuf);
                 Log.e("Test", "Pass Here readLen=" + readLen);
                 if(readLen >= 0)
                 {
                  if (content_flag==2)
                  {   
                 	   // Clamped to the 40960-byte buffer; with 40900 bytes stored and a 1024-byte
                 	   // read, only 60 are kept.
                 	   int copylen = Math.max(0, Math.min(readLen, byterecvbmp.length - recvnum));
                 	   System.arraycopy(readBuf, 0, byterecvbmp, recvnum, copylen);
                 	   recvnum +=copylen;
                    	 
                       writeFile("BmpThread 8 recvnum=" + recvnum);  
                 	   	
                  }
                 
                     }
                     else
                     {
                         writeFile("BmpThread 3");
                     	 close_socket(socket,is,os);
                     	 Log.e("Test", "Pass Here 21");
                 	 
                 	         readbmpflag = 1;
	        			
	 		            break;
                 	  
                     }
                  }
                 catch (InterruptedIOException e1) 
	                {
		             Log.e("ERROR", "test here OD TcpSocketAnalyze receive run 5 1 nnnnnn");
		             e1.printStackTrace();
                         close_socket(socket,is,os);
                         readbmpflag = 1;
                         writeFile("BmpThread 5");
                         break;
	               }
                  catch (SocketException e) 
                   {
           
		           e.printStackTrace();
                       close_socket(socket,is,os);
                                  
                        readbmpflag = 1;
                        writeFile("BmpThread 6");
	                    break;
		
	               } 
	               catch (IOException e) {
		            e.printStackTrace();    
                    close_socket(socket,is,os);
                    
                    readbmpflag = 1;
                    writeFile("BmpThread 7");
	                break;
	               } 
	
            }
	 	  }
       }
}

    /**
     * Relays framed packets from socket to socketother until MiddleThreadflag is cleared, either
     * side ends or a read fails. run tests MiddleThreadflag, not the flag field set by stopit.
     */
    private class MiddleThread extends Thread 
    {
        private Socket socket = null;
        private BufferedInputStream is = null;
        private BufferedOutputStream os = null;
        private Socket socketother = null;
        private BufferedInputStream isother = null;
        private BufferedOutputStream osother = null;
        private int sendmessageflag = 0;
        private int syn_flag = 0;
        private int flag =1;

        public MiddleThread(Socket socket,Socket socketother,int flag) 
        {
        	 this.flag = flag;
           this.socket = socket;
           this.socketother = socketother;
            try 
            {
                is = new BufferedInputStream(socket.getInputStream());
                os = new BufferedOutputStream(socket.getOutputStream());
                
                isother = new BufferedInputStream(socketother.getInputStream());
                osother = new BufferedOutputStream(socketother.getOutputStream());
            } 
            catch (IOException e)
            {
                e.printStackTrace();               
            }   
        }
        
        
        public void stopit() {
        	flag =0;
        }
       
        // 从本连接读取数据包，转发到另一连接
        public void run() 
        {        
              
         // Fill position in readBuf for the current frame.
         int i=0;   
         int j;
         int datalength;

        // Large enough for the biggest forwarded frame. A type 1 or 2 frame is 1 + 64 = 65 bytes,
        // and a type 0 frame is at most 2 + 17 = 19.
        byte[] readBuf = new byte[65];
    
          
         int errcode = 0;
         while (MiddleThreadflag == 1)
        {
                   try
                  {
                    // 5000 ms with no byte raises SocketTimeoutException. It is caught as an
                    // InterruptedIOException and ends the relay.
                    socket.setSoTimeout(5000);
                    i=0;
                    int recvtotalnumb = 1;
                     // Reads the single type byte that starts each frame.
                     datalength = is.read(readBuf,i,recvtotalnumb);
                     if(datalength >= 0)
                     {
                	           i = i + recvtotalnumb;
                	           // Type 1 or 2 is a final frame. The remaining 64 bytes are read,
                	           // the whole 65-byte frame is forwarded, and both connections are
                	           // closed, ending the relay.
                	           if ((readBuf[0] ==1)||(readBuf[0] ==2))
                	           {
                		          j= 0;
                		          // 70 - 6 = 64 bytes still to read after the type byte.
                		          recvtotalnumb = 70 - 6;
                		          // read may return fewer bytes than asked, so this loops until j
                		          // reaches 64. End of stream sets errcode and both sides are
                		          // closed.
                		          while (j< recvtotalnumb)
                		          {
                		              datalength = is.read(readBuf,j+i,recvtotalnumb-j);
                			          if (datalength < 0)
                				      {
                                          errcode =1;
                				        	 break;
                				      }
                			          j =j +datalength; 
                		       }
                		  
                	         if (errcode == 1)
                	         {
                                  close_socket(socket,is,os);
              				
                			      close_socket(socketother,isother,osother);
                			     break;
                	        }
                	         
                	         osother.write(readBuf,0,65);
                             osother.flush();
                             
                               try {
     						        	Thread.sleep(50);
     						        } catch (InterruptedException e) {
     						        	e.printStackTrace();
     						        }
	        			 
                	              close_socket(socket,is,os);
                			      close_socket(socketother,isother,osother);
                	         break;
                         }
                	           
                	           // Type 0 is followed by a one-byte subtype, stored in readBuf[1].
                	           if (readBuf[0] ==0)
                	           {
                	        	   recvtotalnumb = 1;
                			           
                			          datalength = is.read(readBuf,i,recvtotalnumb);
                				      if (datalength < 0)
                					      {
                                              close_socket(socket,is,os);
                                              close_socket(socketother,isother,osother);
                					        	 break;
                					      }
                			          
                				      i= i+datalength;
                				  	  // A signed byte, so values of 128 and above arrive negative
                				  	  // and match no subtype.
                				  	  int datanum = readBuf[1];
                	            
                				      // Subtypes 3 and 4 are two-byte frames. They are forwarded
                				      // as read, and the loop then waits for the next frame.
                				      if ((datanum ==3) ||(datanum ==4))
                				      {
                				          osother.write(readBuf,0,2);
                                           osother.flush();
                                           continue;
                				      }	
                				      
                				      // Subtypes 1 and 2 carry 17 more bytes. i is 2 here, so the
                				      // forwarded length is 2 + 17 = 19.
                				      if ((datanum ==1) ||(datanum ==2))
                				      {
                                           j= 0;
                				          recvtotalnumb = 20-3;
                				          while (j< recvtotalnumb)
                				          {
                    			              datalength = is.read(readBuf,j+i,recvtotalnumb-j);

                                              if (datalength < 0)
                					      	  {
                                                errcode =1;
                					        	 break;
                					          }
					            
                    			             j =j +datalength; 
                    		         }
					            
                                   if (errcode ==1)
	        			                 {
                                          close_socket(socket,is,os);
                				
                					      close_socket(socketother,isother,osother);
                                          break;
	        		                 }

                                      osother.write(readBuf,0,i+recvtotalnumb);
                                      osother.flush();
	        			   
                                      continue;
                				      }	
                         }
                
                         // Any other type byte, or a type 0 subtype outside 1 to 4, is dropped and
                         // the next frame is read.
                         continue;
	                 }
                     else
                     {
                         close_socket(socket,is,os);
                         close_socket(socketother,isother,osother);
	 		            break;
                     }
                  }
                 catch (InterruptedIOException e1) 
	                {
		             Log.e("ERROR", "test here OD TcpSocketAnalyze receive run 5 1");
		             e1.printStackTrace();
                         close_socket(socket,is,os);
                         break;
	               }
                  catch (SocketException e) 
                   {
           
		           e.printStackTrace();
                       close_socket(socket,is,os);
                      
	                    break;
		
	               } 
	               catch (IOException e) {
		            e.printStackTrace();    
                    close_socket(socket,is,os);
	                break;
	               } 
	
            }
              
                 // Reached after every break and after MiddleThreadflag is cleared, so a timeout
                 // or error on socket also closes the other connection. Closing an already closed
                 // stream or socket again has no effect.
                 close_socket(socket,is,os);
  				
			      close_socket(socketother,isother,osother);
	            }
            
       }
    
   // 解码 \\uxxxx 转义序列及 \t \r \n \f
   public static String fromEncodedUnicode (char[] in, int off, int len) {
       
       char aChar;
       char[] out = new char[len];  // 只短不长
       int outLen = 0;
       // end is exclusive. An escape cut off before end still reads past it, or throws
       // ArrayIndexOutOfBoundsException at the array's end.
       int end = off + len;

       while (off < end) {
           aChar = in[off++]; 
           if (aChar == '\\') {
               aChar = in[off++];
               // Exactly four hex digits must follow. Example: the digits 0, 0, e, 9 build the
               // value 0x00E9 = 233.
               if(aChar == 'u') {               
                   // Read the xxxx
                   int value=0;
                for (int i=0; i<4; i++) {
                    aChar = in[off++];  
                      switch (aChar) {
                        case '0': case '1': case '2': case '3': case '4':
                        case '5': case '6': case '7': case '8': case '9':
                           // Each digit shifts the value one hex place: after the digits 1 and 2,
                           // value is (1 << 4) + 2 = 18.
                           value = (value << 4) + aChar - '0';
                           break;
                        case 'a': case 'b': case 'c':
                        case 'd': case 'e': case 'f':
                           value = (value << 4) + 10 + aChar - 'a';
                           break;
                        case 'A': case 'B': case 'C':
                        case 'D': case 'E': case 'F':
                           value = (value << 4) + 10 + aChar - 'A';
                           break;
                        default:
                              // Any character that is not a hex digit, in either case, stops
                              // decoding with this exception.
                              throw new IllegalArgumentException(
                                           "Malformed \\uxxxx encoding.");
                        }
                     }
                    out[outLen++] = (char)value;
                }
                else {
                    // Only t, r, n and f are mapped. Any other escaped character is kept as
                    // itself, so a doubled backslash gives one backslash.
                    if (aChar == 't') aChar = '\t';
                    else if (aChar == 'r') aChar = '\r';
                    else if (aChar == 'n') aChar = '\n';
                    else if (aChar == 'f') aChar = '\f';
                    out[outLen++] = aChar;
                }
            } else {
                out[outLen++] = aChar;
            }
        }
       // Only the filled part of out is used; escapes make it shorter than len.
       return new String (out, 0, outLen);
   }
   
}

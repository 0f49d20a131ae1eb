/*
 * Keeps one TCP connection to a device at ip:port and exchanges hex-encoded commands with it.
 * connectSocket runs on its own thread: it closes any old socket, connects with a timeout, writes
 * a fixed start command for the IMATIC_16 type, then reads one reply. sendCommand writes each
 * later command on a new thread through the shared out stream and reports write failures through
 * the Handler.
 */
package com.cyveren.net;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cyveren.constant.Constants;
import com.cyveren.tools.StringTool;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class IMaticSocketServer {
	private Handler mHandler;
	private StringTool mStringTool;
	private volatile Socket mSocket;//定义通讯所用到的Socket
	private String ip;
	private int port;
	private int type;
	private volatile InputStream in;//定义接收消息的输入流
	private volatile OutputStream out;//定义发送消息的输出流
	public IMaticSocketServer(String ip,int port,int type,Handler mHandler){
		this.ip = ip;
		this.port = port;
		this.type = type;
		mStringTool = new StringTool();
		this.mHandler = mHandler;
	}
	/**
	 * Only stores the address; it takes effect on the next connectSocket call.
	 */
	public void initData(String ip,int port){
		this.ip = ip;
		this.port = port;
	}
	public void connectSocket(){
		new Thread(new Runnable() {			
			@Override
			public void run() {
				try {
					// Drops any earlier connection first so repeated calls do not leave a second
					// socket open.
					closeSocket();
					mSocket = new Socket();
					SocketAddress socketAddress = new InetSocketAddress(ip, port);
					if(socketAddress!=null){
						mSocket.connect(socketAddress,Constants.IMATIC_SOKET_OUTTIME);
						in = mSocket.getInputStream();
						out = mSocket.getOutputStream();
						byte [] command = null;
						if(type==Constants.DEVICE_TYPE_IMATIC_16){
							command = mStringTool.sToByte(Constants.IMATIC_16_COMMANDS[34]);
						}
						// For other types nothing is written or read, so the socket stays open but
						// unread.
						if(command!=null){
							out.write(command);
							receiveMsg();
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}			
			}
		}).start();
	}
	public void receiveMsg(){
		if(mSocket.isConnected()){
			// One blocking read of at most 12 bytes; the whole buffer goes to the Handler, and
			// bytes past dlen stay zero.
			final byte []buf = new byte[12];
			try {
				int dlen = in.read(buf);
				if(dlen>0){
					Message msg = new Message();
					msg.what = Constants.IMATIC_SOCKET_RECEIVE_DATA_FINISH;
					msg.obj = buf;
					mHandler.sendMessage(msg);
					for (int i = 0; i < dlen; i++) {
						Log.i("RECEIVE-DATA", "number"+i+":"+buf[i]);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public boolean sendCommand(String s_command){
		// When not connected this only starts a connection and returns false; s_command is not
		// sent and must be retried.
		if(mSocket==null || !mSocket.isConnected()){
			connectSocket();
		}else{
			boolean result = false;
			if(s_command!=null){
				final byte []command = mStringTool.sToByte(s_command);
				if(command!=null){
					result = true;
					new Thread(new Runnable() {					
						@Override
						public void run() {
							try {
								if(type==Constants.DEVICE_TYPE_IMATIC_16){
									//前七个字节之和作为校验位
									command[7] = (byte) (command[0]+command[1]+command[2]+command[3]+command[4]+command[5]+command[6]);
								}
								out.write(command);
							} catch (Exception e) {
								Message msg = new Message();
								msg.arg1 = command[3];
								msg.what = Constants.IMATIC_SOCKET_SEND_ERROR;
								mHandler.sendMessage(msg);
								e.printStackTrace();
							}
						}
					}).start();
				}
			}
			return result;
		}
		return false;
	}
	public void closeSocket(){
		try {
			if(mSocket!=null){
				if(mSocket.isConnected()){
					mSocket.close();
					mSocket = null;
				}
			}
			if(out!=null){
				out.close();
				out = null;
			}
			if(in!=null){
				in.close();
				in = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

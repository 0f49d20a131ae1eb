/*
 * Holds a Handler and a new, unconnected Socket; its stream fields are never assigned here.
 */
package com.cyveren.net;

import android.os.Handler;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class SocketServer {
	private Handler mHandler;
	private Socket mSocket;//定义通讯所用到的Socket
	private InputStream in;//定义接收消息的输入流
	private OutputStream out;//定义发送消息的输出流
	public SocketServer(Handler mHandler){
		this.mHandler = mHandler;
		mSocket = new Socket();
	}
}

/*
 * Runs a TCP client on a BaseTask: run connects to host:port, broadcasts the connection state,
 * sends an initial command through a SleepMonitorController, then reads the socket into a
 * ByteRingBuffer2 and calls the controller's start after each chunk. write sends raw bytes back
 * through the same socket. forceClose and the task's stop and timeout hooks shut the connection
 * down and broadcast a disconnected state. The running flag and retryCount together limit the
 * connect loop.
 */
package unnamed;

import android.content.Intent;

import igs.android.healthsleep.HealthSleepApplication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class SocketThread extends BaseTask {
	
	public String host = null;
	public int port = 0;
	
	public ByteRingBuffer2 decoder = null;
	public SleepMonitorController dispatcher = null;

	public boolean running = false;
	
	public Socket socket = null;
	public OutputStream outputStream = null;
	public InputStream inputStream = null;
	
	public int retryCount = 0;

	public SocketThread(final String host, int port) {
		super();
		this.host = host;
		this.port = port;
		this.decoder = new ByteRingBuffer2();
		// The controller receives the decoder that run fills and a reference to this thread.
		this.dispatcher = new SleepMonitorController(decoder, this);
		// Allows at most two connection attempts per run.
		this.retryCount = 2;
		this.setTimeout(100);
	}

	@Override
	public void onTimeout() {
		Logger.logIf("socket线程连接超时。", true);
		Intent intent = new Intent(
				"igs.android.healthsleep.Action_Socket_ConnectState");
		intent.putExtra("ConnectState_Socket", false);
		HealthSleepApplication.instance.sendBroadcast(intent);
	}

	@Override
	public void onStopped() {
		Logger.logIf("socket线程已停止。", true);
		Intent intent = new Intent(
				"igs.android.healthsleep.Action_Socket_ConnectState");
		intent.putExtra("ConnectState_Socket", false);
		HealthSleepApplication.instance.sendBroadcast(intent);
		if (dispatcher != null) {
			dispatcher.stop();
			dispatcher = null;
		}
	}
	
	@Override
	public void forceClose() {
		try {
			Logger.logIf("尝试强制关闭" + socket, true);
			// running is cleared first so the connect loop in run does not start another attempt.
			running = false;
			if (dispatcher != null) {
				dispatcher.stop();
				dispatcher = null;
			}
			if (outputStream != null) {
				outputStream.close();
			}
			if (inputStream != null) {
				inputStream.close();
			}
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			Logger.logError("强制关闭" + socket + "发生异常！", e);
		} finally {
			decoder = null;
			outputStream = null;
			inputStream = null;
			socket = null;
		}
		super.forceClose();
	}
	
	@Override
	public void run() throws IOException {
		byte[] buffer;	
		int length;
		// Local copies let the loop keep using the same decoder and controller after forceClose
		// sets the fields to null.
		final ByteRingBuffer2 decoder = this.decoder;
		final SleepMonitorController dispatcher = this.dispatcher;
		running = true;
		while (running && retryCount > 0) {
			// Each pass uses up one retry; a failed connect leaves socket null, and the loop tries
			// again until retries run out or running is cleared.
			retryCount--;
			outputStream = null;
			try {
				Logger.logIf("正在尝试连接Socket[" + host + ":" + port + "]" + "====TryCount::" + retryCount, true);
				// 开启Socket连接
				socket = new Socket();
				SocketAddress remoteAddr = new InetSocketAddress(InetAddress.getByName(host), port);  
		        // Each connection attempt times out after 3000 ms.
		        socket.connect(remoteAddr, 3 * 1000);  
			} catch (Exception e) {
				Logger.logError("Socket连接发生异常！" + "[" + host + ":" + port + "]"+"====TryCount::" + retryCount, e);				
				socket = null;				
			}

			// 连接失败时进入下一次重试
			if (socket != null) {				
				Logger.logIf("Socket连接成功！__" + socket, true);											
				// Clearing running after a successful connect makes the loop exit when the stream
				// ends, instead of reconnecting.
				running = false;
				socket.setKeepAlive(true);		
				// A read that blocks for 60000 ms throws SocketTimeoutException, which is an
				// IOException and ends run.
				socket.setSoTimeout(60000);
				final InputStream in = socket.getInputStream();
				inputStream = in;
				outputStream = socket.getOutputStream();
				Intent intent = new Intent(
										"igs.android.healthsleep.Action_Socket_ConnectState");
				intent.putExtra("ConnectState_Socket", true);
				HealthSleepApplication.instance.sendBroadcast(intent);

				// Command 11 is sent once, right after connecting and before any data is read.
				dispatcher.sendCommand(11, null);
				
				buffer = new byte[8 * 512];				
				// Reads up to 4096 bytes at a time until end of stream (-1); each chunk is
				// appended to the decoder, and dispatcher.start() is called after it.
				for (length = in.read(buffer); length != -1; length = in
						.read(buffer)) {
					decoder.write(buffer, length);							
					dispatcher.start();
				}
			}			
		} // end while
	}
	  
    
    /**
     * Writes the whole array when a stream exists; with no stream, or on an IOException, it only
     * logs and the data is dropped.
     */
    public void write(byte[] data) {
    	try {
    		if (outputStream != null) { 
        		outputStream.write(data);        		
    		} else {
    			Logger.logMessage("Socket输出流为空！");
    		}
		} catch (IOException e) { 
			Logger.logError("发送数据帧发生未知异常！", e);
		} 
    }
}

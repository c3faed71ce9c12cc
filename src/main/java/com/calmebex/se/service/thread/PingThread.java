/*
 * Sends a keep-alive ping over the given stream at a fixed interval until stopped. Each round
 * writes a newly built header with transaction code 0x20 0x01 and encryption 0x01, then the ping
 * body, then sleeps for interval milliseconds.
 */
package com.calmebex.se.service.thread;

import com.calmebex.se.dto.SatReq2001;
import com.calmebex.se.dto.SatReqHeader;
import com.calmebex.se.service.process.ProcessRequest;
import com.calmebex.se.util.SocketUtil;

import java.io.OutputStream;
import java.util.Date;

public class PingThread extends Thread {

	private int interval = 3000;
	private OutputStream outData;
	private volatile boolean isRunning;
	
	public PingThread(OutputStream outData, int interval) {
		this.interval = interval;
		this.outData = outData;
	}

	/**
	 * Message id written into every ping header; the field is public and is read again on each
	 * round.
	 */
	public Short msgID = 0;
	@Override
	public void run() {
		String TAG = PingThread.class.getSimpleName();

		byte[] trCode = new byte[2];
		trCode[0] = 0x20;
		trCode[1] = 0x01;
		// The flag is set here rather than in the constructor, so calling setRunning(false) before
		// start has no effect.
		isRunning = true;
		
		SatReq2001 pingBody = new SatReq2001();
		pingBody.setTimeStamp(new Date().getTime());
		
		// A write failure or an interrupt during sleep ends the loop silently, and the thread
		// exits.
		try {
			// The body and its timestamp are built once, so every ping resends the same body
			// bytes.
			byte[] pingData = pingBody.getData();
			while (isRunning) {
				SatReqHeader reqPingHdr = ProcessRequest.setReqHeader(pingBody.getDataSize(), trCode, (byte) 0x01, msgID);
				SocketUtil.setbytes(outData, reqPingHdr.getData());
				if(pingData != null) {
					SocketUtil.setbytes(outData, pingData);
				}
				Thread.sleep(interval);
			}
		} catch (Exception e) {
		} finally {
			isRunning = false;
		}
	}
	
	public void setRunning(boolean isRunning) {
		this.isRunning = isRunning;
	}
}

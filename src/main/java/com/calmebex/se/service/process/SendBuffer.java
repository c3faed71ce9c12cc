/*
 * Process-wide single FIFO queue of outgoing requests, bounded at 20 entries, filled by setBuf and
 * drained by getBuf.
 */
package com.calmebex.se.service.process;

import com.calmebex.se.service.dto.RequestObj;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class SendBuffer {

	private static SendBuffer instance = null;
	private BlockingQueue<RequestObj> sendQueue = new ArrayBlockingQueue<RequestObj>(20);

	public static synchronized SendBuffer getInstance() {
		if (instance == null) {
			instance = new SendBuffer();
		}
		return instance;
	}

	/**
	 * A wait of 0 blocks until a request arrives. Any other value waits that many milliseconds and
	 * returns null on timeout. The monitor makes concurrent readers take turns.
	 */
	public RequestObj getBuf(int wainTime) throws InterruptedException {
		if (sendQueue == null) {
			return null;
		} else {
			synchronized (sendQueue) {
				if (wainTime == 0) {
					return sendQueue.take();
				} else {
					return sendQueue.poll(wainTime, TimeUnit.MILLISECONDS);
				}
			}
		}
	}

	public void setBuf(RequestObj dto) {
		// add throws IllegalStateException when the queue already holds 20 requests; it does not
		// wait for space.
		sendQueue.add(dto);
	}

	public void closeQueue() {
		sendQueue.clear();
	}
}

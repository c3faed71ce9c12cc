/*
 * Process-wide single store that holds received content under an integer key until it is read
 * once.
 */
package com.calmebex.se.service.process;

import android.util.SparseArray;

import com.calmebex.se.content.ContentDTO;

public class ReceiveBuffer {

	private static ReceiveBuffer instance = null;
	private SparseArray<ContentDTO> buf = new SparseArray<ContentDTO>();

	public static ReceiveBuffer getInstance() {
		if (instance == null) {
			instance = new ReceiveBuffer();
		}
		return instance;
	}

	/**
	 * Reading removes the entry, so a second read of the same key returns null, as does a key that
	 * was never stored.
	 */
	public ContentDTO getBuf(final int key) {
		ContentDTO rev = null;
		synchronized (buf) {
			rev = buf.get(key);
			buf.delete(key);
		}
		return rev;
	}

	public void setBuf(int key, ContentDTO value) {
		buf.put(key, value);
	}

}

/*
 * Builds and parses the 28-byte connection response body: a zero-padded 24-byte sessKey, then the
 * ping interval as a 4-byte big-endian int at offset 24.
 */
package com.calmebex.se.dto;

import com.calmebex.se.util.ByteUtil;

/**
 * DTO class (SAT) for response body 1002 (연결 응답).
 * sessKey 24바이트, ping 간격 interval 4바이트 (ms).
 */
public class SatRes1002 implements ISatPacket {
	private String sessKey = null;	// 세션키
	private int interval;			// ping 간격 (ms)

	private final int sizeSessKey	= 24;
	private final int sizeInterval	= 4;

	private int dataSize = 0;

	@Override
	public byte[] getData() throws Exception {
		dataSize = sizeSessKey + sizeInterval;

		byte[] data = new byte[dataSize];

		// A null or empty key leaves all 24 slot bytes zero.
		if (sessKey != null && !sessKey.equals("")) {
			ByteUtil.setbytes(data, 0, sessKey.getBytes());
		}
		// For example, interval 30000 is written as 00 00 75 30 in bytes 24 to 27.
		ByteUtil.setint(data, sizeSessKey, interval);

		return data;
	}

	@Override
	public int setData(byte[] b) throws Exception {
		// trim drops the zero padding, so a short key reads back without it.
		sessKey = new String(ByteUtil.getbytes(b, 0, sizeSessKey)).trim();
		interval = ByteUtil.getint(b, sizeSessKey);

		dataSize = sizeSessKey + sizeInterval;
		return dataSize;
	}

	@Override
	public int getDataSize() {
		return dataSize;
	}

	@Override
	public void displayData() {
	}

	public String getSessKey() {
		return sessKey;
	}

	public void setSessKey(String sessKey) {
		this.sessKey = sessKey;
	}

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}
}

/*
 * Encodes and decodes the 8-byte ping body: timeStamp is written and read as one big-endian long
 * through ByteUtil.
 */
package com.calmebex.se.dto;

import com.calmebex.se.util.ByteUtil;

/**
 * DTO class (SAT) for request body 2001 (ping).
 * 8바이트 timeStamp (ms). 서버는 같은 8바이트로 응답한다.
 */
public class SatReq2001 implements ISatPacket {
	private long timeStamp;

	private final int sizeTimeStamp = 8;

	private int dataSize = 0;

	@Override
	public byte[] getData() throws Exception {
		dataSize = sizeTimeStamp;

		byte[] data = new byte[dataSize];
		ByteUtil.setlong(data, 0, timeStamp);

		return data;
	}

	@Override
	public int setData(byte[] b) throws Exception {
		// Reads only the first 8 bytes and always reports 8, whatever the input length; fewer than
		// 8 bytes makes the read throw.
		timeStamp = ByteUtil.getlong(b, 0);

		dataSize = sizeTimeStamp;
		return dataSize;
	}

	@Override
	public int getDataSize() {
		return dataSize;
	}

	@Override
	public void displayData() {
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}
}

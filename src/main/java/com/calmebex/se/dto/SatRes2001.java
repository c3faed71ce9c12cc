package com.calmebex.se.dto;

/**
 * DTO class (SAT) for response body 2001.
 * 응답 body message 정의
 */
public class SatRes2001 implements ISatPacket {
	private int dataSize = 0;

	@Override
	public byte[] getData() throws Exception {
		return null;
	}

	@Override
	public int getDataSize() {
		return dataSize;
	}

	/**
	 * Reports -1 instead of a consumed length, and nothing is read from b.
	 */
	@Override
	public int setData(byte[] b) throws Exception {
		return -1;
	}

	@Override
	public void displayData() {
	}
}

/*
 * Serializes and parses a fixed 25-byte response body made of a 24-byte session key field and one
 * result byte. getData builds the buffer from the fields, and setData fills the fields from a
 * received buffer. Both record the body length in dataSize, which getDataSize reports.
 */
package com.calmebex.se.dto;

import com.calmebex.se.util.ByteUtil;

/**
 * DTO class (SAT) for response body 1004.
 * 응답 body message 정의
 */
public class SatRes1004 implements ISatPacket {
	private String sessKey = null;
	private byte result;
	
	/**
	 * These widths fix the layout: the session key occupies offsets 0 to 23 and the result byte
	 * sits at offset 24.
	 */
	private final int sizeSessKey = 24;
	private final int sizeResult = 1;
	
	/**
	 * Stays 0 until getData or setData runs, and both set it to 25 (24 + 1).
	 */
	private int dataSize = 0;

	@Override
	public byte[] getData() throws Exception {
		// --------------------------------------------------------------------------------
		// 1.Make a body packet data
		// --------------------------------------------------------------------------------
		dataSize = 0;
		
		dataSize += sizeSessKey;
		dataSize += sizeResult;
		
		byte[] data = new byte[dataSize];
		
		int startIndex = 0;
		int index = 0;
		
		// sessKey
		index = startIndex;
		
		// A null or empty key leaves the first 24 bytes as the zero bytes of the new array.
		if(sessKey != null && !sessKey.equals("")){
			ByteUtil.setbytes(data, index, sessKey.getBytes());
		}
		
		// result
		startIndex += sizeSessKey;
		index = startIndex;
		
		ByteUtil.setbyte(data, index, result);
		
		return data;
	}

	@Override
	public int getDataSize() {
		return dataSize;
	}

	@Override
	public int setData(byte[] b) throws Exception {
		// --------------------------------------------------------------------------------
		// 1.Make a body message object from a body packet data
		// --------------------------------------------------------------------------------
		int startIndex	= 0;
		int index		= 0;
		
		// sessKey
		index = startIndex;
		// The bytes are decoded without trimming, so any zero padding becomes characters of the
		// string.
		sessKey = new String(ByteUtil.getbytes(b, index, sizeSessKey));
		
		// result
		startIndex += sizeSessKey;
		index = startIndex;
		
		result = ByteUtil.getbyte(b, index);
		
		startIndex++;
		
		// output
		dataSize = startIndex;
		
		return dataSize;
	}
	
	public String getSessKey() {
		return sessKey;
	}

	public void setSessKey(String sessKey) {
		this.sessKey = sessKey;
	}

	public byte getResult() {
		return result;
	}

	public void setResult(byte result) {
		this.result = result;
	}

	@Override
	public void displayData() {
	}
}

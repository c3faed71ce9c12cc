package com.calmebex.se.dto;

import com.calmebex.se.util.ByteUtil;

/**
 * DTO class (SAT) for Response Header.
 * SAT Protocol 최상단에 있는 header 정보 정의
 */
public class SatResHeader {
	private byte majorCode		= 0x00;			// 메인코드
	private byte minorCode		= 0x00;			// 서브코드
	private byte reqType 		= 0x00;			// 요청 타입
	private short msgId	 		= 0x00;			// message id
	private byte encryption		= 0x00;			// encryption
	private int reserved		= 0x00;			// reserved
	private int bodyLen			= 0x00;			// body length
	
	private final int sizeMajorCode		= 1;
	private final int sizeMinorCode 	= 1;
	private final int sizeReqType 		= 1;
	private final int sizeMsgId 		= 2;
	private final int sizeEncryption 	= 1;
	private final int sizeReserved 		= 4;
	private final int sizeBodyLen	 	= 4;
	
	private int dataSize = 0;
	
	/**
	 * Sums the field widths, 1+1+1+2+1+4+4 = 14 bytes, the fixed header size that getData
	 * allocates.
	 */
	public SatResHeader(){
		dataSize += sizeMajorCode;
		dataSize += sizeMinorCode;
		dataSize += sizeReqType;
		dataSize += sizeMsgId;
		dataSize += sizeEncryption;
		dataSize += sizeReserved;
		dataSize += sizeBodyLen;
	}
	
	/**
	 * Response header data를 만드는 method
	 * @return Response header data
	 */
	public byte[] getData() throws Exception {
		// --------------------------------------------------------------------------------
		// 1.Make a header packet data
		// --------------------------------------------------------------------------------
		byte[] data = new byte[dataSize];
		
		// Offsets are majorCode 0, minorCode 1, reqType 2, msgId 3-4, encryption 5, reserved 6-9
		// and bodyLen 10-13. Each step advances startIndex by the previous field's width, so field
		// order and the size constants must change together.
		int startIndex = 0;
		int index = 0;
		
		// major code
		index = startIndex;
		ByteUtil.setbyte(data, index, majorCode);
		
		// minor code
		startIndex += sizeMajorCode;
		index = startIndex;
		ByteUtil.setbyte(data, index, minorCode);
		
		// reqType
		startIndex += sizeMinorCode;
		index = startIndex;
		ByteUtil.setbyte(data, index, reqType);
		
		// msgId
		startIndex += sizeReqType;
		index = startIndex;
		ByteUtil.setshort(data, index, msgId);
		
		// encryption
		startIndex += sizeMsgId;
		index = startIndex;
		ByteUtil.setbyte(data, index, encryption);
		
		// reserved
		startIndex += sizeEncryption;
		index = startIndex;
		ByteUtil.setint(data, index, reserved);
		
		// body length
		startIndex += sizeReserved;
		index = startIndex;
		// bodyLen is written as stored, and nothing here computes it from a body.
		ByteUtil.setint(data, index, bodyLen);
		
		return data;
	}
	
	/**
	 * Response header data를 해석해서 SatResHeader에 저장하는 method
	 * @return Response header data size
	 */
	public int setData(byte[] b) throws Exception {
		// --------------------------------------------------------------------------------
		// 1.Make a header message object from a header packet data
		// --------------------------------------------------------------------------------
		int startIndex	= 0;
		// Reads the same 14-byte layout that getData writes, so b needs at least 14 bytes from
		// index 0.
		int index		= 0;
		
		// get major code
		index = startIndex;
		this.majorCode = ByteUtil.getbyte(b, index);
		
		// get minor code
		startIndex += sizeMajorCode;
		index = startIndex;
		this.minorCode = ByteUtil.getbyte(b, index);
		
		// get reqType
		startIndex += sizeMinorCode;
		index = startIndex;
		this.reqType = ByteUtil.getbyte(b, index);
		
		// get msgId
		startIndex += sizeReqType;
		index = startIndex;
		this.msgId = ByteUtil.getshort(b, index);
		
		// get encryption
		startIndex += sizeMsgId;
		index = startIndex;
		this.encryption = ByteUtil.getbyte(b, index);
		
		// get reserved
		startIndex += sizeEncryption;
		index = startIndex;
		this.reserved = ByteUtil.getint(b, index);
		
		// get body length
		startIndex += sizeReserved;
		index = startIndex;
		this.bodyLen = ByteUtil.getint(b, index);
		
		startIndex += sizeBodyLen;
		
		// output
		dataSize = startIndex; 
		
		// Returns 14, the number of bytes consumed, and the body starts at that offset.
		return dataSize;
	}
	
	public byte getMajorCode() {
		return majorCode;
	}
	
	public void setMajorCode(byte majorCode) {
		this.majorCode = majorCode;
	}
	
	public byte getMinorCode() {
		return minorCode;
	}
	
	public void setMinorCode(byte minorCode) {
		this.minorCode = minorCode;
	}
	
	public byte getReqType() {
		return reqType;
	}
	
	public void setReqType(byte reqType) {
		this.reqType = reqType;
	}
	
	public short getMsgId() {
		return msgId;
	}
	
	public void setMsgId(short msgId) {
		this.msgId = msgId;
	}
	
	public int getDataSize() {
		return dataSize;
	}
	
	/**
	 * getData allocates dataSize bytes, so this value sizes the next header it builds.
	 */
	public void setDataSize(int dataSize) {
		this.dataSize = dataSize;
	}
	
	public byte getEncryption() {
		return encryption;
	}
	
	public void setEncryption(byte encryption) {
		this.encryption = encryption;
	}

	public int getReserved() {
		return reserved;
	}

	public void setReserved(int reserved) {
		this.reserved = reserved;
	}

	public int getBodyLen() {
		return bodyLen;
	}

	public void setBodyLen(int bodyLen) {
		this.bodyLen = bodyLen;
	}
}

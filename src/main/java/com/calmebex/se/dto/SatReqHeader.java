package com.calmebex.se.dto;

import com.calmebex.se.util.ByteUtil;

/**
 * DTO class (SAT) for Request Header.
 * SatResHeader와 같은 14바이트 배치이며, 응답의 reserved 자리에 통화 시작 시각을 싣는다.
 */
public class SatReqHeader {
	private byte majorCode		= (byte)0x00;	// 메인코드
	private byte minorCode		= (byte)0x00;	// 서브코드
	private byte reqType 		= (byte)0x00;	// 요청 타입
	private short msgId	 		= (byte)0x00;	// message id
	private byte encryption		= (byte)0x00;	// encryption
	private int callStartTime	= 0x00;			// 통화 시작 시각 (IvrActivity.ivrCreateTime)
	private int bodyLen			= 0x00;			// body length

	private final int sizeMajorCode		= 1;
	private final int sizeMinorCode 	= 1;
	private final int sizeReqType 		= 1;
	private final int sizeMsgId 		= 2;
	private final int sizeEncryption 	= 1;
	private final int sizeCallStartTime	= 4;
	private final int sizeBodyLen	 	= 4;

	private int dataSize = 0;

	public SatReqHeader() {
		dataSize = sizeMajorCode + sizeMinorCode + sizeReqType + sizeMsgId
				+ sizeEncryption + sizeCallStartTime + sizeBodyLen;
	}

	/**
	 * Request header data를 만드는 method
	 * @return Request header data
	 */
	public byte[] getData() throws Exception {
		byte[] data = new byte[dataSize];

		int index = 0;

		ByteUtil.setbyte(data, index, majorCode);
		index += sizeMajorCode;

		ByteUtil.setbyte(data, index, minorCode);
		index += sizeMinorCode;

		ByteUtil.setbyte(data, index, reqType);
		index += sizeReqType;

		ByteUtil.setshort(data, index, msgId);
		index += sizeMsgId;

		ByteUtil.setbyte(data, index, encryption);
		index += sizeEncryption;

		ByteUtil.setint(data, index, callStartTime);
		index += sizeCallStartTime;

		ByteUtil.setint(data, index, bodyLen);

		return data;
	}

	public int getDataSize() {
		return dataSize;
	}

	public void setMajorCode(byte majorCode) {
		this.majorCode = majorCode;
	}

	public void setMinorCode(byte minorCode) {
		this.minorCode = minorCode;
	}

	public void setReqType(byte reqType) {
		this.reqType = reqType;
	}

	public void setMsgId(short msgId) {
		this.msgId = msgId;
	}

	public void setEncryption(byte encryption) {
		this.encryption = encryption;
	}

	public void setCallStartTime(int callStartTime) {
		this.callStartTime = callStartTime;
	}

	public void setBodyLen(int bodyLen) {
		this.bodyLen = bodyLen;
	}
}

/*
 * Encodes and decodes a length-prefixed contents block. getData writes type, detail, a 4-byte
 * big-endian length and the payload from the fields, and setData fills the same fields from bytes.
 * Both record the block size in dataSize.
 */
package com.calmebex.se.content;

import com.calmebex.se.util.ByteUtil;

/**
 * 메시지 요청 contents: msgType 1, msgDetail 1, msgLen 4, msg msgLen 바이트.
 */
public class ContentReqMsg implements IContentPacket {
	protected byte msgType;
	protected byte msgDetail;
	protected int msgLen;
	protected byte[] msg = null;

	private final int sizeMsgType	= 1;
	private final int sizeMsgDetail	= 1;
	private final int sizeMsgLen	= 4;

	private int dataSize = 0;

	@Override
	public byte[] getData() throws Exception {
		// The size is 6 header bytes plus msgLen, so msgLen 10 gives a 16-byte array.
		dataSize = sizeMsgType + sizeMsgDetail + sizeMsgLen + msgLen;

		byte[] data = new byte[dataSize];

		int index = 0;
		ByteUtil.setbyte(data, index, msgType);
		index += sizeMsgType;
		ByteUtil.setbyte(data, index, msgDetail);
		index += sizeMsgDetail;
		ByteUtil.setint(data, index, msgLen);
		index += sizeMsgLen;
		// msg must be exactly msgLen bytes: a shorter array leaves trailing zeros, and a longer
		// one makes arraycopy throw.
		ByteUtil.setbytes(data, index, msg);

		return data;
	}

	@Override
	public int setData(byte[] b) throws Exception {
		int index = 0;
		msgType = ByteUtil.getbyte(b, index);
		index += sizeMsgType;
		msgDetail = ByteUtil.getbyte(b, index);
		index += sizeMsgDetail;
		msgLen = ByteUtil.getint(b, index);
		index += sizeMsgLen;

		// Rejects lengths the buffer can't hold: a 10-byte input has 4 bytes after the header, so
		// msgLen 5 throws.
		if (msgLen < 0 || msgLen > b.length - index) {
			throw new Exception("Invalid message length: " + msgLen);
		}
		msg = ByteUtil.getbytes(b, index, msgLen);

		// Bytes after the payload are ignored; the count covers only the header and payload.
		dataSize = index + msgLen;
		return dataSize;
	}

	/**
	 * getData 또는 setData 이후에 유효하다.
	 */
	@Override
	public int getDataSize() {
		return dataSize;
	}

	@Override
	public void displayData() {
	}

	public void setMsgType(byte msgType) {
		this.msgType = msgType;
	}

	public void setMsgDetail(byte msgDetail) {
		this.msgDetail = msgDetail;
	}

	public void setMsgLen(int msgLen) {
		this.msgLen = msgLen;
	}

	public void setMsg(byte[] msg) {
		this.msg = msg;
	}
}

package com.calmebex.se.dto;

import com.calmebex.se.util.ByteUtil;

/**
 * DTO class (SAT) for request body 2002 (데이터 요청).
 * SatRes2002와 같은 배치(sessKey 24, svcType 10, contentLen 4, contents) 뒤에 recvType 1바이트.
 */
public class SatReq2002 implements ISatPacket {
	private String sessKey		= null;		// 세션키
	private String svcType		= null;		// 서비스 타입
	private int contentLen;					// 실제 내용 길이
	private byte[] contents		= null;		// 실제 내용
	private byte recvType;					// 수신 타입

	private final int sizeSessKey		= 24;
	private final int sizeSvcType		= 10;
	private final int sizeContentLen	= 4;
	private final int sizeRecvType		= 1;
	private int dataSize				= 0;

	@Override
	public byte[] getData() throws Exception {
		dataSize = sizeSessKey + sizeSvcType + sizeContentLen + contentLen + sizeRecvType;

		byte[] data = new byte[dataSize];

		int index = 0;

		if (sessKey != null && !sessKey.trim().equals("")) {
			ByteUtil.setbytes(data, index, sessKey.trim().getBytes());
		}
		index += sizeSessKey;

		if (svcType != null && !svcType.trim().equals("")) {
			ByteUtil.setbytes(data, index, svcType.trim().getBytes());
		}
		index += sizeSvcType;

		ByteUtil.setint(data, index, contentLen);
		index += sizeContentLen;

		ByteUtil.setbytes(data, index, contents);
		index += contentLen;

		ByteUtil.setbyte(data, index, recvType);

		return data;
	}

	@Override
	public int setData(byte[] b) throws Exception {
		int index = 0;
		sessKey = new String(ByteUtil.getbytes(b, index, sizeSessKey)).trim();
		index += sizeSessKey;
		svcType = new String(ByteUtil.getbytes(b, index, sizeSvcType)).trim();
		index += sizeSvcType;
		contentLen = ByteUtil.getint(b, index);
		index += sizeContentLen;

		if (contentLen < 0 || contentLen > b.length - index - sizeRecvType) {
			throw new Exception("Invalid content length: " + contentLen);
		}
		contents = ByteUtil.getbytes(b, index, contentLen);
		index += contentLen;

		recvType = ByteUtil.getbyte(b, index);
		index += sizeRecvType;

		dataSize = index;
		return dataSize;
	}

	@Override
	public int getDataSize() {
		return dataSize;
	}

	@Override
	public void displayData() {
	}

	public void setSessKey(String sessKey) {
		this.sessKey = sessKey;
	}

	public void setSvcType(String svcType) {
		this.svcType = svcType;
	}

	public void setContentLen(int contentLen) {
		this.contentLen = contentLen;
	}

	public void setContents(byte[] contents) {
		this.contents = contents;
	}

	public void setRecvType(byte recvType) {
		this.recvType = recvType;
	}
}

package com.calmebex.se.dto;

import java.util.Arrays;

import com.calmebex.se.util.ByteUtil;

/**
 * DTO class (SAT) for request body 2002 (데이터 요청).
 * SatRes2002와 같은 배치(sessKey 24, svcType 10, contentLen 4, contents) 뒤에 recvType 1바이트.
 */
public class SatReq2002 extends SatRes2002 {
	private byte recvType;					// 수신 타입

	private final int sizeRecvType		= 1;

	@Override
	public byte[] getData() throws Exception {
		byte[] body = super.getData();
		byte[] data = Arrays.copyOf(body, body.length + sizeRecvType);
		ByteUtil.setbyte(data, body.length, recvType);

		setDataSize(data.length);
		return data;
	}

	@Override
	public int setData(byte[] b) throws Exception {
		int index = super.setData(Arrays.copyOf(b, b.length - sizeRecvType));
		recvType = ByteUtil.getbyte(b, index);

		setDataSize(index + sizeRecvType);
		return getDataSize();
	}

	public void setRecvType(byte recvType) {
		this.recvType = recvType;
	}
}

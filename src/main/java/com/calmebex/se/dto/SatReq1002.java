/*
 * Builds and parses the fixed 60-byte connection request body, with four text slots at offsets 0,
 * 24, 40 and 50. setString writes each value left-aligned into its slot.
 */
package com.calmebex.se.dto;

import com.calmebex.se.util.ByteUtil;

/**
 * DTO class (SAT) for request body 1002 (연결 요청).
 * sessKey 24, mdn 16, version 10, termType 10 바이트 고정 길이, 짧은 값은 0으로 채운다.
 */
public class SatReq1002 implements ISatPacket {
	private String sessKey	= null;		// 세션키 (최초 연결 시 "")
	private String mdn		= null;		// 휴대폰 번호
	private String version	= null;		// 메신저 버전
	private String termType	= null;		// 단말 OS 버전

	private final int sizeSessKey	= 24;
	private final int sizeMdn		= 16;
	private final int sizeVersion	= 10;
	private final int sizeTermType	= 10;

	private int dataSize = 0;

	@Override
	public byte[] getData() throws Exception {
		dataSize = sizeSessKey + sizeMdn + sizeVersion + sizeTermType;

		byte[] data = new byte[dataSize];

		int index = 0;
		setString(data, index, sessKey, sizeSessKey);
		index += sizeSessKey;
		setString(data, index, mdn, sizeMdn);
		index += sizeMdn;
		setString(data, index, version, sizeVersion);
		index += sizeVersion;
		setString(data, index, termType, sizeTermType);

		return data;
	}

	@Override
	public int setData(byte[] b) throws Exception {
		int index = 0;
		// trim also removes the zero padding, since String.trim strips characters up to U+0020; a
		// 16-byte mdn slot holding 11 digits and five zeros reads back as the 11 digits.
		sessKey = new String(ByteUtil.getbytes(b, index, sizeSessKey)).trim();
		index += sizeSessKey;
		mdn = new String(ByteUtil.getbytes(b, index, sizeMdn)).trim();
		index += sizeMdn;
		version = new String(ByteUtil.getbytes(b, index, sizeVersion)).trim();
		index += sizeVersion;
		termType = new String(ByteUtil.getbytes(b, index, sizeTermType)).trim();
		index += sizeTermType;

		dataSize = index;
		return dataSize;
	}

	/**
	 * 고정 길이 필드에 왼쪽 정렬로 쓴다. 넘치는 부분은 잘린다.
	 */
	private void setString(byte[] data, int index, String value, int size) {
		// A null or blank value leaves the slot as the zeros of the new array, so it reads back as
		// an empty string.
		if (value != null && !value.trim().equals("")) {
			byte[] b = value.trim().getBytes();
			// getBytes uses the platform charset, so the cut is by bytes, not characters: a
			// 30-byte sessKey keeps only its first 24 bytes.
			ByteUtil.setbytes(data, index, ByteUtil.getbytes(b, 0, Math.min(b.length, size)));
		}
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

	public String getMdn() {
		return mdn;
	}

	public void setMdn(String mdn) {
		this.mdn = mdn;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setTermType(String termType) {
		this.termType = termType;
	}
}

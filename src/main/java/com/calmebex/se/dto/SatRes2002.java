/*
 * Serializes and parses a variable-length response body: a 24-byte session key, a 10-byte service
 * type, a 4-byte content length, then that many content bytes. getData writes the fields at
 * offsets 0, 24 and 34 with the contents from offset 38, and setData reads the same layout back
 * after checking the declared length against the bytes that remain. Both store the total length in
 * dataSize, which getDataSize returns and setDataSize can overwrite.
 */
package com.calmebex.se.dto;

import com.calmebex.se.util.ByteUtil;

public class SatRes2002 implements ISatPacket{

	private final String SAT_TAG = "SAT_TAG_DTO";
	
	private String sessKey						= null;		// 세션키
	private String svcType						= null;     // 서비스 타입
	private int contentLen;				    				// 실제 내용 길이
	private byte[] contents						= null;		// 실제 내용

	private final int sizeSessKey 				= 24;		// session 고정 길이
	private final int sizeSvcType 				= 10;		// 서비스 타입 고정 길이
	private final int sizeContentLen 			= 4;		// contentLen 고정 길이	
	private int dataSize						= 0;		// 전체 데이터 길이	
	
	@Override
	public void displayData() {
	}
	
	@Override
	public byte[] getData() throws Exception {
		// --------------------------------------------------------------------------------
		// 1.Make a body packet data
		// --------------------------------------------------------------------------------
		dataSize = 0;
		
		dataSize += sizeSessKey;
		dataSize += sizeSvcType;
		dataSize += sizeContentLen;
		// The buffer size comes from contentLen, not from contents.length; for example, contentLen
		// 5 gives 24 + 10 + 4 + 5 = 43 bytes.
		dataSize += contentLen;
		
		byte[] data = new byte[dataSize];
		
		int startIndex = 0;
		int index = 0;
		
		// sessKey
		index = startIndex;
		
		// The key is trimmed before writing, so surrounding spaces are dropped, and a null or
		// blank key leaves its field zero-filled.
		if(sessKey != null && !sessKey.trim().equals("")){
			ByteUtil.setbytes(data, index, sessKey.trim().getBytes());
		}
		
		// svcType
		startIndex += sizeSessKey;
		index = startIndex;
		
		if(svcType != null && !svcType.trim().equals("")){
			ByteUtil.setbytes(data, index, svcType.trim().getBytes());
		}
		
		// content len
		startIndex += sizeSvcType;
		index = startIndex;
		
		ByteUtil.setint(data, index, contentLen);
		
		// content 
		startIndex += sizeContentLen;
		index = startIndex;
		
		ByteUtil.setbytes(data, index, contents);
		
		return data;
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
		// The fixed-width fields are read untrimmed, so padding stays in the strings.
		sessKey = new String(ByteUtil.getbytes(b, index, sizeSessKey));
		
		// svcType
		startIndex += sizeSessKey;
		index = startIndex;
		svcType = new String(ByteUtil.getbytes(b, index, sizeSvcType));
		
		// content len
		startIndex += sizeSvcType;
		index = startIndex;
		contentLen = ByteUtil.getint(b, index);
		
		// content
		startIndex += sizeContentLen;
		index = startIndex;
		
		// Rejects a negative length or one longer than the bytes after offset 38; for example, a
		// 40-byte buffer allows at most 2.
		if(contentLen < 0 || contentLen > b.length - index){
			throw new Exception("Invalid content length: " + contentLen);
		}
		
		// With a zero length, contents is not reset and keeps whatever it held before.
		if(contentLen > 0){
			contents = ByteUtil.getbytes(b, index, contentLen);
		}
		
		// output
		dataSize = startIndex + contentLen;
		
		return dataSize;
	}

	@Override
	public int getDataSize() {
		return dataSize;
	}

	public String getSessKey() {
		return sessKey;
	}

	public void setSessKey(String sessKey) {
		this.sessKey = sessKey;
	}

	/**
	 * The next getData or setData call recomputes the size and replaces this value.
	 */
	public void setDataSize(int dataSize) {
		this.dataSize = dataSize;
	}

	public String getSvcType() {
		return svcType;
	}

	public void setSvcType(String svcType) {
		this.svcType = svcType;
	}

	public int getContentLen() {
		return contentLen;
	}

	public void setContentLen(int contentLen) {
		this.contentLen = contentLen;
	}

	public byte[] getContents() {
		return contents;
	}

	public void setContents(byte[] contents) {
		this.contents = contents;
	}
}

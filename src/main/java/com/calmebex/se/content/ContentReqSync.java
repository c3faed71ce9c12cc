/*
 * Carries the whole contents block as one UTF-8 string: getData encodes matchKey, setData decodes
 * all given bytes into it, and both store the byte count.
 */
package com.calmebex.se.content;

/**
 * Sync 요청 contents (CMD_SYNC, CMD_USER): contents 전체가 UTF-8 matchKey(JSON)이다.
 */
public class ContentReqSync implements IContentPacket {
	protected String matchKey = null;

	private int dataSize = 0;

	@Override
	public byte[] getData() throws Exception {
		byte[] data = (matchKey == null) ? new byte[0] : matchKey.getBytes("UTF-8");
		dataSize = data.length;
		return data;
	}

	@Override
	public int setData(byte[] b) throws Exception {
		// A null input becomes an empty key with size 0.
		matchKey = (b == null) ? "" : new String(b, "UTF-8");
		dataSize = (b == null) ? 0 : b.length;
		return dataSize;
	}

	@Override
	public int getDataSize() {
		return dataSize;
	}

	@Override
	public void displayData() {
	}
}

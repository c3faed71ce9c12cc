package com.calmebex.se.content;

/**
 * 2002 packet의 contents 공통 interface.
 */
public interface IContentPacket {
	public byte[] getData() throws Exception;

	public int getDataSize();

	/**
	 * contents data를 해석해서 필드에 저장하고, 읽은 바이트 수를 돌려준다.
	 */
	public int setData(byte[] b) throws Exception;

	public void displayData();
}

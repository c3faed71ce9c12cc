package com.calmebex.se.dto;

/**
 * SAT body packet 공통 interface.
 */
public interface ISatPacket {
	/**
	 * 필드로 body packet data를 만든다.
	 */
	public byte[] getData() throws Exception;

	public int getDataSize();

	/**
	 * body packet data를 해석해서 필드에 저장하고, 읽은 바이트 수를 돌려준다.
	 */
	public int setData(byte[] b) throws Exception;

	public void displayData();
}

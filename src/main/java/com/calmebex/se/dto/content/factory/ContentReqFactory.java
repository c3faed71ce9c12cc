package com.calmebex.se.dto.content.factory;

import com.calmebex.se.content.ContentReqMsg;
import com.calmebex.se.content.ContentReqSync;
import com.calmebex.se.content.IContentPacket;

/**
 * Request content에 대한 팩토리 클래스
 */
public class ContentReqFactory {
	/**
	 * 서비스 타입에 따라 서비스에 맞는 Packet 객체를 생성한다.
	 * @param svcType 서비스 타입
	 * @return 생성된 객체 주소
	 */
	public static IContentPacket create(String svcType) {
		// svcType must be non-null and match exactly. CMD_USER shares the sync packet type, and
		// any other value returns null.
		IContentPacket packet = null;
		
		if (svcType.equals("CMD_SYNC")) {
			packet = new ContentReqSync();
		} else if (svcType.equals("CMD_ACK")) {
			packet = new ContentReqMsg();
		} else	if (svcType.equals("CMD_USER")) {
			packet = new ContentReqSync();
		}
		
		return packet;
	}
}

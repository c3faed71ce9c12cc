package com.calmebex.se.dto.content.factory;

import com.calmebex.se.content.ContentResMsg;
import com.calmebex.se.content.ContentResSync;
import com.calmebex.se.content.IContentPacket;

/**
 * Response content에 대한 팩토리 클래스
 */
public class ContentResFactory {
	/**
	 * 서비스 타입에 따라 서비스에 맞는 Packet 객체를 생성한다.
	 * @param svcType 서비스 타입
	 * @return 생성된 객체 주소
	 */
	public static IContentPacket create(String svcType) throws Exception {
		// svcType must be non-null and match exactly. CMD_SYNC gets the sync packet, the other
		// five types share the message packet, and anything else returns null.
		IContentPacket packet = null;
		
		if (svcType.equals("CMD_SYNC")) {
			packet = new ContentResSync();
		} else if (svcType.equals("CMD_ACK")) {
			packet = new ContentResMsg();
		} else if (svcType.equals("SAC_STREAM")) {
			packet = new ContentResMsg();
		} else if (svcType.equals("SAC_JSON")) {
			packet = new ContentResMsg();
		} else if (svcType.equals("SAC_XML")) {
			packet = new ContentResMsg();
		} else if (svcType.equals("CMD_ERROR")) {
			packet = new ContentResMsg();
		}		
		
		return packet;
	}
}

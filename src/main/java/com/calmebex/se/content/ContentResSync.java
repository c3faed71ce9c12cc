package com.calmebex.se.content;

/**
 * Sync 응답 contents (CMD_SYNC). 요청과 같은 배치를 setData로 읽는다.
 */
public class ContentResSync extends ContentReqSync {

	public String getMatchKey() {
		return matchKey;
	}
}

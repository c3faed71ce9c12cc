/*
 * Holds the numeric result codes of a 1004 response and one shared map from each code to the
 * message text shown for it.
 */
package com.calmebex.se.comm;

import java.util.HashMap;
import java.util.Map;

/**
 * 1004 응답의 result 코드별 오류 문구.
 */
public interface ISatMsg {
	public static final int RESULT_INVALID_SESSION	= 1;
	public static final int RESULT_INVALID_REQUEST	= 2;
	public static final int RESULT_INVALID_DTMF		= 3;
	public static final int RESULT_SERVER_ERROR		= 4;

	/**
	 * The map is filled once, in an instance initializer of an anonymous HashMap subclass; get
	 * returns null for any code outside 1 to 4.
	 */
	public static final Map<Integer, String> errorValue = new HashMap<Integer, String>() {
		private static final long serialVersionUID = 1L;
		{
			put(RESULT_INVALID_SESSION, "세션 정보가 올바르지 않습니다.");
			put(RESULT_INVALID_REQUEST, "지원하지 않는 요청입니다.");
			put(RESULT_INVALID_DTMF, "잘못된 번호 입력입니다.");
			put(RESULT_SERVER_ERROR, "서버 처리 중 오류가 발생했습니다.");
		}
	};
}

package com.vallevel.android.common.crypto;

import com.calmebex.se.util.Base64;

/**
 * 문자열 Base64 인코딩/디코딩. The work is done by com.calmebex.se.util.Base64.
 */
public class Base64Coder extends Base64 {

	public static String encodeString(String s) {
		return encode(s);
	}

	public static String decodeString(String s) {
		return decode(s);
	}
}

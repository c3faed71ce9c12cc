package com.ex.customerReport.service;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 서버 요청 인자. toString(false) 는 service.pe? 뒤에 붙는 "primitive=P&key=value..." 를 만든다.
 */
public class Parameters {
	private final String primitive;
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public Parameters(String primitive) {
		this.primitive = primitive;
	}

	public void put(String key, String value) {
		params.put(key, value);
	}

	/**
	 * @param body true 이면 POST 본문용으로 primitive 없이 인자만 만든다.
	 */
	public StringBuffer toString(boolean body) {
		StringBuffer sb = new StringBuffer();
		if (!body) {
			sb.append("primitive=").append(primitive);
		}
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(e.getKey()).append('=').append(encode(e.getValue()));
		}
		return sb;
	}

	private static String encode(String value) {
		try {
			return value == null ? "" : URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}

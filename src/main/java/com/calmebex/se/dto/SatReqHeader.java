package com.calmebex.se.dto;

/**
 * DTO class (SAT) for Request Header.
 * SatResHeader와 같은 14바이트 배치이며, 응답의 reserved 자리에 통화 시작 시각을 싣는다.
 */
public class SatReqHeader extends SatResHeader {

	/** 통화 시작 시각 (IvrActivity.ivrCreateTime) */
	public void setCallStartTime(int callStartTime) {
		setReserved(callStartTime);
	}
}

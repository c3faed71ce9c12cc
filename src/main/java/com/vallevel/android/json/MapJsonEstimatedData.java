package com.vallevel.android.json;

/**
 * 도로 레벨별 색상을 가져오기 위한 class
 *
 */
public class MapJsonEstimatedData {
	/**
	 * Upper-case field names match the LIST element keys Gson reads.
	 */
	public String VLINK;
	public String GRADE;
}

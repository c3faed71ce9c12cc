package com.vallevel.android.json;

/**
 * 예상 경로의 링크 정보 (id: 링크 아이디, g: "R" 최적경로 / "B" 대안경로).
 * Same shape as OneClickPathList, which Gson also fills.
 */
public class EstimatedPathList extends OneClickPathList {

	public EstimatedPathList() {
	}

	public EstimatedPathList(String id, String g) {
		this.id = id;
		this.g = g;
	}
}

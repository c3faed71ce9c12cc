package com.vallevel.android.json;

/**
 * Filled by Gson in TrafficJsonDataHandler. Field names, underscores included, must match the JSON
 * keys, or the field stays null.
 */
public class TrafficJsonData {

	public String linkId;			// 표준링크아이디
	public String rn_15min;			// 돌발 정보 남은시간
	public String news_obstacle;	// 장애물
	public String news_accident;	// 사고 
	public String news_info;		// 소통
	public String news_work;		// 공사		 
	public String new_snow_day;
	public String accidentType;		//사고부분
	public String accidentMsg;		//사고
	public String news_truble;		// 교통장애정보
	public String trafficGrade;		//소통정보 링크유형
	public String speedRate;
	public String cctvID;			//CCTV ID
	public String cctvArea;			//CCTV Name

	public TrafficJsonData() {}
	

}

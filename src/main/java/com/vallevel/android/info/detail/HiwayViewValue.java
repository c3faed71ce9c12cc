/*
 * Carries a set of road-link, CCTV, news and connecting-road values between Android components by
 * implementing Parcelable. Plain fields are filled through setters. CCTV data sits in parallel
 * string lists that grow by one entry per setXxxList call and are read back by position through
 * getXxxList(index), which returns "" when the list is null or the position is past its end.
 * writeToParcel and the Parcel constructor (reached through CREATOR) must handle the same fields
 * in the same order. Only part of the state travels: icon, contents, incidentType, the single CCTV
 * fields, the arrow flag and the other*, roadId, shotcutName and JCName strings come back at their
 * declared defaults after unparceling.
 */
package com.vallevel.android.info.detail;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Hiway Detail 데이터를 담는 값의 클래스.
 * 
 * 리스트 형식으로 값들을 저장하고
 * 파라메터로 해당 리스트에 대한 순서를 입력하면 출력할 수 있도록 한다.
 * 
 */
public class HiwayViewValue implements Parcelable {

    /**
     * These link values, together with state and count, are written to and read from the Parcel,
     * so they survive being passed between components.
     */
    private String roadNo;
    private String reNew;
    private String linkNew;
    private int count;
    private String bound;
    private String boundName;
    private String linkSeq;
    private String linkId;
    private String fnodeName;
    private String tnodeName;
    private String length;
    private String milePost;
    private String speedRate;
    private String trafficGrade;
    private String travelTime;

    /**
     * contents and incidentType are never written to the Parcel, so a copy rebuilt through CREATOR
     * has them as null.
     */
    private String contents;
    private String incidentType;
    
    private String state;
    /**
     * The Bitmap is held only in memory and is not parcelled, so it is null on the receiving side.
     */
    private Bitmap icon;
    /**
     * cctvCnt is stored and parcelled on its own; nothing here keeps it equal to the size of the
     * CCTV lists.
     */
    private int cctvCnt;                     //cctv 개수 
    /**
     * These single CCTV fields double as the result slot of the indexed getters: getCctvIdList(i)
     * and its siblings overwrite the matching field. After getCctvIdList(2), getCctvId() returns
     * that entry or "", not what setCctvId last stored.
     */
    private String cctvId;                   //cctv id 
    private String imgUrl;                   //cctv imgUrl
    private String streamUrl;                //cctv url
    private String cctvArea;                 //cctv 지역 
    private String cctvLat;                  //cctv 위도
    private String cctvLng;                  //cctv 경도
    private String cctvCreateTime;           //cctv createTime
    private String cctvHlsDuration;
    
    /**
     * The CCTV lists are parallel: position i in each list describes the same camera only if every
     * setXxxList method was called once per camera, in the same order. Each list starts null and
     * is created by its first append.
     */
    private ArrayList<String> cctvIdList;               //CCTV ID 
    private ArrayList<String> imgUrlList;               //Image URL
    private ArrayList<String> streamUrlList;            //Stream URL
    private ArrayList<String> cctvAreaList;             //CCTV 설치 지역 
    private ArrayList<String> cctvLatList;              //CCTV 설치 위도 
    private ArrayList<String> cctvLngList;              //CCTV 설치 경도 
    private ArrayList<String> cctvCreateTimeList;       //CCTV 생성 
    private ArrayList<String> cctvHlsDurationList;      //CCTV HLS duration
    
    /**
     * Read and written through getArrowIcon/setArrowIcon. It is not parcelled, so it is always
     * false after unparceling.
     */
    private boolean isCurrentLocation = false;         //현재위치 화살표 아이콘 유무
    
    /**
     * The news strings and the two weather strings are all parcelled, but news_info is written
     * before news_work, unlike the field order here.
     */
    private String news_accident;        //사고 뉴스 
    private String news_truble;          //고장 뉴스
    private String news_obstacle;        //장애물 뉴스 
    private String news_work;            //공사 뉴스 
    private String news_info;            //안내 뉴스
    private String rn_15min;                        //15분 누적 우량
    private String new_snow_day;                    //신적설
    
    
    /**
     * Both connection flags are ints, 0 by default, and are the last two values in the Parcel.
     */
    private int otherRoadPointYN = 0;                 // 다른도로 연결점 유무
    private int otherEndRoadPointYN = 0;              // 다른도로 연결점 유무 (end)
    /**
     * Because these have "" initializers and are not parcelled, an unparceled copy holds "" here
     * rather than null.
     */
    private String otherRoadName = "";                //지명
    private String otherRoadNo = "";                  //도로번호
    private String otherBoundName = "";               //이동 방향
    private String otherLinkId = "";                  //링크Id
    private String otherLinkSeq = "";                 //LinkSeq
    private String otherFNodeName = "";               //Fnode Name
    private String otherTNodeName = "";               //Tnode Name
    private String otherLength = "";                  //링크 거리 정보
    private String otherSpeedRate = "";               //속도 백분율
    private String otherTrafficGrade = "";            //소통 등급
    
    private String roadId = "";
    private String shotcutName = "";
    
    private String JCName = "";
    
    private String otherRoadId = "";                  //도로Id
    private String otherShotcutName = "";             //지명
    private String otherRoadId2 = "";                 //도로Id (두번째)
    private String otherShotcutName2 = "";            //지명 (두번째)
    
    /**
     * Leaves every list null and every uninitialized String null; callers fill the object through
     * the setters.
     */
    public HiwayViewValue() {    
    }
    
    /**
     * Field initializers run before this body, so the unparcelled fields keep their declared
     * defaults. The reads below must mirror writeToParcel value for value; a mismatch shifts every
     * later value into the wrong field or misreads an int as a string.
     */
    public HiwayViewValue(Parcel src) {
    	
    	roadNo = src.readString();
        // state is read second because writeToParcel writes it right after roadNo, not in field
        // declaration order.
        state = src.readString();
        reNew = src.readString();
        linkNew = src.readString();        
        count = src.readInt(); 

        bound = src.readString();
        boundName = src.readString();
        linkSeq = src.readString();
        linkId = src.readString();
        fnodeName = src.readString();
        tnodeName = src.readString();
        length = src.readString();
        milePost = src.readString();
        speedRate = src.readString();
        trafficGrade = src.readString();
        travelTime = src.readString();
        
        cctvCnt = src.readInt();        
        // Each list is allocated before readStringList fills it. After unparceling the lists are
        // therefore non-null even if the sender's were null, and the indexed getters behave the
        // same for null and empty lists.
        cctvIdList = new ArrayList<String>();
    	src.readStringList(cctvIdList);
    	
        imgUrlList = new ArrayList<String>();
        src.readStringList(imgUrlList);   	

    	streamUrlList = new ArrayList<String>();
    	src.readStringList(streamUrlList);
    	
    	cctvAreaList = new ArrayList<String>();
    	src.readStringList(cctvAreaList);
    	
    	cctvLatList = new ArrayList<String>();
    	src.readStringList(cctvLatList);
    	
    	cctvLngList = new ArrayList<String>();
    	src.readStringList(cctvLngList);
    	
    	cctvCreateTimeList = new ArrayList<String>();
    	src.readStringList(cctvCreateTimeList);
    	
    	cctvHlsDurationList = new ArrayList<String>();
    	src.readStringList(cctvHlsDurationList);
    	    	
        // news_info is read before news_work to match writeToParcel; swapping either side alone
        // exchanges the two texts.
        news_accident = src.readString(); 
        news_truble = src.readString(); 
        news_obstacle = src.readString(); 
        news_info = src.readString(); 
        news_work = src.readString(); 
        rn_15min = src.readString();
        new_snow_day = src.readString();
        // The two connection flags come last in the stream, after all strings and lists.
        otherRoadPointYN = src.readInt();
        otherEndRoadPointYN = src.readInt();        
    }
    
    //Road No.
	public String getRoadNo() {
		return roadNo;
	}
	public void setRoadNo(String roadNo) {
		this.roadNo = roadNo;
	}
	
	//Renew
	public String getReNew() {
		return reNew;
	}
	
	public void setReNew(String reNew) {
		this.reNew = reNew;
	}
	
	//linkNew
	public String getLinkNew() {
		return linkNew;
	}
	
	public void setLinkNew(String linkNew) {
		this.linkNew = linkNew;
	}
	
	//link Count
	public int getCount() {
		return count;
	}
	
	public void setCount(int count) {
		this.count = count;
	}
	
	//bound.
	public String getBound() {
		return bound;
	}
	
	public void setBound(String bound) {
		this.bound = bound;
	}
	
	//boundName.
	public String getBoundName() {
		return boundName;
	}
	
	public void setBoundName(String boundName) {
		this.boundName = boundName;
	}
	
	//linkSeq.
	public String getLinkSeq() {
		return linkSeq;
	}
	
	public void setLinkSeq(String linkSeq) {
		this.linkSeq = linkSeq;
	}
	
	//linkId.
	public String getLinkId() {
		return linkId;
	}
	
	public void setLinkId(String linkId) {
		this.linkId = linkId;
	}
	
	//fnodeName
	public String getFnodeName() {
		return fnodeName;
	}
	
	public void setFnodeName(String fnodeName) {
		this.fnodeName = fnodeName;
	}
	
	//tnodeName
	public String getTnodeName() {
		return tnodeName;
	}
	
	public void setTnodeName(String tnodeName) {
		this.tnodeName = tnodeName;
	}
	
	//Length
	public String getLength() {
		return length;
	}
	
	public void setLength(String length) {
		this.length = length;
	}
	
	//milePost.
	public String getMilePost() {
		return milePost;
	}
	
	public void setMilePost(String milePost) {
		this.milePost = milePost;
	}
	
	//speedRate.
	public String getSpeedRate() {
		return speedRate;
	}
	
	public void setSpeedRate(String speedRate) {
		this.speedRate = speedRate;
	}
	
	//trafficGrade.
	public String getTrafficGrade() {
		return trafficGrade;
	}
	
	public void setTrafficGrade(String trafficGrade) {
		this.trafficGrade = trafficGrade;
	}
	
	//travelTime
	public String getTravelTime() {
		return travelTime;
	}
	
	public void setTravelTime(String travelTime) {
		this.travelTime = travelTime;
	}
	
		
	public String getContents() {
		return contents;
	}
	
	public void setContents(String contents) {
		this.contents = contents;
	}
	
	public String getIncidentType() {
		return incidentType;
	}
	
	public void setIncidentType(String incidentType) {
		this.incidentType = incidentType;
	}
	
	public String getState() {
		return state;
	}
	
	public void setState(String state) {
		this.state = state;
	}
	
	public Bitmap getIcon() {
		return icon;
	}
	
	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}
		
	public int getCctvCnt() {
		return cctvCnt;
	}
	
	public void setCctvCnt(int cctvCnt) {
		this.cctvCnt = cctvCnt;
	}
	
	public String getCctvId() {
		return cctvId;
	}
	
	public void setCctvId(String cctvId) {
		this.cctvId = cctvId;
	}
	
	public String getImgUrl() {
		return imgUrl;
	}
	
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
			
	public String getStreamUrl() {
		return streamUrl;
	}
	
	public void setStreamUrl(String streamUrl) {
		this.streamUrl = streamUrl;
	}
	
	public String getCctvArea() {
		return cctvArea;
	}
	
	public void setCctvArea(String cctvArea) {
		this.cctvArea = cctvArea;
	}
	
	public String getCctvLat() {
		return cctvLat;
	}
	
	public void setCctvLat(String cctvLat) {
		this.cctvLat = cctvLat;
	}
	
	public String getCctvLng() {
		return cctvLng;
	}
	
	public void setCctvLng(String cctvLng) {
		this.cctvLng = cctvLng;
	}
	
	
	/**
	 * Returns the id at index, or "" when there is no list or the index is too large. The result
	 * is also stored in cctvId.
	 */
	public String getCctvIdList(int index) {
		cctvId = "";
    	if(cctvIdList != null) {    		
    		int size = cctvIdList.size();    		
    		// For a non-negative index, size > index already implies size > 0. With 3 ids, index 2
    		// returns the third id, while index 3 leaves cctvId at "" and returns that.
    		if(size > 0 && size > index) {
    			cctvId = cctvIdList.get(index);
    		}
    	}
		return cctvId;
	}
	
	/**
	 * Despite the name, this appends one id rather than replacing the list. Calling it twice with
	 * the same value stores a duplicate at the next position.
	 */
	public void setCctvIdList(String cctvId) {
		if(cctvIdList == null) cctvIdList = new ArrayList<String>();
		cctvIdList.add(cctvId);
	}
	
	/**
	 * Same lookup as getCctvIdList, applied to imgUrlList, with imgUrl as the result slot.
	 */
	public String getImgUrlList(int index) {
		imgUrl = "";
    	if(imgUrlList != null) {    		
    		int size = imgUrlList.size();    		
    		if(size > 0 && size > index) {
    			imgUrl = imgUrlList.get(index);
    		}
    	}
		return imgUrl;
	}
	
	public void setImgUrlList(String imgUrl) {
		if(imgUrlList == null) imgUrlList= new ArrayList<String>();
		imgUrlList.add(imgUrl);
	}
	
	/**
	 * Same lookup applied to streamUrlList; a missing or out-of-range entry overwrites streamUrl
	 * with "".
	 */
	public String getStreamUrlList(int index) {
		streamUrl = "";
    	if(streamUrlList != null) {    		
    		int size = streamUrlList.size();    		
    		if(size > 0 && size > index) {
    			streamUrl = streamUrlList.get(index);
    		}
    	}
		return streamUrl;
	}
	
	/**
	 * Returns the current-location flag set by setArrowIcon; the default is false.
	 */
	public boolean getArrowIcon(){
		return isCurrentLocation;
	}
	
	/**
	 * Appends to streamUrlList, creating it on first use, so stream URLs are indexed in call
	 * order.
	 */
	public void setStreamUrlList(String streamUrl) {
		if(streamUrlList == null) streamUrlList = new ArrayList<String>();
		streamUrlList.add(streamUrl);
	}
	
	public String getCctvCreateTime() {
		return cctvCreateTime;
	}
	
	public void setCctvCreateTime(String cctvCreateTime) {
		this.cctvCreateTime = cctvCreateTime;
	}
	
	/**
	 * Indexed lookup into cctvCreateTimeList that overwrites cctvCreateTime with the entry or "".
	 */
	public String getCctvCreateTimeList(int index) {
		cctvCreateTime = "";
    	if(cctvCreateTimeList != null) {    		
    		int size = cctvCreateTimeList.size();    		
    		if(size > 0 && size > index) {
    			cctvCreateTime = cctvCreateTimeList.get(index);
    		}
    	}
		return cctvCreateTime;
	}
	
	public void setCctvCreateTimeList(String cctvCreateTime) {
		if(cctvCreateTimeList == null) cctvCreateTimeList = new ArrayList<String>();
		cctvCreateTimeList.add(cctvCreateTime);
	}
	
	/**
	 * Indexed lookup into cctvHlsDurationList. Its result replaces cctvHlsDuration, which
	 * getCctvHlsDuration then returns.
	 */
	public String getCctvHlsDurationList(int index) {
		cctvHlsDuration = "";
    	if(cctvHlsDurationList != null) {    		
    		int size = cctvHlsDurationList.size();    		
    		if(size > 0 && size > index) {
    			cctvHlsDuration = cctvHlsDurationList.get(index);
    		}
    	}
		return cctvHlsDuration;
	}
	
	public void setCctvHlsDurationList(String cctvHlsDuration) {
		if(cctvHlsDurationList == null) cctvHlsDurationList = new ArrayList<String>();
		cctvHlsDurationList.add(cctvHlsDuration);
	}
	
	/**
	 * Returns whatever setCctvHlsDuration or the last getCctvHlsDurationList call left here,
	 * whichever ran later.
	 */
	public String getCctvHlsDuration() {
		return cctvHlsDuration;
	}
	
	public void setCctvHlsDuration(String cctvHlsDuration) {
		this.cctvHlsDuration = cctvHlsDuration;
	}
	
	/**
	 * Indexed lookup into cctvAreaList that overwrites cctvArea with the entry or "".
	 */
	public String getCctvAreaList(int index) {
		cctvArea = "";
    	if(cctvAreaList != null) {    		
    		int size = cctvAreaList.size();    		
    		if(size > 0 && size > index) {
    			cctvArea = cctvAreaList.get(index);
    		}
    	}
		return cctvArea;
	}
	
	/**
	 * Stores the flag that getArrowIcon returns; it lives only in this instance and is not
	 * parcelled.
	 */
	public void setArrowIcon(boolean bool){
		isCurrentLocation =bool;
	}
	
	public void setCctvAreaList(String cctvArea) {
		if(cctvAreaList == null) cctvAreaList = new ArrayList<String>();
		cctvAreaList.add(cctvArea);
	}
	
	/**
	 * Indexed lookup into cctvLatList. Latitudes stay strings here; no number parsing happens in
	 * this class.
	 */
	public String getCctvLatList(int index) {
		cctvLat = "";
    	if(cctvLatList != null) {    		
    		int size = cctvLatList.size();    		
    		if(size > 0 && size > index) {
    			cctvLat = cctvLatList.get(index);
    		}
    	}
		return cctvLat;
	}
	
	public void setCctvLatList(String cctvLat) {
		if(cctvLatList == null) cctvLatList = new ArrayList<String>();
		cctvLatList.add(cctvLat);
	}
	
	/**
	 * Indexed lookup into cctvLngList that overwrites cctvLng with the entry or "", like the
	 * latitude getter.
	 */
	public String getCctvLngList(int index) {
		cctvLng = "";
    	if(cctvLngList != null) {    		
    		int size = cctvLngList.size();    		
    		if(size > 0 && size > index) {
    			cctvLng = cctvLngList.get(index);
    		}
    	}
		return cctvLng;
	}
	
	public void setCctvLngList(String cctvLng) {
		if(cctvLngList == null) cctvLngList = new ArrayList<String>();
		cctvLngList.add(cctvLng);
	}
	
	//사고 뉴스 
	public String getNews_accident() {
		return news_accident;
	}
	public void setNews_accident(String news_accident) {
		this.news_accident = news_accident;
	}
	
	
	//고장 뉴스 
	public String getNews_truble() {
		return news_truble;
	}
	public void setNews_truble(String news_truble) {
		this.news_truble = news_truble;
	}
	
	
	//장애물 뉴스
	public String getNews_obstacle() {
		return news_obstacle;
	}
	public void setNews_obstacle(String news_obstacle) {
		this.news_obstacle = news_obstacle;
	}
	
	//공사 뉴스 
	public String getNews_work() {
		return news_work;
	}
	public void setNews_work(String news_work) {
		this.news_work = news_work;
	}
	
	public void setNews_info(String news_info) {
		this.news_info = news_info;
	}
	
	public String getNews_info() {
		return news_info;
	}
	
	public void setRn_15min(String rn_15min) {
		this.rn_15min = rn_15min;
	}
	
	public String getRn_15min() {
		return rn_15min;
	}
	
	public void setNew_snow_day(String new_snow_day) {
		this.new_snow_day = new_snow_day;
	}
	
	public String getNew_snow_day() {
		return new_snow_day;
	}

	// 연결된 다른 도로의 연결점 여부
	public void setOtherRoadPointYN(int otherRoadPointYN) {
		this.otherRoadPointYN = otherRoadPointYN;
	}

	public int getOtherRoadPointYN() {
		return this.otherRoadPointYN;
	}
	
	// 연결된 다른 도로의 연결점 여부 (end)
	public void setOtherEndRoadPointYN(int otherEndRoadPointYN) {
		this.otherEndRoadPointYN = otherEndRoadPointYN;
	}

	public int getOtherEndRoadPointYN() {
		return this.otherEndRoadPointYN;
	}
	
	// 지명
	public void setOtherRoadName(String otherRoadName) {
		this.otherRoadName = otherRoadName;
	}

	public String getOtherRoadName() {
		return this.otherRoadName;
	}
	
	// 도로 번호
	public void setOtherRoadNo(String otherRoadNo) {
		this.otherRoadNo = otherRoadNo;
	}

	public String getOtherRoadNo() {
		return this.otherRoadNo;
	}
	
	// 이동 방향
	public void setOtherBoundName(String otherBoundName) {
		this.otherBoundName = otherBoundName;
	}

	public String getOtherBoundName() {
		return this.otherBoundName;
	}
	
	// 링크 ID
	public void setOtherLinkId(String otherLinkId) {
		this.otherLinkId = otherLinkId;
	}

	public String getOtherLinkId() {
		return this.otherLinkId;
	}
	
	// Link Sequence No.
	public void setOtherLinkSeq(String otherLinkSeq) {
		this.otherLinkSeq = otherLinkSeq;
	}

	public String getOtherLinkSeq() {
		return this.otherLinkSeq;
	}
	
	// link fnode(시점) 지명
	public void setOtherFNodeName(String otherFNodeName) {
		this.otherFNodeName = otherFNodeName;
	}

	public String getOtherFNodeName() {
		return this.otherFNodeName;
	}
	
	// link tnode(종점) 지명
	public void setOtherTNodeName(String otherTNodeName) {
		this.otherTNodeName = otherTNodeName;
	}

	public String getOtherTNodeName() {
		return this.otherTNodeName;
	}
	
	// 링크 거리
	public void setOtherLength(String otherLength) {
		this.otherLength = otherLength;
	}

	public String getOtherLength() {
		return this.otherLength;
	}
	
	// 속도 비율
	public void setOtherSpeedRate(String otherSpeedRate) {
		this.otherSpeedRate = otherSpeedRate;
	}

	public String getOtherSpeedRate() {
		return this.otherSpeedRate;
	}
	
	// 소통 등급
	public void setOtherTrafficGrade(String otherTrafficGrade) {
		this.otherTrafficGrade = otherTrafficGrade;
	}

	public String getOtherTrafficGrade() {
		return this.otherTrafficGrade;
	}
	
    // Road ID
	public String getRoadId() {
		return roadId;
	}

	public void setRoadId(String roadId) {
		this.roadId = roadId;
	}

    // Road name
    public String getShotcutName() {
		return shotcutName;
	}

	public void setShotcutName(String shotcutName) {
		this.shotcutName = shotcutName;
	}
	
	
	// JC name
	public String getJCName() {
		return JCName;
	}
	
	/**
	 * Assigns the JCName field; the parameter differs in case only, so no this qualifier is
	 * needed.
	 */
	public void setJCName(String jCName) {
		JCName = jCName;
	}
	
	// 도로Id
	public String getOtherRoadId() {
		return otherRoadId;
	}
	
	public void setOtherRoadId(String otherRoadId) {
		this.otherRoadId = otherRoadId;
	}
	
	// 지명
	public String getOtherShotcutName() {
		return otherShotcutName;
	}
	
	public void setOtherShotcutName(String otherShotcutName) {
		this.otherShotcutName = otherShotcutName;
	}
	
	// 도로Id (두번째)
	public String getOtherRoadId2() {
		return otherRoadId2;
	}
	
	public void setOtherRoadId2(String otherRoadId2) {
		this.otherRoadId2 = otherRoadId2;
	}
	
	// 지명 (두번째)
	public String getOtherShotcutName2() {
		return otherShotcutName2;
	}
	
	public void setOtherShotcutName2(String otherShotcutName2) {
		this.otherShotcutName2 = otherShotcutName2;
	}


	/**
	 * Returns 0 because the Parcel carries only strings, ints and string lists, with no file
	 * descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order here is the wire format that the Parcel constructor reads back. Any field
	 * added to one method must be added at the same position in the other.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(roadNo);
        dest.writeString(state);
        dest.writeString(reNew);
        dest.writeString(linkNew);
        dest.writeInt(count);
        dest.writeString(bound);
        dest.writeString(boundName);
        dest.writeString(linkSeq);
        dest.writeString(linkId);
        dest.writeString(fnodeName);
        dest.writeString(tnodeName);
        dest.writeString(length);
        dest.writeString(milePost);
        dest.writeString(speedRate);
        dest.writeString(trafficGrade);
        dest.writeString(travelTime);
        
        // Each list is written with its length first, so lists of different sizes are each
        // restored intact.
        dest.writeInt(cctvCnt);
        dest.writeStringList(cctvIdList);
        dest.writeStringList(imgUrlList);
        dest.writeStringList(streamUrlList);
        
        dest.writeStringList(cctvAreaList);
        dest.writeStringList(cctvLatList);
        dest.writeStringList(cctvLngList);
        dest.writeStringList(cctvCreateTimeList);
        dest.writeStringList(cctvHlsDurationList);
        
        dest.writeString(news_accident); 
        dest.writeString(news_truble); 
        dest.writeString(news_obstacle); 
        // news_info precedes news_work here, and the constructor reads them in this same order.
        dest.writeString(news_info);
        dest.writeString(news_work); 
        dest.writeString(rn_15min);
        dest.writeString(new_snow_day);
        dest.writeInt(otherRoadPointYN); 
        dest.writeInt(otherEndRoadPointYN);        
	}
	
	/**
	 * Android locates this raw-typed creator by the public static CREATOR name to rebuild
	 * instances on the receiving side.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {  
		  
        @Override
        public HiwayViewValue createFromParcel(Parcel in) {  
            // Delegates to the Parcel constructor, so the order kept there decides how the values
            // are restored.
            return new HiwayViewValue(in);  
        }  
  
        @Override
		public HiwayViewValue[] newArray(int size) {  
            return new HiwayViewValue[size];  
        }  
    };
}

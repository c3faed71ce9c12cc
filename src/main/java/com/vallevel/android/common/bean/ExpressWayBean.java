/*
 * Holds one selected expressway as plain mutable strings: a number, a name, a short name, and for
 * each of two directions (E for down, S for up) a route ID and a direction label. Every field
 * starts as an empty string rather than null, so a getter called before its setter returns "". The
 * setters store whatever they are given, null included, without any check.
 */
package com.vallevel.android.common.bean;

/**
 * 名称:ExpressWay<br>
 * 功能概要:高速道路bean
 */
public class ExpressWayBean {
    // 選択している国道番号
    private String roadNo = "";
    // 選択している国道名
    private String roadName = "";
    // 選択している国道呼び名
    private String shotcutName = "";
    // 選択している国道路線ID（下り）
    private String roadIdE = "";
    // 選択している国道方向名称（下り）
    private String boundEName = "";
    // 選択している国道路線ID（上り）
    private String roadIdS = "";
    // 選択している国道方向名称（上り）
    private String boundSName = "";

    public String getRoadNo() {
        return roadNo;
    }

    public void setRoadNo(String roadNo) {
        this.roadNo = roadNo;
    }

    public String getRoadName() {
        return roadName;
    }

    public void setRoadName(String roadName) {
        this.roadName = roadName;
    }

    public String getShotcutName() {
        return shotcutName;
    }

    public void setShotcutName(String shotcutName) {
        this.shotcutName = shotcutName;
    }

    public String getRoadIdE() {
        return roadIdE;
    }

    /**
     * The E and S values are set one at a time, and nothing keeps a route ID in step with the
     * label for the same direction.
     */
    public void setRoadIdE(String roadIdE) {
        this.roadIdE = roadIdE;
    }

    public String getBoundEName() {
        return boundEName;
    }

    public void setBoundEName(String boundEName) {
        this.boundEName = boundEName;
    }

    public String getRoadIdS() {
        return roadIdS;
    }

    public void setRoadIdS(String roadIdS) {
        this.roadIdS = roadIdS;
    }

    public String getBoundSName() {
        return boundSName;
    }

    public void setBoundSName(String boundSName) {
        this.boundSName = boundSName;
    }

}

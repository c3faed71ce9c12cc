/*
 * Holds one location record: a code, a name and a direction string, longitude, latitude and
 * altitude as doubles, the same coordinates as strings, and an info string, each with a getter and
 * setter. The three Ijung values are static, so every instance shares them: setting one through
 * any object changes what all objects return. They start as "000", "111" and "222".
 */
package com.ex.customerReport.common;

public class GPSModel {
    
    private String ns_code;
    private String ns_name;
    private String banghyang;
    
    /**
     * The three doubles are package-private, so classes in this package can change them without
     * the setters; they default to 0.0.
     */
    double longitude;         //경도
    double latitude;    //위도
    double altitude;  //고도(높이)
    /**
     * Static and shared across all instances, not per record.
     */
    private static String ppastIjung="000";
    private static String pastIjung="111";
    private static String currentIjung="222";
    
    
    
    private String strInfo;
            /* 좌표 위도 경도 얻는 변수*/
    private String kyungdo;
    private String wido;
    
    public String getNs_code() {
        return ns_code;
    }
    public void setNs_code(String ns_code) {
        this.ns_code = ns_code;
    }
    public String getNs_name() {
        return ns_name;
    }
    public void setNs_name(String ns_name) {
        this.ns_name = ns_name;
    }
    public String getBanghyang() {
        return banghyang;
    }
    public void setBanghyang(String banghyang) {
        this.banghyang = banghyang;
    }
    /**
     * An instance method that reads the shared static value, so any instance returns the same
     * result.
     */
    public String getPpastIjung() {
        return GPSModel.ppastIjung;
    }
    /**
     * Writes the class-wide value, affecting every GPSModel instance.
     */
    public void setPpastIjung(String ppastIjung) {
        GPSModel.ppastIjung = ppastIjung;
    }
    public String getPastIjung() {
        return GPSModel.pastIjung;
    }
    public void setPastIjung(String pastIjung) {
        GPSModel.pastIjung = pastIjung;
    }
    public String getCurrentIjung() {
        return GPSModel.currentIjung;
    }
    public void setCurrentIjung(String currentIjung) {
        GPSModel.currentIjung = currentIjung;
    }
    public String getKyungdo() {
        return kyungdo;
    }
    public void setKyungdo(String kyungdo) {
        this.kyungdo = kyungdo;
    }
    public String getWido() {
        return wido;
    }
    public void setWido(String wido) {
        this.wido = wido;
    }
    public String getStrInfo() {
        return strInfo;
    }
    public void setStrInfo(String strInfo) {
        this.strInfo = strInfo;
    }
    public double getLongitude() {
        return longitude;
    }
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
    public double getLatitude() {
        return latitude;
    }
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
    public double getAltitude() {
        return altitude;
    }
    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }
}

package com.vallevel.android.common.global;

/**
 * <pre>
 * 고속도로 정보
 * </pre>
 */
public class RoadData {
    /**
     * Plain holder with public fields, each null until assigned.
     */
    public String roadId;
    public String roadName;
    public String roadNo;
    public String boundName;
}

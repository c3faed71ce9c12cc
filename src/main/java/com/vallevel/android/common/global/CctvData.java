/*
 * Holds one CCTV entry as public string fields plus a list of HiwayViewValue items, with no
 * behaviour; callers fill and read the fields directly.
 */
package com.vallevel.android.common.global;

import com.vallevel.android.info.detail.HiwayViewValue;

import java.util.ArrayList;

/**
 * <pre>
 * cctv정보
 * </pre>
 */
public class CctvData {
    public String cctvArea;
    public String cctvId;
    public String roadNo;
    public String streamUrl;
    public String cctvHlsDuration;
    public String cctvCreateTime;
    public String reNew;
    public String boundName;
    public ArrayList<HiwayViewValue> value;
}

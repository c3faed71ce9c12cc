/*
 * Carries one sidebar entry for the main screen: the menu kind it belongs to, a CCTV ID, the same
 * road number, names and per-direction route IDs and labels that ExpressWayBean holds, the
 * direction currently chosen, and how the entry's title row is shown. All fields are plain mutable
 * state with no validation. A fresh bean has empty strings, menu kind 0, direction "S", title kind
 * ROADMENU and a hidden title, so it reads as an upbound road-menu entry.
 */
package com.vallevel.android.common.bean;

/**
 * 名称:SidebarBean<br>
 * 功能概要:具体路线的bean（表示在选定左侧的菜单时，对应主画面上的道路或经路名）
 */
public class SidebarBean {
    // 过往道路菜单
    public static final int RECENTMENU = 200;
    // 道路菜单
    public static final int ROADMENU = 100;

    /**
     * 菜单种类编号
     */
    private int menuKindNo = 0;

    /**
     * 输入的数据
     */
    private String cctvId = "";
    private String roadNo = "";
    private String roadName = "";
    private String shotcutName = "";

    /**
     * 往返路线的数据
     */
    private String roadIdE = "";
    private String roadIdS = "";
    private String boundEName = "";
    private String boundSName = "";

    /**
     * 上下离标志位 Upbound:S、Downbound:E
     */
    // "E""S"
    private String upLine = "S";

    // 100=道路主题项 200=过往道路选定项
    private int TitleKind = ROADMENU;
    /**
     * Starts false, so the title row stays hidden until setShowMenuTitle(true) is called.
     */
    private boolean ShowMenuTitle = false;

    public int getMenuKindNo() {
        return menuKindNo;
    }

    public void setMenuKindNo(int menuKindNo) {
        this.menuKindNo = menuKindNo;
    }

    public String getCctvId() {
        return cctvId;
    }

    public void setCctvId(String cctvId) {
        this.cctvId = cctvId;
    }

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

    public void setRoadIdE(String roadIdE) {
        this.roadIdE = roadIdE;
    }

    public String getRoadIdS() {
        return roadIdS;
    }

    public void setRoadIdS(String roadIdS) {
        this.roadIdS = roadIdS;
    }

    public String getBoundEName() {
        return boundEName;
    }

    public void setBoundEName(String boundEName) {
        this.boundEName = boundEName;
    }

    public String getBoundSName() {
        return boundSName;
    }

    public void setBoundSName(String boundSName) {
        this.boundSName = boundSName;
    }

    public String getUpLine() {
        return upLine;
    }

    /**
     * Stored as given; only "S" and "E" carry a meaning here, and other strings are not rejected.
     */
    public void setUpLine(String upLine) {
        this.upLine = upLine;
    }

    public int getTitleKind() {
        return TitleKind;
    }

    /**
     * No range check: any int is stored, not just ROADMENU (100) or RECENTMENU (200).
     */
    public void setTitleKind(int titleKind) {
        TitleKind = titleKind;
    }

    public boolean isShowMenuTitle() {
        return ShowMenuTitle;
    }

    public void setShowMenuTitle(boolean showMenuTitle) {
        ShowMenuTitle = showMenuTitle;
    }

    /**
     * 道路菜单
     */
    public static int getRoadmenu() {
        // Static accessor, so callers can read the constant without an instance.
        return ROADMENU;
    }

    /**
     * 过往道路菜单
     */
    public static int getRecentmenu() {
        return RECENTMENU;
    }
}

/*
 * Builds a full-screen RelativeLayout that frames an activity's content view with an optional
 * title bar at the top, an optional menu bar at the bottom and, on some screens, side panels.
 * Callers set the bar flags with setEnabledTitlebar and setEnabledMenubar, then call one
 * setCustomContentView overload. That overload records screenId and focusedMenuItem, which
 * setCustomView passes to the MenubarLayout it creates. The screenState number picks the
 * placement: full screen under the bars, below the title bar, or between title and menu bar. The
 * bars and panels are kept in fields so setTitle, getOnConfigurationChanged and the getters can
 * reach them later.
 */
package com.vallevel.android.common.layout;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.vallevel.android.R;

/**
 * The Class MainRelativeLayout.
 */

public class MainRelativeLayout extends RelativeLayout {
    private static final String TAG = "MainRelativeLayout";

    /**
     * Read only when setCustomView runs, so a change made after the bars are built neither adds
     * nor removes them.
     */
    private boolean titleFlag = true;
    private boolean menuFlag = true;

    private FavoriteSidebarLayout favoriteSideLayout;
    private SidebarLayout sideLayout;
    
    private WideSidebarLayout wideSidebarLayout;

    /**
     * Shared scratch field; every placement assigns a new instance before addView, so views
     * already added keep their own params.
     */
    RelativeLayout.LayoutParams layoutParms;

    TitlebarLayout titleLayout;
    MenubarLayout menuLayout;
    Context context;

    /**
     * Both start at -1 and stay so until an overload that takes ids runs; the ViewGroup overload
     * passes whatever is stored.
     */
    public int screenId = -1;
    public int focusedMenuItem = -1;

    public MainRelativeLayout(Context context) {
        super(context);
        // Kept so the overloads that take no context can still build bars and panels.
        this.context = context;
        Log.i(TAG, "oncreate() 아닌 생생자MainRelativeLayout()");

        // Makes this layout fill its parent once attached.
        layoutParms = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        this.setLayoutParams(layoutParms);
    }

    /**
     * Adds the title bar and then the menu bar; add order is drawing order, so views added later
     * are drawn over earlier ones.
     */
    public void setCustomView(Context context) {
        // Titlebar(상단바) 가시, 비가시성 설정
        if (titleFlag) {
            titleLayout = new TitlebarLayout(context);
            layoutParms = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParms.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            this.addView(titleLayout, layoutParms);
        }
        // Menubar(하단바의 버튼) 가시, 비가시성 설정
        if (menuFlag) {
            // Takes screenId and focusedMenuItem as they are now, which is why the overloads
            // assign both before calling here.
            menuLayout = new MenubarLayout(context, screenId, focusedMenuItem);
            layoutParms = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParms.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            this.addView(menuLayout, layoutParms);
        }
    }

    /**
     * <pre>
     * Activity 의 layout 를 설정하는 Method.
     * </pre>
     * 
     * @param view
     *            the view
     * @param screenId
     *            the AppManager *_ACTIVITY id of the calling screen; picks the menu bar group
     * @param focusedMenuItem
     *            the highlighted menu bar item
     */
    public void setCustomContentView(View view, int screenId, int focusedMenuItem,
            int screenState) {
        // Stored first because setCustomView below reads them when it builds the menu bar.
        this.screenId = screenId;
        this.focusedMenuItem = focusedMenuItem;
        // screenState 0: the content fills the whole layout and is added before the bars, so the
        // bars are drawn over it.
        if (screenState == 0) {
            layoutParms = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT);
            this.addView(view, layoutParms);
            this.setCustomView(context);

        } else if (screenState == 1) {
            // screenState 1: the content starts below the title bar and runs to the bottom, under
            // the menu bar if one is built.
            layoutParms = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT);
            layoutParms.addRule(RelativeLayout.BELOW, R.id.titlebar);
            this.addView(view, layoutParms);
            this.setCustomView(context);

        } else if (screenState == 3) {
            // screenState 3: bars first, then content between them, then a SidebarLayout with an
            // empty road name laid over the area above the menu bar.
            this.setCustomView(context);
            layoutParms = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT);
            layoutParms.addRule(RelativeLayout.BELOW, R.id.titlebar);
            layoutParms.addRule(RelativeLayout.ABOVE, R.id.menubar);
            this.addView(view, layoutParms);
            // side메뉴 추가.
            sideLayout = new SidebarLayout(context, "");
            layoutParms = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT);
            layoutParms.addRule(RelativeLayout.ABOVE, R.id.menubar);
            this.addView(sideLayout, layoutParms);

        } else if (screenState == 11) {
            layoutParms = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT);
            layoutParms.addRule(RelativeLayout.BELOW, R.id.titlebar);
            this.addView(view, layoutParms);
            // Clears menuFlag before setCustomView runs, so no menu bar is built for screenState
            // 11 and the flag stays false for later calls on this instance.
            this.setEnabledMenubar(false);
            this.setCustomView(context);
        } else {
            // Any other screenState, for example 2, places the content between the title bar and
            // the menu bar.
            this.setCustomView(context);
            layoutParms = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT);
            layoutParms.addRule(RelativeLayout.BELOW, R.id.titlebar);
            layoutParms.addRule(RelativeLayout.ABOVE, R.id.menubar);
            this.addView(view, layoutParms);
            
            
            // Compares the context's simple class name, so only an activity class named exactly
            // HiwayInfoActivity gets the bottom-aligned FavoriteSidebarLayout; a subclass with
            // another name does not.
            if(context.getClass().getSimpleName().equals("HiwayInfoActivity")){
	            favoriteSideLayout = new FavoriteSidebarLayout(context);
	            layoutParms = new RelativeLayout.LayoutParams(
	                    RelativeLayout.LayoutParams.FILL_PARENT,
	                    RelativeLayout.LayoutParams.FILL_PARENT);
	            layoutParms.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	            this.addView(favoriteSideLayout, layoutParms);
            }
        }
    }

    /**
     * Places content like the four-argument overload for 0, 1 and the default case, but
     * screenState 3 passes roadName to the SidebarLayout and adds a linked FavoriteSidebarLayout;
     * 11 falls to the default here and leaves the menu bar enabled.
     */
    public void setCustomContentView(View view, int screenId, int focusedMenuItem,int screenState, String roadName) {
    	this.screenId = screenId;
        this.focusedMenuItem = focusedMenuItem;
        if (screenState == 0) {
            layoutParms = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT);
            this.addView(view, layoutParms);
            this.setCustomView(context);

        } else if (screenState == 1) {
            layoutParms = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT);
            layoutParms.addRule(RelativeLayout.BELOW, R.id.titlebar);
            this.addView(view, layoutParms);
            this.setCustomView(context);

        } else if (screenState == 3) {
            this.setCustomView(context);
            layoutParms = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT);
            layoutParms.addRule(RelativeLayout.BELOW, R.id.titlebar);
            layoutParms.addRule(RelativeLayout.ABOVE, R.id.menubar);
            this.addView(view, layoutParms);
            
            // 좌측 side메뉴 추가.
            sideLayout = new SidebarLayout(context, roadName);
            layoutParms = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT);
            layoutParms.addRule(RelativeLayout.ABOVE, R.id.menubar);
            this.addView(sideLayout, layoutParms);
            
            // 하단메뉴 추가.
            
            favoriteSideLayout = new FavoriteSidebarLayout(context);
            layoutParms = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT);
            layoutParms.addRule(RelativeLayout.ABOVE, R.id.menubar);
            this.addView(favoriteSideLayout, layoutParms);
           
            // Links the two panels both ways so each can reach the other; both exist before either
            // link is set.
            sideLayout.setFavoriteSidebarLayout(favoriteSideLayout);
            favoriteSideLayout.setSidebarLayout(sideLayout);
            
        } else if (screenState == 18) {
            // screenState 18 gives the same placement as the default branch.
            this.setCustomView(context);
            layoutParms = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT);
            layoutParms.addRule(RelativeLayout.BELOW, R.id.titlebar);
            layoutParms.addRule(RelativeLayout.ABOVE, R.id.menubar);
            this.addView(view, layoutParms);
        } else {
            this.setCustomView(context);
            layoutParms = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT);
            layoutParms.addRule(RelativeLayout.BELOW, R.id.titlebar);
            layoutParms.addRule(RelativeLayout.ABOVE, R.id.menubar);
            this.addView(view, layoutParms);
        }
    }
    
    /**
     * Bars are built first with the current screenId and focusedMenuItem values. The content only
     * wraps its height between them.
     */
    public void setCustomContentView(ViewGroup view) {
        this.setCustomView(context);
        layoutParms = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParms.addRule(RelativeLayout.BELOW, R.id.titlebar);
        layoutParms.addRule(RelativeLayout.ABOVE, R.id.menubar);
        this.addView(view, layoutParms);
    }

    /**
     * <pre>
     * 상단의 타이틀값을 설정하는 Method.
     * </pre>
     * 
     * @param title
     *            the new title
     */
    public void setTitle(String title) {
        // Does nothing when no title bar was built, that is before setCustomView has run or when
        // titleFlag was false.
        if (titleLayout != null) {
            titleLayout.setTextViewTitle(title);
        }
    }

    public void setTitle(Context context, String title) {
        if (titleLayout != null) {
            titleLayout.setTextViewTitle(context, title);
        }
    }

    /**
     * <pre>
     * 문자열 리소스로 상단의 타이틀값을 설정하는 Method.
     * </pre>
     * 
     * @param stringResId
     *            the string res id
     */
    public void setTitle(int stringResId) {
        if (titleLayout != null) {
            titleLayout.setTextViewTitle(stringResId);
        }
    }

    /**
     * <pre>
     * 상단 layout의 가시성을 설정하는 Method.
     * </pre>
     * 
     * @param flag
     *            the new enabled titlebar
     */
    public void setEnabledTitlebar(boolean flag) {
        // Takes effect only if set before a setCustomContentView call.
        this.titleFlag = flag;
    }

    /**
     * <pre>
     * 하단 layout의 가시성을 설정하는 Method.
     * </pre>
     * 
     * @param flag
     *            the new enabled menubar
     */
    public void setEnabledMenubar(boolean flag) {
        this.menuFlag = flag;
    }

    /**
     * <pre>
     * 모바일사스템의 configuration 값이 변경된 경우 각 버튼의 포지션에 대해서 재지정.
     * </pre>
     * 
     * @param newConfig
     *            the new on configuration changed
     */
    public void getOnConfigurationChanged(Configuration newConfig) {
        // Only the menu bar is passed the new configuration; the title bar and side panels are
        // not.
        if (menuLayout != null) {
            menuLayout.onConfigurationChanged(newConfig);
        }
    }

    /**
     * <pre>
     * 상단 layout의 getter.
     * </pre>
     * 
     * @return the titlebar layout
     */
    public TitlebarLayout getTitlebarLayout() {
    	return titleLayout;
    }
    
    /**
     * Null unless a branch that builds a FavoriteSidebarLayout has run.
     */
    public FavoriteSidebarLayout getFavoriteSideLayout(){
    	return favoriteSideLayout;
    }
    
    /**
     * Null unless screenState 3 was used.
     */
    public SidebarLayout getSideLayout(){
    	return sideLayout;
    }
    
    /**
     * 메뉴  보이기 세팅하기
     * @param flag
     */
    public void setMenuVisibility(int flag){
    	// Needs a built menu bar: menuLayout is null before setCustomView or when menuFlag was
    	// false, and then this call throws NullPointerException.
    	menuLayout.setMenuVisibility(flag);
    }
}

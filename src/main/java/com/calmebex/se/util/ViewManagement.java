package com.calmebex.se.util;

import android.view.View;

import com.vallevel.android.util.UtilManager;

/**
 * 리소스 id 조회와 View 정리.
 */
public class ViewManagement {

	/**
	 * packageName의 R 클래스에서 type(layout, id, string ...)과 name으로 리소스 id를 찾는다.
	 * 찾지 못하면 0을 돌려준다.
	 */
	public static int getResourseIdByName(String packageName, String type, String name) {
		try {
			return Class.forName(packageName + ".R$" + type).getField(name).getInt(null);
		} catch (Exception e) {
			return 0;
		}
	}

	public static void recusiveRecycle(View root) {
		UtilManager.recursiveRecycle(root);
	}
}

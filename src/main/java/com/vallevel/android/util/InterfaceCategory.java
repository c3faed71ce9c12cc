/*
 * Callback type through which a dialog hands back the list of strings the user selected.
 */
package com.vallevel.android.util;

import java.util.List;

public class InterfaceCategory {
	public interface SelectedCallBack{
		void onCallBack(List<String> selector);
	}
}

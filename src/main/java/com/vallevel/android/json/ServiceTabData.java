/*
 * Rest area index and name with its list of tab entries.
 */
package com.vallevel.android.json;

import java.util.List;

public class ServiceTabData {

	public String restingIdx;
	public String restingNm;
	public List<ServiceTabDataList> highWayTab;

}

/*
 * Result holder whose searchResult list the detour handlers fill.
 */
package com.vallevel.android.json;

import java.util.List;

public class EstimatedSearchResultData {
	public List<EstimatedPathList> searchResult;
}

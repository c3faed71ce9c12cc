/*
 * Wraps a list of EstimatedPathList so the detour handlers can serialize it with Gson and read it
 * back.
 */
package com.vallevel.android.json;

import java.util.List;

public class EstimatedSearchData {
	public List<EstimatedPathList> searchResult;
	
	public List<EstimatedPathList> getSearchResult() {
		return searchResult;
	}
	
	public void setSearchResult(List<EstimatedPathList> searchResult) {
		this.searchResult = searchResult;
	}

	public EstimatedSearchData(List<EstimatedPathList> searchResult) {
		this.searchResult = searchResult;
	}
}

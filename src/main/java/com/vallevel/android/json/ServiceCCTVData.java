/*
 * Holds ServiceCCTVDataHandler's header strings and the parsed section list.
 */
package com.vallevel.android.json;

import java.util.List;

public class ServiceCCTVData {
	
	public String strDate;
	public String boundSe;
	public List<ServiceCCTVList> cctvListResult;
	
}

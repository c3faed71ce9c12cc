/*
 * City-road travel record parsed from JSON, with every field, travel times included, held as an
 * unparsed string in paired E and S variants.
 */
package com.vallevel.android.json;

/**
 * 
 * Json지도 (시내도로)
 *
 */
public class MapCityJsonData {
	public String id;
	public String travelBoundEName;
	public String travelBoundSName;
	public String travelNode;
	public String travelRoadName;
	public String travelTimeBusE;
	public String travelTimeBusS;
	public String travelTimeCarE;
	public String travelTimeCarS;
	public String travelTimeE;
	public String travelTimeS;
}

/*
 * Reads XML from an XmlPullParser and turns it into either a map from element name to the list of
 * its text values, or a list of HiwayViewValue objects with one per item element. A caller builds
 * an instance, either with a factory-made parser or with a supplied one, then sets input with
 * setParserInput, then calls one of the process methods, which consume the parser's events up to
 * END_DOCUMENT. The name field, written by processStartElement and processEndElement, carries the
 * current element name from tag events to the text and end-tag handling in both processDocument
 * methods. A private helper turns a timestamp string into relative-time text.
 */
package com.vallevel.android.common.xml;

import android.util.Log;

import com.vallevel.android.info.detail.HiwayViewValue;
import com.vallevel.android.util.LogManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLUtil {
	private static final String TAG = XMLUtil.class.getSimpleName();
	
	/**
	 * Set only by the no-argument constructor; it stays null when a parser is passed in.
	 */
	XmlPullParserFactory parserCreator;
	XmlPullParser parser;
	/**
	 * Last element name seen by processStartElement or processEndElement; the processDocument
	 * methods key every stored value by it.
	 */
	String name;
	String uri;
	/**
	 * Element name to values in document order, rebuilt on each processDocument call; repeated
	 * elements append, so <a>x</a><a>y</a> yields a=[x, y].
	 */
	HashMap<String, ArrayList<String>> hashMap;
	ArrayList<String> arrayList;
	
	public XMLUtil() throws XmlPullParserException{
		parserCreator = XmlPullParserFactory.newInstance();
		parser = parserCreator.newPullParser();
	}
	
	/**
	 * Uses the given parser as it is, so any input already set on it is kept unless setParserInput
	 * is called later.
	 */
	public XMLUtil(XmlPullParser xmlPullParser) throws XmlPullParserException {
		parser = xmlPullParser;
	}
	
	public void setParserInput(InputStream inputStream) throws XmlPullParserException {
		// A null encoding lets the parser detect the encoding from the stream.
		parser.setInput(inputStream, null);
	}

	public void setParserInput(URL url) throws XmlPullParserException, IOException {
		// The opened stream is handed to the parser and is not closed anywhere in this class.
		parser.setInput(url.openStream(), null);
	}
	
	/**
	 * Starts from the parser's current event, which is START_DOCUMENT on a freshly set input, and
	 * stops when next() reaches END_DOCUMENT.
	 */
	public HashMap<String, ArrayList<String>> processDocument() throws XmlPullParserException, IOException {
		int eventType = parser.getEventType();
		boolean startTag = false;
		boolean blankFlag = false;
		int oldEventType = 0;
		
		arrayList = new ArrayList<String>();
		hashMap = new HashMap<String, ArrayList<String>>();
		
		do {
            if (eventType == XmlPullParser.START_DOCUMENT) {
            } else if (eventType == XmlPullParser.END_DOCUMENT) {
            } else if (eventType == XmlPullParser.START_TAG) {
                processStartElement(parser);
                // Self-closing <a/> reports true here. blankFlag is reset only at the next
                // START_TAG, so after <p><c/></p> the closing </p> also adds "" under p.
                blankFlag = parser.isEmptyElementTag();
                startTag = true;
            } else if (eventType == XmlPullParser.END_TAG) {
                processEndElement(parser);
                // an empty element is stored as an empty string
                if ((oldEventType == XmlPullParser.START_TAG) || blankFlag) {
                	// <a></a> gives START_TAG then END_TAG, so oldEventType matches and a gets "".
                	if ( hashMap.get(name) == null ) {
                		arrayList = new ArrayList<String>(); 
                		arrayList.add("");
                		hashMap.put(name, arrayList);
                	}
            		else {
                		arrayList = hashMap.get(name);
                		arrayList.add("");
                		hashMap.put(name, arrayList);
                	}
                }
                // Cleared so that text after a closing tag, such as whitespace before the next
                // sibling, is not recorded under that tag's name.
                startTag = false;
            } else if (eventType == XmlPullParser.TEXT) {
            	// Text counts only between a start tag and the next end tag. Because it is
            	// trimmed, indentation inside a parent (<p>\n  <c>x</c></p>) stores "" under p
            	// before c's value.
            	if ( startTag ) {
                	if ( hashMap.get(name) == null ) {
                		arrayList = new ArrayList<String>(); 
                		arrayList.add(parser.getText().trim());
                		hashMap.put(name, arrayList);
                	}
            		else {
                		arrayList = hashMap.get(name);
                		arrayList.add(parser.getText().trim());
                		hashMap.put(name, arrayList);
                	}
            	}
            }
            // Lets the END_TAG branch tell whether it came straight after a START_TAG.
            oldEventType = eventType;
            eventType = parser.next();
        } while (eventType != XmlPullParser.END_DOCUMENT);
		
		return hashMap;
	}
	
	/**
	 * Collects like processDocument(), but only inside the first block whose startVal element has
	 * trimmed text equal to findVal, stopping at the endVal end tag. Example: with ("id", "item",
	 * "7"), <item><id>7</id><n>a</n></item> returns {n=[a]}; the matching id text itself is not
	 * stored.
	 */
	public HashMap<String, ArrayList<String>> processDocument(String startVal, String endVal, String findVal) throws XmlPullParserException, IOException {
		int eventType = parser.getEventType();
		boolean startTag = false;
		boolean blankFlag = false;
		int oldEventType = 0;
		
		// Once false, start and end tags are ignored. startTag was cleared at that end tag, so no
		// later text is recorded either, and only one block is collected.
		boolean findTagFlag = true;
		// Set when the startVal text matches; after that, text goes only to the collecting branch,
		// so it is never cleared again.
		boolean firstFindFlag = false;

		arrayList = new ArrayList<String>();
		hashMap = new HashMap<String, ArrayList<String>>();
		
		while (true) {
			// next() runs before any handling, so the event current on entry, START_DOCUMENT for a
			// fresh input, is skipped.
			eventType = parser.next();
			if (eventType == XmlPullParser.END_DOCUMENT) {
				break;
			}

	        if (eventType == XmlPullParser.START_DOCUMENT) {
		    }
		    else if (eventType == XmlPullParser.END_DOCUMENT) {
	        	break;
		    }
		    else if (eventType == XmlPullParser.START_TAG && findTagFlag) {
		        processStartElement(parser);
		        blankFlag = parser.isEmptyElementTag();
		        startTag = true;
		    }
		    else if (eventType == XmlPullParser.END_TAG && findTagFlag) {
		    	processEndElement(parser);
		        // An END_TAG straight after a START_TAG means the element had no text.
		        // isEmptyElementTag covers the self-closing form. Either way a "" entry is recorded,
		        // but only while collecting.
		        if ((oldEventType == XmlPullParser.START_TAG) || blankFlag) {
		        	if (firstFindFlag) {
			        	if (hashMap.get(name) == null) {
			        		arrayList = new ArrayList<String>(); 
			        		arrayList.add("");
			        		hashMap.put(name, arrayList);
			        	}
		        		else {
			        		arrayList = hashMap.get(name);
			        		arrayList.add("");
			        		hashMap.put(name, arrayList);
			        	}
		        	}
		        }
		        startTag = false;

		        // stop collecting once the end tag of the matched block is reached
		        if (name.equals(endVal) && firstFindFlag) {
		        	findTagFlag = false;
		        }
		    }
		    else if (eventType == XmlPullParser.TEXT && startTag) {
		    	if (firstFindFlag) {
			    	if ( hashMap.get(name) == null ) {
			    		arrayList = new ArrayList<String>(); 
			    		arrayList.add(parser.getText().trim());
			    		hashMap.put(name, arrayList);
			    	}
			    	else {
			    		arrayList = hashMap.get(name);
			    		arrayList.add(parser.getText().trim());
			    		hashMap.put(name, arrayList);
			    	}
		    	} else {
		    		// Before a match, every text event re-evaluates the flag, so only the text
		    		// directly inside a startVal element can start collection.
		    		if (name.equals(startVal) && parser.getText().trim().equals(findVal)) {
			        	firstFindFlag = true;
		    		} else {
		    			firstFindFlag = false;
		    		}
		    	}
		    }
		    oldEventType = eventType;
		}
		return hashMap;
	}
	
	/**
	 * Builds one HiwayViewValue per item element. Tags are matched by literal name, and the local
	 * name shadows the field, so processStartElement is not used here. The bound argument replaces
	 * the text of any non-empty bound element.
	 */
	public ArrayList<HiwayViewValue> processDocumentValue(String bound) throws XmlPullParserException, IOException {
		ArrayList<HiwayViewValue> m_value = new ArrayList<HiwayViewValue>();
		// Object being filled. Elements that come before the first item, for example reNew or
		// count, land on the first item's object. Elements after the last item land on an object
		// that is never added.
		HiwayViewValue value = new HiwayViewValue();
		String name = "";
		int oldEventType = 0;
		
		int eventType = parser.getEventType();
		boolean startTag = false;
		boolean blankFlag = false;
		boolean nextFlag = false;
		
		while (true) {
			eventType = parser.next();
			if (eventType == XmlPullParser.END_DOCUMENT) {
				break;
			}
			
	        if (eventType == XmlPullParser.START_DOCUMENT) {
		    }
		    else if (eventType == XmlPullParser.END_DOCUMENT) {
	        	break;
		    }
		    else if (eventType == XmlPullParser.START_TAG) {
		    	// item start clears nextFlag; its end sets it, and the check at the bottom of the
		    	// loop then stores the object.
		    	name = parser.getName();
		    	if ( name.equals( "item" ) ) {
		    		nextFlag = false;
		    	}
		        blankFlag = parser.isEmptyElementTag();
		        startTag = true;
		    }
		    else if (eventType == XmlPullParser.END_TAG) {
		    	name = parser.getName();
		    	if ( name.equals( "item" ) ) {
		    		nextFlag = true;
		    	}
		        // For an empty element of the listed names, the field is set to "", or 0 for
		        // cctvCnt. Empty reNew, linkNew, count, bound or boundName are left unset.
		        if ((oldEventType == XmlPullParser.START_TAG) || blankFlag) {
		        	if ( name.equals( "linkSeq" ) ) 		value.setLinkSeq( "" );
		        	if ( name.equals( "linkId" ) ) 			value.setLinkId( "" );
		        	if ( name.equals( "fnodeName" ) ) 		value.setFnodeName( "" );
		        	if ( name.equals( "tnodeName" ) ) 		value.setTnodeName( "" );
		        	if ( name.equals( "length" ) ) 			value.setLength( "" );
		        	if ( name.equals( "speedRate" ) ) 		value.setSpeedRate( "" );
		        	if ( name.equals( "trafficGrade" ) ) 	value.setTrafficGrade( "" );
		        	if ( name.equals( "travelTime" ) ) 		value.setTravelTime( "" );
		        	if ( name.equals( "cctvCnt" ) ) 		value.setCctvCnt( 0 );
		        	if ( name.equals( "cctvId" ) ) 			value.setCctvIdList( "" );
		        	if ( name.equals( "imgUrl" ) ) 			value.setImgUrlList( "" );
		        	if ( name.equals( "streamUrlx" ) ) 		value.setStreamUrlList( "" );
		        	if ( name.equals( "cctvArea" ) ) 		value.setCctvAreaList( "" );
		        	if ( name.equals( "lat" ) ) 			value.setCctvLatList( "" );
		        	if ( name.equals( "lng" ) ) 			value.setCctvLngList( "" );
		        }
		        startTag = false;
		    }
		    else if (eventType == XmlPullParser.TEXT && startTag) {
		        // Unlike processDocument, the text is not trimmed, so the stored values keep any
		        // surrounding whitespace.
		        String xmlText = parser.getText();
		    	if ( name.equals( "reNew" ) ) 			value.setReNew( xmlText );
				if ( name.equals( "linkNew" ) ) 		value.setLinkNew( xmlText );
		    	// Integer.parseInt throws NumberFormatException on non-numeric or padded text, and
		    	// it is not caught here. The same holds for travelTime and cctvCnt.
		    	if ( name.equals( "count" ) ) 			value.setCount( Integer.parseInt( xmlText ) );
		    	// Only the presence of text in a bound element matters; its content is replaced by
		    	// the argument.
		    	if ( name.equals( "bound" ) ) 			value.setBound( bound );
		    	if ( name.equals( "boundName" ) ) 		value.setBoundName( xmlText );
				if ( name.equals( "linkSeq" ) ) 		value.setLinkSeq( xmlText );
		    	if ( name.equals( "linkId" ) ) 			value.setLinkId( xmlText );
		    	if ( name.equals( "fnodeName" ) ) 		value.setFnodeName( xmlText );
		    	if ( name.equals( "tnodeName" ) ) 		value.setTnodeName( xmlText );
		    	if ( name.equals( "length" ) ) 	{			    	
		    		// Unit appended to the raw text, so "3.2" becomes "3.2km", and likewise the
		    		// speed rate gets "km/h".
		    		xmlText = xmlText + "km";
		    		value.setLength( xmlText );
		    	}
		    	if ( name.equals( "speedRate" ) ) 	{			    	
		    		xmlText = xmlText + "km/h";
		    		value.setSpeedRate( xmlText );
		    	}
		    	if ( name.equals( "trafficGrade" ) ) 	value.setTrafficGrade( xmlText );
		    	if ( name.equals( "travelTime" ) ) {
		    		int val = Integer.parseInt( xmlText );
		    		// A negative travel time, such as "-1", is stored as ""; "12" is stored with
		    		// the literal suffix appended.
		    		if ( val < 0  )
		    			xmlText = "";
		    		else
		    			xmlText = xmlText + "분";
		    		value.setTravelTime( xmlText );
		    	}
		    	if ( name.equals( "cctvCnt" ) )			value.setCctvCnt( Integer.parseInt( xmlText ) );
		    	if ( name.equals( "cctvId" ) ) 			value.setCctvIdList( xmlText );
		    	if ( name.equals( "imgUrl" ) ) 			value.setImgUrlList( xmlText );
		    	if ( name.equals( "streamUrlx" ) ) 		value.setStreamUrlList( xmlText );
		    	if ( name.equals( "cctvArea" ) ) 		value.setCctvAreaList( xmlText );
		    	if ( name.equals( "lat" ) ) 			value.setCctvLatList( xmlText );
		    	if ( name.equals( "lng" ) ) 			value.setCctvLngList( xmlText );
		    			    	
		    }
		    oldEventType = eventType;
		    
		    // an item is complete once its end tag has been seen
		    if ( nextFlag ) {
		    	m_value.add( value );
		    	value = new HiwayViewValue ();
		    	nextFlag = false;
		    }
		}
		
		return m_value;
	}
	
	/**
	 * Same item walk as processDocumentValue(String), except the bound field takes the element's
	 * own text instead of an argument.
	 */
	public ArrayList<HiwayViewValue> processDocumentValue() throws XmlPullParserException, IOException {
		ArrayList<HiwayViewValue> m_value = new ArrayList<HiwayViewValue>();
		HiwayViewValue value = new HiwayViewValue();
		String name = "";
		int oldEventType = 0;
		
		int eventType = parser.getEventType();
		boolean startTag = false;
		boolean blankFlag = false;
		boolean nextFlag = false;
		
		while (true) {
			eventType = parser.next();
			if (eventType == XmlPullParser.END_DOCUMENT) {
				break;
			}
			
	        if (eventType == XmlPullParser.START_DOCUMENT) {
		    }
		    else if (eventType == XmlPullParser.END_DOCUMENT) {
	        	break;
		    }
		    else if (eventType == XmlPullParser.START_TAG) {
		    	name = parser.getName();
		    	if ( name.equals( "item" ) ) {
		    		nextFlag = false;
		    	}
		        blankFlag = parser.isEmptyElementTag();
		        startTag = true;
		    }
		    else if (eventType == XmlPullParser.END_TAG) {
		    	name = parser.getName();
		    	if ( name.equals( "item" ) ) {
		    		nextFlag = true;
		    	}
		        if ((oldEventType == XmlPullParser.START_TAG) || blankFlag) {
		        	if ( name.equals( "linkSeq" ) ) 		value.setLinkSeq( "" );
		        	if ( name.equals( "linkId" ) ) 			value.setLinkId( "" );
		        	if ( name.equals( "fnodeName" ) ) 		value.setFnodeName( "" );
		        	if ( name.equals( "tnodeName" ) ) 		value.setTnodeName( "" );
		        	if ( name.equals( "length" ) ) 			value.setLength( "" );
		        	if ( name.equals( "speedRate" ) ) 		value.setSpeedRate( "" );
		        	if ( name.equals( "trafficGrade" ) ) 	value.setTrafficGrade( "" );
		        	if ( name.equals( "travelTime" ) ) 		value.setTravelTime( "" );
		        	if ( name.equals( "cctvCnt" ) ) 		value.setCctvCnt( 0 );
		        	if ( name.equals( "cctvId" ) ) 			value.setCctvIdList( "" );
		        	if ( name.equals( "imgUrl" ) ) 			value.setImgUrlList( "" );
		        	if ( name.equals( "streamUrlx" ) ) 		value.setStreamUrlList( "" );
		        	if ( name.equals( "cctvArea" ) ) 		value.setCctvAreaList( "" );
		        	if ( name.equals( "lat" ) ) 			value.setCctvLatList( "" );
		        	if ( name.equals( "lng" ) ) 			value.setCctvLngList( "" );
		        }
		        startTag = false;
		    }
		    else if (eventType == XmlPullParser.TEXT && startTag) {
		        String xmlText = parser.getText();
		    	if ( name.equals( "reNew" ) ) 			value.setReNew( xmlText );
				if ( name.equals( "linkNew" ) ) 		value.setLinkNew( xmlText );
		    	if ( name.equals( "count" ) ) 			value.setCount( Integer.parseInt( xmlText ) );
		    	// The element's text is used directly here, where the other overload substitutes
		    	// its parameter.
		    	if ( name.equals( "bound" ) ) 			value.setBound( xmlText );
		    	if ( name.equals( "boundName" ) ) 		value.setBoundName( xmlText );
				if ( name.equals( "linkSeq" ) ) 		value.setLinkSeq( xmlText );
		    	if ( name.equals( "linkId" ) ) 			value.setLinkId( xmlText );
		    	if ( name.equals( "fnodeName" ) ) 		value.setFnodeName( xmlText );
		    	if ( name.equals( "tnodeName" ) ) 		value.setTnodeName( xmlText );
		    	if ( name.equals( "length" ) ) 	{			    	
		    		xmlText = xmlText + "km";
		    		value.setLength( xmlText );
		    	}
		    	if ( name.equals( "speedRate" ) ) 	{			    	
		    		xmlText = xmlText + "km/h";
		    		value.setSpeedRate( xmlText );
		    	}
		    	if ( name.equals( "trafficGrade" ) ) 	value.setTrafficGrade( xmlText );
		    	if ( name.equals( "travelTime" ) ) {
		    		int val = Integer.parseInt( xmlText );
		    		if ( val < 0  )
		    			xmlText = "";
		    		else
		    			xmlText = xmlText + "분";
		    		value.setTravelTime( xmlText );
		    	}
		    	if ( name.equals( "cctvCnt" ) )			value.setCctvCnt( Integer.parseInt( xmlText ) );
		    	if ( name.equals( "cctvId" ) ) 			value.setCctvIdList( xmlText );
		    	if ( name.equals( "imgUrl" ) ) 			value.setImgUrlList( xmlText );
		    	if ( name.equals( "streamUrlx" ) ) 		value.setStreamUrlList( xmlText );
		    	if ( name.equals( "cctvArea" ) ) 		value.setCctvAreaList( xmlText );
		    	if ( name.equals( "lat" ) ) 			value.setCctvLatList( xmlText );
		    	if ( name.equals( "lng" ) ) 			value.setCctvLngList( xmlText );
		    			    	
		    }
		    oldEventType = eventType;
		    
		    // an item is complete once its end tag has been seen
		    if ( nextFlag ) {
		    	m_value.add( value );
		    	value = new HiwayViewValue ();
		    	nextFlag = false;
		    }
		}
		
		return m_value;
	}
	
	/*
	 * twitter createdAtFormatter
	 */
	private String twittDateModifier(String creatdAt) {
		Date date = null;
		String modifiedDate = "";
		
		SimpleDateFormat sf = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
		sf.setLenient(false);
		   
		try {
			date = sf.parse(creatdAt);
		} catch (ParseException e) {
			// A parse failure is only logged through LogManager.
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		}
		
		Date now = new Date();
		// Whole seconds elapsed. A future timestamp gives a negative count, which falls into the
		// "right now" case.
		Long agoSecond = (now.getTime() - date.getTime()) / 1000;
		
		Long ago1 = 7L;
		Long ago2 = 60L;
		Long ago3 = ago2 * 2;
		Long ago4 = ago2 * 60;
		Long ago5 = ago4 * 2;
		Long ago6 = ago4 * 24;
		Long ago7 = ago6 * 2;
		
		if (agoSecond < ago1) {
			modifiedDate = "right now";
		} else if (agoSecond < ago2) {
			modifiedDate = (int) Math.floor(agoSecond) + "초 전";
		} else if (agoSecond < ago3) {
			modifiedDate = "1분 전";
		} else if (agoSecond < ago4) {
			modifiedDate = (int) Math.floor(agoSecond / ago2) + "분 전";
		} else if (agoSecond < ago5) {
			modifiedDate = "1시간 전";
		} else if (agoSecond < ago6) {
			// Division of the Long values already truncates, e.g. 9000 / 3600 = 2 with the hour
			// suffix. 4000 s never reaches here, since it is below 7200.
			modifiedDate = (int) Math.floor(agoSecond / ago4) + "시간 전";
		} else {
			// Uses the default locale. Both branches below produce the same month-day text, so
			// anything a day or older formats alike.
			SimpleDateFormat month_day = new SimpleDateFormat("M월 d일");
			if (agoSecond > ago6 && agoSecond < ago7) {
				modifiedDate = month_day.format(date);
			} else {
				modifiedDate = month_day.format(date);
			}
		}
		return modifiedDate;
	}
	
	/**
	 * Records the element name and namespace into the shared fields; the processDocument methods
	 * call it at every handled START_TAG.
	 */
	public void processStartElement(XmlPullParser xpp) {
        name = xpp.getName();
        uri = xpp.getNamespace();
        "".equals(uri);
    }

    /**
     * Also overwrites name at end tags, which lets the END_TAG handling key "" entries and compare
     * against endVal.
     */
    public void processEndElement(XmlPullParser xpp) {
        name = xpp.getName();
        uri = xpp.getNamespace();
        "".equals(uri);
    }
}

/*
 * Plain holder for one road-link row read from the aroundseoul table.
 */
package com.vallevel.android.aroundseoul;

public class AroundSeoulItem {

	public String mRoadId;
	public String mBound;
	public String mRoadName;
	public String mSeq;
	public String mFName;
	public String mTName;
}

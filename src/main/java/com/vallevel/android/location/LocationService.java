package com.vallevel.android.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

import java.util.List;
import java.util.Stack;

/**
 * Singleton 
 * */
public class LocationService {

	private static final int MIN_UPDATE_DISTANCE = 10; // 10m
	private static final int MIN_UPDATE_INTERVAL = 1; // 1ms
	private static final int MAX_LOCATION_COUNT = 10; 

	private LocationManager	locationManager;
	private LocationListener locationListener;

	private Context	ctx;
	private String	providerName;

	private boolean	isRunning = false;
	private Stack<Location>	 recentLocations = new Stack<Location>();
	

	/**
	 * The holder creates the instance on the first getInstance() call, made thread-safe by class
	 * initialization.
	 */
	private static final class SingletonHolder {
        static final LocationService singleton = new LocationService();
    }
	private LocationService(){
		
	}
	
	public static LocationService getInstance(){
		return SingletonHolder.singleton;
	}
	
	/**
	 * 위치 서비스 객체 초기화.
	 * @param ctx
	 * @param providerName
	 */
	public void init(Context ctx, String providerName) {

		// init must run before run(), stop() or isEnabled(), which use the manager and provider
		// name set here.
		this.ctx = ctx;
		this.locationManager = (LocationManager)ctx.getSystemService(Context.LOCATION_SERVICE);
		this.locationListener = new LocationListenerImpl();
		this.providerName = providerName;
	}

	/**
	 * 위치 서비스 시작 
	 */
	public void run() {

		// Arguments are minimum time (1 ms) and minimum distance (10 m) between updates.
		this.locationManager.requestLocationUpdates(providerName,
				MIN_UPDATE_INTERVAL, MIN_UPDATE_DISTANCE, 
				locationListener);
		
		isRunning = true;
	}

	/**
	 * 위치 서비스 종료
	 */
	public void stop() {
		
		this.locationManager.removeUpdates(locationListener);
		isRunning = false;
	}

	/**
	 * 위치 서비스가 진행 중인지 여부 
	 * @return
	 */
	public boolean isRunning(){
		return isRunning;
	}
	
	/**
	 * 위치 서비스 사용 가능 상태 여부. 
	 * @return
	 */
	public boolean isEnabled(){
		return this.locationManager.isProviderEnabled(providerName);
	}

	/**
	 * recentLocation queue 의 top에 있는 최신 위치 정보 반환. Queue에 위치 정보가 없는 경우 null 반환.  
	 * @return 
	 */
	public synchronized Location getLatestLocation(){
		
		if(recentLocations.isEmpty()){
			return null;
		}		
		return recentLocations.peek();
	}
	
	/**
	 * recentLocation queue 의 top에서부터 size만큼의 위치 정보 배열 반환. 정보가 없거나 정보 개수가 size 보다 적으면  null 반환.
	 * @return
	 */
	public synchronized List<Location> getLatestLocations(int size){
	
		int totSize = recentLocations.size();
		
		if(totSize == 0 || size > totSize){
			return null;
		}
					
		// push appends at the end, so the newest fix is last; with 10 stored and size 3 this
		// returns indices 7 to 9. The list is a view of the stack, not a copy, so callers should
		// copy it before the next add().
		return recentLocations.subList(totSize-size, totSize);
	}
	
	public synchronized void add(Location loc){

		recentLocations.push(loc);
		
		// The oldest entry is dropped once size exceeds 10, so at most 10 fixes are kept.
		if(recentLocations.size() > MAX_LOCATION_COUNT){
			recentLocations.remove(0);
		}
	}
	
	
	private class LocationListenerImpl implements LocationListener {

		@Override
		public void onLocationChanged(Location loc) {
			if (loc != null) {
				
				add(loc);
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
			
			// Disabling the provider or OUT_OF_SERVICE stops updates; run() must be called again
			// to resume.
			stop();
		}

		@Override
		public void onProviderEnabled(String provider) {
			
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			
			switch (status) {
			// 해당 위치 공급자(network,gps..)를 사용할 수 없을때
			case LocationProvider.OUT_OF_SERVICE:
				stop();
				break;
			// 서비스가 사용가능.
			case LocationProvider.AVAILABLE:
				break;
			// 임시적으로 사용 불가능할때.
			case LocationProvider.TEMPORARILY_UNAVAILABLE:
				break;
			}
		}

	}
}

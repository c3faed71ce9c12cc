package com.vallevel.android.location;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public class LocationHelper {

	private static final int FIX_RECENT_BUFFER_TIME = 30000;

	private LocationManager locationManager;
	private LocationListener locationListener;

	private Context ctx;

	private Handler handler;
	private Runnable handlerCallback;

	private String providerName;

	private List<Location> locationUpdates = new ArrayList<Location>();

	public static final int MESSAGE_CODE_LOCATION_FOUND = 1;
	public static final int MESSAGE_CODE_LOCATION_NULL = 2;
	public static final int MESSAGE_CODE_PROVIDER_NOT_PRESENT = 3;

	/**
	 * ! \brief 위치 판단을 원하는 ctx를 받는다.
	 * ,핸들러는 뿌려진데이터를 처리 하는 Handler
	 */
	public LocationHelper(Context ctx, Handler handler) {
		this.ctx = ctx;

		// location manager를 얻는다
		this.locationManager = (LocationManager) ctx
				.getSystemService(Context.LOCATION_SERVICE);
		this.locationListener = new LocationListenerImpl();
		this.handler = handler;

		// Only run() is used; the object is posted to the handler as a Runnable and never started
		// as a thread, so the timeout runs on the handler's thread.
		this.handlerCallback = new Thread() {
			public void run() {
				// A timeout ends listening and reports MESSAGE_CODE_LOCATION_NULL.
				endListenForLocation(null);
			}
		};

		// 네트워크 위치를 이용한다
		providerName = LocationManager.NETWORK_PROVIDER;
	}

	/**
	 * ! \brief GPS 공급자가 활성화되어 있는지 여부
	 */
	public boolean isGPSEnabled() {
		return this.locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public void showGPSEnablingAlertDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle("GPS가 활성화 되어야 합니다.")
				.setMessage("설정창으로 가서 GPS를 활성화 하시겠습니까?")
				.setCancelable(true)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						ctx.startActivity(new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		builder.create().show();

	}

	/**
	 * ! \brief 현재의 위치 정보를 읽어 가진다(Current Location 혹은 Fix One Time)
	 * <p>
	 * 위치리스너를 실행시킨다 네트워크 미지원시 handler 로 지원되지않음을 알려줌
	 * 
	 * @param duration
	 *            리스너 duraion (초)
	 */
	public void getCurrentLocation(int duration) {
		// providername 이 없을때
		if (providerName == null) {
			// 위치 서비스가 지원되지 않음을 뿌려준다
			sendLocationToHandler(MESSAGE_CODE_PROVIDER_NOT_PRESENT);
		} else {
			// 리스너를 실행
			listenForLocation(providerName, duration);

		}
	}

	/**
	 * Every code carries the same locationUpdates list as obj, including NULL and
	 * PROVIDER_NOT_PRESENT, so receivers must branch on what. The list is never cleared here, so
	 * it keeps fixes from earlier calls.
	 */
	private void sendLocationToHandler(int MESSAGE_CODE) {
		// handler를 통해 처리
		Message msg = Message.obtain(handler, MESSAGE_CODE, locationUpdates);
		handler.sendMessage(msg);
	}

	/**
	 * duration is in seconds; for example 10 becomes a 10000 ms timeout.
	 */
	private void listenForLocation(String providerName, int duration) {

		// Minimum time 0 ms and minimum distance 5 m between updates.
		this.locationManager.requestLocationUpdates(providerName, 0, 5,
				locationListener);
		// duration초 후에 timeout으로 handler에 전송해줌 (종료메소드 endListenForLocation();)
		this.handler.postDelayed(handlerCallback, duration * 1000);

	}

	/**
	 * Removes both the listener and the pending timeout, so whichever comes first (a fix, the
	 * timeout or a provider event) sends the one result message.
	 */
	private void endListenForLocation(List<Location> loc) {
		this.locationManager.removeUpdates(locationListener);
		this.handler.removeCallbacks(handlerCallback);
		if (loc != null) {
			// Location Found
			sendLocationToHandler(MESSAGE_CODE_LOCATION_FOUND);
		} else {
			// Location null
			sendLocationToHandler(MESSAGE_CODE_LOCATION_NULL);
		}
	}

	private class LocationListenerImpl implements LocationListener {

		@Override
		public void onLocationChanged(Location loc) {
			if (loc != null) {
				locationUpdates.add(loc);
				// 첫 업데이트를 사용한다
				if (locationUpdates.size() >= 1) {
					// Size is at least 1 after the add, so the first non-null fix ends listening.
					endListenForLocation(locationUpdates);
				}
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
			endListenForLocation(null);
		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			// Only OUT_OF_SERVICE ends listening; TEMPORARILY_UNAVAILABLE keeps waiting for a fix
			// or the timeout.
			switch (status) {
			// 해당 위치 공급자(network,gps..)를 사용할 수 없을때
			case LocationProvider.OUT_OF_SERVICE:
				endListenForLocation(null);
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

/*
 * Keeps the device's last known latitude and longitude, starting as soon as it is constructed. The
 * constructor asks LocationManager which providers are on. It registers itself for updates from
 * each enabled one and seeds the coordinates from each provider's cached fix. After that,
 * onLocationChanged keeps them current until stopUsingGPS unregisters it. isGetLocation reports
 * false when both providers are off or location permission is refused.
 */
package com.vallevel.android.location;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

/**
 * GPS 또는 네트워크로 현재 위치를 받아 둔다.
 * isGetLocation is false when neither provider is on; latitude and longitude stay 0 until a fix
 * arrives.
 */
public class GpsInfo implements LocationListener {

	/**
	 * 1000 * 60 ms, so updates are asked for at most once a minute.
	 */
	private static final long MIN_TIME_UPDATES = 1000 * 60;
	/**
	 * Distance is in metres, so a fix is delivered only after a move of at least 10 m.
	 */
	private static final float MIN_DISTANCE_UPDATES = 10;

	private final Context mContext;
	private LocationManager locationManager;
	private boolean isGetLocation = false;
	private double latitude = 0;
	private double longitude = 0;

	public GpsInfo(Context context) {
		mContext = context;
		getLocation();
	}

	private void getLocation() {
		try {
			locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
			boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			if (!isGPSEnabled && !isNetworkEnabled) {
				return;
			}
			isGetLocation = true;
			// Network is seeded before GPS, so when both have a cached fix the GPS one, set last,
			// is what the getters return.
			if (isNetworkEnabled) {
				// requestLocationUpdates without a Looper argument needs the constructing thread
				// to have a Looper, and callbacks arrive on that thread.
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
						MIN_TIME_UPDATES, MIN_DISTANCE_UPDATES, this);
				setLocation(locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
			}
			if (isGPSEnabled) {
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
						MIN_TIME_UPDATES, MIN_DISTANCE_UPDATES, this);
				setLocation(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
			}
		} catch (SecurityException e) {
			// A missing location permission makes these calls throw; the flag is cleared, but any
			// coordinates set before the throw remain.
			isGetLocation = false;
		}
	}

	private void setLocation(Location location) {
		// getLastKnownLocation returns null when a provider has no cached fix, which would
		// otherwise leave 0, 0 overwritten by nothing.
		if (location != null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}
	}

	public boolean isGetLocation() {
		return isGetLocation;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * 위치 업데이트 수신을 멈춘다. 더 이상 위치가 필요 없을 때 호출한다.
	 */
	public void stopUsingGPS() {
		if (locationManager != null) {
			// Both provider requests registered this same listener, so one removeUpdates call ends
			// them all.
			locationManager.removeUpdates(this);
		}
	}

	/**
	 * 위치 설정이 꺼져 있을 때 설정 화면으로 갈지 묻는다.
	 */
	public void showSettingsAlert() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
		alertDialog.setTitle("GPS 사용유무셋팅");
		alertDialog.setMessage("GPS 셋팅이 되지 않았을수도 있습니다.\n설정창으로 가시겠습니까?");
		alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			}
		});
		alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();
	}

	public void onLocationChanged(Location location) {
		setLocation(location);
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onProviderDisabled(String provider) {
	}
}

/*
 * Tracks the device position by registering one listener each for the GPS and network providers
 * and keeping each listener's last accepted fix. startLocationReceiving asks for updates every
 * second with no minimum distance. stopLocationReceiving removes both listeners.
 * getCurrentLocation returns the GPS fix when it is valid, and otherwise the network fix. Without
 * a Context, the constructor leaves the manager null, and start and stop then do nothing.
 */
package com.calmebex.se.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.util.Log;

public class SeLocationManager {
	
	private static final String LOCATION_TAG = "LOCATION_TAG";
	
    /**
     * Index 0 is GPS and index 1 is network; the start code and getCurrentLocation both rely on
     * this order.
     */
    private final LocationListener[] mLocationListeners = new LocationListener[] {
            new SeLocationListener(LocationManager.GPS_PROVIDER),
            new SeLocationListener(LocationManager.NETWORK_PROVIDER)
    };
    
    private LocationManager mLocationManager = null;
    private Context mContext = null;
    
    public SeLocationManager(Context context) {
    	mContext = context;
    	if(mContext != null)
    		mLocationManager = (LocationManager)mContext.getSystemService(Context.LOCATION_SERVICE);
    }
    
    public void startLocationReceiving() {
    	
    	Log.d(LOCATION_TAG, "startLocationReceiving!!!!!!!!!!!!!!!!!!");
    	
    	if(mLocationManager != null) {
    		
	        // Each provider is requested in its own try block, so a missing permission or provider
	        // for one is only logged and the other still starts.
	        try {
	            mLocationManager.requestLocationUpdates(
	                    LocationManager.NETWORK_PROVIDER, 1000, 0, mLocationListeners[1]);
	            Log.d(LOCATION_TAG, "NETWORK PROVIDER Start!");
	        } catch (SecurityException ex) {
	        	Log.d(LOCATION_TAG, "SecurityException " + ex.getMessage());
			} catch (IllegalArgumentException ex) {
				Log.d(LOCATION_TAG, "provider does not exist " + ex.getMessage());
			}
	        
	        try {
	            mLocationManager.requestLocationUpdates(
	                    LocationManager.GPS_PROVIDER, 1000, 0, mLocationListeners[0]);
	            Log.d(LOCATION_TAG, "GPS_PROVIDER Start!");
	        } catch (SecurityException ex) {
	        	Log.d(LOCATION_TAG, "SecurityException " + ex.getMessage());
			} catch (IllegalArgumentException ex) {
				Log.d(LOCATION_TAG, "provider does not exist " + ex.getMessage());
			}
    	}
    }
    
    public void stopLocationReceiving() {
    	
    	if(mLocationManager != null) {
	        for (LocationListener mLocationListener : mLocationListeners) {
	            mLocationManager.removeUpdates(mLocationListener);
	        }
    	}
    }
    
    public Location getCurrentLocation() {
    	
        Location l = null;
        // The GPS listener is checked first, so a valid GPS fix wins over a network fix. The
        // result is null when neither listener holds a valid fix.
        for (LocationListener mLocationListener : mLocationListeners) {
        	l = ((SeLocationListener)mLocationListener).current();
        	if(l != null) break;
        }
        return l;
    }

    private class SeLocationListener implements LocationListener {
    	
        /**
         * Reused object that each accepted fix is copied into; mValid says whether its contents
         * may be returned.
         */
        private Location mLastLocation;
        private boolean mValid = false;
        private String mProvider;

        public SeLocationListener(String provider) {
        	
            mProvider = provider;
            mLastLocation = new Location(mProvider);
        }

        @Override public void onLocationChanged(Location newLocation) {
        	
            // A fix at exactly 0.0 latitude and 0.0 longitude is ignored, leaving the previous fix
            // and its validity unchanged. An accepted fix has its time replaced with the device
            // clock.
            if (newLocation == null || newLocation.getLatitude() != 0.0 || newLocation.getLongitude() != 0.0) {
                if (newLocation != null) {
                    newLocation.setTime(System.currentTimeMillis());
                }
                mLastLocation.set(newLocation);
                mValid = true;
            }
        }

        @Override public void onProviderEnabled(String s) {}
        @Override public void onProviderDisabled(String s) {}

        @Override public void onStatusChanged(String provider, int status, Bundle extras) {
            switch (status) {
                // Only OUT_OF_SERVICE invalidates the stored fix, and it stays unavailable until
                // the next accepted fix.
                case LocationProvider.OUT_OF_SERVICE:
                    mValid = false;
            }
        }

        public Location current() {
            // Returns the stored instance itself, so a later fix overwrites the object a caller is
            // holding.
            return (mValid) ? mLastLocation : null;
        }
    }
}

/*
 * Reads Wi-Fi, mobile and WiMAX connection state once, in the constructor, from the system
 * ConnectivityManager and reports it through boolean getters. The flags are not refreshed later,
 * so a caller needing current state must build a new instance.
 */
package com.vallevel.android.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network Connection Check
 * 
 * 
 */
public class ConnectManager {

		private ConnectivityManager connectivityManager;
		private NetworkInfo networkInfo;
		private boolean isWifiConn=false;;
		private boolean isMobileConn=false;;
		private boolean isWibroConn=false;;
		private boolean isConnected=false;
		
		public ConnectManager(Context context) {
			this.connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			this.checkNetwork();
		}

		private void checkNetwork() {
			// networkInfo is reused for each type in turn; a null result for a type leaves its
			// flag at false.
			this.networkInfo = this.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if(this.networkInfo != null) {
				this.isWifiConn = this.networkInfo.isConnected();
			}
			this.networkInfo = this.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);	
			if(this.networkInfo != null) {	
				this.isMobileConn = this.networkInfo.isConnected();
			}
			this.networkInfo = this.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
			// wibro state is read only when it is the active network
			if(this.connectivityManager.getActiveNetworkInfo()!=null){
				int type=this.connectivityManager.getActiveNetworkInfo().getType();
				if(type==ConnectivityManager.TYPE_WIMAX){
					this.isWibroConn = this.networkInfo.isConnected();
				}
			}
		}

		//wifi, 3g, wibro 중에 하나라도 연결되어 있는지 확인
		public boolean isConnected() {
			// The isConnected field is overwritten on each call from the three flags captured at
			// construction.
			if(isWifiConn || isMobileConn) {
				isConnected=true;
			}else if(isWibroConn) {
				isConnected=true;
			}else{
				isConnected=false;
			}
			return this.isConnected;
		}
		
		public boolean isWifiConnected() {
			return this.isWifiConn;
		}
		
		public boolean isMobileConnected() {
			return this.isMobileConn;
		}
		public boolean isWibroConnected() {
			return this.isWibroConn;
		}
}

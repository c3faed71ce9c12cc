/*
 * One server update entry, filled by Gson from the version list.
 */
package com.vallevel.android.update;

public class UpdateInfo {
	public String url;
	public String ver;
	public String name;
}

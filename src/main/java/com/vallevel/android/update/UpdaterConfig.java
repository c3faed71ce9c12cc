/*
 * Collects the update items that Updater processes, in the order they were added.
 */
package com.vallevel.android.update;

import java.util.ArrayList;
import java.util.List;

public class UpdaterConfig {
	public static final int REPLACE = 0x01;
	public static final int REPLACE_WITH_BACKUP = 0x02;
	
	
	/**
	 * One download-and-extract job: the archive url, the directory it unpacks into, and the name
	 * and version recorded afterwards.
	 */
	class UpdateItem 
	{
		int flags;
		
		String sourceUrl;
		String targetBaseDir;
		String name;
		String version;
		
		public UpdateItem (int flags, String name, String sourceUrl, String targetBaseDir, String version) {
			this.flags = flags;
			this.name = name;
			this.sourceUrl = sourceUrl;
			this.targetBaseDir = targetBaseDir;
			this.version = version;
			
		}
	}
	
	/**
	 * Updater reads this list directly within the package, and its size sets the progress total.
	 */
	List<UpdateItem> updateItems = new ArrayList<UpdateItem>();
	
	public void addUpdateItem(int flag, String name, String url, String targetDir, String version) {
		updateItems.add(new UpdateItem(flag, name, url, targetDir, version));
	}
	
	
}

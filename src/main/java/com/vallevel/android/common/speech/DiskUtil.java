package com.vallevel.android.common.speech;

import android.os.StatFs;

import java.io.File;

public class DiskUtil {
	public static boolean existFolder() {
		final File dir = new File(InstallUtil.prePath+"/TTSDB10");
		return dir.exists();
	}

	public static long getDiskSpace() {
		StatFs sf = new StatFs(InstallUtil.prePath);
		// Result is in MB. Dividing blocks first truncates: 10000 blocks of 4096 bytes give 36,
		// not 39.
		int aquireAble = (int) (sf.getAvailableBlocks() / 1024
				* sf.getBlockSize() / 1024);
		return aquireAble;
	}
}

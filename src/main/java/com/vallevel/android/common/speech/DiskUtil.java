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
		// Result is in MB. Bytes are computed before dividing: 10000 blocks of 4096 bytes give 39.
		return (int) ((long) sf.getAvailableBlocks()
				* sf.getBlockSize() / 1024 / 1024);
	}
}

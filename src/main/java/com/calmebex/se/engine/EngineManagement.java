package com.calmebex.se.engine;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * process 전역 SeEngine 보관과 SE 환경 설정 XML(asset) 읽기.
 */
public class EngineManagement {
	public static final String CONFIG_FILE = "se_config.xml";

	public static SeEngine seEngine = null;

	/**
	 * 엔진이 만들어져 있으면 true. SeEngine.endService는 여러 번 불러도 된다.
	 */
	public static boolean getseEngineState() {
		return seEngine != null;
	}

	/**
	 * asset의 SE 환경 설정 XML을 읽는다. 읽지 못하면 "".
	 */
	public static String readConfigFile(Context context) {
		try {
			InputStream is = context.getAssets().open(CONFIG_FILE);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = is.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			is.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}

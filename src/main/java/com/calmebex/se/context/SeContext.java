/*
 * Lazily created process-wide singleton that holds the loaded SeConfig and the phone number for
 * the engine.
 */
package com.calmebex.se.context;

import com.calmebex.se.config.SeConfig;

/**
 * SE 엔진의 process 전역 정보 (설정, 휴대폰 번호).
 */
public class SeContext {
	private static SeContext instance = null;

	private SeConfig seConfig;
	private String mdn;

	/**
	 * Only creation is synchronized, so concurrent first calls still get one instance.
	 */
	public static synchronized SeContext getInstance() {
		if (instance == null) {
			instance = new SeContext();
		}
		return instance;
	}

	public SeConfig getSeConfig() {
		return seConfig;
	}

	public void setSeConfig(SeConfig seConfig) {
		this.seConfig = seConfig;
	}

	public String getMdn() {
		return mdn;
	}

	public void setMdn(String mdn) {
		this.mdn = mdn;
	}
}

/*
 * Mutable holder for engine settings: the server host, the push-provider URLs, the common header
 * values and a local download folder. Each value is filled through its setter while the config XML
 * is read.
 */
package com.calmebex.se.config;

import com.calmebex.se.util.SeHost;

/**
 * SE 환경 설정 값 (SeConfigInjector가 채운다).
 */
public class SeConfig {
	// server
	private SeHost seHost;

	// push-provider
	private String registerKeyUrl;
	private String messageResultUrl;
	private String modifyConfigUrl;
	private String searchMessageUrl;

	// common-header
	private String company;
	private String version;
	/**
	 * Stays 0, as encryption stays false, when the config never sets it.
	 */
	private byte reqType;
	private boolean encryption;

	// local
	private String fileDownloadFolder;

	/**
	 * The only getter in this class; it returns null until setSeHost has been called.
	 */
	public SeHost getSeHost() {
		return seHost;
	}

	public void setSeHost(SeHost seHost) {
		this.seHost = seHost;
	}

	public void setRegisterKeyUrl(String registerKeyUrl) {
		this.registerKeyUrl = registerKeyUrl;
	}

	public void setMessageResultUrl(String messageResultUrl) {
		this.messageResultUrl = messageResultUrl;
	}

	public void setModifyConfigUrl(String modifyConfigUrl) {
		this.modifyConfigUrl = modifyConfigUrl;
	}

	public void setSearchMessageUrl(String searchMessageUrl) {
		this.searchMessageUrl = searchMessageUrl;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setReqType(byte reqType) {
		this.reqType = reqType;
	}

	public void setEncryption(boolean encryption) {
		this.encryption = encryption;
	}

	public void setFileDownloadFolder(String fileDownloadFolder) {
		this.fileDownloadFolder = fileDownloadFolder;
	}
}

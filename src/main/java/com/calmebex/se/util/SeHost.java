package com.calmebex.se.util;

/**
 * SE 서버 주소 정보 (config의 server 섹션).
 */
public class SeHost {
	private String ipaddr;
	private int port;
	private int maxWaitTime;	// 첫 메시지를 기다리는 최대 시간 (초)

	public SeHost(String ipaddr, int port, int maxWaitTime) {
		this.ipaddr = ipaddr;
		this.port = port;
		this.maxWaitTime = maxWaitTime;
	}

	public String getIpaddr() {
		return ipaddr;
	}

	public int getPort() {
		return port;
	}

	public int getMaxWaitTime() {
		return maxWaitTime;
	}
}

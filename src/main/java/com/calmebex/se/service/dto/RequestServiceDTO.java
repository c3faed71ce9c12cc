/*
 * Pairs a request header with its body packet so the two travel together. The constructor sets
 * both, and the setters can replace either one later.
 */
package com.calmebex.se.service.dto;

import com.calmebex.se.dto.ISatPacket;
import com.calmebex.se.dto.SatReqHeader;

public class RequestServiceDTO {
	private SatReqHeader reqHdr;
	private ISatPacket reqBody;
	
	public RequestServiceDTO(SatReqHeader reqHeader, ISatPacket req) {
		reqHdr = reqHeader;
		reqBody = req;
	}
	public SatReqHeader getReqHdr() {
		return reqHdr;
	}
	public void setReqHdr(SatReqHeader reqHdr) {
		this.reqHdr = reqHdr;
	}
	public ISatPacket getReqBody() {
		return reqBody;
	}
	public void setReqBody(ISatPacket reqBody) {
		this.reqBody = reqBody;
	}
}

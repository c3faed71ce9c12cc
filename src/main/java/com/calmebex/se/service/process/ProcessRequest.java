/*
 * Builds the protocol objects for an outgoing request. A header is made from a transaction code
 * and a body length the caller supplies. Content bodies carry small JSON strings, and
 * sendRequestBody wraps content into a request packet with a service type. Header and body are
 * built separately, so the caller keeps the header's length in step with the body.
 */
package com.calmebex.se.service.process;

import com.calmebex.se.activity.IvrActivity;
import com.calmebex.se.content.ContentReqMsg;
import com.calmebex.se.content.ContentReqUic;
import com.calmebex.se.content.IContentPacket;
import com.calmebex.se.dto.SatReq2002;
import com.calmebex.se.dto.SatReqHeader;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class ProcessRequest {

	/**
	 * trCode must hold at least two bytes: the first becomes the major code and the second the
	 * minor code. The request type is always 0x01, and the call start time comes from
	 * IvrActivity.ivrCreateTime.
	 */
	public static SatReqHeader setReqHeader(int bodyLen, byte[] trCode, byte encryption, short setMsgId) {
		SatReqHeader reqHdr = new SatReqHeader();
		reqHdr.setMajorCode(trCode[0]);
		reqHdr.setMinorCode(trCode[1]);
		reqHdr.setReqType((byte) 0x01);
		reqHdr.setMsgId(setMsgId);
		reqHdr.setEncryption(encryption);
		reqHdr.setCallStartTime(IvrActivity.ivrCreateTime);
		reqHdr.setBodyLen(bodyLen);
		return reqHdr;
	}
	
	public ContentReqMsg contentMsgInputReq(String attr, String value, byte msgType, byte msgDetail) 
			throws JSONException, UnsupportedEncodingException {
		ContentReqMsg reqMsg = new ContentReqMsg();
		reqMsg.setMsgType(msgType);
		reqMsg.setMsgDetail(msgDetail);
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("ATTR", attr);
		jsonObj.put("VALUE", value);
		String msg = jsonObj.toString();
		// The length is the UTF-8 byte count, not the character count, so a value containing é
		// adds two bytes for one character.
		reqMsg.setMsgLen(msg.getBytes("UTF-8").length);
		reqMsg.setMsg(msg.getBytes("UTF-8"));

		return reqMsg;
	}
	
	public ContentReqUic contentUicPageReq(String attr, String page, byte cmdType, byte cmdDetail) {
		ContentReqUic reqUic = new ContentReqUic();
		
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("ATTR", attr);
			jsonObj.put("PAGE", page);
			reqUic.setCmdType(cmdType);
			reqUic.setCmdDetail(cmdDetail);
			reqUic.setDatumLen(jsonObj.toString().getBytes("UTF-8").length);
			reqUic.setDatum(jsonObj.toString().getBytes("UTF-8"));
		} catch (JSONException e) {
			// A JSON failure returns null. An encoding failure returns the object with type and
			// detail set but possibly without its datum.
			reqUic = null;
		} catch (UnsupportedEncodingException e) {
		}
		
		return reqUic;
	}
	
	public SatReq2002 sendRequestBody(IContentPacket contentReq, String svcType, byte recvType) {
		SatReq2002 req = new SatReq2002();
		// The session key is always sent empty, and the service type is trimmed of surrounding
		// spaces.
		req.setSessKey("");
		req.setSvcType(svcType.trim());
		// Any exception from the content packet is swallowed, so the returned request may lack its
		// contents, length or receive type.
		try {
			contentReq.displayData();
			req.setContents(contentReq.getData());
			req.setContentLen(contentReq.getDataSize());
			req.setRecvType(recvType);
		} catch (Exception e) {
		}
		return req;
	}
	

}

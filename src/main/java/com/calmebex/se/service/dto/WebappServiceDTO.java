/*
 * Parses the query parameters of a URL string into a name-to-value map, then reads them back by
 * name, with shortcuts for the method and callback parameters.
 */
package com.calmebex.se.service.dto;

import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class WebappServiceDTO {
	private Map<String, String> webAppData = new HashMap<String, String>();
	public WebappServiceDTO(String webappURL) {
		// If the string is not a valid URI, the exception is swallowed and the map stays empty, so
		// every getter returns null. A repeated name keeps its last value.
		try {
			List<NameValuePair> params = URLEncodedUtils.parse(new URI(webappURL), "UTF-8");
			for(NameValuePair param : params) {
				webAppData.put(param.getName(), param.getValue());
			}
		} catch (Exception e) {
		}
	}
	public String getMethodType() throws Exception {
		return  webAppData.get("method");
	}
	public String getCallbackType() throws Exception {
		return webAppData.get("callback");
	}
	public String getParameter(String param) throws Exception {
		return webAppData.get(param);
	}
	/**
	 * After this the map is null, so this must be the last call made on the object.
	 */
	public void mapClean() {
		webAppData.clear();
		webAppData = null;
	}
}

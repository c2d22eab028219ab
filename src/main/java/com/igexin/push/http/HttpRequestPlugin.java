/*
 * Abstract base for an HTTP request plugin that holds the url, response bytes or stream, and
 * flags; parseResponse sets responseOk from the body, and subclasses may override onComplete.
 */
package com.igexin.push.http;

import com.igexin.common.base.log.Logger;
import com.igexin.common.base.plugin.BasePlugin;

import java.io.InputStream;

public abstract class HttpRequestPlugin extends BasePlugin {
	public static final String TAG = "HttpPlugin";

	public String url;
	
	public byte[] responseData;
	
	public InputStream stream;
	public long streamLength;
	
	public boolean cacheable = true;
	public boolean enabled;
	public boolean autoRetry;
	public boolean responseOk;

	public void parseResponse(byte[] responseData) throws Exception {
		// Reset first so a null or short body leaves responseOk false instead of keeping an
		// earlier result.
		responseOk = false;
		
		if (responseData == null) {
			return;
		}
		
		new String(responseData);
		Logger.log("HttpPluginhttp:responseData: " + new String(responseData), new Object[0]);
		
		// Indices 5 and 6 need at least seven bytes; a 6-byte body returns here rather than
		// throwing ArrayIndexOutOfBoundsException.
		if (responseData.length < 7) {
			return;
		}
		
		// bytes 5 and 6 must spell "ok"
		if (responseData[5] != 111 || responseData[6] != 107) {
			return;
		}
		
		responseOk = true;
	}
	
	public void onComplete() {
	}
	
	@Override
	public final void prepare() {
	}

	/**
	 * enabled and autoRetry start true; responseOk stays false until parseResponse finds the
	 * marker.
	 */
	public HttpRequestPlugin(String url) {
		enabled = true;
		autoRetry = true;
		
		Logger.log("HttpPluginhttp url:" + url, new Object[0]);
		this.url = url;
	}
	
	private void setStream(InputStream inputStream, long length) {
		stream = inputStream;
		streamLength = length;
	}
	
	private String getUrl() {
		return url;
	}
	
	private void setResponseData(byte[] data) {
		responseData = data;
	}
	
	private byte[] getResponseData() {
		return responseData;
	}

	private InputStream getStream() {
		return stream;
	}

	private long getStreamLength() {
		return streamLength;
	}
}

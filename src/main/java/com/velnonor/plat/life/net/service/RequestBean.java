package com.velnonor.plat.life.net.service;

import com.velnonor.plat.life.utils.Constant;

/**
 * One server request: body, reply class, URL, method (POST by default) and body format (JSON by
 * default).
 */
public class RequestBean<T> {
	private Object requestBody;
	private Class<T> responseBody;
	private String URL;
	private Constant.HTTP_METHOD httpMethod = Constant.HTTP_METHOD.POST;
	private Constant.HTTP_DATA_FORMAT requsetFormat = Constant.HTTP_DATA_FORMAT.JSON;

	public Object getRequestBody() {
		return requestBody;
	}

	public void setRequestBody(Object requestBody) {
		this.requestBody = requestBody;
	}

	public Class<T> getResponseBody() {
		return responseBody;
	}

	public void setResponseBody(Class<T> responseBody) {
		this.responseBody = responseBody;
	}

	public String getURL() {
		return URL;
	}

	public void setURL(String URL) {
		this.URL = URL;
	}

	public Constant.HTTP_METHOD getHttpMethod() {
		return httpMethod;
	}

	public void setHttpMethod(Constant.HTTP_METHOD httpMethod) {
		this.httpMethod = httpMethod;
	}

	public Constant.HTTP_DATA_FORMAT getRequsetFormat() {
		return requsetFormat;
	}

	public void setRequsetFormat(Constant.HTTP_DATA_FORMAT requsetFormat) {
		this.requsetFormat = requsetFormat;
	}
}

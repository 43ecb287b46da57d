/*
 * Contract for turning a request object into an Apache HttpClient request, given a data format, a
 * target URL and the client.
 */
package com.velnonor.plat.life.net.protocal;

import com.velnonor.plat.life.utils.Constant;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;

public interface Protocal {

    public HttpRequestBase buildData(Object object, Constant.HTTP_DATA_FORMAT dataFormat, String url, HttpClient client);
}

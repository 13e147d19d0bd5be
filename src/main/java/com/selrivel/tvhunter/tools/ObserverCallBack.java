/*
 * Receives a request's response body, or null when the request yielded nothing.
 */
package com.selrivel.tvhunter.tools;

public interface ObserverCallBack {

	void back(String data);
}

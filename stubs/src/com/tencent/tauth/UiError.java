// Stand-in for the Tencent QQ SDK, which no registry serves: a failed answer.
package com.tencent.tauth;

public class UiError {

	public String errorDetail;

	public UiError(String errorDetail) {
		this.errorDetail = errorDetail;
	}
}

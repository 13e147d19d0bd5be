// Stand-in for the Tencent QQ SDK, which no registry serves: the listener that hears a sign-in or user-info answer.
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}

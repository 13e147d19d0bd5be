// Stand-in for the Umeng push SDK, which no registry serves: what PushAgent.enable tells once the device is registered.
package com.umeng.message;

public interface IUmengRegisterCallback {

	void onRegistered(String registrationId);
}

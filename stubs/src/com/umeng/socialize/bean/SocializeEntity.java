// Stand-in for the Umeng social SDK, which no registry serves: the service's answer object, of which the app reads nothing.
package com.umeng.socialize.bean;

public class SocializeEntity {
}

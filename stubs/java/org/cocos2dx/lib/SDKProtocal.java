package org.cocos2dx.lib;

/**
 * Stand-in for the cocos2d-x engine's SDK interface: the calls the native game makes into Java.
 */
public interface SDKProtocal {
	void callMethodCallback(String method_name, String methon_param);

	boolean callMethodBool(String method_name, String methon_param);

	float callMethodFloat(String method_name, String methon_param);

	int callMethodInt(String method_name, String methon_param);

	String callMethodString(String method_name, String methon_param);
}

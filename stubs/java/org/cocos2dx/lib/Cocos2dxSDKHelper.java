package org.cocos2dx.lib;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the cocos2d-x engine's SDK bridge. Init keeps the delegate that the game's side
 * calls; nativeSDKCallRegisterResp stands for the game's native entry: it logs each response and
 * keeps it, as {name, json}, so that a run can read what the game would have received.
 */
public class Cocos2dxSDKHelper {
	public static SDKProtocal sdk;
	public static final List<String[]> responses = new CopyOnWriteArrayList<String[]>();

	public static void Init(SDKProtocal protocal) {
		sdk = protocal;
	}

	public static void nativeSDKCallRegisterResp(String name, String json) {
		Log.i("Cocos2dxSDKHelper", name + " " + json);
		responses.add(new String[] { name, json });
	}
}

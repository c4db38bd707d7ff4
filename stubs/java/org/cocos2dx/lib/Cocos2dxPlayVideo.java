package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the cocos2d-x engine's video player: it only keeps the activity it is given.
 */
public class Cocos2dxPlayVideo {
	public static Activity activity;

	public static void SetActivity(Activity act) {
		activity = act;
	}
}

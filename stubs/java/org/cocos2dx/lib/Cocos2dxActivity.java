package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the cocos2d-x engine's activity: the engine is not here, so this is a plain
 * Activity that clientapp extends.
 */
public class Cocos2dxActivity extends Activity {
}

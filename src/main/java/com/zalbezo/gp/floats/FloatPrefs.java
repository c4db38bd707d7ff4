/*
 * Persists the floating button's position and docked side in a private preferences file named
 * prefer_floating. Each setter commits on its own, and the getters fall back to 0, 0 and left when
 * nothing is saved.
 */
package com.zalbezo.gp.floats;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * 悬浮的configuration
 */
public class FloatPrefs {

  private Context context;

  public FloatPrefs(Context context) {
    this.context = context;
  }

  private SharedPreferences getPrefs() {
    return context.getSharedPreferences("prefer_floating", Activity.MODE_PRIVATE);
  }

  private Editor getEditor() {
    return getPrefs().edit();
  }

  public float getX() {
    return getPrefs().getFloat("float_x", 0);
  }

  public void setX(float x) {
    // commit writes before it returns, so the next click in FloatManager reads the new value.
    getEditor().putFloat("float_x", x).commit();
  }

  public float getY() {
    return getPrefs().getFloat("float_y", 0);
  }

  public void setY(float y) {
    getEditor().putFloat("float_y", y).commit();
  }

  public boolean isRight() {
    return getPrefs().getBoolean("is_right", false);
  }

  public void setRight(boolean right) {
    getEditor().putBoolean("is_right", right).commit();
  }

}

/*
 * A bare View subclass whose one constructor only passes the context on.
 */
package com.zalbezo.gp.floats;

import android.content.Context;
import android.view.View;

/**
 * 悬浮的第二个视图, FloatManager 隐藏时从窗口移除
 */
public class SecondFloatView extends View {
  public SecondFloatView(Context context) {
    super(context);
  }
}

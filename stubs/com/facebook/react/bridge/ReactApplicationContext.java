// Stand-in for React Native's ReactApplicationContext (React Native can't run on the JVM): the
// application's context as native modules see it.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

public class ReactApplicationContext extends ContextWrapper {
  public ReactApplicationContext(Context context) {
    super(context.getApplicationContext());
  }
}

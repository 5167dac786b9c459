// Stand-in for React Native's ReactActivityDelegate (React Native can't run on the JVM): it names
// the JS component to run; running it needs React Native, so onCreate does nothing.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

public class ReactActivityDelegate {
  private final String mMainComponentName;

  /**
   * Ignores activity, which React Native's delegate keeps.
   */
  public ReactActivityDelegate(Activity activity, String mainComponentName) {
    mMainComponentName = mainComponentName;
  }

  public String getMainComponentName() {
    return mMainComponentName;
  }

  public void onCreate(Bundle savedInstanceState) {}
}

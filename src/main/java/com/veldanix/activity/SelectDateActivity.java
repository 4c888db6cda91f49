// SHELL (issue 9 writes it): compiles only.
package com.veldanix.activity;

import android.app.Activity;

public class SelectDateActivity extends Activity {
}

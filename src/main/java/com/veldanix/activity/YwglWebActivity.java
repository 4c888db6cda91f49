// SHELL (issue 3 writes it): compiles only.
package com.veldanix.activity;

import android.app.Activity;

public class YwglWebActivity extends Activity {
}

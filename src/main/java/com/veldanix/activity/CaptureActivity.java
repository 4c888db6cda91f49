// SHELL (issue 7 writes it): compiles only.
package com.veldanix.activity;

import android.app.Activity;

public class CaptureActivity extends Activity {
}

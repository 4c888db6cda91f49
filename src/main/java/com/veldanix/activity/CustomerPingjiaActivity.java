// SHELL (issue 3 writes it): compiles only.
package com.veldanix.activity;

import android.app.Activity;

public class CustomerPingjiaActivity extends Activity {
}

// SHELL (issue 6 writes it): compiles only.
package com.veldanix.activity;

import android.app.Activity;

public class CustomerManageActivity extends Activity {
}

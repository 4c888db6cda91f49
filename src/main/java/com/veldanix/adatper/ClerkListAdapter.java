// SHELL (issue 5 writes it): compiles only.
package com.veldanix.adatper;

import java.util.List;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.veldanix.bean.Clerk;

public class ClerkListAdapter extends ArrayAdapter<Clerk> {
	public ClerkListAdapter(Activity activity, List<Clerk> list, ListView listView) {
		super(activity, 0, list);
	}
}

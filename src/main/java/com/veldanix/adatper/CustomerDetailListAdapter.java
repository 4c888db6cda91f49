// SHELL (issue 6 writes it): compiles only.
package com.veldanix.adatper;

import java.util.List;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.veldanix.bean.CustomerManage;

public class CustomerDetailListAdapter extends ArrayAdapter<CustomerManage> {
	public CustomerDetailListAdapter(Activity activity, List<CustomerManage> list, ListView listView) {
		super(activity, 0, list);
	}
}

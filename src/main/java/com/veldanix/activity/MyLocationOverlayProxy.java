/*
 * Holds back work until the overlay gets its first location. runOnFirstFix queues runnables while
 * no fix is known. onLocationChanged stores the fix, starts each queued runnable on a new thread
 * and empties the queue.
 */
package com.veldanix.activity;

import android.content.Context;
import android.location.Location;

import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;

import java.util.LinkedList;

public class MyLocationOverlayProxy extends MyLocationOverlay {

	  private final LinkedList<Runnable> mRunOnFirstFix = new LinkedList<Runnable>();
	  private Location mLocation;

	  public MyLocationOverlayProxy(Context context, MapView mapView) {
		  super(context, mapView);
	  }

	  @Override
	  public boolean runOnFirstFix(Runnable runnable) {
	    // Returns true when the runnable starts at once, and false when it is queued.
	    if (mLocation != null) {
	      new Thread(runnable).start();
	      return true;
	    } else {
	      mRunOnFirstFix.addLast(runnable);
	      return false;
	    }
	  }

	  @Override
	  public void onLocationChanged(Location location) {
	    mLocation = location;
	    for (Runnable r : mRunOnFirstFix) {
	      new Thread(r).start();
	    }
	    mRunOnFirstFix.clear();
	    super.onLocationChanged(location);
	  }
	}

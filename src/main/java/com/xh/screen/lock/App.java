/*
 * Holds the process-wide Application: installs MultiDex as soon as a base context exists,
 * publishes itself through a static field in onCreate, and passes memory-trim levels to the image
 * cache.
 */
package com.xh.screen.lock;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import unnamed.ImageLoader;

public class App extends Application {

	/**
	 * Null until onCreate runs.
	 */
	public static App instance;
	public Boolean initialized;
	
	public static App getInstance() {
		return instance;
	}

	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		initialized = Boolean.TRUE;
	}
	
	/**
	 * Lets the image cache give memory back when the system asks.
	 */
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		ImageLoader.memoryCache.onTrimMemory(level);
	}
	
}

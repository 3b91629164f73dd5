/*
 * Base for one loaded ad, tracking its container, view, load state and refresh timer. A subclass
 * reports the outcome by calling present() or fail(), and both notify SpaceAdsManager. Container
 * changes are posted to the UI thread as ShowViewTask or ClearContainerTask. When the provider's
 * config has a positive timeout, present() starts a RefreshTimer that later loads config.provider
 * into the manager's container.
 */
package ads;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ads.ui.AdView;
import app.ad.view.LoadingAdView;

public abstract class AdDisplay {

	protected boolean failed;
	protected ViewGroup container;
	protected boolean loaded;
	protected int providerIndex;
	protected AdProvider provider;
	protected long lastRefresh = System.currentTimeMillis();
	protected View view;
	protected boolean refreshing;
	protected RefreshTimer timer;


	public AdDisplay() {
	}
	
	public abstract void onDismiss();
	public abstract void onRefresh();

	
	/**
	 * Matches are collected first and removed afterwards, because removing a child while looping
	 * by index would shift later children down and skip one.
	 */
	public static void removeAdViews(ViewGroup container) {
		if(container!=null) {
			List toRemove = new ArrayList();
			for(int i=0;i<container.getChildCount();i++) {
				View child = container.getChildAt(i);
				if(child instanceof AdView || child instanceof LoadingAdView) {
					toRemove.add(child);
				}
			}
			for (Iterator iterator = toRemove.iterator(); iterator.hasNext();) {
				View v = (View) iterator.next();
				container.removeView(v);
			}
		}
	}
	
	/**
	 * The cancelled flag is set before the interrupt, so a sleeping timer that wakes early sees it
	 * and returns without loading.
	 */
	private void cancelTimer() {
		if(timer!=null) {
			timer.cancelled = true;
			timer.interrupt();
		}
	}
	
	public void refresh() {
		lastRefresh = System.currentTimeMillis();
		onRefresh();
	}

	
	public void dismiss() {
		onDismiss();
		cancelTimer();
	}
	
	public void fail() {
		failed = true;
		loaded = false;
		
		SpaceAdsManager.instance.activity.runOnUiThread(new ClearContainerTask(this));

		SpaceAdsManager.instance.onAdFailed(this);
	}
	
	public void present() {
		failed = false;
		loaded = true;
		
		// Priority -1 sorts a repeat provider below every provider that applyOrder reset to 0.
		if(provider.config.repeat) {
			provider.priority = -1;
			SpaceAdsManager.instance.providers.sortProviders();
		}
		
		SpaceAdsManager.instance.onAdLoaded(this);
		
		// Any running timer is cancelled first, so one display never has two timers pending.
		if(provider.config.timeout>0) {
			cancelTimer();
			timer = new RefreshTimer(this,provider.config.timeout, provider.config.provider);
			timer.start();
		}
		
		SpaceAdsManager.instance.activity.runOnUiThread(new ShowViewTask(this));
	}
}

/*
 * Coordinates banner ads for one activity through a single static instance that init creates. A
 * load starts with ContainerWaitThread, which calls requestAd. Online, requestAd posts a
 * placeholder and, through AdClient, ShowAdTask and AttachAdTask, which set the shared container
 * field and start LoadAdRunnable on a new thread; offline, it goes straight to that background
 * load. showAdInContainer walks providers.providers in list order from a starting provider until
 * one creates a display, which it stores per container. onAdLoaded and onAdFailed record each
 * provider's result, and a failure continues the cascade with the next provider.
 */
package ads;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import app.ad.net.AdClient;
import app.ad.net.PrimaryProvider;
import app.ad.net.SecondaryProvider;
import app.ad.view.OfflineAdProvider;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SpaceAdsManager {
	public static int requestCount = 3;
	public int appVersionCode;
	public Activity activity;
	public static SpaceAdsManager instance;
	protected AdListener listener;
	
	protected ContainerListener containerListener;
	/**
	 * Maps each container ViewGroup to the AdDisplay last placed in it; showAdInContainer and
	 * canRequest read it, and destroy empties it.
	 */
	private HashMap containerAds = new HashMap();
	/**
	 * Shared between threads: AttachAdTask, requestAd and loadInto write it, while LoadAdRunnable,
	 * canRequest and onAdFailed read it.
	 */
	public ViewGroup container; // current container

	protected boolean stopped;
	public AdManager providers;
	public static boolean debug;
	
	/**
	 * Maps a provider to a Boolean: true once it has loaded an ad, false once it has failed.
	 * startLoad clears it and findReadyProvider reads it.
	 */
	protected HashMap providerStatus = new HashMap();
	
	private static void showPlaceholder(final Object containerId) {
		instance.activity.runOnUiThread(new ShowPlaceholderTask(containerId));
	}
	
	/**
	 * The attach only happens when AdClient decides to run the task, so the ad may appear after a
	 * delay.
	 */
	private static void scheduleShowAd(final Object containerId, final AdProvider provider, final boolean allowDismiss) {
		final ShowAdTask task = new ShowAdTask(containerId, provider, allowDismiss);
		AdClient.getInstance().runWhenFresh(task);
	}

	/**
	 * Retrieves ads from the network for the specified provider
	 */
	static void requestAd(final Object containerId, final AdProvider provider, final boolean allowDismiss) {
		// containerId may be an Integer view id or the ViewGroup itself; if it resolves to null,
		// the request ends without any log.
		ViewGroup container = resolveContainer(containerId);
		boolean proceed = true;
		if (container == null) proceed = false; // no container, no reason to run!
		if (proceed) {
			// if network available
			if (AdClient.getInstance().isNetworkAvailable()) {
				// if user requested ads OR we havent made requests recently
				if (!allowDismiss && !instance.canRequest()) proceed = false;
				// A forced request always proceeds; any other request proceeds only when
				// canRequest allows it.
				if (proceed) {
					// notify the container listener, if any
					if (instance.containerListener != null) {
						// The listener hears onDismissed before the placeholder replaces the
						// container's views.
						instance.containerListener.onDismissed();
					}
					// show ad placeholder
					showPlaceholder(containerId);
					// when ready, show the ad
					scheduleShowAd(containerId, provider, allowDismiss);
				} else {
					Log.w("SpaceAds", "Aborting Request. I just loaded ads for that container...");					
				}
			} else {
				// With no network, the placeholder and AdClient are skipped and the load starts at
				// once; showAdInContainer then picks the offline provider.
				instance.container = container;
				instance.loadInBackground(provider, allowDismiss);
			}
		}
	}
	
	/**
	 * Load all providers for the specified container.
	 */
	public ContainerWaitThread loadAd(int containerId) {
		// A null provider makes showAdInContainer start at the first provider, and false leaves a
		// still-fresh banner in place.
		return startLoad(containerId, null, false);
	}
	
	protected ContainerWaitThread startLoad(int containerId, AdProvider provider, boolean forceNewAd) {
		// Starts a new round: providerStatus forgets earlier results, so findReadyProvider reports
		// only this round.
		stopped = false;
		providerStatus.clear();
		// wait for the container in the background
		ContainerWaitThread thread = new ContainerWaitThread(containerId, provider, forceNewAd);
		thread.start();
		return thread;
	}		
	
	void loadInBackground(AdProvider provider, boolean forceNewAd) {
		
		LoadAdRunnable r = new LoadAdRunnable(this, provider, forceNewAd);
		// Each load gets its own thread, so a provider's create may block (AdMobProvider waits for
		// the UI thread) without stalling the caller.
		new Thread(r).start();
	}

	/**
	 * Remove all ads and stop updates
	 */
	public void destroy() {
		containerAds.keySet();

		for (Iterator<Map.Entry<ViewGroup, AdDisplay>> it = containerAds.entrySet().iterator(); it.hasNext();) {
			 Map.Entry<ViewGroup, AdDisplay> entry = it.next();
			 ViewGroup container = entry.getKey();
			 AdDisplay display = entry.getValue();
			 // Removing through the iterator keeps the iteration valid while the map is emptied.
			 it.remove();
			 container.removeView(display.view);
			 display.dismiss();
		 }
		
		// Provider state is saved through providers.save only after every display has been
		// dismissed.
		providers.save();
		stopped = true;
	}
	
	/**
	 * Registers three providers, passing 1, 0 and -1000 to addProvider, and reads the app's
	 * versionCode; if the package is not found, appVersionCode stays 0.
	 */
	public SpaceAdsManager(Activity activity) {
		this.activity = activity;
		providers = new AdManager();
		
		providers.addProvider(new PrimaryProvider(), 1);
		providers.addProvider(new SecondaryProvider(), 0);
		providers.addProvider(new OfflineAdProvider(), -1000);
		// read application version
		PackageManager m = activity.getPackageManager();
		try {
			PackageInfo p = m.getPackageInfo(activity.getPackageName(), 0);
			appVersionCode = p.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The container is set first so that the offline path in requestAd and canRequest both act on
	 * it.
	 */
	protected void loadInto(ViewGroup container, AdProvider provider, boolean forceNewAd) {
		this.container = container;
		requestAd(container, provider, forceNewAd);
	}
	
	/**
	 * Show an actual ad on the container.
	 */
	void showAdInContainer(ViewGroup container, AdProvider p, boolean forceRefresh) {
		if (container == null) {
			Log.e("SpaceAds", "No container for ads!!!");
		} else {
			AdDisplay banner = (AdDisplay)containerAds.get(container);
			if (banner != null) {
				// The old banner is replaced when forced, failed, refreshing or older than
				// timeoutMs; otherwise the request is dropped. With timeoutMs 60000 and a refresh
				// 20 s ago, the log shows 40000 ms left.
				if (forceRefresh || banner.failed || banner.refreshing || banner.lastRefresh <= System.currentTimeMillis() - providers.timeoutMs) {
					// rip old one off
					banner.dismiss();
				} else {
					Log.w("SpaceAds", "Aborting Request. I just loaded ads for that container..." + (banner.lastRefresh - (System.currentTimeMillis() - providers.timeoutMs)));
					return;
				}
			}
			
			// determine actual size of the container
			int size[] = containerSize(container);
			
			int w = size[0];
			int h = size[1];
						
			// index is where the cascade starts: 0, unless p matches a provider by prefix.
			int index = 0;
			AdDisplay view = null;
			// if we are offline, direct the request to the offline provider
			if (!AdClient.getInstance().isNetworkAvailable()) {
				// Offline, only the first OfflineAdProvider in the list is asked for a display.
				for (int i = 0; i < providers.providers.size(); i++) {
					if (providers.providers.get(i) instanceof OfflineAdProvider) {
						view = ((AdProvider)providers.providers.get(i)).create(w, h);
						view.providerIndex = i;
						view.provider = (AdProvider)providers.providers.get(i);
						view.container = container;
						break;
					}
				}
			} else {
				// start from the requested provider, if any
				if (p != null) {
					for (int i = 0; i < providers.providers.size(); i++) {
						// Providers are matched by prefix, not by identity, so any instance with
						// the same prefix selects that slot.
						if (((AdProvider)providers.providers.get(i)).prefix.equals(p.prefix)) {
							index = i;
							break;
						}
					}
				}
				
				// cycle through providers
				for (int i = index; i < providers.providers.size(); i++) {
					// Each provider from index onward is asked in turn, and a null from create
					// moves on to the next. Example: index 1 with provider 1 returning null tries
					// provider 2.
					AdProvider provider = (AdProvider)providers.providers.get(i);
					view = provider.create(w, h);
					if (view != null) {
						view.providerIndex = i;
						view.provider = provider;
						view.container = container;
						break;
					}
				}
			}
			
			// If every provider returned null, nothing is stored or refreshed.
			if (view != null) {
				containerAds.put(container, view);
				view.view.postInvalidate();
				view.refresh();
			}
		}
	}
	
	/**
	 * The cascade resumes at ad.providerIndex + 1. Only the last provider's failure passes true to
	 * onAdFinished.
	 */
	public void onAdFailed(AdDisplay ad) {
		// Recording false makes findReadyProvider skip this provider for the rest of the round.
		providerStatus.put(ad.provider, false);
		// mark the provider as failed
		if (ad.providerIndex < providers.providers.size() - 1) { // load the next cascade
			// Example: with three providers, a failure at index 1 moves to index 2 with a forced
			// refresh, and a failure at index 2 is reported as the last provider.
			int index = ad.providerIndex + 1;
			// The retry targets the shared container field, not ad.container.
			if (container != null)
				showAdInContainer(container, (AdProvider)providers.providers.get(index), true);
			if (listener != null)
				listener.onAdFinished(ad, false);
		} else {
			// no more ads to load. Notify
			if (listener != null)
				listener.onAdFinished(ad, true);
		}
	}
	
	/**
	 * Returns the first provider in list order whose status this round is true; providers with no
	 * result or with a failure are skipped, and null means none has loaded yet.
	 */
	public AdProvider findReadyProvider() {
		for (Iterator iterator = providers.providers.iterator(); iterator.hasNext();) {
			AdProvider provider = (AdProvider) iterator.next();
			if (providerStatus.containsKey(provider)) {
				boolean ready = (Boolean) providerStatus.get(provider);
				if (ready) return provider;
			}
		}
		return null;
	}
	
	/**
	 * Applies the same freshness test as showAdInContainer, minus the force flag, to the container
	 * field, and returns true when no banner is stored there. Example: with timeoutMs 60000, a
	 * banner refreshed 70 s ago gives true.
	 */
	public boolean canRequest() {
		AdDisplay banner = (AdDisplay)containerAds.get(container);
		if (banner != null) {
			if (banner.failed || banner.refreshing || banner.lastRefresh <= System.currentTimeMillis() - providers.timeoutMs) {
				return true;
			} else {
				Log.w("SpaceAds", "Aborting Request. I just loaded ads for that container..." + (banner.lastRefresh - (System.currentTimeMillis() - providers.timeoutMs)));
				return false;
			}
		}
		return true;
	}

	/**
	 * Takes the laid-out size; when either side is 0, each side falls back to its LayoutParams
	 * value if that is positive. A WRAP_CONTENT height is replaced: in landscape by 10% of the
	 * screen height with a 40dp floor, so a 720 px screen gives 72 px, raised to 80 px at density
	 * 2. Otherwise the full screen height is used. Needs instance to be set.
	 */
	public static int[] containerSize(ViewGroup container) {
		int w = container.getWidth();
		int h = container.getHeight();
		if (w == 0 || h == 0) {
			if (container.getLayoutParams().width > 0) w = container.getLayoutParams().width;
			if (container.getLayoutParams().height > 0) h = container.getLayoutParams().height;
		}
		if (container.getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
			// get the estimated height
			if (instance.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				h = (int)(instance.activity.getResources().getDisplayMetrics().heightPixels * 0.1f);
				// must be at least 40dp
				float px40 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, instance.activity.getResources().getDisplayMetrics());
				if (h < px40) h = (int)px40;
			} else {
				h = instance.activity.getResources().getDisplayMetrics().heightPixels;
			}
		}
		return new int[] {w, h};
	}

	/**
	 * An Integer is looked up as a view id in the activity; anything else is cast to ViewGroup, so
	 * null passes through as null and any other type throws ClassCastException.
	 */
	public static ViewGroup resolveContainer(Object containerId) {
		ViewGroup container;
		if (containerId instanceof Integer) {
			int cid = (Integer)containerId;
			container = (ViewGroup)instance.activity.findViewById(cid);
		} else {
			container = (ViewGroup)containerId;
		}
		return container;
	}
	
	/**
	 * Must run before any other use, since the tasks and static helpers reach the activity through
	 * instance; calling it again replaces the instance.
	 */
	public static void init(final Activity activity, boolean debug) {
		SpaceAdsManager.debug = debug;
		instance = new SpaceAdsManager(activity);
		instance.providers.load();
	}

	public ContainerListener getContainerListener() {
		return containerListener;
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Marks the provider as ready for findReadyProvider before the listener is told.
	 */
	public void onAdLoaded(AdDisplay loadedAd) {
		providerStatus.put(loadedAd.provider, true);
		if (listener != null) listener.onAdLoaded(loadedAd);
	}
}

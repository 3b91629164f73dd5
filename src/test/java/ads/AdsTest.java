/*
 * Robolectric tests for the ad system. Each test gets a local AdServer on port 17777, whose
 * properties set the ad order, server dialogs, frames and failures. Most tests launch the app
 * through Screen and record the classes added to the ad container. Others build a bare manager on
 * a plain Activity and drive its order, block list, cascade and client directly. Asynchronous
 * results are awaited with waitFor for up to 20 s.
 */
package ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import adserver.AdServer;
import app.ad.net.AdAnimation;
import app.ad.net.AdClient;
import app.ad.net.AdConfig;
import app.ad.net.AdLayout;
import app.ad.net.PrimaryProvider;
import app.ad.net.SecondaryProvider;
import app.ad.view.OfflineAdDisplay;
import app.ad.view.LoadingAdView;
import app.ad.view.OfflineAdProvider;
import com.google.android.gms.ads.AdView;
import galmelio.superstopwatch.R;
import galmelio.superstopwatch.Screen;

import java.net.BindException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	AdServer server;
	Screen s;

	@Before
	public void startServer() throws Exception {
		// A BindException means the port is still taken; the loop retries every 100 ms and
		// rethrows after 302 attempts, about 30 s.
		for (int i = 0; server == null; i++) {
			try {
				server = AdServer.start(17777);
			} catch (BindException e) {
				if (i > 300) throw e;
				Thread.sleep(100);
			}
		}
	}

	@After
	public void stopServer() {
		Screen.closeAll();
		server.stop();
	}

	/**
	 * Records the classes of the children already present, then each child added later. Removals
	 * are not recorded, so the list is the sequence of views that appeared. A ViewGroup keeps one
	 * hierarchy listener, so this replaces any listener set before.
	 */
	List<Class<?>> launch() {
		s = Screen.launch();
		List<Class<?>> seen = new ArrayList<>();
		ViewGroup c = ads();
		for (int i = 0; i < c.getChildCount(); i++) seen.add(c.getChildAt(i).getClass());
		c.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
			public void onChildViewAdded(View p, View v) {
				seen.add(v.getClass());
			}

			public void onChildViewRemoved(View p, View v) {
			}
		});
		return seen;
	}

	ViewGroup ads() {
		return (ViewGroup) s.activity.findViewById(R.id.ad_container);
	}

	/**
	 * Returns null while the container is empty, so waitFor conditions can test it without a
	 * guard.
	 */
	Class<?> shown() {
		return ads().getChildCount() == 0 ? null : ads().getChildAt(0).getClass();
	}

	/**
	 * Initialises SpaceAdsManager on an Activity that is not the app's own, so no ad is requested
	 * through a launched screen before the test acts.
	 */
	static AdManager bare() {
		SpaceAdsManager.init(Robolectric.buildActivity(Activity.class).setup().get(), false);
		return SpaceAdsManager.instance.providers;
	}

	/**
	 * Joins five fields, then four colours and the animation, each part followed by '|';
	 * toHexString prints an opaque colour such as 0xff203060 as "ff203060".
	 */
	static String frame(Object c) {
		StringBuilder b = new StringBuilder();
		for (String n : "message title brand url duration".split(" ")) b.append(Screen.get(c, n)).append('|');
		for (String n : "backgroundColor textColor buttonColor subtitleColor".split(" ")) b.append(Integer.toHexString((Integer) Screen.get(c, n))).append('|');
		AdAnimation a = ((AdConfig) c).animation;
		return b + a.getClass().getSimpleName() + " " + a.direction + " " + a.duration;
	}

	/**
	 * The one-element array lets the lambda count callbacks; waiting for exactly 1 also fails if
	 * the callback runs twice.
	 */
	void fetch() {
		int[] done = {0};
		AdClient.getInstance().fetchAdsAsync(() -> done[0]++);
		assertTrue(new Screen().waitFor(() -> done[0] == 1, 20000));
	}

	@Test
	public void placeholderThenFailingHouseAdHandsOnToAdMob() {
		server.data.setProperty("order", "S,A");
		server.data.setProperty("ad.fail", "true");
		List<Class<?>> seen = launch();
		assertTrue(s.waitFor(() -> seen.contains(AdView.class), 20000));
		// Comparing the whole list proves that no AdLayout was ever added for the failing ad.
		assertEquals(Arrays.asList(LoadingAdView.class, AdView.class), seen);
		List<?> p = SpaceAdsManager.instance.providers.getProviders();
		assertEquals(false, SpaceAdsManager.instance.providerStatus.get(p.get(0)));
		assertEquals(true, SpaceAdsManager.instance.providerStatus.get(p.get(1)));
	}

	@Test
	public void orderFetchAppliesOrderAndDialogShowsOnce() throws Exception {
		server.data.setProperty("order", "S,A");
		server.data.setProperty("dialog.id", "news-1");
		launch();
		assertTrue(s.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && shown() == AdLayout.class, 20000));
		AdManager m = SpaceAdsManager.instance.providers;
		List<Class<?>> order = new ArrayList<>();
		for (Object o : m.getProviders()) order.add(o.getClass());
		// S,A puts SecondaryProvider before PrimaryProvider, and OfflineAdProvider stays last.
		assertEquals(Arrays.asList(SecondaryProvider.class, PrimaryProvider.class, OfflineAdProvider.class), order);
		assertEquals(1, m.getAdOrderCount());
		SharedPreferences p = s.activity.getSharedPreferences("space_ads", 0);
		assertEquals("S,A", p.getString("adOrder", null));
		// The dialog id is read from object "b", key "b", of the JSON stored under "xt".
		assertEquals("news-1", new JSONObject(p.getString("xt", null)).getJSONObject("b").getString("b"));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Stopwatch news", shadowOf(d).getTitle().toString());
		assertEquals("A message from the ad server.", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		s.idle();
		assertEquals("http://127.0.0.1:17777/cbb/site", shadowOf(s.activity).getNextStartedActivity().getDataString());
		assertTrue(m.isBlocked("news-1"));
		server.data.setProperty("dialog.id", "news-2");
		fetch();
		s.idle();
		AlertDialog d2 = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(d, d2);
		d2.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		s.idle();
		assertTrue(m.isBlocked("news-2"));
		server.data.setProperty("dialog.id", "news-1");
		fetch();
		s.idle();
		// The same latest dialog means no dialog was built for the blocked id.
		assertSame(d2, ShadowAlertDialog.getLatestAlertDialog());
		// One order fetch per request: the launch plus the two explicit fetches.
		assertEquals(3, m.getAdOrderCount());
	}

	@Test
	public void houseAdFramesTurnAndTapOpensUrlAndReportsClick() {
		server.data.setProperty("order", "S,A");
		server.data.setProperty("ad.id", "77");
		launch();
		assertTrue(s.waitFor(() -> shown() == AdLayout.class, 20000));
		AdLayout l = (AdLayout) ads().getChildAt(0);
		List<?> f = (List<?>) Screen.get(l, "frames");
		assertEquals(2, f.size());
		assertEquals("Try our house ad|Tap to see more|House Ads|http://127.0.0.1:17777/cbb/site|5000|ff203060|ffffffff|ffffcc00|ffaaaaaa|AdAnimation 1 800", frame(f.get(0)));
		assertEquals("Second frame|Another look|House Ads|http://127.0.0.1:17777/cbb/site2|5000|ff402020|ffffff00|ff00ff00|ffcccccc|AdFadeAnimation 1 600", frame(f.get(1)));
		// Waits until all icons and images are set and no AdImageLoader thread is alive, so
		// advancing the main looper later does not overlap the loading.
		assertTrue(s.waitFor(() -> Screen.get(f.get(0), "icon") != null && Screen.get(f.get(1), "icon") != null && Screen.get(f.get(1), "image") != null
				&& Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getSimpleName().equals("AdImageLoader")), 20000));
		s.idle();
		assertEquals(0, Screen.get(l, "index"));
		// 6000 ms passes the 5000 ms duration of frame 0, so index moves from 0 to 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
		assertEquals(1, Screen.get(l, "index"));
		l.performClick();
		// The tap uses the URL of the frame now shown, site2, not the first frame's.
		assertEquals("http://127.0.0.1:17777/cbb/site2", shadowOf(s.activity).getNextStartedActivity().getDataString());
		assertTrue(s.waitFor(() -> server.clicks.size() == 1, 20000));
		assertEquals(Arrays.asList("77"), server.clicks);
	}

	@Test
	public void providerTimeoutRefreshesAndDestroySaves() {
		server.data.setProperty("order", "S1A");
		List<Class<?>> seen = launch();
		assertTrue(s.waitFor(() -> seen.contains(AdView.class), 20000));
		assertEquals(Arrays.asList(LoadingAdView.class, AdLayout.class, LoadingAdView.class, AdView.class), seen);
		SharedPreferences p = s.activity.getSharedPreferences("space_ads", 0);
		// Clearing before close means every value read afterwards was written while the screen
		// closed.
		p.edit().clear().commit();
		ViewGroup c = ads();
		s.close();
		s = null;
		assertEquals(0, c.getChildCount());
		assertEquals("S1A", p.getString("adOrder", null));
		assertEquals("101", p.getString("laid", null));
		assertEquals(1, p.getInt("lc", 0));
	}

	@Test
	public void offlineAdShowsAndRetriesBestProvider() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] all = cm.getAllNetworkInfo();
		for (NetworkInfo n : all) shadowOf(n).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		launch();
		assertTrue(s.waitFor(() -> shown() == AdLayout.class, 20000));
		List<?> f = (List<?>) Screen.get(ads().getChildAt(0), "frames");
		assertEquals(2, f.size());
		assertEquals("Thanks for using!", Screen.get(f.get(0), "message"));
		assertEquals("Super Stopwatch", Screen.get(f.get(1), "message"));
		AdDisplay d = (AdDisplay) ((Map<?, ?>) Screen.get(SpaceAdsManager.instance, "containerAds")).get(ads());
		assertTrue(d instanceof OfflineAdDisplay);
		assertEquals(30000, d.timer.delayMs);
		assertTrue(d.timer.provider instanceof PrimaryProvider);
		for (NetworkInfo n : all) shadowOf(n).setConnectionStatus(NetworkInfo.State.CONNECTED);
		d.timer.interrupt();
		assertTrue(s.waitFor(() -> shown() == AdView.class, 20000));
	}

	@Test
	public void orderRules() {
		AdManager m = bare();
		List<?> p = m.getProviders();
		AdProvider a = (AdProvider) p.get(0), h = (AdProvider) p.get(1), o = (AdProvider) p.get(2);
		m.setAdOrder("A,S");
		m.applyOrder();
		assertEquals(Arrays.asList(a, h, o), p);
		assertEquals(2, a.priority);
		assertEquals(1, h.priority);
		m.setAdOrder("Q,S,A");
		m.applyOrder();
		assertEquals(Arrays.asList(h, a, o), p);
		assertEquals(2, h.priority);
		assertEquals(1, a.priority);
		a.priority = -1;
		m.setAdOrder("S");
		m.applyOrder();
		assertEquals(Arrays.asList(h, a, o), p);
		assertEquals(-1, a.priority);
		a.parseOrder("A30Sr");
		assertEquals(30000, a.config.timeout);
		assertTrue(a.config.repeat);
		assertSame(h, a.config.provider);
		// The full name is needed because the imported app.ad.net.AdConfig would otherwise be
		// chosen.
		ads.AdConfig c = a.config;
		a.parseOrder("");
		assertSame(c, a.config);
		a.parseOrder("A");
		assertEquals(0, a.config.timeout);
		assertFalse(a.config.repeat);
		assertNull(a.config.provider);
	}

	@Test
	public void blockedListAndLoadRules() {
		AdManager m = bare();
		SharedPreferences p = SpaceAdsManager.instance.activity.getSharedPreferences("space_ads", 0);
		p.edit().putString("xt", "not json").putString("xto", "[1]").commit();
		m.load();
		assertEquals("{}", m.extras.toString());
		assertEquals("{}", m.blockedConfig.toString());
		assertFalse(m.markBlocked("news"));
		assertTrue(m.markBlocked("news"));
		assertTrue(m.isBlocked("news"));
		assertFalse(m.isBlocked("other"));
		assertFalse(m.markBlocked(null));
		assertFalse(m.markBlocked(""));
		m.save();
		assertEquals("{\"cdlg\":[\"news\"]}", p.getString("xto", null));
	}

	@Test
	public void cascadeAndFreshness() {
		AdManager m = bare();
		SpaceAdsManager sm = SpaceAdsManager.instance;
		FrameLayout c = new FrameLayout(sm.activity);
		c.setLayoutParams(new ViewGroup.LayoutParams(640, 100));
		sm.container = c;
		List<String> log = new ArrayList<>();
		sm.setListener(new AdListener() {
			public void onAdLoaded(AdDisplay d) {
				log.add("loaded " + d.providerIndex);
			}

			public void onAdFinished(AdDisplay d, boolean last) {
				log.add(d.providerIndex + " " + last);
			}
		});
		AdProvider h = (AdProvider) m.getProviders().get(1);
		AdDisplay d = h.create(640, 100);
		d.providerIndex = 1;
		d.provider = h;
		sm.onAdFailed(d);
		AdDisplay next = (AdDisplay) ((Map<?, ?>) Screen.get(sm, "containerAds")).get(c);
		assertTrue(next instanceof OfflineAdDisplay);
		sm.onAdFailed(next);
		assertEquals(Arrays.asList("loaded 2", "1 false", "2 true"), log);
		assertFalse(sm.canRequest());
		// Moving lastRefresh back by timeoutMs + 1 makes it just older than the timeout.
		next.lastRefresh -= m.timeoutMs + 1;
		assertTrue(sm.canRequest());
		// Resetting lastRefresh to now means the next two true results come only from failed and
		// from refreshing.
		next.lastRefresh = System.currentTimeMillis();
		next.failed = true;
		assertTrue(sm.canRequest());
		next.failed = false;
		next.refreshing = true;
		assertTrue(sm.canRequest());
		View other = new View(sm.activity);
		c.removeAllViews();
		c.addView(new AdLayout(sm.activity));
		c.addView(new LoadingAdView(sm.activity, 640, 100));
		c.addView(other);
		AdDisplay.removeAdViews(c);
		assertEquals(1, c.getChildCount());
		assertSame(other, c.getChildAt(0));
		sm.destroy();
	}

	@Test
	public void clientParsesAdXmlAndPlainOrder() {
		AdManager m = bare();
		server.data.setProperty("order.plain", "true");
		server.data.setProperty("order", "S3A");
		fetch();
		assertEquals("S3A", m.adOrder);
		assertEquals("S3A", SpaceAdsManager.instance.activity.getSharedPreferences("space_ads", 0).getString("adOrder", null));
		server.data.setProperty("order", "{x");
		fetch();
		assertEquals("S3A", m.adOrder);
		assertEquals(2, m.getAdOrderCount());
		server.data.setProperty("frame.2.icon", "");
		FrameLayout c = new FrameLayout(SpaceAdsManager.instance.activity);
		AdProvider h = (AdProvider) m.getProviders().get(1);
		AdDisplay d = h.create(640, 100);
		d.provider = h;
		d.container = c;
		d.refresh();
		// refresh loads asynchronously, so the test waits until the view is added to the
		// container.
		assertTrue(new Screen().waitFor(() -> c.getChildCount() == 1, 20000));
		List<?> f = (List<?>) Screen.get(d.view, "frames");
		assertEquals(1, f.size());
		assertEquals("Try our house ad", Screen.get(f.get(0), "message"));
	}
}

/*
 * Fetches ads from a server on background threads. requestAd makes one Ad at a time pendingAd and
 * starts loadAdConfig on a new thread. That thread reads an XML reply, builds an AdConfig per
 * element through parseAd, fills the ad's layout and then starts the next queued Ad. fetchAds
 * separately requests the ad order as JSON or plain text, stores it through SpaceAdsManager's
 * providers and may show a dialog. pendingAd, fetching and pendingQueue change under the object's
 * lock in requestAd and at the end of loadAdConfig.
 */
package app.ad.net;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import ads.SpaceAdsManager;
import app.ad.dialog.AdDialogHelper;

public class AdClient {
	private static AdClient instance;
	/**
	 * The ads.server system property overrides this default; getServerUrl ignores it in debug
	 * mode.
	 */
	private static String serverUrl = System.getProperty("ads.server", "http://192.168.2.120:17777/cbb");
	/**
	 * Last successfully loaded Ad; buildAdUrl sends its token as i.
	 */
	private static Ad shownAd;
	/**
	 * Ads requested while a load was running; each finished load starts the oldest one.
	 */
	protected List pendingQueue = new ArrayList();
	/**
	 * Ad being filled by the current load; null between loads.
	 */
	private Ad pendingAd;
	/**
	 * True from requestAd until loadAdConfig ends; requestAd only honours it for 10 seconds after
	 * requestStartTime.
	 */
	private boolean fetching;
	private long requestStartTime;
	protected HttpGet currentRequest;
	
	public AdClient() {
		// Allows 3 s to connect and 5 s per read before execute throws.
		HttpParams httpparams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpparams, 3000);
		HttpConnectionParams.setSoTimeout(httpparams, 5000);
		httpClient = new DefaultHttpClient(httpparams);
	}

	/**
	 * Any failure, from a malformed URL to a read error, is printed and yields null.
	 */
	public static Drawable loadDrawable(String s) {
		Drawable drawable = null;
		try {
			URL url = new URL(s);
			InputStream inputstream = url.openConnection().getInputStream();
			drawable = Drawable.createFromStream(inputstream, "ad");
			inputstream.close();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	
		return drawable;
	}
	
	/**
	 * Creates the client on the first call, then returns that same object.
	 */
	public static AdClient getInstance() {
		if (instance == null) {
			instance = new AdClient();
		}
		return instance;
	}
	
	/**
	 * Maps one "b" element's children to an AdConfig and ignores unknown names. Image loaders get
	 * pendingAd now, because loadAdConfig nulls it when done and the images may arrive later.
	 * Returns null when there is no icon, and loadAdConfig then skips that ad.
	 */
	private AdConfig parseAd(Node node) {
		boolean hasIcon = false;
		AdConfig config = new AdConfig(); 

				
		for (int j = 0; j < node.getChildNodes().getLength(); j++) {
			Node part = node.getChildNodes().item(j);
			if (part.getNodeName().equals("e")) {
				config.setUrl(part.getTextContent());
			}
			else if (part.getNodeName().equals("c")) {
				new AdImageLoader(part.getTextContent(), config, false, pendingAd).start();
			}
			else if (part.getNodeName().equals("i")) {
				config.setBackgroundColor(parseColor(part));
			}
			else if (part.getNodeName().equals("j")) {
				config.setSubtitleColor(parseColor(part));
			}
			else if (part.getNodeName().equals("k")) {
				// Value is in seconds, 15 if not a number: "20" gives 20000 ms, "x" gives 15000
				// ms.
				int ms = 15;
				try {
					ms = Integer.parseInt(part.getTextContent());
				} catch (NumberFormatException ex) {}
				config.setDuration(ms * 1000);
			} else if (part.getNodeName().equals("d")) {
				hasIcon = true; // the icon arrives later, from AdImageLoader
				new AdImageLoader(part.getTextContent(), config, true, pendingAd).start();
			} else if (part.getNodeName().equals("f")) {
				config.setMessage(part.getTextContent());
				NamedNodeMap attributes = part.getAttributes();
				
				for (int k = 0; k < attributes.getLength(); k++) {
					Node attribute = attributes.item(k);
					if (attribute.getNodeName().equals("b")) {
						config.setTextColor(parseColor(attribute));
					}
				}
			} else if (part.getNodeName().equals("g")) {
				config.setTitle(part.getTextContent());
				NamedNodeMap attributes = part.getAttributes();
				for (int k = 0; k < attributes.getLength(); k++) {
					Node attribute = attributes.item(k);
					if (attribute.getNodeName().equals("b")) {
						config.setButtonColor(parseColor(attribute));
					}
				}
			} else if (part.getNodeName().equals("h")) {
				config.setBrand(part.getTextContent());
			} else if (part.getNodeName().equals("l")) {
				String anim = part.getTextContent();
				NamedNodeMap attributes = part.getAttributes();
				// Attribute a sets the length in ms, 1000 if missing or not a number; unknown text
				// leaves no animation. Animations bind to pendingAd.layout, so pendingAd must be
				// set.
				int duration = 1000;
				for (int k = 0; k < attributes.getLength(); k++) {
					Node attribute = attributes.item(k);
					if (attribute.getNodeName().equals("a")) {
						try {
							duration = Integer.parseInt(attribute.getNodeValue());
						} catch (NumberFormatException ex) {}
					}
				}
				if (anim != null) {
					if (anim.equals("tt")) {
						AdAnimation animation = new AdAnimation(pendingAd.layout);
						animation.direction = 3;
						animation.duration = duration;
						config.animation = animation;
					}
					else if (anim.equals("tb")) {
						AdAnimation animation = new AdAnimation(pendingAd.layout);
						animation.direction = 4;
						animation.duration = duration;
						config.animation = animation;
					}
					else if (anim.equals("tl")) {
						AdAnimation animation = new AdAnimation(pendingAd.layout);
						animation.direction = 1;
						animation.duration = duration;
						config.animation = animation;
					}
					else if (anim.equals("tr")) {
						AdAnimation animation = new AdAnimation(pendingAd.layout);
						animation.direction = 2;
						animation.duration = duration;
						config.animation = animation;
					}
					else if (anim.equals("f")) {
						AdFadeAnimation animation = new AdFadeAnimation(pendingAd.layout);
						animation.duration = duration;
						config.animation = animation;
					}
					else if (anim.equals("F")) {
						AdFlipAnimation animation = new AdFlipAnimation(pendingAd.layout);
						animation.duration = duration;
						config.animation = animation;
					}
					else if (anim.equals("g")) {
						AdGlowAnimation animation = new AdGlowAnimation(pendingAd.layout);
						animation.duration = duration;
						config.animation = animation;
					}
				}
			}
		}
	
		if (config.getIcon() != null) {
			hasIcon = true;
		}
		
		if (hasIcon) {
			return config;
		}
	
		return null;
	}
	
	/**
	 * Parses hex and gives 0 on bad text. A nonzero value loses 0x1000000, which fills the top
	 * byte of a six-digit value: "ff0000" gives 0xff0000 - 0x1000000 = 0xffff0000. "0" stays 0.
	 */
	private int parseColor(Node node) {
		int color = 0;
		try {
			color = Integer.parseInt(node.getTextContent(), 16);
		}
		
		catch (NumberFormatException ex) {
			ex.printStackTrace();
		}
		
		if (color != 0) {
			color-=0x1000000;
		}
		return color;
	}
	/**
	 * One hour in debug mode, 5 seconds otherwise; used for expiry and sent as q.
	 */
	public static long getAdIntervalMs() {
		return SpaceAdsManager.debug ? 1000 * 60 * 60 : 1000 * 5 ;
	}

	protected HttpClient httpClient;

	/**
	 * Adds Accept-Language from the default locale, e.g. "en-US". Returns null when execute
	 * throws, timeouts included.
	 */
	private HttpResponse executeGet(String url)  {
		currentRequest = new HttpGet(url);
		currentRequest.addHeader("Accept-Language", Locale.getDefault().getLanguage() + "-"
					+ Locale.getDefault().getCountry());
		
		HttpResponse response = null;
		try {
			response = httpClient.execute(currentRequest);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return response;
	}
	
	/**
	 * The reply is read and dropped; failures are only printed.
	 */
	void reportClick(Ad ad) {
		String url = getServerUrl() + "/adclick?id=" + ad.adId + "&p=" + ad.layout.providerName;
		try {
			UrlReader.readUrl(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A JSON reply gives the order in key a, extras, an optional dialog under b and a listener
	 * event; any other reply is the order itself. All exceptions are caught and printed, so
	 * runnable still runs at the end on this thread.
	 */
	void fetchAds(Runnable runnable) {
		
		boolean found = false;

		String result = null;
		// k is whole seconds since the stored update, or -1 if none is stored; an update 90,500 ms
		// ago gives 90.
		long secondsSinceUpdate = -1;
		
		if (SpaceAdsManager.instance.providers.getLastUpdate() > 0) {
			secondsSinceUpdate = (System.currentTimeMillis() - SpaceAdsManager.instance.providers.getLastUpdate()) / 1000;
		}
		
		String packageName = SpaceAdsManager.instance.activity.getPackageName();
		
		String url = getServerUrl() + "/ads?"
			+ "a" + "=" + "o" + "&"
			+ "b" + "=" + packageName + "&"
			+ "c" + "=" + SpaceAdsManager.instance.providers.getClientId() + "&"
			+ "e" + "=" + Build.VERSION.SDK_INT + "&"
			+ "g" + "=" + SpaceAdsManager.requestCount + "&"
			+ "p" + "=" + SpaceAdsManager.instance.appVersionCode + "&"
			+ "n" + "=" + SpaceAdsManager.instance.providers.getAdOrderCount() + "&"
			+ "k" + "=" + secondsSinceUpdate + "&"
			+ "l" + "=" + SpaceAdsManager.instance.providers.getLoadCount() + "&"
			+ "q" + "=" + getAdIntervalMs()
		;
		
		try {
			HttpResponse response = executeGet(url);
			if (response != null) {
				
				if (response.getEntity() != null) {
					InputStream inputstream = response.getEntity().getContent();
					InputStreamReader inputstreamreader = new InputStreamReader(inputstream);
					StringBuilder sb = new StringBuilder();
					
					BufferedReader reader = new BufferedReader(inputstreamreader);
					String line = "";
					while ((line = reader.readLine()) != null) {
					    sb.append(line + "\n");
					}
					reader.close();
					
					JSONObject json = null;
					try {
						json = new JSONObject(sb.toString());
						found = true;
					} catch (JSONException e) {
					}
					
					if (json != null) {
						try {
							// getString throws on a missing key a, which leaves result null and
							// skips setExtras.
							result = json.getString("a");
							
							if (result != null) {
								SpaceAdsManager.instance.providers.setExtras(json);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					// a response that is not JSON is kept as plain text
					if (!found) {
						// Text starting with "{" failed JSON parsing above, so it is dropped, not
						// stored as an order.
						result = sb.toString().trim();
						if (result.startsWith("{")) {
							result = null;
						}
					}
					// A new order stamps the time read by isAdExpired and by k, then is saved.
					if (result != null) {
						SpaceAdsManager.instance.providers.setAdOrder(result);
						SpaceAdsManager.instance.providers.setLastUpdate(System.currentTimeMillis());
						SpaceAdsManager.instance.providers.save();
					}
					// Counted on every reply with a body, even one without an order.
					SpaceAdsManager.instance.providers.setAdOrderCount(SpaceAdsManager.instance.providers.getAdOrderCount() + 1);
					if (found) {
						// Command "a" is a dialog: b id, c title, d message, e URL, f icon URL.
						// Blocked ids are skipped. A missing key throws into the outer catch,
						// which skips the listener and applyOrder.
						if (json.has("b")) {
							JSONObject p = json.getJSONObject("b");
							String cmd = p.getString("a");
							if (cmd.equals("a")) {
								String dialogId = p.getString("b");
								boolean shown = SpaceAdsManager.instance.providers.isBlocked(dialogId);
								if (!shown) {
									String title = p.getString("c");
									String message = p.getString("d");
									String source = p.getString("e");
									
									Drawable ico = null;
									if (p.has("f")) {
										String iconUrl = p.getString("f");
										new IgnoreDrawableLoader(this, iconUrl);
									}
									
									AdDialogHelper.show(dialogId, title, message, source, ico);
								}
							}
						}
					
						if (SpaceAdsManager.instance.getContainerListener() != null) {
							SpaceAdsManager.instance.getContainerListener().onEvent(result, json);
						}
						
						// applyOrder runs only for JSON replies; a plain-text order is stored
						// above without it.
						SpaceAdsManager.instance.providers.applyOrder();
					}
				}
			}
		}
		catch (ClientProtocolException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		if (runnable != null) {
			runnable.run();
		}
	}

	/**
	 * True once more than the interval has passed since the stored update. An update at T with a
	 * 5000 ms interval turns true after T + 5000, and a stored 0 gives true at once.
	 */
	public static boolean isAdExpired() {
		long interval = getAdIntervalMs();
		return System.currentTimeMillis() > interval + SpaceAdsManager.instance.providers.getLastUpdate();
	}

	static String getServerUrl() {
		return SpaceAdsManager.debug ? "http://www.studio.example" : serverUrl;
	}
	
	/**
	 * Runs on requestAd's thread and needs pendingAd set. found becomes true only if parsing and
	 * filling finish without an exception.
	 */
	final void loadAdConfig() {
		String url = buildAdXmlUrl();

		boolean found = false;
		
		HttpResponse response = null;
		try {
			response = executeGet(url);
			try {
				DocumentBuilder parser = DocumentBuilderFactory.newInstance().newDocumentBuilder();
				Document document = parser.parse(response.getEntity().getContent());
				
				// Counted once the XML parses; buildAdUrl sends it as l.
				SpaceAdsManager.instance.providers.setLoadCount(SpaceAdsManager.instance.providers.getLoadCount() + 1);
				
				pendingAd.layout.clear();
				Node root = document.getFirstChild();
					
				// c is the ad id, also stored for m in later URLs; d is the refresh seconds, -1 if
				// not a number; e is the token.
				NamedNodeMap attributes = root.getAttributes();
				for (int k = 0; k < attributes.getLength(); k++) {
					Node attr = attributes.item(k);
					if (attr.getNodeName().equals("c")) {
						pendingAd.adId = attr.getTextContent();
						SpaceAdsManager.instance.providers.setLastAdId(pendingAd.adId);
					}
					else if (attr.getNodeName().equals("d")) {
						int refresh = -1;
						try {
							refresh = Integer.parseInt(attr.getTextContent());
						} catch (NumberFormatException ex) {
							
						}
						pendingAd.refreshSeconds = refresh;
					}
					else if (attr.getNodeName().equals("e")) {
						pendingAd.token = attr.getTextContent();
					}
				}
				
				for (int i = 0; i < root.getChildNodes().getLength(); i++) {
					Node element = root.getChildNodes().item(i);
					if (element.getNodeName().equals("b")) {
						AdConfig config = parseAd(element);
						if (config != null) {
							pendingAd.layout.setConfig(config);
						}
					}
				}

				found = true;
			} catch (SAXException saxexception) {
				saxexception.printStackTrace();
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			} catch (ParserConfigurationException parserconfigurationexception) {
				parserconfigurationexception.printStackTrace();
			} finally {
				// releases the connection for the next request
				EntityUtils.consume(response.getEntity());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		// Success makes the ad shownAd for the next token; failure clears it. Either way the
		// layout redraws through postInvalidate, as this is a worker thread.
		if (found) {
			pendingAd.refresh();
			shownAd = pendingAd;
		} else {
			pendingAd.clear();
		}
		pendingAd.layout.refresh();
		pendingAd.layout.postInvalidate();
		// requestAd holds the same lock, so an ad queued meanwhile is taken here and not lost.
		synchronized (this) {
			pendingAd = null;
			fetching = false;
			
			// requestAd sees fetching false and starts a thread for the oldest ad; the lock is
			// reentrant, so this call does not block.
			if (pendingQueue.size() > 0) {
				Ad ad = (Ad) pendingQueue.get(0);
				pendingQueue.remove(ad);
				requestAd(ad);
			}
		}
	}

	/**
	 * Optional parts: m is the last ad id, i the shown ad's token, and j=1 is added when pendingAd
	 * is flagged.
	 */
	public String buildAdUrl(int index) {
		String packageName = SpaceAdsManager.instance.activity.getPackageName();
		
		String url =
			getServerUrl() + "/ads?"
			+ "b" + "=" + packageName + "&"
			+ "c" + "=" + SpaceAdsManager.instance.providers.getClientId() + "&"
			+ "d" + "=" + URLEncoder.encode(Build.MODEL) + "&"
			+ "e" + "=" + Build.VERSION.SDK_INT + "&"
			+ "g" + "=" + SpaceAdsManager.requestCount + "&"
			+ "h" + "=" + index + "&"
			+ "p" + "=" + SpaceAdsManager.instance.appVersionCode + "&"
			+ "l" + "=" + SpaceAdsManager.instance.providers.getLoadCount()
		;
		if (SpaceAdsManager.instance.providers.getLastAdId() != null) {
			url += ("&m=" + SpaceAdsManager.instance.providers.getLastAdId());
		}
		if (shownAd != null) {
			url += "&i=" + shownAd.token;
		}
		
		if (pendingAd != null && pendingAd.flagged) {
			url += "&j=1";
		}

		return url;
	}
	
	/**
	 * When expired, runnable runs on a background thread after fetchAds; otherwise it runs at once
	 * on the caller's thread.
	 */
	public void runWhenFresh(Runnable runnable) {
		if (isAdExpired()) {
			fetchAdsAsync(runnable);
		} else {
			runnable.run();
		}
	}

	/**
	 * Returns false when ad is queued. A load older than 10 seconds no longer blocks: a new
	 * request replaces pendingAd and starts another thread.
	 */
	public synchronized boolean requestAd(Ad ad) {
		boolean started = true;
		if (fetching && System.currentTimeMillis() - requestStartTime < 10000) {
			pendingQueue.add(ad);
			started = false;
		} else {
			fetching = true;
			requestStartTime = System.currentTimeMillis();
			pendingAd = ad;
			new Thread(new RefreshRunnable(this)).start();
		}
		return started;
	}

	public void reportClickAsync(Ad ad) {
		new ClickReporter(this, ad).start();
	}

	public void fetchAdsAsync(Runnable runnable) {
		new FreshRunnerThread(this, runnable).start();
	}

	public String buildAdXmlUrl() {
		return buildAdUrl(AdIndex.next());
	}

	/**
	 * True if any network is CONNECTED; false when the service or the list is null.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) SpaceAdsManager.instance.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		if (cm != null) {
			NetworkInfo[] all = cm.getAllNetworkInfo();
			if (all != null) {
				for (int i = 0; i < all.length; i++) {
					if (all[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}
}

/*
 * Keeps the ad providers sorted by priority, along with the ordering string and counters saved to
 * the "space_ads" preferences. load() must run before applyOrder(), isBlocked() or markBlocked(),
 * because it sets adOrder and blockedConfig. applyOrder() turns the comma-separated order into
 * priorities and re-sorts. Blocked names are held in the "cdlg" array of blockedConfig.
 */
package ads;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdManager {

	protected List providers = new ArrayList();
	
	/**
	 * Returns the first provider in current sort order whose prefix begins the code, or null if
	 * none does.
	 */
	public AdProvider findProvider(String code) {
		for(int i=0;i<providers.size();i++) {
			AdProvider a = (AdProvider) providers.get(i);
			if(a.matchesPrefix(code))
				return a;
		}
		return null;
	}

	protected String adOrder;
	protected long lastUpdate;
	protected String lastAdId;
	protected int loadCount;
	protected int adOrderCount;
	protected int timeoutMs = 10000;
	protected String slotType = "s";
	protected JSONObject extras;
	protected JSONObject blockedConfig;
	protected String clientId;
	
	protected void sortProviders() {
		// Collections.sort is stable, so providers with equal priority keep their insertion order.
		Collections.sort(providers,new ProviderComparator(this));
	}
	
	public void setLoadCount(int lc) {
		this.loadCount = lc;
	}
	public void setLastUpdate(long lastUpdate) {
		this.lastUpdate = lastUpdate;
	}
	/**
	 * A provider already in the list is not added again, but its priority is still overwritten.
	 */
	public void addProvider(AdProvider p, int defaultPriority) {
		p.priority = defaultPriority;
		
		if(!providers.contains(p))
			providers.add(p);
		
		sortProviders();
	}
	
	public void setExtras(JSONObject ex) {
		this.extras = ex;
	}

	/**
	 * Positive priorities drop to 0 while negative ones such as a repeat's -1 are kept. Each
	 * listed entry then gets a rank counted from the end. With "A,S" there are 2 parts, so A gets
	 * 2 - 0 = 2 and S gets 2 - 1 = 1. Unlisted providers stay at 0.
	 */
	public void applyOrder() {
		int i;
		for(i=0;i<providers.size();i++) {
			AdProvider ap = (AdProvider) providers.get(i);
			if(ap.priority>0)
				ap.priority = 0;
		}
		
		
		String[] parts = adOrder.split(",");
		for(i=0;i<parts.length;i++) {
			AdProvider p  = findProvider(parts[i]);
			if(p!=null) {
				p.parseOrder(parts[i]);
				p.priority = parts.length - i;
			}
		}
		sortProviders();
	}

	public void setAdOrderCount(int aoc) {
		this.adOrderCount = aoc;
	}
	

	public boolean isBlocked(String name) {
		boolean found = false;
		if(blockedConfig.has("cdlg")) {
			try {
				JSONArray array = blockedConfig.getJSONArray("cdlg");
				for (int i = 0; i < array.length(); i++) {
					String v = array.getString(i);
					if(v!=null && v.equals(name)) {
						found = true;
						break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return found;
	}
	
	/**
	 * commit() writes synchronously. A null extras or blockedConfig is stored as "", which load()
	 * turns back into an empty object.
	 */
	public void save() {
		SharedPreferences p = SpaceAdsManager.instance.activity.getSharedPreferences("space_ads",Context.MODE_PRIVATE);
		SharedPreferences.Editor e = p.edit();
		e.putString("adOrder", adOrder);
		e.putLong("lastAdOrderUpdate", lastUpdate);
		e.putString("laid", lastAdId);
		e.putInt("lc", loadCount);
		e.putInt("aoc", adOrderCount);
		e.putString("cid", clientId);
		if(extras!=null)
			e.putString("xt", extras.toString());
		else
			e.putString("xt", "");
		
		if(blockedConfig!=null)
			e.putString("xto", blockedConfig.toString());
		else
			e.putString("xto", "");

		
		e.commit();
	}

	/**
	 * Returns true only when the name was already blocked; otherwise the name is appended to
	 * "cdlg". A null or empty name returns false and changes nothing.
	 */
	public boolean markBlocked(String name) {
		if (name == null || name.length() == 0) {

		} else {
			JSONArray arr = null;
			boolean isBlocked = false;
			if (!blockedConfig.has("cdlg")) {
				arr = new JSONArray();
				try {
					blockedConfig.put("cdlg", arr);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			} else {
				try {
					arr = blockedConfig.getJSONArray("cdlg");
					isBlocked = isBlocked(name);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			
			if (arr == null) {
				arr = new JSONArray();
				try {
					blockedConfig.put("cdlg", arr);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			if (arr != null) {
				if(!isBlocked) {
					arr.put(name);
				}

			}
			return isBlocked;
		}
		return false;
	}

	/**
	 * An empty stored string makes the JSONObject constructor throw JSONException, and the catch
	 * then falls back to an empty object. Until save() runs, each load creates a new client id.
	 */
	public void load() {
		SharedPreferences p = SpaceAdsManager.instance.activity.getSharedPreferences("space_ads",Context.MODE_PRIVATE);
		adOrder = p.getString("adOrder", "A,S");
		lastUpdate = p.getLong("lastAdOrderUpdate", 0);
		loadCount = p.getInt("lc", 0);
		lastAdId = p.getString("laid", null);
		adOrderCount = p.getInt("aoc", 0);
		clientId = p.getString("cid", UUID.randomUUID().toString());
		
		
		String extra = p.getString("xt", "");
		try {
			extras = new JSONObject(extra);
		} catch (JSONException e) {
			e.printStackTrace();
			extras = new JSONObject();
		}
		
		String blockedSlots = p.getString("xto", "");
		try {
			blockedConfig = new JSONObject(blockedSlots);
		} catch (JSONException e) {
			e.printStackTrace();
			blockedConfig = new JSONObject();
		}
	}


	public void setAdOrder(String t) {
		this.adOrder = t;
	}
	public List getProviders(){
		return providers;
	}

	public void setSlotType(String type) {
		this.slotType = type;
	}
	public long getLastUpdate() {
		return lastUpdate;
	}
	public void setLastAdId(String id) {
		this.lastAdId = id;
	}
	public String getSlotType() {
		return slotType;
	}
	public String getLastAdId() {
		return lastAdId;
	}

	public int getLoadCount() {
		return loadCount;
	}
	public int getAdOrderCount() {
		return adOrderCount;
	}
	/**
	 * A random id made at the first load(), kept from save() on.
	 */
	public String getClientId() {
		return clientId;
	}
	
}

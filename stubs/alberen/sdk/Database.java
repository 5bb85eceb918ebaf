/*
 * Stand-in for the Alberen ad SDK's mediation store (ad services are not rebuilt). It reads the data
 * file ad_mediation.json once: "priority" (zone to "priority1,priority2"), "status_79_call", per
 * zone in "zones" its "tyroo" placements and other "adapters" in order, and the ad "inventory".
 */
package alberen.sdk;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class Database {
	private static Database instance;
	final JSONObject data;

	private Database(JSONObject data) {
		this.data = data;
		AlberenConstants.jsonForPriority = data.optJSONObject("priority").toString();
		AlberenConstants.checkStatusForAd79Call = data.optString("status_79_call");
	}

	public static synchronized Database getInstance() {
		if (instance == null) {
			try (InputStream in = Database.class.getResourceAsStream("/ad_mediation.json")) {
				instance = new Database(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
			} catch (Exception e) {
				throw new IllegalStateException("ad_mediation.json", e);
			}
		}
		return instance;
	}

	/** Loads the zone's Tyroo placements into AlberenConstants.allAdapterTyroo. */
	public void getMediationRunTimeTyroo(String zoneId) {
		load(zoneId, "tyroo", AlberenConstants.allAdapterTyroo);
	}

	/** Loads the zone's other adapters into AlberenConstants.allAdapter. */
	public void getMediationRunTime(String zoneId) {
		load(zoneId, "adapters", AlberenConstants.allAdapter);
	}

	private void load(String zoneId, String key, ArrayList<HashMap<String, String>> into) {
		into.clear();
		JSONObject zone = data.optJSONObject("zones").optJSONObject(zoneId);
		JSONArray list = zone == null ? null : zone.optJSONArray(key);
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject item = list.optJSONObject(i);
			HashMap<String, String> map = new HashMap<String, String>();
			for (Iterator<String> keys = item.keys(); keys.hasNext();) {
				String name = keys.next();
				map.put(name, item.optString(name));
			}
			into.add(map);
		}
	}
}

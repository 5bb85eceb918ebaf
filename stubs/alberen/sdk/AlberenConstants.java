/*
 * Stand-in for the Alberen ad SDK's shared state (ad services are not rebuilt): the fields the
 * mediation reads. Database fills the adapter lists and the priorities from ad_mediation.json;
 * the game sets appContext when it starts.
 */
package alberen.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

public class AlberenConstants {
	public static Context appContext;
	/** The zone's Tyroo placements: maps with "placement_id" and "extra_value". */
	public static final ArrayList<HashMap<String, String>> allAdapterTyroo = new ArrayList<HashMap<String, String>>();
	/** The zone's other adapters: maps with "adapter_name" and "placement_id". */
	public static final ArrayList<HashMap<String, String>> allAdapter = new ArrayList<HashMap<String, String>>();
	/** Zone id to "priority1,priority2". */
	public static String jsonForPriority = "{}";
	/** priority1 of a zone that the priority JSON does not name. */
	public static String checkStatusForAd79Call = "";
	public static boolean adShow = false;
	public static String strFirstActivityPath = "";
	public static final String AjMediationHitUrl = "https://track.alberen.example/mediation?ev=hit";
	public static final String AjMediationMisUrl = "https://track.alberen.example/mediation?ev=miss";
}

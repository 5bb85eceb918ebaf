/*
 * Shows either a list of tournaments or a list of winners inside a tab of MoiHomeAct, depending on
 * the current tab tag. onCreate connects a MoiNetworkUtils object to an ActionStatusListener and,
 * on tab "1", asks it for the tournament list. The listener turns status codes 101 to 104 into
 * messages posted through the static UIHandlerA. UIHandlerAA then reads rows back from
 * MoiNetworkUtils and fills MoiListAdapter on the main thread. Because UIHandlerA is reassigned in
 * each onCreate, messages go to the newest instance, and onCreate must run before any status
 * arrives.
 */
package com.torletor.leaderboard2.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torletor.leaderboard2.core.MoiListRows;
import com.torletor.leaderboard2.core.MoiNetworkUtils;
import com.torletor.leaderboard2.core.MoiSDKListener;
import com.torletor.leaderboard2.core.MoiUserItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

public class MoiTournamentsAct extends Activity {
	private MoiUiUtils uiObj;
	public static String intent_value = null;
	/**
	 * Static so that the static listener and sendUIMessage can reach it without holding an
	 * activity; each onCreate replaces it with a handler bound to the new instance.
	 */
	public static UIHandlerAA UIHandlerA;
	public ListView listview;
	public MoiListAdapter adapter1;
	public ArrayList<MoiListRows> userslist = new ArrayList<MoiListRows>();
	private ProgressBar mLoadingScr = null;
	public TextView no_items_textvw;
	public MoiNetworkUtils nUtilobj;
	public MoiSDKListener.OnDoActionListener DoActListener = null;
	public Boolean isscrolling = false;
	public int iHasMore = 1;
	public SharedPreferences prefs;
	public int position = 0;
	public String socialname;
	public String intent_tourid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		uiObj = new MoiUiUtils(this);
		// Copies the saved token into MoiUserItem's static field before the network object is set
		// up below; when the key is absent, the static value is left as it was.
		prefs = getSharedPreferences("initialuser", MODE_PRIVATE);
		if (prefs.contains("usertoken"))
			MoiUserItem.localserver_usertoken = prefs.getString("usertoken", "nill");
		DoActListener = new ActionStatusListener();
		nUtilobj = MoiNetworkUtils.getInstance(this, DoActListener);
		// The same listener is handed over twice, at creation and again through vSetListner
		// together with this activity.
		nUtilobj.vSetListner(DoActListener, MoiTournamentsAct.this);
		// Must exist before any sendUIMessage call, including the one at the end of onCreate,
		// since sendUIMessage posts straight to this handler.
		UIHandlerA = new UIHandlerAA(this);
		setContentView(uiObj.getSocialLayout());
		mLoadingScr = uiObj.search_in_progress;
		no_items_textvw = uiObj.no_result_found;
		no_items_textvw.setText("No Tournaments");
		no_items_textvw.setVisibility(View.GONE);
		listview = uiObj.friend_search_lstview;
		listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		adapter1 = new MoiListAdapter(MoiTournamentsAct.this, userslist);
		mLoadingScr.setVisibility(View.GONE);
		listview.setAdapter(adapter1);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				MoiTournamentsAct.this.isscrolling = true;
			}

		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MoiTournamentsAct.this, MoiTournamentDetailAct.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The position indexes adapter1.data, which UIHandlerAA replaces on every refresh,
				// so the row sent is the one shown at click time; the current tab index travels
				// with it.
				intent.putExtra("intent_tour", adapter1.data.get(position));
				intent.putExtra("intent_tab", MoiHomeAct.tabHost.getCurrentTab());
				startActivity(intent);
			}
		});
		
		// Only the tab tagged "1" fetches tournaments. After the request is fired, UI_REFRESH_LIST
		// shows the spinner until a 103 or 104 status hides it again.
		if(MoiHomeAct.tabHost.getCurrentTabTag().equalsIgnoreCase("1")){
			nUtilobj.getTournaments("list", "");  
			no_items_textvw.setText("No Tournaments");
			sendUIMessage("",UIHandlerAA.UI_REFRESH_LIST);
		}
	}

	public void closeActivity(View v) {
		finish();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Tab "3" turns the third label black and the others white, then reads the "winners" rows.
		// An empty result shows "No Winners" and leaves the adapter's rows unchanged.
		if (MoiHomeAct.tabHost.getCurrentTabTag().equalsIgnoreCase("3")) {
			MoiHomeAct.tabtxt_1.setTextColor(Color.WHITE);
			MoiHomeAct.tabtxt_2.setTextColor(Color.WHITE);
			MoiHomeAct.tabtxt_3.setTextColor(Color.BLACK);
			ArrayList<MoiListRows> winners = nUtilobj.GetWinnersdata("winners");
			if (winners.size() > 0) {
				mLoadingScr.setVisibility(View.GONE);
				no_items_textvw.setVisibility(View.GONE);
				adapter1.upDateList(winners);
			} else {
				no_items_textvw.setText("No Winners");
				mLoadingScr.setVisibility(View.GONE);
				no_items_textvw.setVisibility(View.VISIBLE);
			}
		} else if (MoiHomeAct.tabHost.getCurrentTabTag().equalsIgnoreCase("1")) {
			MoiHomeAct.tabtxt_1.setTextColor(Color.BLACK);
			MoiHomeAct.tabtxt_2.setTextColor(Color.WHITE);
			MoiHomeAct.tabtxt_3.setTextColor(Color.WHITE);
			no_items_textvw.setText("No Tournaments");
		}
	}

	/**
	 * Both overloads put the payload in a Message addressed to UIHandlerA, with iID as its what,
	 * so work asked for from any thread runs on the handler's thread.
	 */
	public static void sendUIMessage(String sText, int iID) {
		Message msg = Message.obtain(UIHandlerA, iID);
		msg.obj = sText;
		UIHandlerA.sendMessage(msg);
	}

	public static void sendUIMessage(Object sobj, int iID) {
		Message msg = Message.obtain(UIHandlerA, iID);
		msg.obj = sobj;
		UIHandlerA.sendMessage(msg);
	}

	/**
	 * Static, so it holds no reference to the activity. It maps 101 to a refresh carrying the
	 * payload, 102 to a no-internet dialog, 103 to a list reload and 104 to an empty-result
	 * update, and ignores other codes.
	 */
	private static class ActionStatusListener implements MoiSDKListener.OnDoActionListener {
		public void onAction(int which, Object iuserArgs) {
			switch (which) {
			case 101: {
				sendUIMessage(iuserArgs, UIHandlerAA.UI_REFRESH_LIST);
				break;
			}
			case 102: {
				sendUIMessage("We are unable to connect to the internet!", UIHandlerAA.UI_DIALOG_ERR_AND_EXIT);
				break;
			}
			case 103: {
				sendUIMessage("", UIHandlerAA.UI_REFRESH_LIST_APPEND);
				break;
			}
			case 104: {
				sendUIMessage("", UIHandlerAA.UI_REFRESH_LIST_NOAPPEND);
				break;
			}
			default:
			}
		}
	}

	/**
	 * Holds only a weak reference, so a pending message cannot keep a closed activity alive; each
	 * message is dropped once the target is gone or finishing.
	 */
	public static class UIHandlerAA extends Handler {
		private final WeakReference<MoiTournamentsAct> mTarget;
		private static final int UI_REFRESH_LIST = 3;
		private static final int UI_DIALOG_ERR_AND_EXIT = 4;
		private static final int UI_REFRESH_LIST_APPEND = 5;
		private static final int UI_REFRESH_LIST_NOAPPEND = 6;
		public JSONObject jObj = new JSONObject();

		UIHandlerAA(MoiTournamentsAct target) {
			mTarget = new WeakReference<MoiTournamentsAct>(target);
		}

		/**
		 * Called from the error dialog's OK button; it finishes the target only if the target
		 * still exists and is not already finishing.
		 */
		private void exitApp() {
			MoiTournamentsAct target = mTarget.get();
			if (target != null && !target.isFinishing())
				target.finish();
		}

		/**
		 * Any exception inside a case is printed and swallowed, which leaves the screen as it was;
		 * the base handleMessage still runs afterwards.
		 */
		public void handleMessage(Message msg) {
			try {
				MoiTournamentsAct target = mTarget.get();
				if (target == null || target.isFinishing()) {
					return;
				}
				switch (msg.what) {
				// Only makes the spinner visible; the rows arrive later with a 103 status.
				case UI_REFRESH_LIST: {
					target.mLoadingScr.setVisibility(View.VISIBLE);
					break;
				}
				case UI_REFRESH_LIST_APPEND: {
					// Reads the cached "list" rows and clears the adapter. If there are rows, it
					// shows them. If there are none, it hides the spinner, shows the empty text
					// and posts INIT_LEADER to MoiHomeAct.
					ArrayList<MoiListRows> tournaments = target.nUtilobj.GetDisplayItems("list");
					target.adapter1.clear();
					if (tournaments.size() > 0) {
						target.mLoadingScr.setVisibility(View.GONE);
						target.no_items_textvw.setVisibility(View.GONE);
						target.adapter1.upDateList(tournaments);
					} else {
						target.mLoadingScr.setVisibility(View.INVISIBLE);
						target.no_items_textvw.setVisibility(View.VISIBLE);
						MoiHomeAct.sendUIMessage("", MoiHomeAct.UIHandlerHome.INIT_LEADER);
					}
					// register for push once the list has been loaded
					try {
						// Tried after every load until MoiNetworkUtils.GCMsent is true; failures
						// are swallowed so the list still shows.
						if(!MoiNetworkUtils.GCMsent)
							target.nUtilobj.vRegisterGCM(target);
					} catch (Exception e) {}
					break;
				}
				case UI_REFRESH_LIST_NOAPPEND: {
					// Ends loading and clears the rows. When the adapter's data is then empty, it
					// shows the empty text and posts INIT_LEADER to MoiHomeAct.
					target.adapter1.setIsLoadingData(false);
					target.mLoadingScr.setVisibility(View.INVISIBLE);
					target.adapter1.clear();
					target.adapter1.notifyDataSetChanged();
					if (target.adapter1.data.size() == 0) {
						target.no_items_textvw.setVisibility(View.VISIBLE);
						MoiHomeAct.sendUIMessage("", MoiHomeAct.UIHandlerHome.INIT_LEADER);
					}
					try {
						if(!MoiNetworkUtils.GCMsent)
							target.nUtilobj.vRegisterGCM(target);
					} catch (Exception e) {}
					break;
				}
				// Stops loading and shows the empty text if there are no rows. An empty message
				// text finishes the screen at once; any other text opens a non-cancelable dialog
				// whose only button calls exitApp.
				case UI_DIALOG_ERR_AND_EXIT: {
					target.adapter1.setIsLoadingData(false);
					target.mLoadingScr.setVisibility(View.INVISIBLE);
					if (target.adapter1.data.size() == 0) {
						target.no_items_textvw.setVisibility(View.VISIBLE);
					}
					if (msg.obj.toString() == "") {
						target.finish();
					} else if (target == null || target.isFinishing()) {
						return;
					} else {
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(target);
						alertDialogBuilder.setTitle("LeaderBoard");
						alertDialogBuilder.setMessage(msg.obj.toString())
								.setCancelable(false)
								.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										exitApp();
									}
								});
						AlertDialog alertDialog = alertDialogBuilder.create();
						alertDialog.show();
					}
					break;
				}
				default:
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			super.handleMessage(msg);
		}

	}
}

/*
 * Lists rows for one social source, named by the "socialname" intent extra and read from
 * MoiNetworkUtils by that name. onCreate restores the user token, connects a MoiNetworkUtils
 * object to a static ActionStatusListener, and builds the list from rows already held for
 * socialname. Status codes 101 to 104 become messages on the static UIHandlerA. UIHandlerAA
 * rereads the rows by socialname and hands them to the adapter on the main thread.
 * showSelectedItems turns the checked rows into a toast.
 */
package com.torletor.leaderboard2.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torletor.leaderboard2.core.MoiListRows;
import com.torletor.leaderboard2.core.MoiNetworkUtils;
import com.torletor.leaderboard2.core.MoiSDKListener;
import com.torletor.leaderboard2.core.MoiUserItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

public class MoiUserActivity extends Activity {
	private MoiUiUtils uiObj;
	/**
	 * Static so the static listener can post to it; it is replaced on each onCreate with a handler
	 * bound to the new instance.
	 */
	public static UIHandlerAA UIHandlerA;
	public ListView listview;
	public MoiListAdapter adapter1;
	public ArrayList<MoiListRows> userslist = new ArrayList<MoiListRows>();
	private ProgressBar mLoadingScr;
	public MoiNetworkUtils nUtilobj;
	public MoiSDKListener.OnDoActionListener DoActListener = null;
	public Boolean isscrolling = false;
	public int iHasMore = 1;
	public SharedPreferences prefs;
	public TextView no_items_view = null;
	public String socialname;
	private boolean isfbInner = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLoadingScr = null;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.uiObj = new MoiUiUtils(this);
		Intent in = getIntent();
		// This name keys every GetDisplayItems call in this class, including those in UIHandlerAA;
		// a missing extra gives null.
		socialname = in.getStringExtra("socialname");
		isfbInner = in.getBooleanExtra("rank", false);

		prefs = getSharedPreferences("initialuser", MODE_PRIVATE);
		if (prefs.contains("usertoken"))
			MoiUserItem.localserver_usertoken = prefs.getString("usertoken", "nill");
		DoActListener = new ActionStatusListener();
		nUtilobj = MoiNetworkUtils.getInstance(this, DoActListener);
		nUtilobj.vSetListner(DoActListener, MoiUserActivity.this);
		UIHandlerA = new UIHandlerAA(this);
		setContentView(uiObj.getdummylayout());
		mLoadingScr = uiObj.search_in_progress;
		no_items_view = uiObj.no_result_found;
		// The adapter is built on this list, so the first rows shown are whatever the network
		// object already holds for socialname.
		userslist = nUtilobj.GetDisplayItems(socialname);
		listview = uiObj.friend_search_lstview;
		listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		adapter1 = new MoiListAdapter(MoiUserActivity.this, userslist);
		mLoadingScr.setVisibility(View.INVISIBLE);
		no_items_view.setVisibility(View.INVISIBLE);
		listview.setAdapter(adapter1);
		loginSocial(socialname);

		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// lastItem is one past the last visible position, so equality with totalItemCount
				// means the bottom row is on screen; for example, first 10 plus 8 visible equals
				// 18 total. The check acts only after a scroll state change, and resetting
				// isscrolling makes it fire once per scroll.
				final int lastItem = firstVisibleItem + visibleItemCount;
				if (MoiUserActivity.this.isscrolling && lastItem == totalItemCount) {
					// Skips when the adapter is already loading or iHasMore is zero or less, so a
					// second trigger at the bottom does nothing.
					if (!adapter1.isLoadingData() && iHasMore > 0) {
						adapter1.setIsLoadingData(true);
						MoiUserActivity.this.isscrolling = false;
					}
				}

			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				MoiUserActivity.this.isscrolling = true;
			}

		});
		// With no cached rows, the adapter starts in its loading state; a later UI_REFRESH_LIST or
		// UI_REFRESH_LIST_APPEND that brings rows turns it off.
		if (userslist.size() == 0)
			adapter1.setIsLoadingData(true);
	}

	/**
	 * Builds "Invited: " followed by the fbuser_Name of each checked row, with ", " only between
	 * names; for example, two checked rows give "Invited: A, B". It returns without a toast when
	 * the list holds no check states at all.
	 */
	public void showSelectedItems(View v) {
		StringBuffer sb = new StringBuffer("Invited: ");
		boolean isFirstSelected = true;
		SparseBooleanArray checkedItems = listview.getCheckedItemPositions();
		if (checkedItems == null || checkedItems.size() == 0)
			return;
		for (int i = 0, checkedItemsCount = checkedItems.size(); i < checkedItemsCount; ++i) {
			int position = checkedItems.keyAt(i);
			// The array can keep positions whose state is false after being unchecked, so only
			// true entries are added.
			boolean isChecked = checkedItems.valueAt(i);
			if (isChecked) {
				if (!isFirstSelected)
					sb.append(", ");
				// The checked positions index adapter1.data, so they are valid only while the
				// adapter's rows match what was checked.
				sb.append(adapter1.data.get(position).fbuser_Name);
				isFirstSelected = false;
			}
		}
		Toast.makeText(this, sb.toString(), Toast.LENGTH_SHORT).show();
	}

	public void closeActivity(View v) {
		finish();
	}
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void loginSocial(String name) {
	}

	/**
	 * Wraps the text in a Message aimed at UIHandlerA with iID as its what and sends it;
	 * UIHandlerA must already be set by onCreate.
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
	 * Maps 101 to a refresh, 102 to a no-internet dialog, 103 to a row reload and 104 to an
	 * empty-result update; other codes are ignored.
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
	 * Keeps only a weak reference to the activity and drops every message once the activity is
	 * gone or finishing.
	 */
	public static class UIHandlerAA extends Handler {
		private final WeakReference<MoiUserActivity> mTarget;
		private static final int UI_REFRESH_LIST = 3;
		private static final int UI_DIALOG_ERR_AND_EXIT = 4;
		private static final int UI_REFRESH_LIST_APPEND = 5;
		private static final int UI_REFRESH_LIST_NOAPPEND = 6;
		public JSONObject jObj = new JSONObject();

		UIHandlerAA(MoiUserActivity target) {
			mTarget = new WeakReference<MoiUserActivity>(target);
		}

		/**
		 * Used by the dialog's OK button; it finishes only a live target that is not already
		 * finishing.
		 */
		private void exitApp() {
			MoiUserActivity target = mTarget.get();
			if (target != null && !target.isFinishing())
				target.finish();
		}

		public void handleMessage(Message msg) {
			try {
				MoiUserActivity target = mTarget.get();
				if (target == null || target.isFinishing()) {

					return;
				}
				switch (msg.what) {
				// Rereads the rows for socialname. When there are rows, it hides the spinner and
				// passes them through setIsLoadingData(false, rows); when there are none, it keeps
				// the spinner showing.
				case UI_REFRESH_LIST: {
					ArrayList<MoiListRows> rows = target.nUtilobj.GetDisplayItems(target.socialname);
					if (rows.size() > 0) {
						target.mLoadingScr.setVisibility(View.INVISIBLE);
						target.adapter1.setIsLoadingData(false, rows);
					} else
						target.mLoadingScr.setVisibility(View.VISIBLE);
					break;
				}
				// Same reread as UI_REFRESH_LIST, but an empty result hides the spinner and shows
				// the empty text instead of waiting.
				case UI_REFRESH_LIST_APPEND: {
					ArrayList<MoiListRows> rows = target.nUtilobj.GetDisplayItems(target.socialname);

					if (rows.size() > 0) {
						target.mLoadingScr.setVisibility(View.INVISIBLE);
						target.adapter1.setIsLoadingData(false, rows);
					} else {
						target.mLoadingScr.setVisibility(View.INVISIBLE);
						target.no_items_view.setVisibility(View.VISIBLE);
					}
					break;
				}
				// Ends loading without changing the rows; the empty text appears only if the
				// adapter has no data.
				case UI_REFRESH_LIST_NOAPPEND: {
					target.adapter1.setIsLoadingData(false);
					target.mLoadingScr.setVisibility(View.INVISIBLE);
					if (target.adapter1.data.size() == 0) {
						target.no_items_view.setVisibility(View.VISIBLE);
					}
					break;
				}
				// Always shows the empty text here, whatever the row count. An empty message text
				// finishes the screen; any other text opens a non-cancelable dialog whose button
				// calls exitApp.
				case UI_DIALOG_ERR_AND_EXIT: {
					target.adapter1.setIsLoadingData(false);
					target.mLoadingScr.setVisibility(View.INVISIBLE);
					target.no_items_view.setVisibility(View.VISIBLE);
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
				// Exceptions are printed and swallowed, so a failed update leaves the screen
				// unchanged.
				e.printStackTrace();
			}
			super.handleMessage(msg);
		}

	}
}

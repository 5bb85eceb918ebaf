/*
 * Builds the library's screens in code. Each get*Layout call creates a fresh view tree and
 * overwrites the public fields with its views, so a screen must read those fields after the call
 * that built them and before any later layout call on the same object. getRowView picks a row's
 * columns by its userType, and CheckableRow lets a multiple-choice ListView mark rows. Buttons are
 * wired through call, which looks up a public method of the activity by name only when clicked, so
 * a renamed method fails at click time, not at build time.
 */
package com.torletor.leaderboard2.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.nordedex.cbchallenge_9game.R;
import com.torletor.leaderboard2.core.MoiCoinItem;
import com.torletor.leaderboard2.core.MoiImageLoader;
import com.torletor.leaderboard2.core.MoiListRows;

/**
 * Builds the library's views in code. Each get*layout builds one screen and sets the fields the
 * screen then reads; getRowView builds a list row by its kind (MoiListRows.userType).
 */
public class MoiUiUtils {
	/**
	 * Shared colours: text, the background of headings and tab indicators, and the tint of checked
	 * rows.
	 */
	private static final int TEXT = Color.rgb(33, 33, 33);
	private static final int BAR = Color.rgb(76, 175, 80);
	private static final int CHECKED = Color.rgb(187, 222, 251);

	/**
	 * Builds every view and receives the reflective clicks that call sets up.
	 */
	private final Activity act;

	// list screens
	public TextView heading_txt_view;
	/**
	 * Set anew by each listScreen call; getDetailLayout sets only the heading, info line and
	 * bottom bar, so the other fields keep views from any earlier call.
	 */
	public TextView info_txt_view;
	public LinearLayout top_bar;
	public LinearLayout level_bar;
	public ListView friend_search_lstview;
	public ProgressBar search_in_progress;
	public TextView no_result_found;
	public LinearLayout bottom_bar;
	// detail screen
	public ImageView detail_img;
	// players, messages and coins (MoiSearchPlayersAct) and its message dialog
	public TextView search_heading_txt_view;
	/**
	 * getsearchLayout points these two at the list screen's heading and top bar, so they are the
	 * same views as heading_txt_view and top_bar.
	 */
	public LinearLayout challenge_search_layout;
	public EditText search_edit_txt;
	public ImageView search_btn_img;
	public Button bottom_cancel_btn;
	public TextView feed_back_heading;
	public TextView text_message_vw;
	public EditText feedback_edittxt;
	public Button feed_back_send;
	public Button feed_back_cancel;

	public MoiUiUtils(Activity act) {
		this.act = act;
	}

	/** The tournaments and winners tabs: a list. */
	public View getSocialLayout() {
		// A null heading makes heading() hide the title bar, so these tabs show only the list.
		return listScreen(null);
	}

	/** The social list: checkable rows, Invite and Close. */
	public View getdummylayout() {
		View root = listScreen("Friends");
		no_result_found.setText("No Friends");
		// The activity must declare public showSelectedItems(View) and closeActivity(View), or the
		// click throws IllegalStateException.
		addButton(bottom_bar, "Invite", call("showSelectedItems"));
		addButton(bottom_bar, "Close", call("closeActivity"));
		return root;
	}

	/** A leaderboard or the rank screen: heading, info line, button bars and the list. */
	public View getLeaderboardLayout(String heading) {
		View root = listScreen(heading);
		no_result_found.setText("No Players");
		return root;
	}

	/** MoiHomeAct: the tab host with its tab widget and content. */
	public View getHomeLayout() {
		// TabHost.setup looks its children up by these framework ids; with any id missing the tab
		// host cannot find its widget or content.
		TabHost host = new TabHost(act, null);
		host.setId(android.R.id.tabhost);
		LinearLayout column = vertical();
		TabWidget tabs = new TabWidget(act);
		tabs.setId(android.R.id.tabs);
		FrameLayout content = new FrameLayout(act);
		content.setId(android.R.id.tabcontent);
		column.addView(tabs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 gives the tab content all the height left below the tab widget.
		column.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		host.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return host;
	}

	public TextView getTabIndicator(String text) {
		TextView tab = text(text, 16, Color.WHITE);
		tab.setGravity(Gravity.CENTER);
		tab.setPadding(8, 16, 8, 16);
		tab.setBackgroundColor(BAR);
		return tab;
	}

	/** A tournament's or winner's detail: picture, heading, text, Close. */
	public View getDetailLayout() {
		LinearLayout root = vertical();
		heading_txt_view = heading(root, "");
		detail_img = new ImageView(act);
		// Starts with the app icon; the detail screen then passes this view to the image loader.
		detail_img.setImageResource(R.drawable.icon);
		root.addView(detail_img, new LinearLayout.LayoutParams(96, 96));
		info_txt_view = text("", 16, TEXT);
		root.addView(info_txt_view);
		bottom_bar = horizontal();
		root.addView(bottom_bar);
		addButton(bottom_bar, "Close", call("closeActivity"));
		return root;
	}

	/** MoiSearchPlayersAct: heading, search box and button, the list, Cancel. */
	public View getsearchLayout() {
		View root = listScreen("");
		search_heading_txt_view = heading_txt_view;
		challenge_search_layout = top_bar;
		search_edit_txt = new EditText(act);
		search_edit_txt.setHint("Player name");
		// Width 0 with weight 1 lets the search box fill the bar beside the search icon.
		top_bar.addView(search_edit_txt, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		search_btn_img = new ImageView(act);
		search_btn_img.setImageResource(android.R.drawable.ic_menu_search);
		search_btn_img.setContentDescription("Search");
		top_bar.addView(search_btn_img);
		// Cancel gets no listener here; the search screen must set one on bottom_cancel_btn.
		bottom_cancel_btn = addButton(bottom_bar, "Cancel", null);
		return root;
	}

	/** The message dialog: heading, message, a text box and two buttons. */
	public View get_dialog_layout() {
		LinearLayout root = vertical();
		feed_back_heading = heading(root, "");
		text_message_vw = text("", 16, TEXT);
		root.addView(text_message_vw);
		feedback_edittxt = new EditText(act);
		root.addView(feedback_edittxt);
		LinearLayout bar = horizontal();
		root.addView(bar);
		// Both buttons start with no label or listener, and the caller sets them.
		feed_back_send = addButton(bar, "", null);
		feed_back_cancel = addButton(bar, "", null);
		return root;
	}

	/**
	 * Stacks a heading, a hidden info line, the top and level bars, a frame and the bottom bar.
	 * The frame holds the list with a spinner and an empty-result text centred over it, and takes
	 * all height left. The spinner starts visible, so the screen must hide it when loading ends.
	 */
	private View listScreen(String heading) {
		LinearLayout root = vertical();
		heading_txt_view = heading(root, heading);
		info_txt_view = text("", 16, TEXT);
		info_txt_view.setVisibility(View.GONE);
		root.addView(info_txt_view);
		top_bar = horizontal();
		root.addView(top_bar);
		level_bar = horizontal();
		root.addView(level_bar);
		FrameLayout frame = new FrameLayout(act);
		friend_search_lstview = new ListView(act);
		frame.addView(friend_search_lstview);
		search_in_progress = new ProgressBar(act);
		frame.addView(search_in_progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		no_result_found = text("", 18, TEXT);
		frame.addView(no_result_found, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		root.addView(frame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		bottom_bar = horizontal();
		root.addView(bottom_bar);
		return root;
	}

	/** A list row by its kind; the row shows as checked in a multiple-choice list. */
	public View getRowView(MoiListRows row) {
		// userType must not be null. A kind not matched below gets only a picture and a name.
		// Example: a player of rank 3 and score 120 gives "#3", the picture, the bold name and
		// "120" on the right.
		String kind = row.userType;
		if (kind.equals("player"))
			return row("#" + row.ldb_user_rank, row.ldb_user_imgUrl, row.ldb_user_Name, "", "" + row.ldb_user_score);
		if (kind.equals("tournament"))
			return row("", row.ldb_user_imgUrl, row.tour_name, row.tour_dates + "\n" + row.tour_prizes, "");
		if (kind.equals("winner"))
			return row("", row.ldb_user_imgUrl, row.ldb_user_Name, row.tour_name + " " + row.tour_dates, "" + row.ldb_user_score);
		if (kind.equals("search") || kind.equals("challengelist"))
			return playerRow(row);
		if (kind.equals("message"))
			return row("", "", row.moi_message, row.ldb_user_Name, "");
		// A "coins" row must be a MoiCoinItem, or the cast throws ClassCastException.
		if (kind.equals("coins"))
			return row("", "", row.ldb_user_Name, ((MoiCoinItem) row).coins + " coins", ((MoiCoinItem) row).price);
		return row("", row.ldb_user_imgUrl, row.ldb_user_Name, "", "");
	}

	/** A search result (Add, the row as the button's tag) or a friend (Challenge, Invite). */
	private View playerRow(MoiListRows player) {
		// row() returns a CheckableRow, which is a LinearLayout, so the cast holds; the score goes
		// on the sub line.
		LinearLayout row = (LinearLayout) row("", player.ldb_user_imgUrl, player.ldb_user_Name, "" + player.ldb_user_score, "");
		if (player.userType.equals("search")) {
			// Add's listener receives only the View, so the row travels as the button's tag for
			// addFriendOrChallClick to read.
			rowButton(row, "Add", call("addFriendOrChallClick")).setTag(player);
		} else {
			// Challenge and Invite carry the row in the listener instead and call sendChallenge
			// and sendInvite with it.
			rowButton(row, "Challenge", call("sendChallenge", player));
			rowButton(row, "Invite", call("sendInvite", player));
		}
		return row;
	}

	private Button rowButton(LinearLayout row, String label, View.OnClickListener l) {
		Button b = new Button(act);
		b.setText(label);
		// A focusable child would take focus from the row, and the ListView could then no longer
		// click or check it.
		b.setFocusable(false);
		b.setOnClickListener(l);
		row.addView(b);
		return b;
	}

	/** The row shown below the others while more rows load. */
	public View getLoadingRow() {
		LinearLayout row = horizontal();
		row.addView(new ProgressBar(act));
		row.addView(text("Loading...", 16, TEXT));
		return row;
	}

	/**
	 * Each column shows only when its string is non-empty, except the bold title, which is always
	 * added. The sub line also needs more than whitespace. Null for any argument throws.
	 */
	private View row(String left, String image, String title, String sub, String right) {
		CheckableRow row = new CheckableRow(act);
		row.setPadding(8, 8, 8, 8);
		row.setGravity(Gravity.CENTER_VERTICAL);
		if (left.length() > 0)
			row.addView(text(left, 16, TEXT));
		if (image.length() > 0) {
			ImageView img = new ImageView(act);
			img.setImageResource(R.drawable.icon);
			row.addView(img, new LinearLayout.LayoutParams(48, 48));
			MoiImageLoader.getInstance(act).DisplayImage(image, img);
		}
		LinearLayout middle = vertical();
		TextView name = text(title, 16, TEXT);
		name.setTypeface(Typeface.DEFAULT_BOLD);
		middle.addView(name);
		// The trim drops a sub made only of a line break; for example, a tournament with empty
		// dates and prizes gives "\n".
		if (sub.trim().length() > 0)
			middle.addView(text(sub, 14, TEXT));
		row.addView(middle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		if (right.length() > 0)
			row.addView(text(right, 16, TEXT));
		return row;
	}

	public Button addButton(LinearLayout bar, String label, View.OnClickListener l) {
		Button b = new Button(act);
		b.setText(label);
		b.setOnClickListener(l);
		// Width 0 with weight 1 splits the bar evenly among its buttons.
		bar.addView(b, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return b;
	}

	/** As android:onClick: calls the screen's public method(View). */
	View.OnClickListener call(final String method) {
		return new View.OnClickListener() {
			public void onClick(View v) {
				try {
					act.getClass().getMethod(method, View.class).invoke(act, v);
				} catch (Exception e) {
					throw new IllegalStateException(method, e);
				}
			}
		};
	}

	/** Calls the screen's public method(MoiListRows) with the row. */
	View.OnClickListener call(final String method, final MoiListRows row) {
		return new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// Same lookup as above, but for a method taking MoiListRows, invoked with the
					// row bound when the listener was made.
					act.getClass().getMethod(method, MoiListRows.class).invoke(act, row);
				} catch (Exception e) {
					throw new IllegalStateException(method, e);
				}
			}
		};
	}

	private TextView heading(LinearLayout root, String heading) {
		// Null hides the heading, while an empty string keeps it visible for text set later, as
		// the search and detail screens need.
		TextView t = text(heading == null ? "" : heading, 20, Color.WHITE);
		t.setTypeface(Typeface.DEFAULT_BOLD);
		t.setBackgroundColor(BAR);
		t.setPadding(12, 12, 12, 12);
		if (heading == null)
			t.setVisibility(View.GONE);
		root.addView(t, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return t;
	}

	private TextView text(String s, int sp, int colour) {
		TextView t = new TextView(act);
		t.setText(s);
		t.setTextSize(sp);
		t.setTextColor(colour);
		t.setPadding(4, 4, 4, 4);
		return t;
	}

	private LinearLayout vertical() {
		LinearLayout l = new LinearLayout(act);
		l.setOrientation(LinearLayout.VERTICAL);
		// Only vertical containers get the white background; horizontal bars stay transparent over
		// it.
		l.setBackgroundColor(Color.WHITE);
		return l;
	}

	private LinearLayout horizontal() {
		LinearLayout l = new LinearLayout(act);
		l.setOrientation(LinearLayout.HORIZONTAL);
		return l;
	}

	/** A row that a multiple-choice list can check; checked rows are tinted. */
	static class CheckableRow extends LinearLayout implements Checkable {
		private boolean checked;

		CheckableRow(Context c) {
			super(c);
			setOrientation(HORIZONTAL);
		}

		public boolean isChecked() {
			return checked;
		}

		public void setChecked(boolean checked) {
			this.checked = checked;
			setBackgroundColor(checked ? CHECKED : Color.TRANSPARENT);
		}

		public void toggle() {
			setChecked(!checked);
		}
	}
}

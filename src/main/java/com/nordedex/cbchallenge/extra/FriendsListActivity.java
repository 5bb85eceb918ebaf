package com.nordedex.cbchallenge.extra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.nordedex.cbchallenge_9game.R;
import com.torletor.leaderboard2.core.MoiListRows;
import com.torletor.leaderboard2.core.MoiNetworkUtils;
import com.torletor.leaderboard2.ui.MoiSearchPlayersAct;

import java.util.ArrayList;

/**
 * The Friends tab of MyTabActivity: the player's leaderboard friends (list type 1 of
 * CustomAdapter). A friend with no score in this game yet is invited to it, the others are played
 * (the "turn1" result goes to the tab host). Add Friend opens the leaderboard's player search.
 */
public class FriendsListActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview_test);
		((EditText) findViewById(R.id.search_edit_text)).setVisibility(View.GONE);
		((Button) findViewById(R.id.btn_add_friend)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(FriendsListActivity.this, MoiSearchPlayersAct.class).putExtra("acttype", "searchact"));
			}
		});
	}

	/** The rows again, as a friend may have been added meanwhile. */
	@Override
	protected void onResume() {
		super.onResume();
		ArrayList<MyMsgData> rows = new ArrayList<MyMsgData>();
		for (MoiListRows friend : MoiNetworkUtils.getInstance().getLocalUser().friends_list) {
			MyMsgData row = new MyMsgData();
			row.setType(MyTabActivity.TYPE_FRIENDS_COMMUNITY);
			row.setName(friend.ldb_user_Name);
			row.setDesc(friend.ldb_user_score > 0 ? "play" : "invite");
			row.setUrl(friend.ldb_user_imgUrl);
			row.setServer_frndskey(friend.server_frndskey);
			row.setFlocation(friend.location);
			rows.add(row);
		}
		((ListView) findViewById(R.id.listview_contacts)).setAdapter(
				new CustomAdapter(getParent(), rows, MyTabActivity.TYPE_FRIENDS_COMMUNITY));
	}
}

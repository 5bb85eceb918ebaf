/*
 * Builds the SMS invite list from the phone's contacts that have a number, sorted by name, and
 * hands the rows to a CustomAdapter of the contacts type. The adapter does the filtering, driven
 * by each change to the search box.
 */
package com.nordedex.cbchallenge.extra;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.nordedex.cbchallenge_9game.R;

import java.util.ArrayList;

/**
 * The SMS tab of MyTabActivity: the phone's contacts with a number (list type 2 of CustomAdapter),
 * each invited by SMS; the search box keeps the rows whose name or number holds its text.
 */
public class ContactListActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview_test);
		((Button) findViewById(R.id.btn_add_friend)).setVisibility(View.GONE);

		ArrayList<MyMsgData> rows = new ArrayList<MyMsgData>();
		// The query returns one row per phone entry, so a contact with two numbers appears twice;
		// a null cursor leaves the list empty.
		Cursor c = getContentResolver().query(Phone.CONTENT_URI, new String[] {Phone.DISPLAY_NAME, Phone.NUMBER},
				null, null, Phone.DISPLAY_NAME + " ASC");
		while (c != null && c.moveToNext()) {
			MyMsgData row = new MyMsgData();
			row.setType(MyTabActivity.INV_TYPE_SMS);
			// Column 0 is the name and column 1 the number, in the order of the projection.
			row.setName(c.getString(0));
			row.setDesc(c.getString(1));
			rows.add(row);
		}
		// The cursor is closed once every row has been copied into plain objects.
		if (c != null)
			c.close();
		final CustomAdapter adapter = new CustomAdapter(this, rows, MyTabActivity.TYPE_CONTACTS);
		((ListView) findViewById(R.id.listview_contacts)).setAdapter(adapter);

		((EditText) findViewById(R.id.search_edit_text)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Passes the whole current text on each change, not just the characters typed.
				adapter.filter(s.toString());
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
}

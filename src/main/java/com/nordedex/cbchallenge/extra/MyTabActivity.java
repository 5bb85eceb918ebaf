/*
 * Shows a screen of three tabs, Challenges, Friends and SMS, whose contents are separate
 * activities started by intent. Each add method follows the same steps: it makes a tab spec from
 * the tag, sets a custom indicator view that shows the title, sets the activity intent as the
 * content, and adds the spec.
 */
package com.nordedex.cbchallenge.extra;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.nordedex.cbchallenge_9game.R;

public class MyTabActivity extends TabActivity
{
	public static final int TYPE_CHALLENGES = 0;
	public static final int TYPE_FRIENDS_COMMUNITY = 1;    
	public static final int TYPE_CONTACTS = 2;
	public static final int INV_TYPE_SMS = 0;
	
    private ListView listView;

    @Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setTitle("Play with friends");

		setContentView(R.layout.tabactivity_main);

		
		TabHost tabHost = getTabHost();
		// Challenges is added first, so TabHost shows it as the opening tab.
		addChallengesTab(this, tabHost, "tab3", "Challenges", R.drawable.icon, R.id.tab3);


		addFriendsTab(this, tabHost, "tab2", "Friends", R.drawable.icon, R.id.tab2);

		addContactsTab(this, tabHost, "tab1", "SMS", R.drawable.icon, R.id.tab1);

	}

    // My Challenges
    private void addChallengesTab(Context context, TabHost tabHost, String tag, String title, int iconId, int contentID)
    {
        TabHost.TabSpec spec = tabHost.newTabSpec(tag);
        // The indicator is inflated with the TabHost's own context rather than the passed one.
        spec.setIndicator(getTabIndicator(tabHost.getContext(), title, iconId));
        // The tab's content is MyChallengesListActivity started by this intent; contentID is not
        // used to pick the content.
        Intent intent = new Intent(context, MyChallengesListActivity.class);
        spec.setContent(intent);
        tabHost.addTab(spec);
    }

    // My Friends Comunity
    private void addFriendsTab(Context context, TabHost tabHost, String tag, String title, int iconId, int contentID)
    {
        TabHost.TabSpec spec = tabHost.newTabSpec(tag);
        spec.setIndicator(getTabIndicator(tabHost.getContext(), title, iconId));
        Intent intent = new Intent(context, FriendsListActivity.class);
        spec.setContent(intent);
        tabHost.addTab(spec);
    }

    // Social contacts
    private void addContactsTab(Context context, TabHost tabHost, String tag, String title, int iconId, int contentID)
    {
        TabHost.TabSpec spec = tabHost.newTabSpec(tag);
        spec.setIndicator(getTabIndicator(tabHost.getContext(), title, iconId));
        Intent intent = new Intent(context,ContactListActivity.class);
        spec.setContent(intent);
        tabHost.addTab(spec);
    }

    /**
     * Inflates tab_layout with no parent and writes the title into R.id.textView; the icon id is
     * not applied.
     */
    private View getTabIndicator(Context context, String title, int icon) {
        View view = LayoutInflater.from(context).inflate(R.layout.tab_layout, null);
        TextView tv = (TextView) view.findViewById(R.id.textView);
        tv.setText(title);
        return view;
    }

}

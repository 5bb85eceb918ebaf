/*
 * Shows a rewards screen that loads the game's active prize campaigns, the last few winners for
 * each campaign, and whether this device's user has won, and then fills the views from the JSON
 * replies. onCreate binds the views and sets up two tabs. It then sends the campaign request and
 * the winner check in parallel through a lazily built Volley queue. The campaign reply decides the
 * layout: no campaign, one campaign in a single scroll view, or two campaigns split into Daily and
 * Weekly tabs. It records that choice in isTabsOn and then asks for previous winners, whose reply
 * reads isTabsOn to pick which slots to fill. Static setters and observers must be set before the
 * screen opens, because the request URLs, headers, resource lookups and event reports all read
 * those static fields.
 */
package com.nordedex.rewards;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.nordedex.LruBitmapCache;
import com.nordedex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity keeps its settings in static fields so other code can set them before it starts.
 * Each request it sends carries one of three fixed tags, and onDestroy cancels all three. A single
 * shared progress dialog covers whichever requests are in flight at the time.
 */
@SuppressLint("NewApi")
public class RewardsMainScreenActivity extends Activity {

    /**
     * Set only by init and used for every resource-name lookup, the Volley queue, toasts and
     * intents, so init must run before onCreate or those calls get a null context.
     */
    public static Context mContext; // Activity context
    /**
     * Receives named UI events with a parameter map; every call site checks it for null first, so
     * events are silently dropped when nothing is registered.
     */
    public static RewardsEventsObserver eCallBack; // Events callback
    /**
     * Told true when the campaign reply holds one or two campaigns and false when it is empty; the
     * code calls it without a null check.
     */
    public static ActiveCampaignObserver mActiveCampaignObserver; // ActiveCampaign present on server or not?
    /**
     * Holds the observer registered through initDetailsSubmitted; being public static, it outlives
     * any one instance of the screen.
     */
    public static DetailsSubmittedObserver mDetailsObserver; // Winner details response
    private static final String TAG = "RewardsMainScreenActivity";
    /**
     * gameId, gcmId and tokenId start as empty strings, so if their setters are never called the
     * URLs end in an empty path segment and the header carries empty pipe-separated fields.
     */
    private static String gameId = "";
    private static String imei;
    /**
     * imei and deviceId start null and are filled only by init, so without init the header text
     * carries the word null in their places.
     */
    private static String deviceId;
    private static String gcmId = "";
    private static String tokenId = "";
    /**
     * Overwritten by each campaign parsed in getActiveCampaigns, so after a two-campaign reply it
     * holds the id of the second element in the array.
     */
    private static String campaignId = "";
    /**
     * A public static flag that any class may set; onResume reads it, clears it and closes the
     * screen when it is true.
     */
    public static boolean bClaimSubmittedIfTrue = false;
    /**
     * Prefix for all three endpoints; the methods append a path and the game id, and for winners
     * also a Frequency query parameter.
     */
    public String baseUrl = "https://gs.rewards.example/TMS/API/V1/PlayOn/RMD/";
    private String strInternetConnectionErrorMsg = "Network Connectivity problem. " +
            "Check your internet connection and try again.";
    /**
     * Only mWinnerCampaignFrequency starts as an empty string; the other three start null until a
     * winner-check reply fills them through optString.
     */
    private String mWinnerCampaignID, mWinnerGiftDetails, mWinnerGiftImageUrl, mWinnerCampaignFrequency = "";
    /**
     * Read once from the launching intent and used only to choose the event name reported when the
     * close button is pressed.
     */
    private String mRedirectionFlow;

    /**
     * Created on first use by getRequestQueue and then reused, so every request and the image
     * loader share one queue.
     */
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;
    /**
     * At most one dialog exists at a time: showProgressDialog creates it only when this is null,
     * and both dismiss paths set it back to null.
     */
    private ProgressDialog pDialog;

    private TextView prizeSectionMainTitleTextView, weeklyWinner1NameTextView, weeklyWinner1DateTextView,
            weeklyWinner2NameTextView, weeklyWinner2DateTextView, weeklyWinner3NameTextView,
            weeklyWinner3DateTextView, dailyTabWinner1NameTextView, dailyTabWinner1DateTextView,
            dailyTabWinner2NameTextView, dailyTabWinner2DateTextView, dailyTabWinner3NameTextView,
            dailyTabWinner3DateTextView, weeklyTabWinner1NameTextView, weeklyTabWinner1DateTextView,
            weeklyTabWinner2NameTextView, weeklyTabWinner2DateTextView, weeklyTabWinner3NameTextView,
            weeklyTabWinner3DateTextView, reward_no_campaign_textView, reward_no_winners_textView,
            reward_daily_no_winners_textView, reward_weekly_no_winners_textView;
    private NetworkImageView weeklyWinner1ImageView, weeklyWinner2ImageView, weeklyWinner3ImageView,
            dailyTabWinner1ImageView, dailyTabWinner2ImageView, dailyTabWinner3ImageView,
            weeklyTabWinner1ImageView, weeklyTabWinner2ImageView, weeklyTabWinner3ImageView;
    /**
     * Rebuilt as an empty list each time getPreviousWinners is called for its frequency and filled
     * by that call's reply, so older results are discarded.
     */
    private ArrayList<PreviousWinners> dailyPreviousWinnerList;
    private ArrayList<PreviousWinners> weeklyPreviousWinnerList;
    private RelativeLayout prizeSectionRelativeLayout, prizeSectionDailyTabRelativeLayout,
            prizeSectionWeeklyTabRelativeLayout;
    private TextView prevWinnersTextView, prevDailyWinnersTextView, prevWeeklyWinnersTextView;
    private LinearLayout winnersLinearLayout, winnersDailyTabLinearLayout, winnersWeeklyTabLinearLayout;
    private ScrollView mPrizeScrollView;
    private RelativeLayout mTabsSectionRelativeLayout;

    /**
     * Replaced with a new empty map before every reported event, so no parameters carry over from
     * one event to the next.
     */
    private HashMap<String, String> mapEventsParams; // Flurry events param

    // TABS part views
    private TabHost tabHost;
    private TextView weeklyEndDateTextView,  dailyTabStartDateTextView,
            dailyTabEndDateTextView, weeklyStartDateTextView, dailyTabPrizeTextView,
            weeklyPrizeTextView, weeklyTabStartDateTextView , weeklyTabEndDateTextView, weeklyTabPrizeTextView;
    private NetworkImageView weeklyPrizeImageView, dailyTabPrizeImageView, weeklyTabPrizeImageView;
    /**
     * strFrequencyType holds the frequency of the lone campaign when there is just one; the gift
     * image strings are what the prize image click handlers open in a larger dialog.
     */
    private String strDailyGiftDetails, strWeeklyGiftDetails, strDailyGiftImage, strWeeklyGiftImage,
            strFrequencyType, strTermsofUse;
    private FrameLayout weeklyFrameLayout, dailyTabFrameLayout, weeklyTabFrameLayout;
    /**
     * Written by the campaign reply before any previous-winners request is sent, so the winners
     * reply sees the layout mode already chosen.
     */
    private boolean isTabsOn = false;

    /**
     * Must run before the activity is created, since onCreate and the requests depend on the
     * context and the two device identifiers stored here; it only stores values and sends nothing.
     */
    public static void init(Context context) {
        mContext = context;
        imei = Utils.getUniquePsuedoID(context);
        deviceId = Utils.getDeviceID(context);

        Log.i(TAG, "init() called with: imei = " + imei + "  &&   deviceId = " + deviceId);
    }
    /**
     * Returns the static context from init, not the activity itself, so it stays null until init
     * has been called.
     */
    public Context getAppContext() {
        return mContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fullscreen hides the status bar, and keep-screen-on stops the display from sleeping
        // while this screen is in front.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //To create a dialog box to fit 95% of the device size...
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        // The cast truncates toward zero, so a 1080 by 1920 display gives 1026 by 1824, and a
        // 1081-pixel width gives 1026.95, which truncates to 1026.
        int width = (int) (displaymetrics.widthPixels*0.95);
        int height = (int) (displaymetrics.heightPixels*0.95);
        // The layout is looked up by name through Utils.getResId with the static context rather
        // than by a generated id, as are most views below.
        setContentView(Utils.getResId(mContext, "rewards_main_screen", "layout"));
        // Sizing the window to 95 percent and making its background transparent leaves a visible
        // margin around the content, so the activity appears as a dialog over whatever is beneath
        // it.
        getWindow().setLayout(width,height);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Created before any view is bound, so the campaign and winner replies can load images
        // straight away without checking for null.
        mImageLoader = getImageLoader();

        // Connecting layout widgets
        prizeSectionMainTitleTextView = (TextView) findViewById(Utils.getResId(mContext, "rewards_prize_section_weeks_prize_textview", "id"));
        weeklyStartDateTextView = (TextView) findViewById(Utils.getResId(mContext, "rewards_prize_section_start_date_textview", "id"));
        weeklyEndDateTextView = (TextView) findViewById(Utils.getResId(mContext, "rewards_prize_section_end_date_textview", "id"));
        weeklyPrizeTextView = (TextView) findViewById(Utils.getResId(mContext, "rewards_prize_section_prize_name_textview", "id"));
        weeklyPrizeImageView = (NetworkImageView) findViewById(Utils.getResId(mContext, "rewards_prize_section_campaign_imageView_1", "id"));
        weeklyWinner1NameTextView = (TextView) findViewById(Utils.getResId(mContext, "rewards_prize_section_prev_winners_name_1", "id"));
        weeklyWinner2NameTextView = (TextView) findViewById(Utils.getResId(mContext, "rewards_prize_section_prev_winners_name_2", "id"));
        weeklyWinner3NameTextView = (TextView) findViewById(Utils.getResId(mContext, "rewards_prize_section_prev_winners_name_3", "id"));
        weeklyWinner1DateTextView = (TextView) findViewById(Utils.getResId(mContext, "rewards_prize_section_prev_winners_date_1", "id"));
        weeklyWinner2DateTextView = (TextView) findViewById(Utils.getResId(mContext, "rewards_prize_section_prev_winners_date_2", "id"));
        weeklyWinner3DateTextView = (TextView) findViewById(Utils.getResId(mContext, "rewards_prize_section_prev_winners_date_3", "id"));
        weeklyWinner1ImageView = (NetworkImageView) findViewById(Utils.getResId(mContext, "rewards_prize_section_prev_winners_img_1", "id"));
        weeklyWinner2ImageView = (NetworkImageView) findViewById(Utils.getResId(mContext, "rewards_prize_section_prev_winners_img_2", "id"));
        weeklyWinner3ImageView = (NetworkImageView) findViewById(Utils.getResId(mContext, "rewards_prize_section_prev_winners_img_3", "id"));

        // daily TAB Views
        dailyTabStartDateTextView = (TextView) findViewById(Utils.getResId(mContext, "rewards_prize_section_daily_tab_start_date_textview", "id"));
        dailyTabEndDateTextView = (TextView) findViewById(Utils.getResId(mContext, "rewards_prize_section_daily_tab_end_date_textview", "id"));
        dailyTabPrizeTextView = (TextView) findViewById(Utils.getResId(mContext, "rewards_prize_section_daily_tab_prize_name_textview", "id"));
        dailyTabPrizeImageView = (NetworkImageView) findViewById(Utils.getResId(mContext, "rewards_prize_section_daily_tab_campaign_imageView_1", "id"));
        dailyTabWinner1NameTextView = (TextView) findViewById(Utils.getResId(mContext, "rewards_prize_section_daily_tab_prev_winners_name_1", "id"));
        dailyTabWinner2NameTextView = (TextView) findViewById(Utils.getResId(mContext, "rewards_prize_section_daily_tab_prev_winners_name_2", "id"));
        dailyTabWinner3NameTextView = (TextView) findViewById(Utils.getResId(mContext, "rewards_prize_section_daily_tab_prev_winners_name_3", "id"));
        dailyTabWinner1DateTextView = (TextView) findViewById(Utils.getResId(mContext, "rewards_prize_section_daily_tab_prev_winners_date_1", "id"));
        dailyTabWinner2DateTextView = (TextView) findViewById(Utils.getResId(mContext, "rewards_prize_section_daily_tab_prev_winners_date_2", "id"));
        dailyTabWinner3DateTextView = (TextView) findViewById(Utils.getResId(mContext, "rewards_prize_section_daily_tab_prev_winners_date_3", "id"));
        dailyTabWinner1ImageView = (NetworkImageView) findViewById(Utils.getResId(mContext, "rewards_prize_section_daily_tab_prev_winners_img_1", "id"));
        dailyTabWinner2ImageView = (NetworkImageView) findViewById(Utils.getResId(mContext, "rewards_prize_section_daily_tab_prev_winners_img_2", "id"));
        dailyTabWinner3ImageView = (NetworkImageView) findViewById(Utils.getResId(mContext, "rewards_prize_section_daily_tab_prev_winners_img_3", "id"));

        // WEEKLY TAB Views
        weeklyTabStartDateTextView = (TextView) findViewById(Utils.getResId(mContext, "rewards_prize_section_weekly_tab_start_date_textview", "id"));
        weeklyTabEndDateTextView = (TextView) findViewById(Utils.getResId(mContext, "rewards_prize_section_weekly_tab_end_date_textview", "id"));
        weeklyTabPrizeTextView = (TextView) findViewById(Utils.getResId(mContext, "rewards_prize_section_weekly_tab_prize_name_textview", "id"));
        weeklyTabPrizeImageView = (NetworkImageView) findViewById(Utils.getResId(mContext, "rewards_prize_section_weekly_tab_campaign_imageView_1", "id"));
        weeklyTabWinner1NameTextView = (TextView) findViewById(Utils.getResId(mContext, "rewards_prize_section_weekly_tab_prev_winners_name_1", "id"));
        weeklyTabWinner2NameTextView = (TextView) findViewById(Utils.getResId(mContext, "rewards_prize_section_weekly_tab_prev_winners_name_2", "id"));
        weeklyTabWinner3NameTextView = (TextView) findViewById(Utils.getResId(mContext, "rewards_prize_section_weekly_tab_prev_winners_name_3", "id"));
        weeklyTabWinner1DateTextView = (TextView) findViewById(Utils.getResId(mContext, "rewards_prize_section_weekly_tab_prev_winners_date_1", "id"));
        weeklyTabWinner2DateTextView = (TextView) findViewById(Utils.getResId(mContext, "rewards_prize_section_weekly_tab_prev_winners_date_2", "id"));
        weeklyTabWinner3DateTextView = (TextView) findViewById(Utils.getResId(mContext, "rewards_prize_section_weekly_tab_prev_winners_date_3", "id"));
        weeklyTabWinner1ImageView = (NetworkImageView) findViewById(Utils.getResId(mContext, "rewards_prize_section_weekly_tab_prev_winners_img_1", "id"));
        weeklyTabWinner2ImageView = (NetworkImageView) findViewById(Utils.getResId(mContext, "rewards_prize_section_weekly_tab_prev_winners_img_2", "id"));
        weeklyTabWinner3ImageView = (NetworkImageView) findViewById(Utils.getResId(mContext, "rewards_prize_section_weekly_tab_prev_winners_img_3", "id"));

        // Linear layout to hold previous winners...
        winnersLinearLayout = (LinearLayout) findViewById(Utils.getResId(mContext, "rewards_prize_section_prev_winners_ll_1", "id"));
        reward_no_campaign_textView = (TextView) findViewById(Utils.getResId(mContext, "rewards_no_campaign_textView", "id"));
        reward_no_winners_textView = (TextView) findViewById(Utils.getResId(mContext, "rewards_no_winners_textView", "id"));

        winnersDailyTabLinearLayout = (LinearLayout) findViewById(Utils.getResId(mContext, "rewards_prize_section_daily_tab_prev_winners_ll_1", "id"));
        reward_daily_no_winners_textView = (TextView) findViewById(Utils.getResId(mContext, "rewards_daily_no_winners_textView", "id"));

        winnersWeeklyTabLinearLayout = (LinearLayout) findViewById(Utils.getResId(mContext, "rewards_prize_section_weekly_tab_prev_winners_ll_1", "id"));
        reward_weekly_no_winners_textView = (TextView) findViewById(Utils.getResId(mContext, "rewards_weekly_no_winners_textView", "id"));

        // Scrollview and Relative layout to manage data
        mPrizeScrollView = (ScrollView) findViewById(Utils.getResId(mContext, "rewards_section_main_scroll_view", "id"));
        mTabsSectionRelativeLayout = (RelativeLayout) findViewById(Utils.getResId(mContext, "rewards_section_main_tabs_layout_rl", "id"));

        // Previous winners titles
        prevWinnersTextView = (TextView) findViewById(R.id.rewards_prize_section_prev_winners_textview);
        prevDailyWinnersTextView = (TextView) findViewById(R.id.rewards_prize_section_daily_tab_prev_winners_textview);
        prevWeeklyWinnersTextView = (TextView) findViewById(R.id.rewards_prize_section_weekly_tab_prev_winners_textview);

        // TABS Bars Code
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        // A TabHost found through findViewById rather than hosted by a TabActivity needs setup()
        // before tabs can be added, or addTab fails.
        tabHost.setup();
        TabHost.TabSpec dailyTabSpec = tabHost.newTabSpec("Daily");
        // Each tab's content is an include already present in the layout, named by resource id, so
        // switching tabs only swaps which include is visible.
        dailyTabSpec.setContent(Utils.getResId(mContext, "rewards_daily_include_screen", "id"));
        dailyTabSpec.setIndicator(createTabIndicator("Daily"));
        tabHost.addTab(dailyTabSpec);

        TabHost.TabSpec weeklyTabSpec = tabHost.newTabSpec("Weekly");
        weeklyTabSpec.setContent(Utils.getResId(mContext, "rewards_weekly_include_screen", "id"));
        weeklyTabSpec.setIndicator(createTabIndicator("Weekly"));
        tabHost.addTab(weeklyTabSpec);

        // May be null when the launcher passes no extra; the close handler checks for that before
        // comparing.
        mRedirectionFlow = getIntent().getStringExtra("redirection_flow");

        Button closeBtn = (Button) findViewById(Utils.getResId(mContext, "rewards_main_screen_close_btn", "id"));
        // Closing always finishes the activity. Before that, an event is reported only when a
        // callback is set and the redirection flow matches one of three values, compared
        // case-insensitively. A null or any other flow value sends no event.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapEventsParams = new HashMap<>();

                if(eCallBack == null)
                    Log.v(TAG, ".......eCallBack is null.......");
                else {
                    if(mRedirectionFlow != null) {
                        if (mRedirectionFlow.equalsIgnoreCase("homescreen")) {
                            eCallBack.onListenEvents("Rewardscreen_close_homescreen_leaderboard", mapEventsParams);
                        } else if (mRedirectionFlow.equalsIgnoreCase("gameend")) {
                            eCallBack.onListenEvents("Rewardscreen_close_gameend_leaderboard", mapEventsParams);
                        } else if (mRedirectionFlow.equalsIgnoreCase("DaySessionStart")) {
                            eCallBack.onListenEvents("Reward_close_DaySessionStart", mapEventsParams);
                        }
                    }
                }
                finish();
            }
        });

        TextView termsOfuse = (TextView) findViewById(Utils.getResId(mContext, "reward_services_main_screen_terms_conditions_textview", "id"));
        // The terms page is opened only when the device reports a connection; otherwise a long
        // toast explains the problem and nothing is started.
        termsOfuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utils.isConnectingToInternet(mContext)) {
                    mapEventsParams = new HashMap<>();
                    if(eCallBack!=null)
                    	eCallBack.onListenEvents("T&C Click - Main Page", mapEventsParams);
                    
                    // WebViewActivity receives the page address in the weburl extra.
                    Intent i = new Intent(mContext, WebViewActivity.class);
                    i.putExtra("weburl", "http://gs.rewards.example/TMS/tnc/crickettc.html");
                    startActivity(i);
                } else {
                    Toast.makeText(mContext, strInternetConnectionErrorMsg,
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        weeklyFrameLayout = (FrameLayout) findViewById(Utils.getResId(this, "rewards_prize_section_prize_img_fl_1", "id"));
        // In the single-campaign layout one frame shows either prize, so the click picks the image
        // by the last parsed frequency. Calling equalsIgnoreCase on the constant does not throw
        // when strFrequencyType is still null before the reply, and that case falls to the weekly
        // image.
        weeklyFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("Daily".equalsIgnoreCase(strFrequencyType)) {
                    mapEventsParams = new HashMap<>();
                    if(eCallBack!=null)
                    	eCallBack.onListenEvents("Reward_PrizeImage_Zoom_Click_Daily", mapEventsParams);
                    
                    // displayPrizeImageDialog returns an unshown dialog, so show() must follow.
                    Dialog prizeImgDailog = displayPrizeImageDialog(strDailyGiftImage);
                    prizeImgDailog.show();
                } else {
                    mapEventsParams = new HashMap<>();
                    if(eCallBack!=null)
                    	eCallBack.onListenEvents("Reward_PrizeImage_Zoom_Click_Weekly", mapEventsParams);
                    
                    Dialog prizeImgDailog = displayPrizeImageDialog(strWeeklyGiftImage);
                    prizeImgDailog.show();
                }
            }
        });

        dailyTabFrameLayout = (FrameLayout) findViewById(Utils.getResId(this, "rewards_prize_section_daily_tab_prize_img_fl_1", "id"));
        // The tab frames need no frequency check, because each tab always holds its own
        // frequency's image.
        dailyTabFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapEventsParams = new HashMap<>();
                if(eCallBack!=null)
                	eCallBack.onListenEvents("Reward_PrizeImage_Zoom_Click_Daily", mapEventsParams);
                
                Dialog prizeImgDailog = displayPrizeImageDialog(strDailyGiftImage);
                prizeImgDailog.show();
            }
        });

        weeklyTabFrameLayout = (FrameLayout) findViewById(Utils.getResId(this, "rewards_prize_section_weekly_tab_prize_img_fl_1", "id"));
        weeklyTabFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapEventsParams = new HashMap<>();
                if(eCallBack!=null)
                	eCallBack.onListenEvents("Reward_PrizeImage_Zoom_Click_Weekly", mapEventsParams);
                
                Dialog prizeImgDailog = displayPrizeImageDialog(strWeeklyGiftImage);
                prizeImgDailog.show();
            }
        });

        // RELATIVE LAYOUTS
        prizeSectionRelativeLayout = (RelativeLayout) findViewById(Utils.getResId(this, "rewards_prize_section_rl_1", "id"));
        prizeSectionDailyTabRelativeLayout = (RelativeLayout) findViewById(Utils.getResId(this, "rewards_prize_section_daily_tab_rl_1", "id"));
        prizeSectionWeeklyTabRelativeLayout = (RelativeLayout) findViewById(Utils.getResId(this, "rewards_prize_section_weekly_tab_rl_1", "id"));

        // These read the static values that setGameId, setGcmId and setTokenId stored; the URLs
        // and request headers built later use the same fields.
        gameId = getGameId();
        gcmId = getGcmId();
        tokenId = getTokenId();

        // Load active campaigns and check whether the user is a winner.
        if(Utils.isConnectingToInternet(mContext)) {
            // The campaign request and the winner check go out together and finish in either
            // order. Both share the one progress dialog, which the first reply to arrive
            // dismisses.
            getActiveCampaigns();
            // Passing false makes the winner check show and dismiss the progress dialog itself.
            checkIfUserIsWinner(false, new onCheckWinnerListener() {
                @Override
                public void onSuccess(boolean success, String frequency, String campaignId,
                                      String giftDetails, String giftImgUrl) {
                    // A winner goes straight to the congratulations screen. The dialog is closed
                    // first so it is not left over this window while the new activity starts; a
                    // false success, as sent by the error path, only logs.
                    if (success) {
                        dismissProgressDialog();
                        startRewardServicCongratsScreenActivity(frequency, giftDetails, giftImgUrl, campaignId);
                    } else {
                        Log.e(TAG, "No Winners");
                    }
                }

                @Override
                public void onFailure(boolean failure) {
                    // The not-a-winner path always passes false, so this branch is the one that
                    // logs.
                    if (!failure) {
                        Log.e(TAG,"No Winners yet");
                    }
                }
            });
        } else {
            // Without a connection no request is sent, so the views keep their layout defaults.
            Toast.makeText(mContext, strInternetConnectionErrorMsg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is cleared before finishing, so a later instance of this screen does not also
        // close on its first resume.
        if(bClaimSubmittedIfTrue) {
            bClaimSubmittedIfTrue = false;
            finish();
        }
    }


    /**
     * onSuccess(true, …) carries the winning campaign's details. onSuccess(false, …) is sent on a
     * network error and onFailure(false) when the reply says the user has not won; a parse
     * exception sends neither.
     */
    public interface onCheckWinnerListener {
        void onSuccess(boolean success, String frequency, String campaignId, String giftDetails, String giftImgUrl);
        void onFailure(boolean failure);
    }

    public interface DetailsSubmittedObserver {
        void onResponse(boolean success, String message);
    }


    /**
     * Registers the event sink used by every click handler; passing null turns event reporting
     * off.
     */
    public static void initFlurryEvents(RewardsEventsObserver eventsCallback) {
        eCallBack = eventsCallback;
    }

    /**
     * Must be registered before the campaign reply arrives, because that reply calls the observer
     * without a null check; an exception there is caught and only printed.
     */
    public static void initActiveCampaignEvent(ActiveCampaignObserver observer) {
        mActiveCampaignObserver = observer;
    }

    public static void initDetailsSubmitted(DetailsSubmittedObserver observer) {
        mDetailsObserver = observer;
    }


    /**
     * Each tab label is inflated from a named layout, and its text colour comes from a colour
     * state list, so the label follows the tab's selected state without extra code.
     */
    private View createTabIndicator(String text) {
        View view = getLayoutInflater().inflate(Utils.getResId(mContext, "rewards_tab_indicator", "layout"), null);

        final TextView tv = (TextView) view.findViewById(Utils.getResId(mContext, "rewards_tab_label", "id"));
        tv.setText(text);

        tv.setTextColor(getResources().getColorStateList(R.color.rewards_tab_text_selector));

        return view;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Closing the dialog on pause keeps it from staying attached while the screen is in the
        // background. The dismiss helper skips this while the activity is finishing, which
        // onDestroy handles.
        dismissProgressDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here directly, without the isFinishing check used in dismissProgressDialog,
        // because during destruction isFinishing is true and that helper would do nothing.
        if(pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
        // Cancelling by the same tags the three methods used means Volley will not deliver any
        // later reply to listeners that would touch this activity's views after destruction.
        cancelPendingRequests("json_obj_req_get_active_reward_campaigns");
        cancelPendingRequests("json_obj_req_get_past_winners");
        cancelPendingRequests("json_obj_req_get_check_user_is_winner");
    }

    private void showProgressDialog() {
        // A dialog is not shown on a finishing activity, and a second call while one exists does
        // nothing. When several requests are in flight they therefore share one dialog, and the
        // first reply that dismisses it removes it for all of them.
        if(!this.isFinishing() && pDialog == null) {
            pDialog = new ProgressDialog(this, AlertDialog.THEME_HOLO_LIGHT);
            pDialog.setMessage("Loading. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }
    }


    private void dismissProgressDialog() {
        // The isShowing check means a dialog that has been created but is not on screen is left as
        // it is, with the field unchanged.
        if(!this.isFinishing() && pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
            pDialog = null;
        }
    }

    /**
     * The queue is built from the static context given to init, not from this activity, so it
     * needs init to have run.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext);
        }

        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        // The queue is forced into existence first, because the ImageLoader constructor takes
        // mRequestQueue directly rather than through the getter.
        getRequestQueue();
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader(mRequestQueue, new LruBitmapCache());
        }
        return mImageLoader;
    }

    /**
     * TextUtils.isEmpty is true for both null and an empty string, so either tag falls back to the
     * class TAG; the three request methods always pass their own non-empty tags.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    /**
     * Requests added this way share the class TAG, which onDestroy does not cancel.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    /**
     * Does nothing before the first request, since the queue is created only on demand.
     */
    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }


    /**
     * Static, so the game id persists across instances and can be set before the activity exists.
     */
    public static String getGameId() {
        return gameId;
    }


    public static void setGameId(String mGameId) {
        gameId = mGameId;
    }

    public static void setGcmId(String mGcmId) {
        gcmId = mGcmId;
    }

    public static void setTokenId(String mTokenId) {
        tokenId = mTokenId;
    }

    public static String getGcmId() {
        return gcmId;
    }

    public static String getTokenId() {
        return tokenId;
    }


    /**
     * Fetches the game's active campaigns and chooses the layout from how many come back: zero
     * shows a no-campaign message, one fills the scroll view, and two fill the Daily and Weekly
     * tabs. A longer array matches no branch, so the views stay as they were and only the dialog
     * is dismissed.
     */
    private void getActiveCampaigns() {
        String tag_json_obj = "json_obj_req_get_active_reward_campaigns";
        String url = baseUrl + "ActiveCampaigns/" + gameId ;
        Log.v(TAG, url);
        // Shows the shared dialog, which this method's reply handler dismisses once parsing is
        // done.
        showProgressDialog();
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
 
            @Override
            public void onResponse(String response) {
                Log.e(TAG,response);
                try {
                    // The reply must be a JSON array; anything else throws, is caught below, and
                    // leaves the views unchanged.
                    JSONArray jArray = new JSONArray(response);
                    int jArrayLength =  jArray.length();
                    Log.v(TAG, "Campaigns Array length :: " + jArrayLength);
                    if(jArrayLength > 0) {

                        // Each branch sets visibility before filling views. Here the tabs are
                        // hidden and the scroll view shown, and every switch is guarded by the
                        // current state so views already in place are left alone.
                        if(jArrayLength == 1) {
                            Log.e(TAG, "***********************  TABS OFF  *******************************");
                            //Setting Boolean variable resguarding WEEKLY/DAILY/TABS SYSTEM STATE
                            isTabsOn = false;

                            if(reward_no_campaign_textView.getVisibility() == View.VISIBLE)
                                reward_no_campaign_textView.setVisibility(View.GONE);

                            if(mTabsSectionRelativeLayout.getVisibility() == View.VISIBLE)
                                mTabsSectionRelativeLayout.setVisibility(View.GONE);

                            if(mPrizeScrollView.getVisibility() == View.GONE)
                                mPrizeScrollView.setVisibility(View.VISIBLE);

                            // Reports an active campaign before the element is parsed, so the
                            // observer hears true even if parsing that element later throws.
                            mActiveCampaignObserver.isCampaginAcitve(true);

                            for (int i = 0; i < jArrayLength; i++) {
                                JSONObject jObject = jArray.getJSONObject(i);

                                // getString throws when a key is missing, which stops the loop;
                                // the catch below then skips the rest of the parsing but still
                                // dismisses the dialog.
                                campaignId = jObject.getString("CampaignId");
                                strFrequencyType = jObject.getString("FrequencyType");
                                // org.json returns the text null from getString for a JSON null
                                // value, so that literal is checked alongside null and empty. Only
                                // Daily or Weekly, in any letter case, fill the views; any other
                                // value leaves them and sends no winners request.
                                if (strFrequencyType != null && !(strFrequencyType.equalsIgnoreCase("null"))) {
                                    if (strFrequencyType.length() > 0) {
                                        if(strFrequencyType.equalsIgnoreCase("Daily")) {
                                            prizeSectionMainTitleTextView.setText("DAILY PRIZE");
                                            strDailyGiftDetails = jObject.getString("PrizeName");
                                            String strValidFrom = jObject.getString("ValidFrom");
                                            String strValidTo = jObject.getString("ValidTo");
                                            // Utils.getActualDate takes the two raw bounds and
                                            // returns a two-element array, start at index 0 and
                                            // end at index 1, used as the start and end date
                                            // texts.
                                            String[] strDateArray = Utils.getActualDate(strValidFrom,
                                                    strValidTo);
                                            weeklyStartDateTextView.setText("Start date : " + strDateArray[0]);
                                            weeklyEndDateTextView.setText("End date : " + strDateArray[1]);
                                            weeklyPrizeTextView.setText(strDailyGiftDetails);
                                            strDailyGiftImage = jObject.getString("PrizeImage");
                                            // The image is requested only for a non-empty value
                                            // other than the null text; otherwise the view keeps
                                            // whatever it showed before.
                                            if (strDailyGiftImage != null && !(strDailyGiftImage.equals("null")) &&
                                                    strDailyGiftImage.length() > 0) {
                                                // The prize image is requested both through
                                                // ImageLoader.get with a listener bound to the view
                                                // and through setImageUrl on the NetworkImageView.
                                                // Both use the placeholder drawable while loading
                                                // and on error.
                                                mImageLoader.get(strDailyGiftImage,
                                                        ImageLoader.getImageListener(weeklyPrizeImageView, Utils.getResId(mContext,
                                                                "rewards_img_placeholder", "drawable"), Utils.getResId(mContext,
                                                                "rewards_img_placeholder", "drawable")));
                                                weeklyPrizeImageView.setDefaultImageResId(Utils.getResId(mContext,
                                                        "rewards_img_placeholder", "drawable"));
                                                weeklyPrizeImageView.setImageUrl(strDailyGiftImage, mImageLoader);
                                            }

                                            // Calling Previous Winners for Daily Compeition.
                                            getPreviousWinners("Daily");
                                        } else if (strFrequencyType.equalsIgnoreCase("Weekly")) {
                                            prizeSectionMainTitleTextView.setText("THIS WEEK'S PRIZE");
                                            strWeeklyGiftDetails = jObject.getString("PrizeName");
                                            weeklyPrizeTextView.setText(strWeeklyGiftDetails);
                                            String strValidFrom = jObject.getString("ValidFrom");
                                            String strValidTo = jObject.getString("ValidTo");
                                            String[] strDateArray = Utils.getActualDate(strValidFrom,
                                                    strValidTo);
                                            weeklyStartDateTextView.setText("Start date : " + strDateArray[0]);
                                            weeklyEndDateTextView.setText("End date : " + strDateArray[1]);
                                            strWeeklyGiftImage = jObject.getString("PrizeImage");
                                            if (strWeeklyGiftImage != null && !(strWeeklyGiftImage.equals("null")) &&
                                                    strWeeklyGiftImage.length() > 0) {
                                                mImageLoader.get(strWeeklyGiftImage,
                                                        ImageLoader.getImageListener(weeklyPrizeImageView,
                                                                Utils.getResId(mContext, "rewards_img_placeholder",
                                                                        "drawable"), Utils.getResId(mContext, "rewards_img_placeholder",
                                                                        "drawable")) );
                                                weeklyPrizeImageView.setDefaultImageResId(Utils.getResId(mContext,
                                                        "rewards_img_placeholder", "drawable"));
                                                weeklyPrizeImageView.setImageUrl(strWeeklyGiftImage, mImageLoader);
                                            }

                                            // Calling Previous Winners for Weekly Compeition.
                                            getPreviousWinners("Weekly");
                                        }
                                    }
                                }
                            }
                        } else if(jArrayLength == 2) {
                            // Two campaigns switch to the tab layout: the scroll view is hidden
                            // and the tab section shown, with isTabsOn set before any winners
                            // request is sent.
                            Log.e(TAG, "***********************  TABS ON  *******************************");

                            //Setting Boolean variable resguarding WEEKLY/DAILY/TABS SYSTEM STATE
                            isTabsOn = true;

                            if(reward_no_campaign_textView.getVisibility() == View.VISIBLE)
                                reward_no_campaign_textView.setVisibility(View.GONE);

                            if(mTabsSectionRelativeLayout.getVisibility() == View.GONE)
                                mTabsSectionRelativeLayout.setVisibility(View.VISIBLE);

                            if(mPrizeScrollView.getVisibility() == View.VISIBLE)
                                mPrizeScrollView.setVisibility(View.GONE);

                            mActiveCampaignObserver.isCampaginAcitve(true);

                            // Fill the Daily and Weekly tabs from each campaign.
                            for (int i = 0; i < jArrayLength; i++) {
                                JSONObject jObject = jArray.getJSONObject(i);

                                campaignId = jObject.getString("CampaignId");
                                String strFrequency = jObject.getString("FrequencyType");
                                // Unlike the single-campaign branch, these comparisons are
                                // case-sensitive, so only exactly Daily and Weekly fill a tab. If
                                // both elements share a frequency, the second overwrites the first
                                // tab's fields. Winners for both frequencies are requested once,
                                // after the loop.
                                if(strFrequency != null && !(strFrequency.equals("null")) && strFrequency.length() > 0) {
                                    if(strFrequency.equals("Daily")) {
                                        strDailyGiftDetails = jObject.getString("PrizeName");
                                        String strValidFrom = jObject.getString("ValidFrom");
                                        String strValidTo = jObject.getString("ValidTo");
                                        String[] strDateArray = Utils.getActualDate(strValidFrom,
                                                strValidTo);
                                        dailyTabStartDateTextView.setText("Start date : " + strDateArray[0]);
                                        dailyTabEndDateTextView.setText("End date : " + strDateArray[1]);
                                        dailyTabPrizeTextView.setText(strDailyGiftDetails);
                                        strDailyGiftImage = jObject.getString("PrizeImage");
                                        if (strDailyGiftImage != null && !(strDailyGiftImage.equals("null")) &&
                                                strDailyGiftImage.length() > 0) {
                                            mImageLoader.get(strDailyGiftImage,
                                                    ImageLoader.getImageListener(dailyTabPrizeImageView, Utils.getResId(mContext,
                                                            "rewards_img_placeholder", "drawable"), Utils.getResId(mContext,
                                                            "rewards_img_placeholder", "drawable")));
                                            dailyTabPrizeImageView.setDefaultImageResId(Utils.getResId(mContext,
                                                    "rewards_img_placeholder", "drawable"));
                                            dailyTabPrizeImageView.setImageUrl(strDailyGiftImage, mImageLoader);
                                        }

                                    } else if(strFrequency.equals("Weekly")) {

                                        strWeeklyGiftDetails = jObject.getString("PrizeName");
                                        weeklyTabPrizeTextView.setText(strWeeklyGiftDetails);
                                        String strValidFrom = jObject.getString("ValidFrom");
                                        String strValidTo = jObject.getString("ValidTo");
                                        String[] strDateArray = Utils.getActualDate(strValidFrom,
                                                strValidTo);
                                        weeklyTabStartDateTextView.setText("Start date : " + strDateArray[0]);
                                        weeklyTabEndDateTextView.setText("End date : " + strDateArray[1]);
                                        strWeeklyGiftImage = jObject.getString("PrizeImage");
                                        if (strWeeklyGiftImage != null && !(strWeeklyGiftImage.equals("null")) &&
                                                strWeeklyGiftImage.length() > 0) {
                                            mImageLoader.get(strWeeklyGiftImage,
                                                    ImageLoader.getImageListener(weeklyTabPrizeImageView, Utils.getResId(mContext,
                                                            "rewards_img_placeholder", "drawable"), Utils.getResId(mContext,
                                                            "rewards_img_placeholder", "drawable")));
                                            weeklyTabPrizeImageView.setDefaultImageResId(Utils.getResId(mContext,
                                                    "rewards_img_placeholder", "drawable"));
                                            weeklyTabPrizeImageView.setImageUrl(strWeeklyGiftImage, mImageLoader);
                                        }
                                    }
                                }
                            }

                            // Calling Previous Winners for Daily Campaign.
                            getPreviousWinners("Daily");
                            // Calling Previous Winners for Weekly Campaign.
                            getPreviousWinners("Weekly");

                        }

                    } else {
                        // An empty array reports no active campaign and shows only the no-campaign
                        // message, hiding both the scroll view and the tabs.
                        mActiveCampaignObserver.isCampaginAcitve(false);

                        if(reward_no_campaign_textView.getVisibility() == View.GONE)
                            reward_no_campaign_textView.setVisibility(View.VISIBLE);

                        if(mPrizeScrollView.getVisibility() == View.VISIBLE)
                            mPrizeScrollView.setVisibility(View.GONE);

                        if(mTabsSectionRelativeLayout.getVisibility() == View.VISIBLE)
                            mTabsSectionRelativeLayout.setVisibility(View.GONE);

                    }
                } catch (Exception e1) {
                    // Exceptions are printed, not rethrown, so the dismissal below runs whether or
                    // not parsing succeeded.
                    e1.printStackTrace();
                }
                // Runs after any winners request was queued inside the try. That request's own
                // showProgressDialog found this dialog still set and did nothing, so this
                // dismissal also closes the dialog while winners load.
                dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
 
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error closes the dialog and shows the connectivity toast,
                // whatever the actual cause of the error.
                Log.e(TAG, "Error: " + error.getMessage());
                dismissProgressDialog();
                Toast.makeText(mContext,strInternetConnectionErrorMsg, Toast.LENGTH_SHORT).show();
            }

        }) {

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The log masks the token with asterisks, while the header itself carries all four
                // values.
                Log.e(TAG, "Headers: " + deviceId + "|" + imei + "|" + gcmId + "|****");
                HashMap<String, String> headers = new HashMap<String, String>();
                // The four values are joined by pipes in a fixed order: device id, imei, gcmId,
                // token. With device id d1, imei i1, an empty gcmId and token t, the header value
                // is d1|i1||t.
                headers.put("Nordedex-X-Device-Info", deviceId + "|" +imei + "|" + gcmId + "|" + tokenId);
                return headers;
            }
        };
 
        // Adding request to request queue
        addToRequestQueue(strReq, tag_json_obj);
    }


    /**
     * Loads the past winners for one frequency and fills up to three winner slots. Whether it uses
     * the scroll view's slots or that frequency's tab slots depends on isTabsOn, which the
     * campaign reply has already set.
     */
    private void getPreviousWinners(final String mFrequency) {
        String tag_json_obj = "json_obj_req_get_past_winners";
        Log.e(TAG, "***********************  CALLING PREVIOUS WINNERS  *******************************" + mFrequency);
        // The list is replaced before the request, so a reply fills a fresh list. A frequency
        // other than Daily or Weekly, in any case, creates no list and later fills no slots.
        if(mFrequency.equalsIgnoreCase("Daily")) {
            dailyPreviousWinnerList = new ArrayList<PreviousWinners>();
        } else if(mFrequency.equalsIgnoreCase("Weekly")) {
            weeklyPreviousWinnerList = new ArrayList<PreviousWinners>();
        }
        // For game id g and frequency Weekly, the path ends with
        // CampaignWinners/g?Frequency=Weekly.
        String url = baseUrl + "CampaignWinners/" + gameId + "?Frequency=" +mFrequency;
        Log.v(TAG, url);
        // When called from the campaign reply, the dialog is normally still set, so this call does
        // nothing. The success handler below does not dismiss the dialog; only the error handler
        // does.
        showProgressDialog();
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e(TAG+"_"+mFrequency+" Winners",response);
                try {
                    // A non-array reply or a missing key throws, is printed, and ends the parsing
                    // early. Winners added before that point stay in the list and are still shown
                    // by the second try block.
                    JSONArray jArray = new JSONArray(response);
                    if(jArray.length() > 0) {
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jObject = jArray.getJSONObject(i);
                            String strWinningDate = jObject.getString("WinningDate");
                            String strName = jObject.getString("WinnerName");
                            String strPrizeName = jObject.getString("PrizeName");
                            String strPrizeImageUrl = jObject.getString("PrizeImage");

                            Log.e(TAG,"strWinningDate: " + strWinningDate + " strName: " + strName + " strPrizeName: " +
                                    strPrizeName + "strPrizeImageUrl: " + strPrizeImageUrl);
                            // The constructor takes the prize name, prize image, winning date and
                            // winner name, in that order, which differs from the order the fields
                            // were read.
                            PreviousWinners lpw = new PreviousWinners(strPrizeName, strPrizeImageUrl,
                                    strWinningDate, strName);
                            if(mFrequency.equalsIgnoreCase("Daily")) {
                                dailyPreviousWinnerList.add(lpw);
                                Log.e(TAG, "........ dailyPreviousWinnerList.size() :: " +
                                        dailyPreviousWinnerList.size() + " ....");
                            } else if(mFrequency.equalsIgnoreCase("Weekly")) {
                                weeklyPreviousWinnerList.add(lpw);
                                Log.e(TAG, "........ weeklyPreviousWinnerList.size() :: " +
                                        weeklyPreviousWinnerList.size() + " ....");
                            }
                        }
                    } else {
                        Log.e(TAG,"jArray length not greater than 0");
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                try {
                    // Rebuilt only as a guard, because onCreate sets the loader before any request
                    // can reply.
                    if(mImageLoader == null) {
                        mImageLoader = getImageLoader();
                    }

                    Log.e(TAG, "........ mFrequency :: " + mFrequency + " ....");

                    if(mFrequency.equalsIgnoreCase("Daily")) {
                        // In the single-campaign layout, the one winners area shows this
                        // frequency's winners, and the daily tab area is kept hidden.
                        if (!isTabsOn) {
                            Log.v(TAG, "........TABS not ON......DAILY");
                            // With no winners, the winners area and its title are hidden and the
                            // prize section is centred in its parent. When winners exist, the area
                            // is shown and the section is centred horizontally only. Each group of
                            // three visibility changes is applied only when the layout is in the
                            // opposite state.
                            if (dailyPreviousWinnerList.size() == 0) {
                                Log.v(TAG, "........No winner yet......DAILY");
                                if (winnersLinearLayout.getVisibility() == View.VISIBLE) {
                                    winnersLinearLayout.setVisibility(View.GONE);
                                    prevWinnersTextView.setVisibility(View.GONE);
                                    reward_no_winners_textView.setVisibility(View.GONE);
                                }

                                if(winnersDailyTabLinearLayout.getVisibility() == View.VISIBLE) {
                                    winnersDailyTabLinearLayout.setVisibility(View.GONE);
                                    prevDailyWinnersTextView.setVisibility(View.GONE);
                                    reward_daily_no_winners_textView.setVisibility(View.GONE);
                                }

                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout
                                        .LayoutParams) prizeSectionRelativeLayout.getLayoutParams();
                                // addRule adds to the layout params already on the section, and
                                // setLayoutParams makes the view lay itself out again with them.
                                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                                prizeSectionRelativeLayout.setLayoutParams(layoutParams);

                            } else {
                                Log.e(TAG, "........" + dailyPreviousWinnerList.size() + " :: ......Daily Winners available....");
                                if (winnersLinearLayout.getVisibility() == View.GONE) {
                                    winnersLinearLayout.setVisibility(View.VISIBLE);
                                    prevWinnersTextView.setVisibility(View.VISIBLE);
                                    reward_no_winners_textView.setVisibility(View.GONE);
                                }

                                if(winnersDailyTabLinearLayout.getVisibility() == View.VISIBLE) {
                                    winnersDailyTabLinearLayout.setVisibility(View.GONE);
                                    prevDailyWinnersTextView.setVisibility(View.GONE);
                                    reward_daily_no_winners_textView.setVisibility(View.GONE);
                                }
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout
                                        .LayoutParams) prizeSectionRelativeLayout.getLayoutParams();
                                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                                prizeSectionRelativeLayout.setLayoutParams(layoutParams);
                            }

                            // MAP Daily Winners to the UI
                            if ((null != dailyPreviousWinnerList) && (dailyPreviousWinnerList.size() != 0)) { // Winner 1
                                // Slots are filled in order, one per winner, up to three. With two
                                // winners, slots 1 and 2 get names, dates and images, and slot 3
                                // keeps whatever it showed before. Any winners beyond the third
                                // are not shown.
                                weeklyWinner1NameTextView.setText(dailyPreviousWinnerList.get(0).getWinnerName());
                                weeklyWinner1DateTextView.setText(Utils.getActualDate(dailyPreviousWinnerList.get
                                        (0).getWinningDate()));
                                String mGiftImageUrl = dailyPreviousWinnerList.get(0).getPrizeUrl();
                                // A null URL skips the direct image fetch, but setImageUrl still
                                // runs; for a NetworkImageView, a null URL shows the default image
                                // just set.
                                if (mGiftImageUrl != null) {
                                    mImageLoader.get(mGiftImageUrl, ImageLoader.getImageListener(weeklyWinner1ImageView,
                                            Utils.getResId(mContext, "rewards_img_placeholder", "drawable"),
                                            Utils.getResId(mContext, "rewards_img_placeholder",
                                                    "drawable")));
                                }
                                weeklyWinner1ImageView.setDefaultImageResId(Utils.getResId(mContext,
                                        "rewards_img_placeholder", "drawable"));
                                weeklyWinner1ImageView.setImageUrl(mGiftImageUrl, mImageLoader);
                            }
                            if ((null != dailyPreviousWinnerList) && (dailyPreviousWinnerList.size() > 1)) { // Winner 2
                                weeklyWinner2NameTextView.setText(dailyPreviousWinnerList.get(1).getWinnerName());
                                weeklyWinner2DateTextView.setText(Utils.getActualDate(dailyPreviousWinnerList.get
                                        (1).getWinningDate()));
                                String mGiftImageUrl = dailyPreviousWinnerList.get(1).getPrizeUrl();
                                if (mGiftImageUrl != null) {
                                    mImageLoader.get(mGiftImageUrl, ImageLoader.getImageListener(weeklyWinner2ImageView,
                                            Utils.getResId(mContext, "rewards_img_placeholder", "drawable"),
                                            Utils.getResId(mContext, "rewards_img_placeholder",
                                                    "drawable")));
                                }
                                weeklyWinner2ImageView.setDefaultImageResId(Utils.getResId(mContext,
                                        "rewards_img_placeholder", "drawable"));
                                weeklyWinner2ImageView.setImageUrl(mGiftImageUrl, mImageLoader);
                            }
                            if ((null != dailyPreviousWinnerList) && (dailyPreviousWinnerList.size() > 2)) { // Winner 3
                                weeklyWinner3NameTextView.setText(dailyPreviousWinnerList.get(2).getWinnerName());
                                weeklyWinner3DateTextView.setText(Utils.getActualDate(dailyPreviousWinnerList.get
                                        (2).getWinningDate()));
                                String mGiftImageUrl = dailyPreviousWinnerList.get(2).getPrizeUrl();
                                if (mGiftImageUrl != null) {
                                    mImageLoader.get(mGiftImageUrl, ImageLoader.getImageListener(weeklyWinner3ImageView,
                                            Utils.getResId(mContext, "rewards_img_placeholder", "drawable"),
                                            Utils.getResId(mContext, "rewards_img_placeholder",
                                                    "drawable")));
                                }
                                weeklyWinner3ImageView.setDefaultImageResId(Utils.getResId(mContext,
                                        "rewards_img_placeholder", "drawable"));
                                weeklyWinner3ImageView.setImageUrl(mGiftImageUrl, mImageLoader);
                            }
                        } else { // If TABS are ON for Weekly and Daily campaign
                            // In the tab layout, the single-campaign winners area stays hidden and
                            // the daily tab's own winners area and prize section are used instead.
                            Log.v(TAG, "........TABS ON......DAILY");

                            // The same empty-versus-filled rule as the single layout, applied to
                            // the daily tab: centred in the parent with no winners, centred
                            // horizontally when winners exist.
                            if (dailyPreviousWinnerList.size() == 0) {
                                Log.v(TAG, "........No winner yet......DAILY");
                                // if winnersLinearLayout is visible then mark it GONE.
                                if (winnersLinearLayout.getVisibility() == View.VISIBLE) {
                                    winnersLinearLayout.setVisibility(View.GONE);
                                    prevWinnersTextView.setVisibility(View.GONE);
                                    reward_no_winners_textView.setVisibility(View.GONE);
                                }

                                // If winnersDailyTabLinearLayout is VISIBLE then mark it GONE.
                                if (winnersDailyTabLinearLayout.getVisibility() == View.VISIBLE) {
                                    winnersDailyTabLinearLayout.setVisibility(View.GONE);
                                    prevDailyWinnersTextView.setVisibility(View.GONE);
                                    reward_daily_no_winners_textView.setVisibility(View.GONE);
                                }

                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout
                                        .LayoutParams) prizeSectionDailyTabRelativeLayout.getLayoutParams();
                                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                                prizeSectionDailyTabRelativeLayout.setLayoutParams(layoutParams);

                            } else {
                                Log.e(TAG, "........" + dailyPreviousWinnerList.size() + " :: ......Daily Winners available....");

                                // winnersLinearLayout is VISIBLE then mark it GONE.
                                if (winnersLinearLayout.getVisibility() == View.VISIBLE) {
                                    // This hide step runs even when daily winners exist, because
                                    // in tab mode the winners always belong inside the tab.
                                    winnersLinearLayout.setVisibility(View.GONE);
                                    prevWinnersTextView.setVisibility(View.GONE);
                                    reward_no_winners_textView.setVisibility(View.GONE);
                                }

                                //If winnersDailyTabLinearLayout is GONE then mark it VISIBLE.
                                if(winnersDailyTabLinearLayout.getVisibility() == View.GONE) {
                                    winnersDailyTabLinearLayout.setVisibility(View.VISIBLE);
                                    prevDailyWinnersTextView.setVisibility(View.VISIBLE);
                                    reward_daily_no_winners_textView.setVisibility(View.GONE);
                                }
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout
                                        .LayoutParams) prizeSectionDailyTabRelativeLayout.getLayoutParams();
                                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                                prizeSectionDailyTabRelativeLayout.setLayoutParams(layoutParams);
                            }

                            // MAP Daily Winners to the UI
                            if ((null != dailyPreviousWinnerList) && (dailyPreviousWinnerList.size() != 0)) { // Winner 1
                                // Fills the three daily tab slots with the same one-per-winner,
                                // up-to-three rule used in the single layout.
                                dailyTabWinner1NameTextView.setText(dailyPreviousWinnerList.get(0).getWinnerName());
                                dailyTabWinner1DateTextView.setText(Utils.getActualDate(dailyPreviousWinnerList.get
                                        (0).getWinningDate()));
                                String mGiftImageUrl = dailyPreviousWinnerList.get(0).getPrizeUrl();
                                if (mGiftImageUrl != null) {
                                    mImageLoader.get(mGiftImageUrl, ImageLoader.getImageListener(dailyTabWinner1ImageView,
                                            Utils.getResId(mContext, "rewards_img_placeholder", "drawable"),
                                            Utils.getResId(mContext, "rewards_img_placeholder",
                                                    "drawable")));
                                }
                                dailyTabWinner1ImageView.setDefaultImageResId(Utils.getResId(mContext,
                                        "rewards_img_placeholder", "drawable"));
                                dailyTabWinner1ImageView.setImageUrl(mGiftImageUrl, mImageLoader);
                            }

                            if ((null != dailyPreviousWinnerList) && (dailyPreviousWinnerList.size() > 1)) { // Winner 2
                                dailyTabWinner2NameTextView.setText(dailyPreviousWinnerList.get(1).getWinnerName());
                                dailyTabWinner2DateTextView.setText(Utils.getActualDate(dailyPreviousWinnerList.get
                                        (1).getWinningDate()));
                                String mGiftImageUrl = dailyPreviousWinnerList.get(1).getPrizeUrl();
                                if (mGiftImageUrl != null) {
                                    mImageLoader.get(mGiftImageUrl, ImageLoader.getImageListener(dailyTabWinner2ImageView,
                                            Utils.getResId(mContext, "rewards_img_placeholder", "drawable"),
                                            Utils.getResId(mContext, "rewards_img_placeholder",
                                                    "drawable")));
                                }
                                dailyTabWinner2ImageView.setDefaultImageResId(Utils.getResId(mContext,
                                        "rewards_img_placeholder", "drawable"));
                                dailyTabWinner2ImageView.setImageUrl(mGiftImageUrl, mImageLoader);
                            }
                            if ((null != dailyPreviousWinnerList) && (dailyPreviousWinnerList.size() > 2)) { // Winner 3
                                dailyTabWinner3NameTextView.setText(dailyPreviousWinnerList.get(2).getWinnerName());
                                dailyTabWinner3DateTextView.setText(Utils.getActualDate(dailyPreviousWinnerList.get
                                        (2).getWinningDate()));
                                String mGiftImageUrl = dailyPreviousWinnerList.get(2).getPrizeUrl();
                                if (mGiftImageUrl != null) {
                                    mImageLoader.get(mGiftImageUrl, ImageLoader.getImageListener(dailyTabWinner3ImageView,
                                            Utils.getResId(mContext, "rewards_img_placeholder", "drawable"),
                                            Utils.getResId(mContext, "rewards_img_placeholder",
                                                    "drawable")));
                                }
                                dailyTabWinner3ImageView.setDefaultImageResId(Utils.getResId(mContext,
                                        "rewards_img_placeholder", "drawable"));
                                dailyTabWinner3ImageView.setImageUrl(mGiftImageUrl, mImageLoader);
                            }
                        }
                    } else if(mFrequency.equalsIgnoreCase("Weekly")) {
                        // A lone weekly campaign uses the same scroll-view slots as a lone daily
                        // one, so the two frequencies never write to these slots at the same time.
                        if (!isTabsOn) { // If TABS are OFF.
                            Log.v(TAG, "........TABS not ON......WEEKLY");

                            // With no weekly winners, the shared winners area and the weekly tab
                            // area are hidden and the prize section is centred in its parent;
                            // otherwise the shared area is shown and the section is centred
                            // horizontally.
                            if (weeklyPreviousWinnerList.size() == 0) {
                                Log.v(TAG, "........No winner yet......WEEKLY");
                                if (winnersLinearLayout.getVisibility() == View.VISIBLE) {
                                    winnersLinearLayout.setVisibility(View.GONE);
                                    prevWinnersTextView.setVisibility(View.GONE);
                                    reward_no_winners_textView.setVisibility(View.GONE);
                                }

                                if (winnersWeeklyTabLinearLayout.getVisibility() == View.VISIBLE) {
                                    winnersWeeklyTabLinearLayout.setVisibility(View.GONE);
                                    prevWeeklyWinnersTextView.setVisibility(View.GONE);
                                    reward_weekly_no_winners_textView.setVisibility(View.GONE);
                                }

                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) prizeSectionRelativeLayout.getLayoutParams();
                                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                                prizeSectionRelativeLayout.setLayoutParams(layoutParams);

                            } else {
                                Log.e(TAG, "........" + weeklyPreviousWinnerList.size() + " :: ......Weekly Winners available....");
                                if (winnersLinearLayout.getVisibility() == View.GONE) {
                                    winnersLinearLayout.setVisibility(View.VISIBLE);
                                    prevWinnersTextView.setVisibility(View.VISIBLE);
                                    reward_no_winners_textView.setVisibility(View.GONE);
                                }

                                if (winnersWeeklyTabLinearLayout.getVisibility() == View.VISIBLE) {
                                    winnersWeeklyTabLinearLayout.setVisibility(View.GONE);
                                    prevWeeklyWinnersTextView.setVisibility(View.GONE);
                                    reward_weekly_no_winners_textView.setVisibility(View.GONE);
                                }
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) prizeSectionRelativeLayout
                                        .getLayoutParams();
                                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                                prizeSectionRelativeLayout.setLayoutParams(layoutParams);
                            }

                            // MAP Weekly Winners to the UI
                            if ((null != weeklyPreviousWinnerList) && (weeklyPreviousWinnerList.size() != 0)) { // Winner 1
                                // Fills the scroll view's winner slots with up to three weekly
                                // winners, the first slot from the first array element returned.
                                weeklyWinner1NameTextView.setText(weeklyPreviousWinnerList.get(0).getWinnerName());
                                weeklyWinner1DateTextView.setText(Utils.getActualDate(weeklyPreviousWinnerList.get
                                        (0).getWinningDate()));
                                String mGiftImageUrl = weeklyPreviousWinnerList.get(0).getPrizeUrl();
                                Log.e(TAG, "mGiftImageUrl_1: " + mGiftImageUrl);
                                if (mGiftImageUrl != null) {
                                    mImageLoader.get(mGiftImageUrl, ImageLoader.getImageListener(weeklyWinner1ImageView,
                                            Utils.getResId(mContext, "rewards_img_placeholder", "drawable"),
                                            Utils.getResId(mContext, "rewards_img_placeholder",
                                                    "drawable")));
                                }
                                weeklyWinner1ImageView.setDefaultImageResId(Utils.getResId(mContext,
                                        "rewards_img_placeholder", "drawable"));
                                weeklyWinner1ImageView.setImageUrl(mGiftImageUrl, mImageLoader);
                            }

                            if ((null != weeklyPreviousWinnerList) && (weeklyPreviousWinnerList.size() > 1)) { // Winner 2
                                weeklyWinner2NameTextView.setText(weeklyPreviousWinnerList.get(1).getWinnerName());
                                weeklyWinner2DateTextView.setText(Utils.getActualDate(weeklyPreviousWinnerList.get
                                        (1).getWinningDate()));
                                String mGiftImageUrl = weeklyPreviousWinnerList.get(1).getPrizeUrl();
                                Log.e(TAG, "mGiftImageUrl_2: " + mGiftImageUrl);
                                if (mGiftImageUrl != null) {
                                    mImageLoader.get(mGiftImageUrl, ImageLoader.getImageListener(weeklyWinner2ImageView,
                                            Utils.getResId(mContext, "rewards_img_placeholder", "drawable"),
                                            Utils.getResId(mContext, "rewards_img_placeholder",
                                                    "drawable")));
                                }
                                weeklyWinner2ImageView.setDefaultImageResId(Utils.getResId(mContext,
                                        "rewards_img_placeholder", "drawable"));
                                weeklyWinner2ImageView.setImageUrl(mGiftImageUrl, mImageLoader);
                            }

                            if ((null != weeklyPreviousWinnerList) && (weeklyPreviousWinnerList.size() > 2)) { // Winner 3
                                weeklyWinner3NameTextView.setText(weeklyPreviousWinnerList.get(2).getWinnerName());
                                weeklyWinner3DateTextView.setText(Utils.getActualDate(weeklyPreviousWinnerList.get
                                        (2).getWinningDate()));
                                String mGiftImageUrl = weeklyPreviousWinnerList.get(2).getPrizeUrl();
                                if (mGiftImageUrl != null) {
                                    mImageLoader.get(mGiftImageUrl, ImageLoader.getImageListener(weeklyWinner3ImageView,
                                            Utils.getResId(mContext, "rewards_img_placeholder", "drawable"),
                                            Utils.getResId(mContext, "rewards_img_placeholder",
                                                    "drawable")));
                                }
                                weeklyWinner3ImageView.setDefaultImageResId(Utils.getResId(mContext,
                                        "rewards_img_placeholder", "drawable"));
                                weeklyWinner3ImageView.setImageUrl(mGiftImageUrl, mImageLoader);
                            }
                        } else { // If TABS are ON for Weekly and Daily campaign
                            Log.v(TAG, "........TABS ON......WEEKLY");

                            // Weekly winners in tab mode go only to the weekly tab, and the shared
                            // single-layout winners area is kept hidden in both the empty and the
                            // filled case.
                            if (weeklyPreviousWinnerList.size() == 0) {
                                Log.v(TAG, "........No winner yet......WEEKLY");
                                // if winnersLinearLayout is VISIBLE then mark it GONE
                                if (winnersLinearLayout.getVisibility() == View.VISIBLE) {
                                    winnersLinearLayout.setVisibility(View.GONE);
                                    prevWinnersTextView.setVisibility(View.GONE);
                                    reward_no_winners_textView.setVisibility(View.GONE);
                                }

                                //If winnersWeeklyTabLinearLayout is VISIBLE then mark it GONE.
                                if (winnersWeeklyTabLinearLayout.getVisibility() == View.VISIBLE) {
                                    winnersWeeklyTabLinearLayout.setVisibility(View.GONE);
                                    prevWeeklyWinnersTextView.setVisibility(View.GONE);
                                    reward_weekly_no_winners_textView.setVisibility(View.GONE);
                                }

                                // Centring applies to the weekly tab's prize section, so changes
                                // made here do not move the daily tab.
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) prizeSectionWeeklyTabRelativeLayout.getLayoutParams();
                                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                                prizeSectionWeeklyTabRelativeLayout.setLayoutParams(layoutParams);

                            } else {
                                Log.e(TAG, "........" + weeklyPreviousWinnerList.size() + " :: ......Weekly Winners available....");

                                // if winnersLinearLayout is VISIBLE then mark it GONE.
                                if (winnersLinearLayout.getVisibility() == View.VISIBLE) {
                                    winnersLinearLayout.setVisibility(View.GONE);
                                    prevWinnersTextView.setVisibility(View.GONE);
                                    reward_no_winners_textView.setVisibility(View.GONE);
                                }

                                // if winnersWeeklyTabLinearLayout is GONE then mark it VISIBLE.
                                if (winnersWeeklyTabLinearLayout.getVisibility() == View.GONE) {
                                    winnersWeeklyTabLinearLayout.setVisibility(View.VISIBLE);
                                    prevWeeklyWinnersTextView.setVisibility(View.VISIBLE);
                                    reward_weekly_no_winners_textView.setVisibility(View.GONE);
                                }

                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                                        prizeSectionWeeklyTabRelativeLayout.getLayoutParams();
                                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                                prizeSectionWeeklyTabRelativeLayout.setLayoutParams(layoutParams);
                            }

                            // MAP Weekly Winner 1 to the UI
                            if ((null != weeklyPreviousWinnerList) && (weeklyPreviousWinnerList.size() != 0)) { // Winner 1
                                // Fills the weekly tab slots with up to three weekly winners, in
                                // the order the server returned them.
                                weeklyTabWinner1NameTextView.setText(weeklyPreviousWinnerList.get(0).getWinnerName());
                                weeklyTabWinner1DateTextView.setText(Utils.getActualDate(weeklyPreviousWinnerList.get
                                        (0).getWinningDate()));
                                String mGiftImageUrl = weeklyPreviousWinnerList.get(0).getPrizeUrl();
                                Log.e(TAG, "mGiftImageUrl_1: " + mGiftImageUrl);
                                if (mGiftImageUrl != null) {
                                    mImageLoader.get(mGiftImageUrl, ImageLoader.getImageListener(weeklyTabWinner1ImageView,
                                            Utils.getResId(mContext, "rewards_img_placeholder", "drawable"),
                                            Utils.getResId(mContext, "rewards_img_placeholder",
                                                    "drawable")));
                                }
                                weeklyTabWinner1ImageView.setDefaultImageResId(Utils.getResId(mContext,
                                        "rewards_img_placeholder", "drawable"));
                                weeklyTabWinner1ImageView.setImageUrl(mGiftImageUrl, mImageLoader);
                            }

                            if ((null != weeklyPreviousWinnerList) && (weeklyPreviousWinnerList.size() > 1)) { // Winner 2
                                weeklyTabWinner2NameTextView.setText(weeklyPreviousWinnerList.get(1).getWinnerName());
                                weeklyTabWinner2DateTextView.setText(Utils.getActualDate(weeklyPreviousWinnerList.get
                                        (1).getWinningDate()));
                                String mGiftImageUrl = weeklyPreviousWinnerList.get(1).getPrizeUrl();
                                Log.e(TAG, "mGiftImageUrl_2: " + mGiftImageUrl);
                                if (mGiftImageUrl != null) {
                                    mImageLoader.get(mGiftImageUrl, ImageLoader.getImageListener(weeklyTabWinner2ImageView,
                                            Utils.getResId(mContext, "rewards_img_placeholder", "drawable"),
                                            Utils.getResId(mContext, "rewards_img_placeholder",
                                                    "drawable")));
                                }
                                weeklyTabWinner2ImageView.setDefaultImageResId(Utils.getResId(mContext,
                                        "rewards_img_placeholder", "drawable"));
                                weeklyTabWinner2ImageView.setImageUrl(mGiftImageUrl, mImageLoader);
                            }

                            if ((null != weeklyPreviousWinnerList) && (weeklyPreviousWinnerList.size() > 2)) { // Winner 3
                                weeklyTabWinner3NameTextView.setText(weeklyPreviousWinnerList.get(2).getWinnerName());
                                weeklyTabWinner3DateTextView.setText(Utils.getActualDate(weeklyPreviousWinnerList.get
                                        (2).getWinningDate()));
                                String mGiftImageUrl = weeklyPreviousWinnerList.get(2).getPrizeUrl();
                                if (mGiftImageUrl != null) {
                                    mImageLoader.get(mGiftImageUrl, ImageLoader.getImageListener(weeklyTabWinner3ImageView,
                                            Utils.getResId(mContext, "rewards_img_placeholder", "drawable"),
                                            Utils.getResId(mContext, "rewards_img_placeholder",
                                                    "drawable")));
                                }
                                weeklyTabWinner3ImageView.setDefaultImageResId(Utils.getResId(mContext,
                                        "rewards_img_placeholder", "drawable"));
                                weeklyTabWinner3ImageView.setImageUrl(mGiftImageUrl, mImageLoader);
                            }
                        }
                    }


                } catch (Exception e1) {
                    // Any exception while updating views is printed. Views changed before it stay
                    // changed, and the rest are left as they were.
                    e1.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed winners request dismisses the shared dialog and shows the connectivity
                // toast. The winner list stays empty, and no slot or visibility change is made.
                Log.e(TAG, "Error: " + error.getMessage());
                dismissProgressDialog();
                Toast.makeText(mContext, strInternetConnectionErrorMsg, Toast.LENGTH_SHORT).show();
            }

        }) {

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Sends the same four-part device header as the campaign request, so the server
                // sees the same identity on every endpoint.
                Log.e(TAG, "Headers: " + deviceId + "|" + imei + "|" + gcmId + "|****");
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Nordedex-X-Device-Info", deviceId+"|"+imei+"|" + gcmId + "|" + tokenId);
                return headers;
            }
        };

        // Adding request to request queue
        addToRequestQueue(strReq, tag_json_obj);
    }



    /**
     * Asks the server whether this device's user won a campaign and reports through the listener.
     * Callers that pass isCalledFromGame as true get no progress dialog, which leaves whatever the
     * caller is showing undisturbed.
     */
    public void checkIfUserIsWinner(final boolean isCalledFromGame, final onCheckWinnerListener mListener) {

        String tag_json_obj = "json_obj_req_get_check_user_is_winner";
        String url = baseUrl + "IsCampaignWinner/" + gameId ;
        Log.v(TAG,url);

        // The dialog is shown and later dismissed only for the screen's own check, so both places
        // test the same flag.
        if(!isCalledFromGame) {
            showProgressDialog();
        }

        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e(TAG,response);
                try {
                    // The reply must be a single JSON object. A parse failure is caught below and
                    // then no listener method runs.
                    JSONObject jObject = new JSONObject(response);
                    // optString returns an empty string for a missing key, so absent fields become
                    // empty text rather than throwing. The four results are stored in fields so
                    // the error path can pass them on later.
                    mWinnerCampaignID = jObject.optString("CampaignId");
                    mWinnerGiftDetails = jObject.optString("PrizeDescription");
                    mWinnerGiftImageUrl = jObject.optString("PrizeImage");
                    mWinnerCampaignFrequency = jObject.optString("Frequency");
                    // optString turns a JSON boolean into its text, so both true and the string
                    // true match the check below; any other value, including True or a missing
                    // key, counts as not a winner.
                    String isSuccess = jObject.optString("IsWinner");
                    String strSuccessMsg = jObject.optString("Message");
                    Log.i(TAG,"isSuccess ::" + isSuccess );
                    Log.e(TAG,"141111111 isCalledFromGame :: " + isCalledFromGame);
                    if(isSuccess.equals("true")) {
                        Log.i(TAG,"Message ::" + strSuccessMsg);
                        // The frequency is passed before the campaign id, which matches the
                        // interface's parameter order.
                        mListener.onSuccess(true, mWinnerCampaignFrequency, mWinnerCampaignID, mWinnerGiftDetails, mWinnerGiftImageUrl);
                    } else {
                        mListener.onFailure(false);
                        Log.e(TAG, "......User is not winner.....");
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                // Dismissed after the listener has run. When the listener in onCreate has already
                // dismissed the dialog, this call finds pDialog null and does nothing.
                if(!isCalledFromGame) {
                    dismissProgressDialog();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error: " + error.getMessage());

                if(!isCalledFromGame) {
                    dismissProgressDialog();
                }
                // On a network error the listener gets success false, together with whatever the
                // fields hold from an earlier reply, or their initial values if there was none.
                mListener.onSuccess(false, mWinnerCampaignFrequency, mWinnerCampaignID, mWinnerGiftDetails, mWinnerGiftImageUrl);
                Toast.makeText(mContext,strInternetConnectionErrorMsg, Toast.LENGTH_SHORT).show();
            }

        }) {

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Log.e(TAG, "Headers: " +  deviceId+"|"+imei+"|" + gcmId + "|****");
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Nordedex-X-Device-Info", deviceId + "|" +imei + "|" + gcmId + "|" + tokenId);
                return headers;
            }
        };

        // Adding request to request queue
        addToRequestQueue(strReq, tag_json_obj);
    }

    /**
     * Passes the device identity, the prize details, the game id and the winning campaign id to
     * the congratulations screen as intent extras. This screen stays open beneath it, and onResume
     * closes it if bClaimSubmittedIfTrue has been set by then.
     */
    private void startRewardServicCongratsScreenActivity(String frequency, String giftDetails,
                                                         String giftImgUrl, String winnerCampaignId) {
        Log.e(TAG, "Frequency: " + frequency + "Gift Name: " + giftDetails + "gift url: " + giftImgUrl);
        // Built with the static context rather than this activity; extras are read on the other
        // side by these exact key strings.
        Intent intent = new Intent(mContext, RewardsCongratsScreenActivity.class);
        intent.putExtra("deviceid", deviceId);
        intent.putExtra("imei", imei);
        intent.putExtra("gcmid", gcmId);
        intent.putExtra("tokenid", tokenId);
        intent.putExtra("frequency", frequency);
        intent.putExtra("giftDetails", giftDetails);
        intent.putExtra("giftImgUrl", giftImgUrl);
        intent.putExtra("gameId", getGameId());
        intent.putExtra("campaignId",winnerCampaignId);
        startActivity(intent);
    }

    /**
     * Builds, but does not show, a cancelable dialog holding a larger prize image, so callers must
     * call show() on the result.
     */
    @SuppressLint("NewApi")
    public Dialog displayPrizeImageDialog(String imageUrl){
        View v = getLayoutInflater().inflate(Utils.getResId(this,
                "reward_service_prize_image_custom_dialog_layout", "layout"), null);
        // The dialog theme is looked up by resource name, like the layouts, so a missing style
        // name would resolve through Utils.getResId rather than fail at compile time.
        final AlertDialog d = new AlertDialog.Builder(this, Utils.getResId(this,
                "Theme.UserDialog", "style")).setCancelable(true).setView(v).create();


        NetworkImageView prizeNetworkImgView = (NetworkImageView) v.findViewById(Utils.getResId(this,
                "reward_services_prize_img_imageView", "id"));
        // For a null, empty or null-text URL, nothing is loaded and the image view keeps the
        // appearance its layout gives it.
        if (imageUrl != null && !(imageUrl.equals("null")) && imageUrl.length() > 0) {
            if (mImageLoader == null) {
                mImageLoader = getImageLoader();
            }
            Log.e(TAG, "displayPrizeImageDialog :: imageUrl:: " + imageUrl);
            mImageLoader.get(imageUrl,
                    ImageLoader.getImageListener(prizeNetworkImgView, Utils.getResId(this,
                            "rewards_img_placeholder", "drawable"), Utils.getResId(this,
                            "rewards_img_placeholder", "drawable")));
            prizeNetworkImgView.setDefaultImageResId(Utils.getResId(this, "rewards_img_placeholder", "drawable"));
            prizeNetworkImgView.setImageUrl(imageUrl, mImageLoader);
        }

        // The close button reports its event when a callback is set and then cancels the dialog.
        // Because the dialog is cancelable, the back key also closes it, but without sending the
        // event.
        Button closeBtn = (Button) v.findViewById(Utils.getResId(this,
                "reward_services_prize_img_dialog_close_btn","id"));
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapEventsParams = new HashMap<>();
                if(eCallBack!=null)
                	eCallBack.onListenEvents("Rewarduserdetails_close", mapEventsParams);
                
                // cancel() is used rather than dismiss(), so any cancel listener set on the dialog
                // would also be notified.
                d.cancel();
            }
        });
        return d;
    }

}

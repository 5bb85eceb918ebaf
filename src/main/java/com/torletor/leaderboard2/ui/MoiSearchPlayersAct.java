/*
 * The activity shows one of four list screens, chosen by the "acttype" intent extra: friends to
 * challenge, inbox messages, coin packs to buy, or a player search. Network work goes through the
 * shared MoiNetworkUtils instance, which reports results as numeric action codes to
 * ActionStatusListener. That listener turns each code into a Message for the static
 * UIHandlerSearch, which updates the views of the activity it holds through a weak reference.
 * onCreate must create the handler before anything calls sendUIMessage, because every UI update is
 * routed through it. A coin purchase runs in this order: a row click requests a transaction id,
 * code 109 becomes UI_SET_TXNID, CoinBilling.pay runs, and its result comes back as UI_PAY_SUCC or
 * UI_PAY_FAIL.
 */
package com.torletor.leaderboard2.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import billing.CoinBilling;
import com.nordedex.cbchallenge.MyConstants;
import com.torletor.leaderboard2.core.MoiCoinItem;
import com.torletor.leaderboard2.core.MoiFontStyler;
import com.torletor.leaderboard2.core.MoiGameConfig;
import com.torletor.leaderboard2.core.MoiListRows;
import com.torletor.leaderboard2.core.MoiMessageItem;
import com.torletor.leaderboard2.core.MoiNetworkUtils;
import com.torletor.leaderboard2.core.MoiSDKListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.ListIterator;

public class MoiSearchPlayersAct extends Activity {

    //Temp Vars
    public MoiListRows temp_item;
    public int temp_pos;


    //Dialog
    public Dialog dialog = null;

    //UI Text holders
    private TextView nodata_txt_vw = null;
    /**
     * Local user captured once in onCreate; updateFriendsList reads its friends_list.
     */
    private MoiListRows userObj = null;
    private TextView heading_txtvw;
    private TextView feed_back_heading;

    /**
     * A single adapter serves all four modes; the handler swaps its rows in with upDateList.
     */
    private MoiListAdapter chall_adapter;
    private ListView players_listview = null;
    private ImageView srch_btn = null;
    private MoiNetworkUtils nUtilObj = null;
    private LinearLayout search_bar_layout = null;

    /**
     * Set to the newest instance in onCreate and used as the Context for the web view intents in
     * the row click listener.
     */
    public static MoiSearchPlayersAct curr_act = null;

    //Utility Classes
    public  static UIHandlerSearch uiHandlerch = null;
    /**
     * Registered with nUtilObj in onCreate so that network results reach this screen's handler.
     */
    public MoiSDKListener.OnDoActionListener doActListenerch = null;

    //local containers
    public ArrayList<MoiListRows> search_list = new ArrayList<MoiListRows>();

    //Search UI utils
    private ProgressBar loading_bar = null;
    private EditText edit_text = null;
    private EditText feedback_edittxt = null;

    //Intent holders
    private String intent_act_type = "searchact";
    /**
     * True when the launcher passed "home"; in messages mode it makes an empty inbox close the
     * screen and makes onDestroy notify MoiHomeAct.
     */
    private boolean intent_from_homeact = false;

    //IAP Specific
    private ProgressDialog progressDlg = null;
    /**
     * The coin row the user clicked; the later asynchronous UI_SET_TXNID and payment result
     * messages read it, so it must stay set until the purchase ends.
     */
    private MoiListRows purch_item = null;


    //Theme Util
    private MoiUiUtils uiObj = null;



    /**
     * Builds the layout, reads the mode from the intent, creates the handler and listener, wires
     * the clicks, then starts loading for the chosen mode.
     */
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, otherwise it
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        uiObj = new MoiUiUtils(this);
        // The view fields of uiObj are read only after getsearchLayout has built the layout.
        setContentView(uiObj.getsearchLayout());

        Intent i =  getIntent();
        intent_act_type = i.getStringExtra("acttype");
        intent_from_homeact = i.getBooleanExtra("home", false);

        // A missing extra falls back to search mode, which also keeps the later equalsIgnoreCase
        // calls from running on null.
        if (intent_act_type == null)
            intent_act_type = "searchact";

        // The handler must exist before vSetListner and the mode's first sendUIMessage, since both
        // lead to posts on uiHandlerch.
        curr_act = this;
        uiHandlerch = new UIHandlerSearch(this);
        doActListenerch = new ActionStatusListener();
        // The returned instance is shared, so message_list and the local user seen here are the
        // same objects the rest of the program changes.
        nUtilObj = MoiNetworkUtils.getInstance(this, null);
        userObj = nUtilObj.getLocalUser();
        nUtilObj.vSetListner(doActListenerch, this);

        players_listview = uiObj.friend_search_lstview;
        nodata_txt_vw = uiObj.no_result_found;
        heading_txtvw = uiObj.search_heading_txt_view;
        MoiFontStyler.TypeFaceHeader(heading_txtvw, getAssets());
        MoiFontStyler.TypeFaceText(nodata_txt_vw, getAssets());
        edit_text = uiObj.search_edit_txt;
        nodata_txt_vw.setVisibility(View.GONE);
        loading_bar = uiObj.search_in_progress;
        loading_bar.setVisibility(View.GONE);
        search_bar_layout = uiObj.challenge_search_layout;
        srch_btn = uiObj.search_btn_img;

        //Cancel Button click

        uiObj.bottom_cancel_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishACt(v);

            }
        });


        //search Button click
        srch_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchFriends(v);

            }
        });


        // The adapter starts with no rows; the handler fills it once data arrives.
        chall_adapter = new MoiListAdapter(this, null);
        players_listview.setAdapter(chall_adapter);

        //Challenge and message Click
        players_listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position,
                                    long id) {
                // Rows are dispatched by type: MoiMessageItem rows by their moi_message_type,
                // MoiCoinItem rows start a purchase, and any other row does nothing.
                if (chall_adapter.data.get(position) instanceof MoiMessageItem)
                {
                    //Claim Click
                   if(chall_adapter.data.get(position).moi_message_type.equalsIgnoreCase("claimprize")){
                       // Claim and invitation rows open their claim_url in a web view and are then
                       // dropped from both lists; they never show a dialog.
                       Intent mainIntent = new Intent(curr_act,MoiWebViewActivity.class);
                       mainIntent.putExtra("url", chall_adapter.data.get(position).moi_claim_url);
                       startActivity(mainIntent);
                       // The same position is removed from message_list and from the adapter data,
                       // which assumes both lists hold the messages in the same order.
                       nUtilObj.message_list.remove(position);
                       chall_adapter.data.remove(position);
                       chall_adapter.notifyDataSetChanged();

                       return;
                    }

                    if(chall_adapter.data.get(position).moi_message_type.equalsIgnoreCase("invitation")){

                       // The acceptance is reported before the web view opens and before the row
                       // is dropped.
                       nUtilObj.invitationAccepted(chall_adapter.data.get(position));
                       Intent mainIntent = new Intent(curr_act,MoiWebViewActivity.class);
                       mainIntent.putExtra("url", chall_adapter.data.get(position).moi_claim_url);
                       startActivity(mainIntent);
                       nUtilObj.message_list.remove(position);
                       chall_adapter.data.remove(position);
                       chall_adapter.notifyDataSetChanged();

                       return;
                    }

                    // Remaining message types go to the dialog; moiShowMessage only reacts to
                    // "challenge" and "message", so any other type shows nothing.
                    moiShowMessage(chall_adapter.data.get(position), position);
                    return;
                }
                else if (chall_adapter.data.get(position) instanceof MoiCoinItem){
                    // Stored in a field because the transaction id comes back asynchronously and
                    // the later handler cases read purch_item.
                    purch_item = chall_adapter.data.get(position);
                    getTxnId(purch_item);
                    return;
                }

            }

        });

        // Modes are matched case-insensitively, so "iap" also selects the purchase screen. For
        // example, acttype "IAP" sets the heading, hides the search bar, shows the spinner and
        // requests the coin page.
        if (intent_act_type.equalsIgnoreCase("challengeact")) {
            heading_txtvw.setText("Friends List");
            search_bar_layout.setVisibility(View.GONE);
            // The handler runs on the thread that created it, so this spinner message runs after
            // onCreate returns, and ahead of the UI_INFLATE_FRIENDS that updateFriendsList posts
            // next.
            sendUIMessage("", UIHandlerSearch.UI_REFRESH_LIST);
            updateFriendsList();
        } else if (intent_act_type.equalsIgnoreCase("messageact")) {
            heading_txtvw.setText("Messages");
            search_bar_layout.setVisibility(View.GONE);
            sendUIMessage("", UIHandlerSearch.UI_REFRESH_LIST);
            inflateMessages();
        } else if (intent_act_type.equalsIgnoreCase("IAP")) {
            // Sets the empty-result text up front; the handler sets the same text again if the
            // coin list comes back empty.
            nodata_txt_vw.setText("Server Error");
            heading_txtvw.setText("Purchase Coins");
            search_bar_layout.setVisibility(View.GONE);
            sendUIMessage("", UIHandlerSearch.UI_REFRESH_LIST);
            inflateIAPScreen();

        } else {
            // In search mode nothing loads until the search button is pressed.
            nodata_txt_vw.setText("Not Available");
            heading_txtvw.setText("Search");
        }
    }

    /**
     * Only a messages screen opened from home asks MoiHomeAct to run INIT_TABS when it is
     * destroyed.
     */
    protected void onDestroy(){
        super.onDestroy();
        if (intent_act_type.equalsIgnoreCase("messageact") && intent_from_homeact == true )
        {
            MoiHomeAct.sendUIMessage("", MoiHomeAct.UIHandlerHome.INIT_TABS);
        }
    }

    /**
     * Builds a dialog for "challenge" or "message" rows. The row and its position are saved first
     * so the button listeners, which run later, act on this row.
     */
    public void moiShowMessage(MoiListRows item, int pos) {
        temp_item = item;
        temp_pos = pos;
        if (item.moi_message_type.equalsIgnoreCase("challenge")) {
            // SOFT_INPUT_ADJUST_RESIZE lets the dialog window shrink when the keyboard opens.
            dialog = new Dialog(this,android.R.style.Theme_Holo_InputMethod);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(uiObj.get_dialog_layout());
            dialog.setCancelable(true);
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            feed_back_heading = uiObj.feed_back_heading;
            MoiFontStyler.TypeFaceHeader(feed_back_heading, getAssets());
            feed_back_heading.setText("Challenge");
            TextView moi_message_txt = uiObj.text_message_vw;
            moi_message_txt.setVisibility(View.VISIBLE);
            feedback_edittxt = uiObj.feedback_edittxt;
            feedback_edittxt.setVisibility(View.GONE);
            Button feed_button = uiObj.feed_back_send;
            Button feed_back_cancel = uiObj.feed_back_cancel;

            feed_button.setText("Accept");
            moi_message_txt.setText(temp_item.moi_message);


            feed_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Accept sets the MoiGameConfig challenge globals, for example challenge_Req
                    // "accepted" and challenger_score copied from the row, before the game starts,
                    // and then also finishes the home activity.
                    dialog.dismiss();
                    MoiGameConfig.isChallenge = true;
                    MoiGameConfig.challenge_ID = temp_item.challenge_id;
                    MoiGameConfig.challenge_Req = "accepted";
                    MoiGameConfig.challenger_score = temp_item.moi_chlg_score;
                    startGameActivity();
                    MoiHomeAct.mainAct.finish();
                }

            });
            //Cancel button handler
            feed_back_cancel.setText("Decline");
            feed_back_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Decline reports the challenge with challenge_Req "declined" and a zero
                    // score, then removes the row at temp_pos from both lists so the inbox and the
                    // adapter stay aligned.
                    MoiGameConfig.challenge_ID = temp_item.challenge_id;
                    MoiGameConfig.challenge_Req = "declined";
                    MoiNetworkUtils.sendChallengeStatus(0L);
                    nUtilObj.message_list.remove(temp_pos);
                    chall_adapter.data.remove(temp_pos);
                    chall_adapter.notifyDataSetChanged();
                    // When the last message has been removed, the empty-state text replaces the
                    // list.
                    if (nUtilObj.message_list.size() <= 0) {
                        nodata_txt_vw.setVisibility(View.VISIBLE);
                        nodata_txt_vw.setText("No Messages");
                    }
                    dialog.dismiss();

                }

            });
            dialog.show();
        } else if (item.moi_message_type.equalsIgnoreCase("message")) {
            // A plain message uses the same dialog layout. Its OK button does the same work as
            // Decline on a challenge: it reports "declined", removes the row and dismisses the
            // dialog.
            dialog = new Dialog(this,android.R.style.Theme_Holo_InputMethod);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(uiObj.get_dialog_layout());
            dialog.setCancelable(true);
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            feed_back_heading = uiObj.feed_back_heading;
            MoiFontStyler.TypeFaceHeader(feed_back_heading, getAssets());
            feed_back_heading.setText("Challenge");
            TextView moi_message_txt = uiObj.text_message_vw;
            moi_message_txt.setVisibility(View.VISIBLE);
            feedback_edittxt = uiObj.feedback_edittxt;
            feedback_edittxt.setVisibility(View.GONE);
            Button feed_button = uiObj.feed_back_send;
            Button feed_back_cancel = uiObj.feed_back_cancel;

            feed_button.setText("OK");
            // setWidth takes pixels, so the OK button is 40 px wide.
            feed_button.setWidth(40);
            moi_message_txt.setText(temp_item.moi_message);
            feed_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    MoiGameConfig.challenge_ID = temp_item.challenge_id;
                    MoiGameConfig.challenge_Req = "declined";
                    MoiNetworkUtils.sendChallengeStatus(0L);
                    nUtilObj.message_list.remove(temp_pos);
                    chall_adapter.data.remove(temp_pos);
                    chall_adapter.notifyDataSetChanged();
                    if (nUtilObj.message_list.size() <= 0) {
                        nodata_txt_vw.setVisibility(View.VISIBLE);
                        nodata_txt_vw.setText("No Messages");
                    }
                    dialog.dismiss();
                }

            });
            //Cancel button handler
            feed_back_cancel.setText("Decline");
            // The second button is hidden, so OK or the back key are the only ways to close this
            // dialog.
            feed_back_cancel.setVisibility(View.GONE);

            dialog.show();
        }
    }

    /**
     * Only posts a message; the handler then reads GetMessages on the UI thread.
     */
    public void inflateMessages() {
        sendUIMessage("", UIHandlerSearch.UI_INFLATE_MESSAGES);
    }

    /**
     * Shows the spinner and asks the server for the coin page; the reply comes back as action code
     * 107, which becomes UI_INFLATE_IAPPAGE.
     */
    public void inflateIAPScreen() {
        nodata_txt_vw.setVisibility(View.GONE);
        loading_bar.setVisibility(View.VISIBLE);
        nUtilObj.requestIapPage();
        sendUIMessage("", UIHandlerSearch.UI_REFRESH_LIST);
    }

    public void finishACt(View v) {
        finish();
    }//End finishACt()

    /**
     * Copies the local user's friends into search_list. The same objects are reused, so setting
     * userType to "challengelist" also changes the entries in friends_list.
     */
    public void updateFriendsList() {

        search_list.clear();
        ListIterator<MoiListRows> litr = userObj.friends_list.listIterator();
        while (litr.hasNext()) {
            MoiListRows element = litr.next();
            element.userType = "challengelist";
            search_list.add(element);
        }

        // The handler decides between list and empty text by the size of friends_list, not
        // search_list.
        sendUIMessage("", UIHandlerSearch.UI_INFLATE_FRIENDS);

    }//End updateFriendsList()


    /**
     * Marks the row as a friend, appends it to the local user and syncs friend_count to the new
     * size (three friends become four), then sends it to the server through addLeaderBoardFriend.
     */
    public void addSearchFriend(MoiListRows friend) {

        friend.userType = "myfriends";
        nUtilObj.getLocalUser().friends_list.add(friend);
        nUtilObj.getLocalUser().friend_count = nUtilObj.getLocalUser().friends_list.size();
        nUtilObj.addLeaderBoardFriend(friend);
        Toast.makeText(MoiSearchPlayersAct.this, friend.ldb_user_Name + " is added as your friend", Toast.LENGTH_SHORT).show();

    }

    public void searchFriends(View v) {
        nodata_txt_vw.setVisibility(View.GONE);
        // Only a completely empty field is rejected; a lone space is sent as a query.
        if (edit_text.getText().toString().equals("")) {
            Toast toast = Toast.makeText(getApplicationContext(), "Enter atleast 1 character", Toast.LENGTH_SHORT);
            toast.show();
        } else {
            loading_bar.setVisibility(View.VISIBLE);
            // Results come back as action code 103 (rows to show) or 104 (no rows), which become
            // the APPEND and NOAPPEND handler messages.
            nUtilObj.searchPlayers(edit_text.getText().toString());
        }
    }//End searchFriends()


    //Handle Challenge Operations
    public void sendChallenge(MoiListRows curritem) {
        // The success toast appears as soon as the request is handed off, before any server reply.
        nUtilObj.sendChallengeToServer(curritem);
        Toast toast = Toast.makeText(getApplicationContext(), "Challenged Sucessfully", Toast.LENGTH_SHORT);
        toast.show();

    }

    //Handle Send Invite Operations
    public void sendInvite(MoiListRows curritem) {
        nUtilObj.sendInviteToServer(curritem);
        Toast toast = Toast.makeText(getApplicationContext(), "Invitation Sent", Toast.LENGTH_SHORT);
        toast.show();

    }
    public void addFriendOrChallClick(View v) {
        // The row object comes from the view's tag, so the layout must tag each button with its
        // MoiListRows; it is sent to the server and then removed from the adapter.
        MoiListRows itemToRemove = (MoiListRows) v.getTag();
        nUtilObj.addLeaderBoardFriend(itemToRemove);
        chall_adapter.remove(itemToRemove);
    }

    /**
     * The reply arrives as action code 109 (becomes UI_SET_TXNID) or 110 (becomes UI_TXN_ERR).
     */
    public void getTxnId(MoiListRows item) {
        nUtilObj.requestpurchaseTxnId(item);
    }




    /**
     * Shows the non-cancelable progress dialog with a processing message.
     */
    private void BuyGame()
    {
        showProgressDailog("Processing. Please Wait..");
    }

    /**
     * Pays for a transaction id. A result equal to CoinBilling.PAID becomes UI_PAY_SUCC and any
     * other value becomes UI_PAY_FAIL; both go through the handler, so the UI work runs on its
     * thread whatever thread calls back.
     */
    private void BuyGame(String txnid)
    {
        // the payment goes to the billing service
        CoinBilling.pay(txnid, new CoinBilling.Listener() {
            public void onPaymentResult(String txnId, int result) {
                sendUIMessage("", result == CoinBilling.PAID ? UIHandlerSearch.UI_PAY_SUCC : UIHandlerSearch.UI_PAY_FAIL);
            }
        });
    }

    /**
     * A non-empty message shows the dialog. An empty one dismisses it and clears the field so the
     * next call builds a new dialog. Any exception is ignored.
     */
    private void showProgressDailog(String msg)
    {
        try{
            if(progressDlg == null)
                progressDlg = new ProgressDialog(this);
            if(msg.length() > 0)
            {
                progressDlg.setMessage(msg);
                progressDlg.setIndeterminate(true);
                progressDlg.setCancelable(false);
                progressDlg.show();
            }
            else
            {
                progressDlg.dismiss();
                progressDlg = null;
            }
        }
        catch (Exception e)
        {
        }
    }//End showProgressDailog()


    /**
     * Starts the game only when the stored coin balance is strictly greater than the cost. For
     * example, "50" coins with a cost of 10 reports the spend, saves "40" under "moicoins" and
     * launches the game; with 10 coins nothing happens. A non-numeric balance makes parseInt
     * throw.
     */
    public void startGame() {

        if (Integer.parseInt(MoiGameConfig.moi_coins) > nUtilObj.getLocalUser().moi_coins_deduce) {
            nUtilObj.sendMoicoinstatus();
            MoiGameConfig.moi_coins = ""+(Integer.parseInt(MoiGameConfig.moi_coins) - userObj.moi_coins_deduce);
            SharedPreferences.Editor editor = MoiHomeAct.prefs.edit();
            editor.putString("moicoins", MoiGameConfig.moi_coins);
            // commit writes synchronously, so the new balance is stored before the game starts.
            editor.commit();
            startGameActivity();
        }

    }

    /**
     * Launches the game by the explicit package and class from MyConstants in a new task, then
     * closes this screen.
     */
    public void startGameActivity() {
        Intent intent = new Intent();
        intent.setClassName(MyConstants.GET_GAME_PACKAGE(), MyConstants.GET_GAME_CLASSNAME());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Non-cancelable alert titled with the game's display name; any exception while building or
     * showing it is ignored.
     */
    private void showAlert(String msg)
    {
        try
        {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(MoiGameConfig.curr_gameNameDisp);
            alertDialogBuilder.setMessage(msg)
                    .setCancelable(false)
                    .setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                            dialog.dismiss();
                        }
                    });

            alertDialogBuilder.show();
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Posts to whichever handler the latest onCreate created, so it only works once an instance
     * has been created. Message.obtain reuses pooled messages.
     */
    public static void sendUIMessage(Object sobj, int iID)
    {
        Message msg = Message.obtain(uiHandlerch, iID);
        msg.obj = sobj;
        uiHandlerch.sendMessage(msg);
    }

    // inner class SelectViewHolder
    public static class SelectViewHolder  {
        private Button chall_button;
        private TextView player_name1;


        public SelectViewHolder()
        {
        }


        public SelectViewHolder(TextView textView, Button btn) {
            this.chall_button = btn;
            this.player_name1 = textView;
        }

        public Button getCheckBox() {
            return chall_button;
        }

        public void setCheckBox(Button b) {
            chall_button = b;
        }//End setCheckBox()

        public TextView getTextView() {
            return player_name1;
        }//End getTextView()

        public void setTextView(TextView textView) {
            player_name1 = textView;
        }//End setTextView()

    }//End SelectViewHolder()

    // Maps SDK action codes to UI handler messages
    private static class ActionStatusListener implements MoiSDKListener.OnDoActionListener
    {
        /**
         * Static and without a reference to an activity; it reaches the screen only through the
         * static sendUIMessage. Codes 101 and 111 pass their object along, 102 sends a fixed error
         * text, the others send "", and codes not listed are ignored.
         */
        public void onAction(int actionType, Object o)
        {
            switch(actionType)
            {

                case 101:
                    sendUIMessage(o, UIHandlerSearch.UI_REFRESH_LIST);
                    break;
                case 102:
                    sendUIMessage("We are unable to connect to the internet!",UIHandlerSearch.UI_DIALOG_ERR_AND_EXIT);
                    break;
                case 103:
                    sendUIMessage("", UIHandlerSearch.UI_REFRESH_LIST_APPEND);
                    break;
                case 104:
                    sendUIMessage("", UIHandlerSearch.UI_REFRESH_LIST_NOAPPEND);
                    break;
                case 107:
                    sendUIMessage("", UIHandlerSearch.UI_INFLATE_IAPPAGE);
                    break;
                case 109:
                    sendUIMessage("", UIHandlerSearch.UI_SET_TXNID);
                    break;
                case 110:
                    sendUIMessage("", UIHandlerSearch.UI_TXN_ERR);
                    break;
                case 111:
                    sendUIMessage(o, UIHandlerSearch.MOICOINS_FETCH_SUCCESS);
                    break;
                case 112:
                    sendUIMessage("", UIHandlerSearch.MOICOINS_FETCH_FAILED);
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * A static class with a WeakReference, so queued messages do not keep a closed activity alive;
     * every message is dropped once the target is gone or finishing.
     */
    public static class UIHandlerSearch extends Handler{

        //UI Message Enums
        private static final int UI_REFRESH_LIST = 3;
        private static final int UI_DIALOG_ERR_AND_EXIT = 4;
        private static final int UI_REFRESH_LIST_APPEND = 5;
        private static final int UI_REFRESH_LIST_NOAPPEND = 6;
        private static final int UI_INFLATE_FRIENDS = 7;
        private static final int UI_INFLATE_MESSAGES = 8;
        private static final int UI_INFLATE_IAPPAGE = 9;
        private static final int UI_PAY_SUCC = 10;
        private static final int UI_PAY_FAIL = 11;
        private static final int UI_PAY_TIMEOUT = 12;
        private static final int UI_PAY_ABORT =  13;
        private static final int UI_SET_TXNID =  14;
        private static final int UI_TXN_ERR = 15;
        private static final int MOICOINS_FETCH_SUCCESS = 16;
        private static final int MOICOINS_FETCH_FAILED = 17;

        private final WeakReference<MoiSearchPlayersAct> mTarget;

        UIHandlerSearch(MoiSearchPlayersAct target)
        {
            mTarget = new WeakReference<MoiSearchPlayersAct>(target);
        }

        /**
         * Finishes the target only if it still exists and is not already finishing.
         */
        private void exitApp()
        {
            MoiSearchPlayersAct target = mTarget.get();
            if(target != null && !target.isFinishing())
            {
                target.finish();
            }
        }

        /**
         * Each case runs inside one try block, so an exception in any case is printed and the
         * remaining work for that message is skipped.
         */
        public void handleMessage(Message msg)
        {
            MoiSearchPlayersAct target;

            try
            {
                target = mTarget.get();
                if(target == null || target.isFinishing())
                    return;

                switch(msg.what)
                {

                    // Only shows the spinner and hides the empty text; the adapter rows stay as
                    // they are.
                    case UI_REFRESH_LIST:
                    {
                        target.nodata_txt_vw.setVisibility(View.GONE);
                        target.loading_bar.setVisibility(View.VISIBLE);

                    }
                    break;
                    case UI_DIALOG_ERR_AND_EXIT:
                    {
                        // An empty text closes the screen without an alert. A non-empty text, such
                        // as the one code 102 sends, shows a non-cancelable alert whose Ok closes
                        // the screen.
                        if(msg.obj.toString().equals(""))
                        {
                            exitApp();
                            break;
                        }

                        if(target!= null && !target.isFinishing())
                        {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(target);
                            alertDialogBuilder.setTitle("LeaderBoard");
                            alertDialogBuilder.setMessage(msg.obj.toString())
                                    .setCancelable(false)
                                    .setPositiveButton("Ok",new DialogInterface.OnClickListener()
                                    {
                                        public void onClick(DialogInterface dialog,int id)
                                        {
                                            exitApp();
                                        }
                                    });

                            alertDialogBuilder.show();
                        }
                    }
                    break;
                    case UI_REFRESH_LIST_APPEND:
                    {
                        // Search results come from nUtilObj's "search" display items; an empty
                        // list leaves the old rows and shows the empty text.
                        ArrayList<MoiListRows> rows = target.nUtilObj.GetDisplayItems("search");
                        if (rows.size() > 0)
                        {
                            target.players_listview.setVisibility(View.VISIBLE);
                            target.loading_bar.setVisibility(View.GONE);
                            target.nodata_txt_vw.setVisibility(View.GONE);
                            target.chall_adapter.upDateList(rows);
                        }
                        else
                        {
                            target.loading_bar.setVisibility(View.GONE);
                            target.nodata_txt_vw.setVisibility(View.VISIBLE);
                        }

                    }
                    break;
                    case UI_REFRESH_LIST_NOAPPEND:
                    {
                        // No results hides the list itself, unlike an empty APPEND, which keeps it
                        // visible.
                        target.players_listview.setVisibility(View.GONE);
                        target.loading_bar.setVisibility(View.GONE);
                        target.nodata_txt_vw.setVisibility(View.VISIBLE);
                    }
                    break;
                    case UI_INFLATE_FRIENDS:
                    {
                        // The choice uses the size of the local user's friends_list, while the
                        // rows shown come from search_list, which updateFriendsList filled from
                        // the same friends.
                        if (target.nUtilObj.getLocalUser().friends_list.size() > 0) {
                            target.loading_bar.setVisibility(View.GONE);
                            target.nodata_txt_vw.setVisibility(View.GONE);
                            target.chall_adapter.upDateList(target.search_list);

                        } else {
                            target.loading_bar.setVisibility(View.GONE);
                            target.nodata_txt_vw.setVisibility(View.VISIBLE);
                            target.nodata_txt_vw.setText("You Have No Friends To Challenge");
                        }
                    }
                    break;
                    case UI_INFLATE_MESSAGES:
                    {
                        ArrayList<MoiListRows> msgs = target.nUtilObj.GetMessages();
                        if (msgs.size() > 0)
                        {
                            target.players_listview.setVisibility(View.VISIBLE);
                            target.loading_bar.setVisibility(View.GONE);
                            target.nodata_txt_vw.setVisibility(View.GONE);
                            target.chall_adapter.upDateList(msgs);
                        }
                        else
                        {
                            // With no messages, a screen opened from home finishes itself; the
                            // empty-state lines below still run on the finishing activity.
                            if(target.intent_from_homeact == true)
                                target.finish();
                            target.loading_bar.setVisibility(View.GONE);
                            target.nodata_txt_vw.setVisibility(View.VISIBLE);
                            target.nodata_txt_vw.setText("No Messages");

                        }

                    }
                    break;
                    case UI_INFLATE_IAPPAGE:
                    {
                        // An empty coin list shows "Server Error" instead of rows.
                        ArrayList<MoiListRows> iap_list = target.nUtilObj.getIapList();
                        if (iap_list.size() > 0)
                        {
                            target.players_listview.setVisibility(View.VISIBLE);
                            target.loading_bar.setVisibility(View.GONE);
                            target.nodata_txt_vw.setVisibility(View.GONE);
                            target.chall_adapter.upDateList(iap_list);
                        }
                        else
                        {
                            target.loading_bar.setVisibility(View.GONE);
                            target.nodata_txt_vw.setVisibility(View.VISIBLE);
                            target.nodata_txt_vw.setText("Server Error");
                        }

                    }
                    break;
                    case UI_PAY_SUCC:
                    {
                        try
                        {
                            // The purchase status is sent only after the user taps Ok. The
                            // listener reads the weak reference again because the activity may
                            // have closed while the alert was open.
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(target);
                            alertDialogBuilder.setTitle(MoiGameConfig.curr_gameNameDisp);
                            alertDialogBuilder.setMessage("Congratulations! Your payment was successful")
                                    .setCancelable(false)
                                    .setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,int id) {
                                            dialog.dismiss();
                                            MoiSearchPlayersAct target = mTarget.get();
                                            if(target != null)
                                                target.nUtilObj.sendPurchasestatus(target.purch_item, "pay_success");
                                        }
                                    });

                            alertDialogBuilder.show();
                        }
                        catch(Exception e)
                        {
                        }
                    }
                    break;
                    case UI_PAY_FAIL:
                        // A failed payment is reported to the server before the user sees the
                        // alert.
                        target.nUtilObj.sendPurchasestatus(target.purch_item, "pay_fail");
                        target.showAlert("Sorry!! Your Payment Failed. Please try again later");
                        break;
                    case UI_PAY_TIMEOUT:
                        target.nUtilObj.sendPurchasestatus(target.purch_item, "pay_timeout");
                        target.showAlert("The payment processing has taken longer than expected. It is still under process. In case you recieve an sms confirming your payment, you will be able to play the game");
                        break;
                    case UI_PAY_ABORT:
                        target.nUtilObj.sendPurchasestatus(target.purch_item, "pay_abort");
                        break;
                    case UI_SET_TXNID:
                        // purch_item is only ever set from a MoiCoinItem row, so the cast matches,
                        // and the transaction id is read from that row.
                        target.BuyGame(((MoiCoinItem) target.purch_item).txn_id);
                        break;
                    case UI_TXN_ERR:
                        // progressDlg exists only if showProgressDailog built it, hence the null
                        // check.
                        if (target.progressDlg != null)
                            target.progressDlg.dismiss();
                        target.showAlert("Sorry!! Your Payment Failed. Please try again later");
                        break;
                    case MOICOINS_FETCH_SUCCESS:
                    {
                        // Any non-empty text is shown as an alert, and startGame runs in either
                        // case.
                        if(!msg.obj.toString().equals(""))
                        {
                            target.showAlert(msg.obj.toString());
                        }
                        target.startGame();
                    }
                    break;

                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            // Reached for every message except those dropped because the target was gone or
            // finishing.
            super.handleMessage(msg);
        }

    };


}

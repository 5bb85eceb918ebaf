/*
 * Wraps the Facebook SDK in one shared instance that handles login, token tracking, profile
 * fetches and game-request invites, and reports each outcome to a single IFBEventsListener.
 * OnCreate is the entry point. It stores the activity and listener, initializes the SDK, starts a
 * token tracker, and registers the login callback on a fresh callbackManager, which the host
 * activity feeds through onActivityResult. After a restored profile or a successful login,
 * initGameRequestDialogAndCallback builds the request dialog that showDialogForInvites opens.
 * getUserDetails serves both sides: the own user's result replaces userData and goes to the
 * listener, while friend results collect in friendNames, which a polling thread watches until
 * every invite recipient has arrived.
 */
package com.nordedex.facebook;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class FBManager {


    /**
     * Created on the first getFBManagerInstance call and shared by every caller after that.
     */
    private static FBManager fbManagerInstance = null;
    private Activity currentActivity;
    /**
     * Replaced on each OnCreate. The login callback and the game-request callback are both
     * registered on it, so neither fires unless results are passed in through onActivityResult.
     */
    public CallbackManager callbackManager;
    private GameRequestDialog requestDialog;
    /**
     * Starts as the app ID passed to OnCreate. It is overwritten with the user ID from a restored
     * profile or a login token, and is then used as the Graph path for the own user's details.
     */
    private String fbID;
    private LoginManager loginManager;
    private IFBEventsListener fbEventListener;
    private AccessTokenTracker accessTokenTracker;
    private AccessToken currentAccessToken;
    private boolean isFBInitialized = false;
    private boolean isFBLoggedIn = false;
    /**
     * Set to NONE by OnCreate and to INVITES when the invite dialog is opened.
     */
    private FBRequestStatus fbRequestStatus;
    private JSONObject userData = new JSONObject();
    /**
     * Replaced with a new synchronized list on each successful invite. Friend Graph callbacks
     * append to it while the polling thread reads its size.
     */
    private List<JSONObject> friendNames = new LinkedList<JSONObject>();
    /**
     * Volatile so the polling loop sees the field reset to null, or replaced by a newer invite's
     * thread, and stops.
     */
    private volatile Thread threadForPollingFriendList;
    private GraphResponse userDetails;
    private boolean confirmLogout;

    /**
     * Outcome handed to the listener for both login and invite events.
     */
    public enum CallbackStatus {
        NONE, // default status
        SUCCESS, // facebook callback success
        CANCELLED, // facebook callback cancelled
        ERROR, // facebook callback error
        LOGOUT // facebook logout
    }

    /**
     * onFBUserDataResponse receives the raw Graph object. onFBInviteDataResponse receives null for
     * the list unless the status is SUCCESS.
     */
    public interface IFBEventsListener {
        public void onFBLoginStatus(CallbackStatus callbackStatus);

        public void onFBUserDataResponse(JSONObject userData);

        public void onFBInviteDataResponse(List<JSONObject> friendNames, CallbackStatus callbackStatus);
    }

    public enum FBRequestStatus {
        NONE, // default status
        INVITES, // bring invite friend list
        REQUESTS, // non-directed request
        DIRECTED_REQUESTS // directed request
    }

    private FBManager() {

    }

    /**
     * Creates the instance on the first call and returns that same one on every later call.
     */
    public static FBManager getFBManagerInstance() {
        if (fbManagerInstance == null) {
            fbManagerInstance = new FBManager();
        }
        return fbManagerInstance;
    }

    /**
     * Resets both flags to false, so isFBInitialized and isFBLoggedIn report a fresh state until
     * the SDK callback or a login sets them again.
     */
    public void OnCreate(String faceBookAppID, Activity context, IFBEventsListener fbLoginListener) {
        fbEventListener = fbLoginListener;
        fbID = faceBookAppID;
        currentActivity = context;
        isFBInitialized = false;
        isFBLoggedIn = false;
        fbRequestStatus = FBRequestStatus.NONE;
        // The callback may restore an earlier session. Only with a cached profile does it switch
        // fbID to the user's ID, build the request dialog and fetch the own details; without one,
        // the user counts as logged out until a login succeeds.
        FacebookSdk.sdkInitialize(currentActivity, new FacebookSdk.InitializeCallback() {
            @Override
            public void onInitialized() {
                isFBInitialized = true;
                Log.d("FB", "INITIALIZED onInitialized");
                Profile profile = Profile.getCurrentProfile();
                Log.d("FB", "profile " + profile);
                currentAccessToken = AccessToken.getCurrentAccessToken();
                Log.d("FB", "accessToken " + currentAccessToken);
                if (profile != null) {
                    fbID = profile.getId();
                    isFBLoggedIn = (profile != null);
                    if (isFBLoggedIn) {
                        // register GameRequestDialog and its success callback in game request
                        initGameRequestDialogAndCallback();
                        // request user public profile details
                        getUserDetails(fbID, true);
                    }
                }
            }
        });
        FacebookSdk.setIsDebugEnabled(true);
        // Every token change refetches the own details for fbID; LOGOUT is reported only when a
        // non-null token becomes null. The tracker of an earlier OnCreate stops.
        if (accessTokenTracker != null)
            accessTokenTracker.stopTracking();
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(
                    AccessToken oldAccessToken,
                    AccessToken newAccessToken) {
                Log.d("FB", "oldAccessToken " + oldAccessToken + " newAccessToken " + newAccessToken);
                currentAccessToken = newAccessToken;

                // get the new user profile incase of switching fb login credentials
                getUserDetails(fbID, true);

                if (oldAccessToken != null && newAccessToken == null) {
                    // Fires only on the transition from a token to no token, which also covers the
                    // logout started by onLogOutButtonClick.
                    getFBManagerInstance().fbEventListener.onFBLoginStatus(CallbackStatus.LOGOUT);
                }
            }
        };
        accessTokenTracker.startTracking();
        // Must exist before registerCallback below, because the login result is routed through it.
        callbackManager = CallbackManager.Factory.create();
        loginManager = LoginManager.getInstance();

        loginManager.registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.d("Success", "Login");
                        accessTokenTracker.startTracking();
                        isFBLoggedIn = true;
                        // The token's user ID replaces the app ID, so later own-detail requests
                        // query the logged-in user.
                        fbID = loginResult.getAccessToken().getUserId();
                        // register GameRequestDialog and its success callback in game request
                        initGameRequestDialogAndCallback();
                        getFBManagerInstance().fbEventListener.onFBLoginStatus(CallbackStatus.SUCCESS);
                    }

                    @Override
                    public void onCancel() {
                        getFBManagerInstance().fbEventListener.onFBLoginStatus(CallbackStatus.CANCELLED);
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        getFBManagerInstance().fbEventListener.onFBLoginStatus(CallbackStatus.ERROR);
                    }
                });


    }
    // This callback will trigger whenever an invitation is sent by sender to n number of friends
    private void initGameRequestDialogAndCallback() {
        // Registered on the same callbackManager as login, so the invite result also arrives
        // through onActivityResult.
        requestDialog = new GameRequestDialog(currentActivity);
        requestDialog.registerCallback(callbackManager,
                new FacebookCallback<GameRequestDialog.Result>() {

                    public void onSuccess(GameRequestDialog.Result result) {
                        String id = result.getRequestId();
                        final List<String> list = result.getRequestRecipients();
                        Log.d("FB", "Request ID is:: " + id);
                        Log.d("FB", "the friend list is as follows:: ");

                        // A fresh list per invite keeps results from an earlier invite out of the
                        // count. For 3 recipients, 3 requests are sent and the poll reports once
                        // the size reaches 3. With 0 recipients the poll reports an empty list at
                        // once.
                        friendNames = Collections.synchronizedList(new LinkedList<JSONObject>());
                        for (int i = 0; i < list.size(); i++) {
                            Log.d("FB", "sr no. " + (i + 1) + " friend name " + list.get(i));
                            // fetch each friend's data asynchronously with the Graph API
                            getUserDetails(list.get(i), false); // false represents friends
                        }

                        // poll until every recipient's details have arrived, then report them
                        threadForPollingFriendList = new Thread() {
                            public void run() {
                                try {
                                    Thread thisThread = Thread.currentThread();
                                    // The loop ends when the field no longer points at this
                                    // thread. That happens either when it reports and clears the
                                    // field, or when a newer invite installs its own poller.
                                    while (threadForPollingFriendList == thisThread) {
                                        if (friendNames.size() >= list.size()) {
                                            // Runs on the polling thread, so the listener is not
                                            // called on the UI thread here.
                                            fbEventListener.onFBInviteDataResponse(friendNames, CallbackStatus.SUCCESS);
                                            threadForPollingFriendList = null;
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        };
                        // start the thread
                        threadForPollingFriendList.start();
                    }

                    public void onCancel() {
                        Log.d("FB", "requestForFriends_GameRequest CANCEL:: ");
                        // Cancel and error pass null instead of a list, so listeners must check
                        // the status before using it.
                        fbEventListener.onFBInviteDataResponse(null, CallbackStatus.CANCELLED);

                    }

                    public void onError(FacebookException error) {
                        Log.d("FB", "requestForFriends_GameRequest ERROR:: " + error);
                        fbEventListener.onFBInviteDataResponse(null, CallbackStatus.ERROR);

                    }

                });

    }

    private Resources getResources() {
        return currentActivity.getResources();
    }

    private LoginManager getLoginManager() {
        if (loginManager == null) {
            loginManager = LoginManager.getInstance();
        }
        return loginManager;
    }

    public void onLoginButtonClick() {
        // Uses the loginManager set in OnCreate and asks for three read permissions. The result
        // comes back through callbackManager to the callback registered in OnCreate.
        loginManager.logInWithReadPermissions(currentActivity, Arrays.asList("public_profile", "email", "user_friends"));
    }

    public void onLogOutButtonClick() {
        Log.d("FB", "onLogOutButtonClick onLogOutButtonClick");
        // The flag is cleared at once. The LOGOUT event itself comes later from the token tracker
        // when the token becomes null.
        isFBLoggedIn = false;
        loginManager.logOut();
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The host activity must forward its own onActivityResult here, or neither login nor
        // game-request callbacks will fire.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Becomes true only inside the SDK initialization callback, not when OnCreate returns.
     */
    public boolean isFBInitialized() {
        return isFBInitialized;
    }

    public boolean isFBLoggedIn() {
        return isFBLoggedIn;
    }


    public void showDialogForInvites() {
        Log.d("FB", "FBManager showDialogForInvites");
        getFriendsForInvite();
    }

    /**
     * Requests the Graph object at fbUserID with default fields. For the own user the result
     * replaces userData and goes to the listener; for friends it is appended to friendNames for
     * the invite poll.
     */
    public void getUserDetails(final String fbUserID, final boolean isSelfUser) {
        /* make the API call */
        new GraphRequest(
                currentAccessToken,
                fbUserID,
                null,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    // Runs once per request. A self request and friend requests can all be in
                    // flight at the same time.
                    public void onCompleted(GraphResponse response) {
                        /* handle the result */
                        Log.d("FB", "getUserDetails JSONObject in Response is ::  " + response);

                        JSONObject jo = response.getJSONObject();
                        if (isSelfUser) {
                            userData = jo;
                            fbEventListener.onFBUserDataResponse(userData);
                        } else {
                            // Every friend response adds one entry, so each recipient counts
                            // exactly once toward the poll's size check.
                            friendNames.add(jo);
                        }

                    }
                }
        ).executeAsync();


    }

    private void getFriendsForInvite() {
        Log.d("FB", "requestForFriends_GameRequest START ");
        // Records the current request type before the dialog opens.
        fbRequestStatus = FBRequestStatus.INVITES;

        GameRequestContent content = new GameRequestContent.Builder()
                .setTitle("Kestrel Cricket Title")
                .setMessage("Kestrel Cricket Sample message")
                .setData("Optional data for tracking")
                .build();
        // Opens the dialog built at login. Its result arrives in onSuccess, onCancel or onError of
        // the callback registered in initGameRequestDialogAndCallback.
        requestDialog.show(content);
    }
}

/*
 * Fragment screen for a friend finder, where the user gets a PIN from a remote session service,
 * follows other people by their PIN, and removes followed friends. onResume drives the screen: it
 * checks whether FriendFinderService is running, builds the service URL, and may restart the
 * service from a PIN saved in shared preferences. It then sets the PIN section, loads friends in
 * the background and wires the buttons. The AsyncTasks share the fields friends, mySessionId and
 * sessionActive with the fragment. Their background work writes those fields, and their
 * onPostExecute refreshes the UI through configureMyPinUI or a new MenuAdapter.
 */
package com.zenvevia.amp.lib.ff;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvevia.amp.lib.AlertService;
import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.base.AmpListFragment;
import com.zenvevia.amp.lib.connect.ConnectionModeService;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.http.HttpAmpService;
import com.zenvevia.amp.lib.image.DrawableWrapper;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.util.Utils;
import com.zenvevia.amp.lib.web.AbstractWebviewManager;
import com.zenvevia.amp.lib.web.AmpWebViewClient;
import com.zenvevia.amp.lib.web.WebViewManager;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Its ServiceConnection callbacks are empty, so binding events are ignored. As a
 * WebviewManagerDelegate it can have new instruction HTML pushed in through reloadWebview.
 */
public class FriendFinderFragment extends AmpListFragment implements
        ServiceConnection, AbstractWebviewManager.WebviewManagerDelegate {

    private static final String TAG = "FriendFinderFragment";
    /**
     * Format pattern whose %1$s is filled with the app domain id in onResume and appended to the
     * data service URL. For id 42 it gives "friendfinder.svc/app/42/session/", to which
     * ChangeStatusTask appends "start?name=..." or "<pin>/end".
     */
    public static final String FRIEND_FINDER_SERVICE = "friendfinder.svc/app/%1$s/session/";
    /**
     * Full session base URL, rebuilt on each onResume; ChangeStatusTask reads it, so session
     * changes depend on onResume having run first.
     */
    String serviceName;

    @Inject
    FriendFinderManager ffManager;

    /**
     * Followed friends shown in the list. SetupFriendsTask, DeleteAllFriendsTask and
     * DeleteFriendTask replace it in background threads, and FollowFriendTask appends to it; an
     * adapter keeps the instance it was built with until a new adapter is set.
     */
    List<Friend> friends;

    private WebView instructions;
    /**
     * This device's session PIN; 0 means no session, and configureMyPinUI picks its layout from
     * this value.
     */
    private int mySessionId;
    /**
     * True when FriendFinderService was found running or was just started here; the PIN button
     * uses it to choose between releasing and requesting a PIN.
     */
    private boolean sessionActive;

    private MenuAdapter adapter;
    protected AnalyticsManager analyticsManager;
    private String itemName;

    /**
     * Preference key set true when the user releases the PIN, so onResume does not restart the
     * service from the saved PIN; it is set back to false when a new PIN is requested.
     */
    public static final String FRIEND_FINDER_IS_PIN_RELEASED_PREF = "releaseFFPin";

    @Inject
    HostProvider hostProvider;

    @Inject
    AmpLocationManager mLocationManager;

    @Inject
    NavigationManager navManager;

    /**
     * Request code passed to requestPermissions when a session starts without location permission.
     */
    public static int PERMISSION_LOCATION_FF = 103;

    /**
     * Static, so shared by every instance; onActivityCreated copies the host activity's "Id" extra
     * here, or -1 when it is absent.
     */
    public static int savedId = -1;
    /**
     * Static copy of the host activity's "Content" extra, set in onActivityCreated; null when the
     * extra is absent.
     */
    public static String savedContent;

    /**
     * The host activity must implement HasActivityComponent, or the cast throws
     * ClassCastException. The injection fills ffManager, hostProvider, mLocationManager and
     * navManager.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ((HasActivityComponent) getActivity()).getComponent().inject(this);
        analyticsManager = ((LibraryApplication) LibraryApplication.context).getAnalyticsManager();

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    /**
     * Inflates the friendfinder layout through the base class and applies the background only when
     * the layout contains friend_finder_layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView:" + rootId);
        View retView = super
                .onCreateView(inflater, container, savedInstanceState, R.layout.friendfinder);

        View bg = retView.findViewById(R.id.friend_finder_layout);
        if (bg != null) {
            setupBackground(bg);
        }

        //set up analytics
        if (getRootItem() != null) {
            // The root item's name is used as the label for every analytics event on this screen;
            // it stays null when there is no root item.
            itemName = getRootItem().getName();
        }

        return retView;
    }

    /**
     * Applies the base class text color to the four static labels; onResume calls it last, after
     * configureMyPinUI has set their text.
     */
    private void handleTextColors() {
        TextView yourName = (TextView) getView().findViewById(R.id.your_name);
        TextView yourPin = (TextView) getView().findViewById(R.id.your_pin);
        TextView yourFriendPin = (TextView) getView().findViewById(R.id.your_friends_pin);
        TextView friendsFollowed = (TextView) getView().findViewById(R.id.friends_followed);

        setTextColor(yourName);
        setTextColor(yourPin);
        setTextColor(yourFriendPin);
        setTextColor(friendsFollowed);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The live service check comes first, so a service still running from an earlier visit
        // makes the session active whatever the preferences say.
        sessionActive = checkForActiveService();

        // The app domain id must parse as an int; a non-numeric id throws NumberFormatException
        // here.
        int appId = Integer.parseInt(AppDomain.getAppDomainID());
        serviceName = hostProvider.getDataServiceUrl()
                + String.format(FRIEND_FINDER_SERVICE, appId);

        // Check to see if there is a session active in this app domain.
        SharedPreferences sp = getActivity()
                .getSharedPreferences(getResources().getString(R.string.prefs_file_name), 0);
        boolean releasePin = sp.getBoolean(FRIEND_FINDER_IS_PIN_RELEASED_PREF, false);
        // 0 is the default, meaning no PIN has been stored.
        int savedPin = sp.getInt("FriendFinderPin", 0);

        Log.d(TAG, "onResume sessionActive=" + sessionActive + "--releasePin=" + releasePin
                + "--mySessionId=" + savedPin);

        // On restart of the app, we should start listening again
        if (!sessionActive && !releasePin && savedPin > 0) {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_DENIED) {
                Intent intent = new Intent(getActivity(), FriendFinderService.class);
                intent.putExtra("sessionId", savedPin);
                ContextCompat.startForegroundService(getActivity(), intent);
                sessionActive = true;
            }
        }

        if (sessionActive) {
            Log.d(TAG, "have an active session");
            // When sessionActive came from a running service, this read of the saved PIN is how
            // mySessionId is recovered.
            mySessionId = sp.getInt("FriendFinderPin", 0);
        } else {
            Log.d(TAG, "no active session");
            mySessionId = 0;
        }

        this.configureMyPinUI();

        View layout = getView().findViewById(R.id.your_pin_layout);
        // Without a session and with GPS off, the PIN section is hidden and an alert is shown;
        // with an active session the section stays visible whether or not GPS is on.
        if (!sessionActive && !mLocationManager.gpsEnabled()) {
            layout.setVisibility(View.INVISIBLE);
            AlertService.presentAlert(getActivity(),
                    getResources().getText(R.string.location_unavailable),
                    getResources().getText(R.string.friend_finder_location_unavailable));
        } else {
            layout.setVisibility(View.VISIBLE);
        }

        // Friends load off the main thread and the adapter is set in the task's onPostExecute, so
        // the list is empty until then while the buttons below are wired at once.
        SetupFriendsTask setupTask = new SetupFriendsTask();
        setupTask.execute();
        //add instructions to the top of the page
        this.setupInstructions();

        //set up pin release/get button
        this.setupPinButton();

        //set up follow-a-friend button
        this.setupFollowButton();

        //set up remove all friends button
        this.setupRemoveFriendsButton();

        handleTextColors();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Copies the host intent's extras into the static fields, which other instances see as
        // well.
        savedId = getActivity().getIntent().getIntExtra("Id", -1);
        savedContent = getActivity().getIntent().getStringExtra("Content");

        if (!ConnectionModeService.isOperationAllowedAndShowAlert(getActivity(), "Friend Finder")) {
        }
    }

    /**
     * Scans the running services for FriendFinderService by class name. It is static and uses the
     * application context, so it works without an attached fragment.
     */
    public static boolean checkForActiveService() {
        boolean sessionFound = false;
        ActivityManager manager = (ActivityManager) LibraryApplication.context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (FriendFinderService.class.getName().equals(service.service.getClassName())) {
                sessionFound = true;
            }
        }
        return sessionFound;
    }

    /**
     * Instruction HTML comes from the "Content" argument, or from the root item's content when
     * that argument is empty. When both are null nothing is loaded, but the link-handling client
     * is still installed.
     */
    private void setupInstructions() {
        instructions = (WebView) getView().findViewById(R.id.webview);

        // A transparent background lets the fragment background show through the instructions.
        instructions.setBackgroundColor(0);

        String data = getArguments().getString("Content");
        Item item = getRootItem();

        if (TextUtils.isEmpty(data)) {
            if (item != null) {
                data = item.getContent();
            }
        }

        if (data != null) {
            // WebViewManager builds the final HTML with this fragment as its delegate;
            // reloadWebview receives any later content from it.
            WebViewManager webViewManager = new WebViewManager(
                    getArguments().getInt("Id", 0));
            String content = webViewManager.getHtmlContent(this,
                    data, true,
                    "friendfinder");

            Log.d(TAG, "setupInstructions: data - " + content);
            instructions.loadDataWithBaseURL("file:///android_res/drawable/", content,
                    "text/html", "UTF8", null);
        }
        instructions.setWebViewClient(new AmpWebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
                Log.d(TAG, "URL is " + urlString);
                // "pbn" links name an item id to open. For "pbn:/57" the prefix is stripped to
                // "57", and the intent for item 57 is started when navManager returns one.
                if (urlString.startsWith("pbn")) {

                    String itemId = urlString.replaceFirst("pbn:/", "");

                    Intent intent;
                    try {
                        intent = navManager.getIntentForItemId(Integer
                                .parseInt(itemId));
                    } catch (NumberFormatException e) {
                        Log.e(TAG, "Invalid item id in link: " + urlString);
                        return true;
                    }

                    if (intent != null) {
                        FriendFinderFragment.this.startActivity(intent);
                    }

                    return true;
                } else {
                    if (urlString.startsWith("internal")) {
                        String intItemId = urlString.replaceFirst("internal://",
                                "");
                        if (intItemId.endsWith("/")) {
                            intItemId = intItemId.substring(0, intItemId.length() - 1);
                        }
                        int itemId = ItemManager.getItemIdForItemSubItem(Integer
                                .parseInt(intItemId));
                        Item item = ItemManager.getItemForId(itemId);

                        navManager.handleItemClickAndLoadActivity(FriendFinderFragment.this.getActivity(), 0, item);

                        return true;
                    }
                }

                // Any other URL falls through to the AmpWebViewClient default handling.
                return super.shouldOverrideUrlLoading(view, urlString);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i(TAG, "onPageFinished() url=" + url);

                // Each page finish with a non-empty URL is logged as an analytics event, with the
                // URL as its label.
                if (!Utils.isNullOrEmpty(url)) {
                    analyticsManager.logEvent(url, "WebView_ViewWebsite");
                }
            }
        }
            .init(getActivity(), null));
    }

    /**
     * One button toggles the session. With an active session it sets the release flag and ends the
     * session; otherwise it checks the name, clears the flag and starts a session. The flag is
     * committed synchronously before the task runs, so a later onResume sees it.
     */
    private void setupPinButton() {
        final Button button = (Button) getView().findViewById(R.id.pin_button);

        this.setupButtonColors(button); //set color
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sessionActive) {
                    //set flag so that we know NOT to restart session
                    getActivity().getSharedPreferences(
                            getResources().getString(R.string.prefs_file_name), 0)
                            .edit().putBoolean(FRIEND_FINDER_IS_PIN_RELEASED_PREF, true).commit();
                    new ChangeStatusTask().execute(false);

                    //analytics tracking - end session
                    analyticsManager.logEvent(itemName, "FriendFinder_ReleaseMyPIN");

                } else {
                    //Checks for blank name
                    final EditText nameField = (EditText) getView().findViewById(
                            R.id.your_name_field);
                    // The name is trimmed before encoding, so "   " becomes "" and triggers the
                    // name-required toast instead of a request.
                    String userName = nameField.getText().toString().trim();
                    // The name is percent-encoded before it goes into the start URL, so "Ann
                    // Lee" becomes "Ann%20Lee".
                    userName = Uri.encode(userName);
                    if (nameField.getText() == null || userName.compareTo("") == 0) {
                        Toast.makeText(getActivity(), R.string.ff_name_required_message,
                                Toast.LENGTH_SHORT).show();
                    } else {

                        getActivity().getSharedPreferences(
                                getResources().getString(R.string.prefs_file_name), 0)
                                .edit().putBoolean(FRIEND_FINDER_IS_PIN_RELEASED_PREF, false)
                                .commit();
                        // The encoded name is kept by the task and used only when it builds the
                        // start URL.
                        ChangeStatusTask task = new ChangeStatusTask(userName);
                        task.execute(true);
                    }
                }
            }
        });
    }

    /**
     * The follow button parses the PIN field as an int. Empty or non-numeric text makes parseInt
     * throw, which shows ff_enter_pin_message; "1234" starts FollowFriendTask with 1234.
     */
    private void setupFollowButton() {
        final Button button = (Button) getView().findViewById(R.id.follow_button);

        this.setupButtonColors(button); //set color
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                EditText friendsPin = (EditText) getView().findViewById(R.id.friends_pin_field);
                if (friendsPin.getText() == null) {
                    Toast.makeText(getActivity(), R.string.ff_valid_pin_required_message,
                            Toast.LENGTH_SHORT).show();
                } else {
                    int pin;
                    try {
                        pin = Integer.parseInt(friendsPin.getText().toString());
                        new FollowFriendTask().execute(pin);
                    } catch (NumberFormatException nfe) {
                        Toast.makeText(getActivity(), R.string.ff_enter_pin_message,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Removing all friends asks for confirmation first; only the positive button starts
     * DeleteAllFriendsTask.
     */
    private void setupRemoveFriendsButton() {
        final Button button = (Button) getView().findViewById(R.id.remove_friends_button);

        this.setupButtonColors(button); //set color
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.ff_remove_all_friends_button_label);
                builder.setMessage(R.string.ff_remove_all_confirm_message);
                builder.setPositiveButton(R.string.ff_confirm_button_label,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                DeleteAllFriendsTask deleteAllFriends = new DeleteAllFriendsTask();
                                deleteAllFriends.execute();
                            }
                        });
                // The negative label is the literal "No", not a string resource.
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // User cancelled the dialog
                        dialog.dismiss();
                    }
                });

                builder.show();
            }
        });
    }

    /**
     * Chooses one of two states from mySessionId. It is called from onResume and from both tasks'
     * onPostExecute, so the section follows any PIN change a task made.
     */
    private void configureMyPinUI() {
        TextView yourName = (TextView) getView().findViewById(R.id.your_name);
        EditText yourNameField = (EditText) getView().findViewById(R.id.your_name_field);
        TextView yourPin = (TextView) getView().findViewById(R.id.your_pin);
        Button myPinButton = (Button) getView().findViewById(R.id.pin_button);

        // No PIN: the name prompt and field are shown and the PIN text is hidden. The progress bar
        // is left as it was; ChangeStatusTask hides it itself.
        if (mySessionId == 0) {
            Log.d(TAG, "setting up ui for no pin");
            yourName.setText(R.string.ff_your_name_label);
            yourNameField.setVisibility(View.VISIBLE);

            yourPin.setVisibility(View.GONE);

            myPinButton.setText(R.string.ff_get_my_pin_button_label);

        } else {
            // Have PIN: the name field is cleared and hidden, the progress bar is hidden, and the
            // PIN number is shown.
            Log.d(TAG, "setting up ui for have pin");
            //get pin and display
            yourName.setText(R.string.ff_your_pin_is_label);
            yourNameField.setText("");//clean out name field
            yourNameField.setVisibility(View.GONE);

            yourPin.setVisibility(View.VISIBLE);
            getView().findViewById(R.id.get_pin_progress).setVisibility(View.GONE);

            myPinButton.setText(R.string.ff_release_pin_button_label);

            yourPin.setText(Integer.toString(mySessionId));
        }
    }

    /**
     * The views are found through the activity in the constructor, so the task must be created
     * while the fragment is attached. alreadyFollowing and newFriend are written in the background
     * and read in onPostExecute.
     */
    private class FollowFriendTask extends AsyncTask<Integer, Void, Boolean> {
        ProgressBar progress = null;
        EditText friendPinEditText = null;
        Button followButton = null;
        boolean alreadyFollowing;
        Friend newFriend = null;

        public FollowFriendTask() {
            super();
            progress = (ProgressBar) getActivity().findViewById(R.id.follow_friend_progress);
            friendPinEditText = (EditText) getActivity().findViewById(R.id.friends_pin_field);
            followButton = (Button) getActivity().findViewById(R.id.follow_button);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(TAG, "preExecute.");
            followButton.setEnabled(false);
            friendPinEditText.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            if (success) {
                Log.d(TAG, "success!");
                // newFriend is set whenever followFriend returned true, so the row added here is
                // the friend that was just saved.
                friends.add(newFriend);
                ((MenuAdapter) getListView().getAdapter()).notifyDataSetChanged();
            } else {
                // A false result that is not a duplicate covers offline mode, an unknown PIN and a
                // status with no name; those cases only log.
                if (alreadyFollowing) {
                    Log.d(TAG, "already following");
                    Toast.makeText(getActivity(), R.string.ff_already_following_message,
                            Toast.LENGTH_SHORT).show();
                } else {
                    Log.d(TAG, "no success");
                }
            }
            Log.d(TAG, "postExecute.");
            followButton.setEnabled(true);
            friendPinEditText.setVisibility(View.VISIBLE);
            friendPinEditText.setText("");
            progress.setVisibility(View.GONE);

            configureMyPinUI();
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            return followFriend(params[0]);
        }

        /**
         * Success requires three things: the PIN is not already in friends, the app is in
         * connected mode, and the returned status has a name. Offline, friendStatus stays null and
         * the result is false.
         */
        private Boolean followFriend(int pin) {
            boolean success = false;
            //make sure we aren't already following this pin
            alreadyFollowing = false;
            // The duplicate check compares PINs against the in-memory list, not the database.
            for (int x = 0; x < friends.size(); x++) {
                if (friends.get(x).getPin() == pin) {
                    alreadyFollowing = true;
                    break;
                }
            }
            if (!alreadyFollowing) {
                FriendStatusTo friendStatus = null;
                if (ConnectionModeService.getCurrentMode() == ConnectionModeService.CONNECTED_MODE) { //if in online mode
                    friendStatus = ffManager.handleFriendStatusUpdate(pin);
                }
                Log.d(TAG, "have friend:" + friendStatus);
                if (friendStatus != null) {
                    if (friendStatus.getName() != null) {
                        success = true;
                    }
                    if (success) {
                        AnalyticsManager.followFriend();
                        analyticsManager.logEvent(itemName, "FriendFinder_FollowFriends");

                        Friend friend = new Friend(friendStatus, pin);

                        // onPostExecute adds the friend on the UI thread to the same list
                        // instance MenuAdapter holds, so notifyDataSetChanged shows the new row
                        // without a new adapter.
                        newFriend = friend;
                        Log.d(TAG, "adding friend to list");
                        // The friend is saved under the user database lock. The unlock in finally
                        // releases the lock even if saveFriend throws.
                        DatabaseService db = DatabaseManager.getUserDatabase();
                        try {
                            db.lock();
                            ffManager.saveFriend(friend, db);
                            Log.d(TAG, "saving friend");
                        } finally {
                            db.unlock();
                        }
                    } else {
                        Log.d(TAG, "no success following friend");
                    }
                }
            } else {
                Log.d(TAG, "already following");
            }
            return success;
        }
    }

    /**
     * The parameter chooses the action: true starts a session, false ends it. The no-arg
     * constructor leaves name null, which only matters when starting. Published progress values
     * are server error messages shown as toasts.
     */
    private class ChangeStatusTask extends AsyncTask<Boolean, String, Void> {
        String name;
        ProgressBar progress = null;
        EditText yourNameEditText = null;
        TextView yourPinText = null;
        Button pinButton = null;

        public ChangeStatusTask(String n) {
            this();
            name = n;
        }

        public ChangeStatusTask() {
            super();
            progress = (ProgressBar) getActivity().findViewById(R.id.get_pin_progress);
            yourNameEditText = (EditText) getActivity().findViewById(R.id.your_name_field);
            yourPinText = (TextView) getActivity().findViewById(R.id.your_pin);
            pinButton = (Button) getActivity().findViewById(R.id.pin_button);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(TAG, "preExecute.");
            pinButton.setEnabled(false);
            yourNameEditText.setVisibility(View.GONE);
            yourPinText.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // values[0] is the error message from a failed start response.
            Toast.makeText(getActivity(), values[0], Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onPostExecute(Void success) {
            super.onPostExecute(success);
            Log.d(TAG, "postExecute.");
            // Only the progress bar and button are reset here; the name field and PIN text that
            // onPreExecute hid are restored by configureMyPinUI.
            progress.setVisibility(View.GONE);
            pinButton.setEnabled(true);

            configureMyPinUI();
        }

        @Override
        protected Void doInBackground(Boolean... params) {
            if (params[0]) {
                startFriendFinderSession();
                Log.i(TAG, "Finding friends");
                Log.i(TAG, "# Friends " + ffManager.getFriendIds().size());
            } else {
                endFriendFinderSession();
            }
            return null;
        }

        /**
         * Starts a friend finder session
         */
        private boolean startFriendFinderSession() {
            // Builds the start URL from the base URL. For name "Ann%20Lee" it is serviceName +
            // "start?name=Ann%20Lee".
            FriendSessionTO response = handleSessionChange(serviceName + "start?name=" + name);
            if (response != null) {
                // On a failed response the server message is toasted through publishProgress, and
                // the session state is left unchanged.
                if (!response.getSuccess()) {
                    String errorMesg = response.getErrorMessage();
                    this.publishProgress(errorMesg);
                    return false;
                } else {
                    AnalyticsManager.createPin();
                    analyticsManager.logEvent(itemName, "FriendFinder_GetMyPIN");

                    // The response data is the new session PIN, which configureMyPinUI later
                    // shows.
                    mySessionId = response.getData();

                    //(1) Store our session ID in case of crash
                    SharedPreferences.Editor spe = getActivity().getSharedPreferences(
                            getResources().getString(R.string.prefs_file_name), 0).edit();
                    spe.putInt("FriendFinderPin", mySessionId);
                    // commit writes synchronously and reports success. The PIN is persisted before
                    // the service starts, so onResume can restart the service after a crash.
                    boolean bSavedId = spe.commit();

                    if (bSavedId) {
                        //(2) Start service to check location periodically
                        if (ContextCompat.checkSelfPermission(getActivity(),
                                Manifest.permission.ACCESS_FINE_LOCATION) ==
                                PackageManager.PERMISSION_DENIED) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                getActivity().requestPermissions(new String[]{
                                        Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.ACCESS_COARSE_LOCATION},
                                        PERMISSION_LOCATION_FF);
                            }
                        } else {
                            Intent intent = new Intent(getActivity(), FriendFinderService.class);
                            intent.putExtra("sessionId", mySessionId);
                            ContextCompat.startForegroundService(getActivity(), intent);
                            sessionActive = true;
                        }
                    } else {
                        // When the PIN could not be saved, the session is ended and a dialog shown
                        // on the UI thread, but only while the activity exists and is not
                        // finishing.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    endFriendFinderSession();
                                    new AlertDialog.Builder(getContext())
                                            .setMessage("Failed to save PIN, please try again.")
                                            .setPositiveButton("OK",
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface,
                                                                int i) {
                                                            dialogInterface.dismiss();
                                                        }
                                                    })
                                            .create()
                                            .show();
                                }
                            });
                        }
                        return false;
                    }
                    return true;
                }
            }
            return false;
        }

        /**
         * Ends a friend finder session
         */
        private boolean endFriendFinderSession() {
            // The end URL is the base plus the PIN, for example serviceName + "1234/end". The
            // response is ignored, and local state is cleared and the service stopped whatever the
            // server or connection mode returned.
            handleSessionChange(serviceName + mySessionId + "/end");
            mySessionId = 0;
            Log.d(TAG, "stopping service");
            Intent serviceIntent = new Intent(getActivity(), FriendFinderService.class);
            getActivity().stopService(serviceIntent);
            sessionActive = false;
            return true;
        }

        /**
         * Returns null when offline, when no connection is made, or when the reader can't be
         * obtained. Otherwise it parses the body into FriendSessionTO with UPPER_CAMEL_CASE
         * naming, so a field success maps to JSON "Success".
         */
        private FriendSessionTO handleSessionChange(String url) {

            FriendSessionTO sessionResponse = null;
            if (ConnectionModeService.getCurrentMode() == ConnectionModeService.CONNECTED_MODE) { //if in online mode
                HttpAmpService service = new HttpAmpService(url);

                HttpURLConnection connection = service.getConnection();
                if (connection != null) {
                    connection.disconnect();
                    JsonReader reader = null;
                    try {
                        reader = service.getReader();
                    } catch (Exception e) {
                        //not connected to internet - this is ok
                        e.printStackTrace();
                    }

                    if (reader != null) {
                        GsonBuilder gson = new GsonBuilder();
                        gson.setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE);
                        try {
                            sessionResponse = gson.create()
                                    .fromJson(reader, FriendSessionTO.class);
                        } finally {
                            try {
                                // The reader is closed in finally even when parsing throws; a
                                // close failure is only printed.
                                reader.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            return sessionResponse;
        }
    }

    /**
     * Loads the non-static friends in the background and sets a new adapter over them only if the
     * fragment is still attached.
     */
    private class SetupFriendsTask extends AsyncTask<Void, Void, Void> {
        public SetupFriendsTask() {
            super();

        }

        @Override
        protected void onPostExecute(Void success) {

            if (getActivity() != null) {
                adapter = new MenuAdapter(getActivity(), friends);
                setListAdapter(adapter);
            }

        }

        @Override
        protected Void doInBackground(Void... params) {

            friends = ffManager.getNonstaticFriends(getActivity());

            return null;
        }

    }

    /**
     * Replaces the in-memory list with an empty one and deletes the stored non-static friends; the
     * adapter is rebuilt on the empty list.
     */
    private class DeleteAllFriendsTask extends AsyncTask<Void, Void, Void> {
        public DeleteAllFriendsTask() {
            super();

        }

        @Override
        protected void onPostExecute(Void success) {
            super.onPostExecute(success);

            if (getActivity() != null) {
                setListAdapter(new MenuAdapter(getActivity(), friends));
            }

        }

        @Override
        protected Void doInBackground(Void... params) {

            friends = new ArrayList<Friend>();

            ffManager.deleteAllNonStaticFriends(getActivity());

            return null;
        }

    }

    /**
     * Deletes the rows in the Friends table whose Pin equals each given PIN while holding the
     * database lock, then reloads the list from the manager.
     */
    private class DeleteFriendTask extends AsyncTask<Integer, Void, Void> {

        @Override
        protected Void doInBackground(Integer... params) {

            DatabaseService db = DatabaseManager.getUserDatabase();
            try {
                db.lock();
                for (Integer pin : params) {
                    // delete returns the number of rows removed, which is 0 for a PIN that is not
                    // stored.
                    int count = db.delete("Friends", "Pin=" + pin);
                    Log.d(TAG, "removed " + count + " records from Friends table");
                }
            } finally {
                db.unlock();
            }
            //Sanity check - shows number of friends
            friends = ffManager.getNonstaticFriends(getActivity());
            Log.d(TAG, "set friends array of size " + friends.size());
            return null;
        }

        @Override
        protected void onPostExecute(Void success) {
            super.onPostExecute(success);

            if (getActivity() != null) {
                // The list is rebuilt only while attached, but the analytics event below is logged
                // either way.
                setListAdapter(new MenuAdapter(getActivity(), friends));
            }

            //analytics tracking - end session
            analyticsManager.logEvent(itemName, "FriendFinder_RemoveFriends");

        }

    }

    /**
     * Every row is disabled for list selection, so clicks are handled only by the name and delete
     * views inside each row. getItem returns the position rather than the Friend.
     */
    private class MenuAdapter extends BaseAdapter {

        private Activity activity;
        private List<Friend> friends;

        private LayoutInflater mInflater;

        public MenuAdapter(Activity activity, List<Friend> friends) {
            mInflater = LayoutInflater.from(activity);

            this.friends = friends;
            this.activity = activity;
        }

        public boolean areAllItemsEnabled() {
            return false;
        }

        public int getCount() {
            return friends.size();
        }

        public Object getItem(int location) {
            return location;
        }

        public long getItemId(int arg0) {
            return arg0;
        }

        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final Friend friend = friends.get(position);
            FriendViewHolder holder;

            Log.d(TAG, "is friend null?" + (friend == null));

            // Recycled rows reuse their FriendViewHolder from the view tag; new rows are inflated
            // with a cleared background.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.cell_friend, null);
                DrawableWrapper.setBackgroundDrawable(convertView, null);

                holder = new FriendViewHolder();

                holder.name = (TextView) convertView.findViewById(R.id.friend_name);
                holder.deleteButton = (Button) convertView.findViewById(R.id.delete_btn_view);

                convertView.setTag(holder);
            } else {
                holder = (FriendViewHolder) convertView.getTag();
            }

            holder.name.setText(friend.getName());

            setTextColor(holder.name);

            // A name click opens the first map id from the "friendfindermapids" setting, passing
            // the friend's PIN and coordinates. For "12, 34" it opens item 12; nothing happens
            // when the setting is empty or no intent is found.
            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //go to map view with friend name and pin
                    String generalItemId = LibraryApplication
                            .getAppDomainSetting("friendfindermapids", null);
                    if (!Utils.isNullOrEmpty(generalItemId)) {

                        // The setting lists the friend finder maps by id, comma-separated; the first is opened.
                        int itemId = Integer.parseInt(generalItemId.split(",")[0].trim());

                        Intent intent = navManager.getIntentForItem(itemId);

                        double friendLat = friend.getLatitude();
                        double friendLon = friend.getLongitude();

                        if (intent != null) {
                            intent.putExtra("FriendPin", friend.getPin());
                            intent.putExtra("FriendLon", friendLon);
                            intent.putExtra("FriendLat", friendLat);
                            MenuAdapter.this.activity.startActivity(intent);
                        }
                    }
                }
            });

            holder.deleteButton.setFocusable(true);
            holder.deleteButton.setClickable(true);
            // Deleting asks for confirmation with the friend's name filled into the message; only
            // the positive button starts DeleteFriendTask with that friend's PIN.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //delete friend:
                    Log.d(TAG, "pressed delete button");
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.ff_remove_friend_dialog_title);
                    String confirmation = String
                            .format(getString(R.string.ff_remove_friend_confirm_message),
                                    friend.getName());
                    builder.setMessage(confirmation);
                    builder.setNegativeButton(R.string.ff_cancel_button_label,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.setPositiveButton(R.string.ff_confirm_button_label,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    (new DeleteFriendTask()).execute(friend.getPin());
                                }
                            });
                    builder.create().show();
                }
            });

            return convertView;
        }

        class FriendViewHolder {
            TextView name;
            Button deleteButton;
        }
    }

    /**
     * Delegate callback that reloads the instructions with the same drawable base URL; it does
     * nothing before setupInstructions has assigned the WebView.
     */
    @Override
    public void reloadWebview(String content) {
        if (null != instructions) {
            instructions.clearCache(false);
            instructions.loadDataWithBaseURL("file:///android_res/drawable/", content, "text/html",
                    "UTF8", null);
        }
    }
}

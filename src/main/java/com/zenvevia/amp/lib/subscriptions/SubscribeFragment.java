/*
 * Shows a switch list of the optional subscription topics and, when opened from the menu, a
 * general settings list, colored from fragment arguments with app-domain settings as fallback.
 * populateMenuItems loads the topics, and handlePopulate sets each one's checked state against the
 * subscribedTopics set that onResume filled from the database. A TopicArrayAdapter built on the UI
 * thread shares that set with its ViewHolders. Flipping a switch calls handleCheckChange, which
 * updates the sets, tags, database, filters and push registration. Settings rows map their
 * displayed label to a Runnable run on click.
 */
package com.zenvevia.amp.lib.subscriptions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TableRow;
import android.widget.TextView;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.Gdpr;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.LoadingActivity;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SyncCallableService;
import com.zenvevia.amp.lib.appdomainaccess.AppDomainAccessManagementActivity;
import com.zenvevia.amp.lib.appdomainaccess.AppDomainAccessUtils;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.menu.MenuAdapter;
import com.zenvevia.amp.lib.messaging.AWSPinPointCustomAttributes;
import com.zenvevia.amp.lib.messaging.DownloadMessagesCallable;
import com.zenvevia.amp.lib.mobile.AWSMobileClient;
import com.zenvevia.amp.lib.mobilesyncsettings.MobileSyncSettingsActivity;
import com.zenvevia.amp.lib.schedule.EventService;
import com.zenvevia.amp.lib.sync.LoadingDelegate;
import com.zenvevia.amp.lib.util.AppStyler;
import com.zenvevia.amp.lib.util.PushUtils;
import com.zenvevia.amp.lib.util.PxConverter;
import com.zenvevia.amp.lib.util.UtilRequestProperty;
import com.zenvevia.amp.lib.util.Utils;
import com.zenvevia.amp.lib.web.UrlActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

/**
 * Fragment listing the subscription topics and, when opened from the menu, the general settings.
 *
 */
public class SubscribeFragment extends AbstractTopicsFragment implements LoadingDelegate,
        SyncCallableService.CallableDelegate
{
    private static String TAG = "Sub-SubscribeFragment";

    /* If you set this to true ALL SuBSCRIPTIONS will be shown in the list.*/
    private boolean SHOW_ALL_TOPICS = false;

    //maintain a list of the selected topics in subscribedTopics.
    private Set<Integer> subscribedTopics = new HashSet<Integer>();
    /**
     * Topic names with all spaces removed, kept in step with the id set and sent whole to the
     * Pinpoint attribute update; for example "Local News" is stored as "LocalNews".
     */
    private Set<String> subscribedTopicsString = new HashSet<String>();
    /**
     * Topics shown in the switch list, rebuilt on each populateMenuItems call; the adapter's init
     * keeps this very list as its filtered view, so search filtering changes its contents.
     */
    private List<Topic> topics;

    private TopicArrayAdapter listAdapter;

    private boolean fromTutorial;
    /**
     * Read from the "fromMenu" argument; when true the settings list is built and the item text
     * color ignores its argument.
     */
    public boolean fromMenu;

    static int REQUEST_ENABLE_BT = 4325;

    public HandleTags handleTags;

    private View view;
    private ListView listView;

    /**
     * Labels shown in the general settings list; generateGeneralSettings replaces this list and
     * hands the new one to its ArrayAdapter, so a click position indexes straight into it.
     */
    protected List<String> generalItems = new ArrayList<String>();
    /**
     * Maps a displayed settings label to the action run when that row is tapped; a label with no
     * entry does nothing on tap.
     */
    protected Map<String, Runnable> settingsClickedHandlers = new HashMap<String, Runnable>();

    private int separatorColor;
    private int cellTextColor;
    private int itemTextColor;
    private int cellbackgroundcolor;
    private String backgroundColorStr;
    private int backgroundColor;
    private int buttonColor;

    /**
     * Screen density, set only in setupBrandingBar and read by GetLogo to turn the dp logo size
     * into pixels.
     */
    private float density;
    private ImageView avaiLogo;

    private GetLogo getLogo = new GetLogo();
    /**
     * Logo height in dp; GetLogo multiplies it by density.
     */
    private int logoHeight = 46;

    // Filters the topic list as the search text changes
    protected TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            Log.d(TAG + "-afterTextChanged():", "s=" + s);
            // The search text is lowercased here and again in filter before the adapter narrows
            // its list; an empty string restores every topic.
            String text = editsearch.getText().toString().toLowerCase(Locale.getDefault());
            listAdapter.filter(text);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    @Inject SyncCallableService callableSvc;
    @Inject EventService eventSvc;
    @Inject HostProvider hostProvider;
    @Inject DownloadMessagesCallable downloadMessageCallable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ((HasActivityComponent)getActivity()).getComponent().inject(this);
        // Injection runs before super.onCreate, so the injected services are already set when the
        // superclass's creation step runs.
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // The tag handler comes from the application object and receives a subscribe or cancel
        // call for each topic change.
        handleTags = ((LibraryApplication) LibraryApplication.context).getHandleTagsClass();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        // The superclass inflates the menu layout and returns its root, kept in view for later
        // lookups by generateGeneralSettings and setupBrandingBar.
        view = super.onCreateView(inflater, container, savedInstanceState, R.layout.menu);
        Log.d(TAG + "-onCreateView():", "getArguments()=" + getArguments());

        // getArguments() must be non-null here; missing boolean flags default to false.
        fromTutorial = getArguments().getBoolean("fromTutorial",false);
        fromMenu = getArguments().getBoolean("fromMenu", false);
        String item_type = getArguments().getString("ItemType");
        Log.d(TAG + "-onCreateView():", "itemType="+item_type);

        // Cell background falls back from "cellbackgroundcolor" to "childrencellbackgroundcolor"
        // to the app's item color setting, stopping at the first non-null value.
        String c = getArguments().getString("cellbackgroundcolor");
        if (c == null) {
            c = getArguments().getString("childrencellbackgroundcolor");
            if (c == null) {
                c = Utils.getItemColor("cellbackgroundcolor", "");
            }
        }
        cellbackgroundcolor = ColorService.getColorInt(c);

        backgroundColorStr = getArguments().getString("backgroundcolor");
        if (backgroundColorStr == null) {
            backgroundColorStr = Utils.getItemColor("backgroundcolor", "childrencellbackgroundcolor");
        }
        backgroundColor = ColorService.getColorInt(backgroundColorStr);
        Log.i(TAG, "backgroundColor hex="+ColorService.getColorHex(backgroundColor));
        
        // Button and separator colors take the argument as given, with no fallback lookup.
        buttonColor = ColorService.getColorInt(getArguments().getString("buttoncolor"));
        Log.i(TAG, "buttonColor hex="+ColorService.getColorHex(buttonColor));
        
        String color = getArguments().getString("celltextcolor");
        if (color == null) {
            color = Utils.getItemColor("celltextcolor", "buttonpressedcolor");
        }
        cellTextColor = ColorService.getColorInt(color);
        Log.i(TAG, "cellTextColor hex="+ColorService.getColorHex(cellTextColor));

        color = getArguments().getString("itemtextcolor");
        // When opened from the menu the item text color always comes from the item color settings,
        // even if an argument was passed.
        if (color == null || fromMenu) {
            color = Utils.getItemColor("itemtextcolor", "sectionheaderfontcolor");
        }
        itemTextColor = ColorService.getColorInt(color);
        Log.i(TAG, "itemTextColor hex="+ColorService.getColorHex(itemTextColor));
        
        color = getArguments().getString("separatorcolor");
        separatorColor = ColorService.getColorInt(color);
        Log.i(TAG, "separatorColor hex="+ColorService.getColorHex(separatorColor));
        
        LibraryApplication.getAppDomainSetting("cellbackgroundimage", "");

        TextView tv_header = (TextView) view.findViewById(R.id.tv_header);
        tv_header.setTextColor(itemTextColor);
        tv_header.setVisibility(View.VISIBLE);
        // The header shows the "information" argument in the item text color.
        tv_header.setText(getArguments().getString("information"));

        // Only on the first launch through the tutorial: the action bar takes the subscriptions
        // title, and LoadingActivity is told about the subscribe step when the launch item asks
        // for its item to be shown.
        if(fromTutorial && LibraryApplication.IS_FIRST_LAUNCH) {
            AppCompatActivity activity = ((AppCompatActivity)getActivity());
            activity.getSupportActionBar().setTitle(getResources().getString(R.string.settings_subscriptions_text));
            LoadingActivity.gpsBehaviorParams gpsBehaviorParams = LoadingActivity.getLaunchItem();
            if (gpsBehaviorParams != null && gpsBehaviorParams.showItem){
                LoadingActivity.setSubscribe(true);
            }
        }

        // create General Elements (settings, contact us)
        if(fromMenu){
            // generateGeneralSettings relies on view and the text colors resolved above.
            generateGeneralSettings();
        }

        // Style the branding bar if needed
        if( LibraryApplication.getAppDomainSettingBoolean( "brandingbarenabled", false )){
            // The branding bar is shown only when the "brandingbarenabled" setting is true.
            setupBrandingBar();
        }

        return this.view;
    }

    /**
     * Builds the general settings list: filters the option labels from resources against
     * app-domain settings, attaches a styled adapter, registers click handlers and wires clicks to
     * them. It can run again; each call replaces generalItems and re-registers handlers. Returns
     * early, leaving the list untouched, when the activity has no support action bar.
     */
    public void generateGeneralSettings(){
        if(((AppCompatActivity)getActivity()).getSupportActionBar() == null){
            return;
        }
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.settings_settings_text));

        // Style a "General" header for general options
        TextView generalTitle = (TextView) view.findViewById(R.id.tv_header1);
        // The "General" header uses the item text color, like the topics header.
        generalTitle.setTextColor(itemTextColor);
        generalTitle.setVisibility(View.VISIBLE);
        generalTitle.setText(getResources().getString(R.string.settings_general_text));

        // Fetch settings for which options to show
        String contactEmail = LibraryApplication.getAppDomainSetting("feedbackemail");
        String privacyPolicyUrl = LibraryApplication.getAppDomainSetting("PrivacyPolicyURL");
        String[] generalOptions = getResources().getStringArray(R.array.general_options);
        // A value of 0, the default, means no tutorial, so the tutorial option is left out.
        int startupTutorialItemId = LibraryApplication.getAppDomainSettingInt("StartupTutorialItemId", 0);

        // Build the list of options to show
        generalItems = new ArrayList<String>();
        // Each resource option is matched case-insensitively against known labels; options
        // matching none of them are added as they are.
        for (int i = 0; i < generalOptions.length; i++)
        {
            // Add tutorial option if the startup tutorial item is set
            if(generalOptions[i].equalsIgnoreCase(getResources().getString(R.string.settings_tutorial_text))) {
                if(startupTutorialItemId > 0) {
                    generalItems.add(generalOptions[i]);
                }
            // Add feedback email, check if the domain setting exists
            } else if (
                generalOptions[i].equalsIgnoreCase(getResources().getString(R.string.settings_question_comments_text))
                    && Utils.isNullOrEmpty(contactEmail)
            ) {
                // The feedback option is dropped when no feedback email is configured; the privacy
                // policy option below is dropped the same way without its URL.
                continue;
            // Add privacy policy url, check if the domain setting exists
            } else if (
                generalOptions[i].equalsIgnoreCase(getResources().getString(R.string.settings_privacy_policy))
                    && Utils.isNullOrEmpty(privacyPolicyUrl)
            ) {
                continue;
            // Add device code only if the boolean value is true
            } else if (
                generalOptions[i].equalsIgnoreCase(getResources().getString(R.string.settings_device_code))
                    && !getResources().getBoolean(R.bool.settings_show_device_code)
            ) {
                // The device code option is hidden when the boolean resource is false.
                continue;
            } else if (
                generalOptions[i].equalsIgnoreCase(getResources().getString(R.string.settings_device_code))
                    && getResources().getBoolean(R.bool.settings_show_device_code)
            ) {
                // When shown, the device code row uses the "DeviceCodeTitle" setting, falling back
                // to the option's own text; addSettingHandlers keys its handler by the same lookup
                // so the click still matches.
                String deviceCode = LibraryApplication.getAppDomainSetting("DeviceCodeTitle", generalOptions[i]);
                generalItems.add(deviceCode);
            } else if (
                generalOptions[i].equalsIgnoreCase(getResources().getString(R.string.settings_manage_apps))
            ) {
                // Manage apps is shown only when access management is enabled and this app domain
                // is its own parent domain.
                if (!LibraryApplication.getAppDomainSettingBoolean("EnableAppDomainAccessManagement", false) ||
                        !AppDomain.getAppDomainID().equalsIgnoreCase(AppDomain.getParentAppDomainID())) {
                    continue;
                }

                generalItems.add(getResources().getString(R.string.settings_manage_apps));
            } else if (
                generalOptions[i].equalsIgnoreCase(getResources().getString(R.string.settings_delete_app))
            ) {
                // Delete app is the reverse case: it is shown only when this app domain differs
                // from its parent.
                if (AppDomain.getAppDomainID().equalsIgnoreCase(AppDomain.getParentAppDomainID())) {
                    continue;
                }
                generalItems.add(getResources().getString(R.string.settings_delete_app));
            // Add all other settings
            } else {
                generalItems.add(generalOptions[i]);
            }
        }

        // With GDPR enabled a consent row is appended, reading "GDPR Consent: Yes" or "No" from
        // the stored preference, default No; its handler key is built the same way in
        // addSettingHandlers.
        if (Gdpr.isEnabled(getActivity())) {
            SharedPreferences prefs = getContext().getSharedPreferences("gdpr", Context.MODE_PRIVATE);
            boolean hasConsent = prefs.getBoolean("gdprConsent", false);
            String consentText = hasConsent ? "Yes" : "No";
            generalItems.add("GDPR Consent: " + consentText);
        }

        // The adapter receives generalItems itself, so rows show exactly the labels the click
        // listener looks up.
        ArrayAdapter<String> generalAdapter = new ArrayAdapter<String>(
            getActivity(),
            R.layout.general_row,
            R.id.general_tv_name,
            generalItems
        ){
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);

                TextView name = (TextView)row.findViewById(R.id.general_tv_name);
                name.setTextColor(cellTextColor);

                ImageView icon = (ImageView)row.findViewById(R.id.general_caret_icon);
                Drawable img = getResources().getDrawable(R.drawable.arrow_forward_white);
                // The forward arrow is tinted to the cell text color with SRC_IN, which keeps the
                // arrow's shape and replaces its color.
                img.setColorFilter(cellTextColor ,android.graphics.PorterDuff.Mode.SRC_IN);
                icon.setImageDrawable(img);
                icon.setVisibility(View.VISIBLE);

                // setupBackground is given the cell background image and background color setting
                // keys.
                setupBackground(row, "cellbackgroundimage", "backgroundcolor");

                return row;
            }
        };
        ListView generalListView = (ListView) view.findViewById(R.id.mlist);
        generalListView.setAdapter(generalAdapter);
        setupDivider(generalListView);
        generalListView.setVisibility(View.VISIBLE);

        // Handlers are registered after the list is built; for the GDPR row both label and key
        // read the preference at this point, so they match until consent changes.
        addSettingHandlers();

        // Set a general item click listener
        generalListView.setOnItemClickListener(
            (AdapterView<?> adapterView, View view, int position, long id ) -> {
                // The lookup uses the label shown at the tapped position; a label without a
                // handler is ignored.
                Runnable handler = settingsClickedHandlers.get(generalItems.get(position));
                if (handler != null) {
                    handler.run();
                }
            }
        );
    }

    /**
     * Adds an extra row label and its handler. Clicks look up the label, so the handler runs only
     * when key equals item. A later generateGeneralSettings call replaces generalItems, dropping
     * rows added before it.
     */
    public void addSettingAndClickHandler(String item, String key, Runnable handler)
    {
        generalItems.add(item);
        settingsClickedHandlers.put(key, handler);
    }

    /**
     * Registers one Runnable per known settings label, keyed by the same strings
     * generateGeneralSettings puts in the list; entries with equal keys are overwritten on each
     * call.
     */
    private void addSettingHandlers() {
        settingsClickedHandlers.put(
            getResources().getString(R.string.settings_question_comments_text),
                () -> {
                    String contactEmail = LibraryApplication.getAppDomainSetting("feedbackemail");
                    launchEmail(contactEmail);
                });
        settingsClickedHandlers.put(
            getResources().getString(R.string.settings_mobilesync_settings_text),
            () -> {
                Intent intent = new Intent( getActivity(), MobileSyncSettingsActivity.class);
                startActivity(intent);
            });
        settingsClickedHandlers.put(
            getResources().getString(R.string.settings_tutorial_text),
            () -> {
                startTutorialFromSettings();
            });
        settingsClickedHandlers.put(
            getResources().getString(R.string.settings_privacy_policy),
                () -> {
                    String privacyPolicyUrl = LibraryApplication.getAppDomainSetting("PrivacyPolicyURL");
                    launchPrivacyPolicy(privacyPolicyUrl);
                });
        // Keyed by the "DeviceCodeTitle" setting with the resource text as default, matching the
        // label the list shows for the device code row.
        settingsClickedHandlers.put(
            LibraryApplication.getAppDomainSetting("DeviceCodeTitle", getResources().getString(R.string.settings_device_code)),
            () -> {
                Intent intent = new Intent( getActivity(), DeviceCodeActivity.class);
                intent.putExtra( "Name", LibraryApplication.getAppDomainSetting("DeviceCodeTitle", getResources().getString(R.string.settings_device_code)) );
                startActivity(intent);
            });
        settingsClickedHandlers.put(
            getResources().getString(R.string.settings_manage_apps),
            () -> {
                Intent intent = new Intent( getActivity(), AppDomainAccessManagementActivity.class);
                intent.putExtra( "Name", getResources().getString(R.string.settings_manage_apps) );
                startActivity(intent);
            });
        settingsClickedHandlers.put(
            getResources().getString(R.string.settings_delete_app),
            () -> {
                this.showDeleteDialog();
            });
        // The key embeds the consent at registration time, so after consent changes only a rebuilt
        // list from generateGeneralSettings pairs the new label with a handler.
        settingsClickedHandlers.put(
            "GDPR Consent: " + (getContext().getSharedPreferences("gdpr", Context.MODE_PRIVATE).getBoolean("gdprConsent", false) ? "Yes" : "No"),
            () -> {
                // The editor is obtained before the prompt so either answer can record that the
                // first-time prompt has been shown.
                SharedPreferences.Editor editor = getContext().getSharedPreferences("gdpr", Context.MODE_PRIVATE).edit();

                Gdpr.showPrompt(getActivity(), new Gdpr.OnClickListener() {
                    @Override
                    public void onYesClicked() {
                        editor.putBoolean("gdprFirstTimePrompt", false).apply();

                        // On Android M and later, answering yes also asks for fine location
                        // permission, with the result going to the activity under
                        // LoadingActivity's request code.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            getActivity().requestPermissions(
                                new String[]{ Manifest.permission.ACCESS_FINE_LOCATION },
                                LoadingActivity.LOCATION_PERMISSION_REQUEST_CODE);
                        }

                        // Rebuilding the list rereads the consent preference, so the row label and
                        // its handler key reflect the current value.
                        generateGeneralSettings();
                    }

                    @Override
                    public void onNoClicked() {
                        editor.putBoolean("gdprFirstTimePrompt", false).apply();
                        generateGeneralSettings();
                    }
                });
            });
    }

    /**
     * Opens the given URL in UrlActivity under the name "Privacy Policy".
     */
    private void launchPrivacyPolicy(String privacyPolicyUrl) {
        Intent intent = new Intent(getActivity(), UrlActivity.class);
        intent.putExtra("Name", "Privacy Policy" );
        intent.putExtra("Content", privacyPolicyUrl);
        startActivity(intent);
    }

    private void startTutorialFromSettings() {
        int tutorialId = LibraryApplication.getAppDomainSettingInt("startuptutorialitemid", 0);
        Intent launchIntent = navManager.getIntentForItemId(tutorialId);
        // When the navigation manager returns no intent for the configured tutorial id, the tap
        // does nothing.
        if (launchIntent != null){
            startActivity(launchIntent);
        }  
    }

    /**
     * Opens a chooser for an email to the feedback address, with a subject of the localized prefix
     * plus app name and a body footer listing device, OS version, app version and app name.
     */
    private void launchEmail(String contactEmail)
    {
        String os_vers = android.os.Build.VERSION.RELEASE;
        String avai_vers = LibraryApplication.getAppVersionName();
        // Only the first space-separated token of the version name is kept, e.g. "2.4.1 (87)"
        // becomes "2.4.1"; a null name becomes an empty string.
        avai_vers = (avai_vers != null ? avai_vers.split(" ")[0] : "");
        String app_name = getResources().getString(R.string.app_name);

        String subject = getResources().getString(R.string.subscriptions_question_or_comments) + " ";
        subject += app_name ;

        // The leading blank lines leave room above the footer for the user's own text.
        String message = "\n\n\n\n\n\n\n\n\n\n---------------------------\nDevice: ";
        message += android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
        message += "\nOS Version: " + os_vers;
        message += "\nApp Version: " + avai_vers;
        message += "\nApp: " + app_name;

        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        // The second setType replaces the first, so the intent carries the email item type.
        i.setType("vnd.android.cursor.item/email");
        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        i.putExtra(Intent.EXTRA_TEXT, message);
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{contactEmail});

        // A null title gives the chooser its default heading.
        startActivity( Intent.createChooser(i, null) );
    }

    /**
     * Shows the branding bar with the app version and a logo, colored from the button color
     * settings; the logo and its link target fall back to defaults when their settings are absent.
     * density is set here before GetLogo starts, which needs it for scaling.
     */
    private void setupBrandingBar() {
        density = LibraryApplication.getScreenDensity();
        String brandingTextColorName = LibraryApplication.getAppDomainSetting("buttontextcolor");
        int brandingTextColor = ColorService.getColorInt(brandingTextColorName);
        String brandingBackgroundColorName = LibraryApplication.getAppDomainSetting("buttoncolor");
        int brandingBackgroundColor = ColorService.getColorInt(brandingBackgroundColorName);

        String app_vers = LibraryApplication.getAppVersionName();
        // Same first-token trim as launchEmail, e.g. "3.0 beta" shows as "Version 3.0".
        app_vers = (app_vers != null ? app_vers.split(" ")[0] : "");

        String logoUrl = LibraryApplication.getAppDomainSetting("brandingbarimageurl", "http://cdn.media.example/13/generic-icon.png");
        String navigateTo[] = {LibraryApplication.getAppDomainSetting("brandingbarnavigateurl", "http://www.vendor.example")};

        final RelativeLayout brandingBarRL = (RelativeLayout) view.findViewById(R.id.branding_bar_rl);
        brandingBarRL.setBackgroundColor(brandingBackgroundColor);
        brandingBarRL.setVisibility(View.VISIBLE);

        Button brandingBar = (Button) view.findViewById(R.id.branding_bar);
        brandingBar.setTextColor(brandingTextColor);
        brandingBar.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
        brandingBar.setVisibility(View.VISIBLE);

        Log.d( TAG, "setupBrandingBar Version=" + app_vers );
        brandingBar.setText("Version " + app_vers);

        avaiLogo = (ImageView) view.findViewById(R.id.logo);
        // An AsyncTask can execute only once, so a new instance is created each time the branding
        // bar is set up.
        getLogo = new GetLogo();
        // The logo download runs off the UI thread; onPostExecute shows the result in avaiLogo.
        getLogo.execute(logoUrl);

        // Tapping the logo opens the branding navigate URL in UrlActivity.
        avaiLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UrlActivity.class);
                intent.putExtra("Name", "Vendor Portal" );
                intent.putExtra("Content", navigateTo[0]);
                startActivity(intent);
            }
        });

        // The bar's height is only known after layout, so the list's bottom margin is set on the
        // first layout pass and the listener then removes itself. A bar measured at 120 pixels
        // gives the list a 120 pixel bottom margin, keeping its last rows clear of the bar.
        brandingBarRL.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                brandingBarRL.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int brandingBarHeight = brandingBarRL.getMeasuredHeight();
                // listView is assigned in onViewCreated; while null the margin is skipped. The
                // cast requires the list's layout params to be FrameLayout params.
                if (listView != null) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) listView.getLayoutParams();
                    params.setMargins(0, 0, 0, brandingBarHeight);
                    listView.setLayoutParams(params);
                }
            }
        });

    }

    /**
     * Downloads an image from the URL passed to execute and scales it to logoHeight dp tall,
     * keeping its aspect ratio. As with any AsyncTask, an instance can run only once.
     */
    public class GetLogo extends AsyncTask<String, Integer, Bitmap> {

        InputStream in;
        URL url = null;

        protected void onPreExecute() {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Any failure, including a malformed address that leaves url null or a stream that does
         * not decode, lands in the catch and returns null.
         */
        protected Bitmap doInBackground(String... args) {
            try {
                url = new URL(args[0]);
            } catch (MalformedURLException e) {
                System.out.println("Error: " + e.getMessage());
                e.printStackTrace();
            }

            Bitmap bitmap;
            try {
                in = url.openStream();
                Bitmap original = BitmapFactory.decodeStream(in);
                int bitmapHeight = original.getHeight();
                // Width is scaled so the aspect ratio holds at logoHeight, then both sides are
                // multiplied by density. For a 200 by 100 image at density 2: width 200*46/100 =
                // 92, so the bitmap is 184 by 92 pixels.
                float imageWidth = (float) original.getWidth() * logoHeight / bitmapHeight;
                int imageHeight = (int) (logoHeight * density);

                bitmap = Bitmap.createScaledBitmap(original, (int) (imageWidth * density), imageHeight, false);
            } catch (Exception e) {
                System.out.println("Error: " + e.getMessage());
                e.printStackTrace();
                bitmap = null;
            } finally {
                // The stream is closed whether decoding worked or not.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return bitmap;
        }

        /**
         * A null bitmap from a failed download clears the image, and the view is still made
         * visible.
         */
        protected void onPostExecute(Bitmap bi) {
            super.onPostExecute(bi);
            avaiLogo.setImageBitmap(bi);
            avaiLogo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks before deleting this app and going to the parent app domain; No just dismisses the
     * dialog.
     */
    private void showDeleteDialog() {
        showDialog(
            getResources().getString(R.string.app_management_delete_title),
            getResources().getString(R.string.app_management_delete_message),
            getResources().getString(R.string.app_management_delete_yes),
            new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppDomainAccessUtils.deleteAppAndGoToParent(getActivity(), AppDomain.getAppDomainID());
                }
            },
            getResources().getString(R.string.app_management_delete_no),
            new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }
        );
    }

    /**
     * Builds and shows a two-button alert dialog; does nothing when the fragment has no activity
     * or it is finishing, so late callbacks do not show a dialog on a closing screen.
     */
    public void showDialog(
        String title,
        String message,
        String positiveBtnText,
        DialogInterface.OnClickListener positiveBtnClicked,
        String negativeBtnText,
        DialogInterface.OnClickListener negativeBtnClicked
    ){
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message)
            .setTitle(title)
            .setPositiveButton(
                positiveBtnText,
                positiveBtnClicked
            )
            .setNegativeButton(
                negativeBtnText,
                negativeBtnClicked
            );

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The loading and sync callbacks are implemented empty, and hadError always reports no error.
     */
    @Override
    public void updateProgress(int percentComplete) {
    }

    @Override
    public void finishedLoading() {
    }

    @Override
    public boolean hadError() {
        return false;
    }

    @Override
    public void handleError() {
    } 

    @Override
    public void updateWebservice(int webserviceNumber, int customMessage) {
    }

    @Override
    public void backgroundSyncComplete(){
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated( view, savedInstanceState );
        // The list view comes from the superclass and gets a divider in the separator color
        // resolved in onCreateView.
        listView= getListView();
        Drawable divider = new ColorDrawable( separatorColor );
        listView.setDivider(divider);

    }

    /**
     * Fills subscribedTopics from the database before the superclass resume step runs. The set
     * only grows here; ids leave it only through handleCheckChange.
     */
    @Override
    public void onResume()
    {
        Log.d(TAG + "-onResume():", "Entered");
        List<Integer> subscriptions_list = TopicUtils.getSubscribed();
        List req_auto_subscriptions_list = TopicUtils.getRequiredAndAutoSubscribed();

        Log.d(TAG + "-onResume():", "db sub_topics=" + subscriptions_list);
        Log.d(TAG + "-onResume():", "db req_auto_sub_topics=" + req_auto_subscriptions_list);
        subscribedTopics.addAll(subscriptions_list);

        //make sure all the required messages are setup correctly
        if(fromTutorial)
        {
            // From the tutorial, every required or auto-subscribed item gets its RSS and event
            // filters turned on. The list is raw, so each element is cast to Item.
            for (int i = 0; i < req_auto_subscriptions_list.size(); i++)
            {
                Item item = (Item) req_auto_subscriptions_list.get(i);
                TopicUtils.setFilteredRSS(item, true);
                TopicUtils.setFilteredEvents(item, true);
            }
        }

        Log.d(TAG + "-onResume():", "subscribedTopics=" + subscribedTopics);

        super.onResume();
    }

    /**
     * Only logs the filter and subscription state after stopping.
     */
    @Override
    public void onStop(){
        super.onStop();
        Log.d(TAG + "-onStop():", "Entered");
        Log.d(TAG + "-onStop():", "TopicUtils.getFilteredEvents()=" + TopicUtils.getFilteredEvents());
        Log.d(TAG + "-onStop():", "TopicUtils.getFilteredEvents()=" + TopicUtils.getSubscribed());
        Log.d(TAG + "-onStop():", "subscribedTopics=" + subscribedTopics);
    }

    //handler for toggling a topic subscription
    private void handleCheckChange(Topic _topic, boolean _sub) {
        // Called by a ViewHolder when a row's switch changes. The order is: the topic's check
        // state, the id and name sets, the tag handler, Pinpoint attributes, the database, RSS and
        // event filters, then push registration for the configured push type.
        Log.d(TAG + "-handleCheckChange():", "_topic=" + _topic + " _sub=" + _sub);
        Log.d(TAG + "-handleCheckChange():", "before subscribedTopics=" + subscribedTopics);

        _topic.setChecked(_sub);
        if (_sub) {
            subscribedTopics.add(_topic.getId());
            
            // Names are stored without spaces, the same form handlePopulate uses, so add and
            // remove hit the same entry.
            subscribedTopicsString.add(_topic.getName().replace(" ", "").trim());
            handleTags.sendSubscribe(_topic);
        } else {
            subscribedTopics.remove(_topic.getId());
            
            subscribedTopicsString.remove(_topic.getName().replace(" ", "").trim());
            handleTags.sendCancel(_topic);
        }
        if(PushUtils.isPinpointPushTypeAndEnabled())
        {
            // The default mobile client is cleared and initialized again before the topic
            // attributes are sent.
            AWSMobileClient.setDefaultMobileClient(null);
            AWSMobileClient.initializeMobileClientIfNecessary(LibraryApplication.context);
            AWSPinPointCustomAttributes.onSubscribedTopic(subscribedTopicsString);
            Log.d(TAG, "populateMenuItems handleCheckChange subscribedTopicsString=" + subscribedTopicsString);
        }

        TopicUtils.setSubscribedDb(_topic, _sub);

        TopicUtils.setFilteredRSS(_topic, _sub);
        TopicUtils.setFilteredEvents(_topic, _sub);


        // Standard push registers or unregisters the topic in a background task; Pinpoint push
        // sends the whole name set instead.
        if (PushUtils.isStandardPushType()) {
            new TaskPushRegistration(getActivity(), hostProvider, downloadMessageCallable, callableSvc).execute(_topic, _sub);
        } else if (PushUtils.isPinpointPushType()) {
            AWSPinPointCustomAttributes.onSubscribedTopic(subscribedTopicsString);
            
        }
        Log.d(TAG + "-handleCheckChange():", "after subscribedTopics=" + subscribedTopics);

    }

    /**
     * Decides a topic's state as the list is built. On first launch, auto-subscribe topics are
     * subscribed and checked, required ones are subscribed without touching their check state, and
     * others are unchecked. Later launches take the state from subscribedTopics, adding checked
     * names to the name set so Pinpoint receives them.
     */
    private void handlePopulate(Topic _topic) {
        Log.d(TAG + "-handlePopulate():", "_topic=" + _topic);
        if (LibraryApplication.IS_FIRST_LAUNCH) {
            Log.d(TAG + "-handlePopulate():", "IS_FIRST_LAUNCH");
            if (_topic.isAutoSubscribe()) {
                subscribedTopics.add(_topic.getId());
                
                subscribedTopicsString.add(_topic.getName().replace(" ", "").trim());
                TopicUtils.setSubscribedDb(_topic, true);
                _topic.setChecked(true);
                handleTags.sendSubscribe(_topic);
            } else if (_topic.isRequired()) {
                subscribedTopics.add(_topic.getId());
                
                subscribedTopicsString.add(_topic.getName().replace(" ", "").trim());
                TopicUtils.setSubscribedDb(_topic, true);
                handleTags.sendSubscribe(_topic);
            } else {
                _topic.setChecked(false);
                Log.d(TAG + "-handlePopulate():", "neither auto/req _topic=" + _topic);
            }
        } else {
            Log.d(TAG + "-handlePopulate():", "NOT FIRST subscribedTopics=" + subscribedTopics);
            if (subscribedTopics.contains(_topic.getId())) {
                _topic.setChecked(true);
                
                subscribedTopicsString.add(_topic.getName().replace(" ", "").trim());
            } else {
                _topic.setChecked(false);
            }
        }
    }

    /**
     * Ignores the adapter passed in and gives the superclass listAdapter, so the superclass always
     * holds the topic adapter.
     */
    @Override
    public void setAdapter(MenuAdapter adapter) {
        super.setAdapter(listAdapter);
    }

    @Override
    public MenuAdapter getAdapter() {
        return listAdapter;
    }

    /**
     * Builds the topic list for the given item id, or for the primary subscription item when id is
     * 0, and returns the items listed. Returns an empty list when the activity is gone. The
     * adapter is set up through runOnUiThread, so the call may come from a background thread.
     */
    @Override
    public List<Item> populateMenuItems(int id) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return new ArrayList<Item>();
        }
        if (id == 0) {
            id = LibraryApplication.getAppDomainSettingInt("primarysubscriptionmanagementitemid", 0);
        }
        Log.d(TAG + "-populateMenuItems():", "id=" + id);
        // The static root id is set before getTopics is called.
        Topic.ROOT_ID = id;
        List<Item> items = TopicUtils.getTopics();
        Log.d(TAG + "-populateMenuItems():", "items=" + items);

        topics = new ArrayList<Topic>();
        final List<Item> l_items = new ArrayList<Item>();
        for (Item item : items) {
            Topic t = new Topic(item);
            Log.d(TAG + "-populateMenuItems():", "t.print()=" + t.print());
            handlePopulate(t);
            // Only visible topics are listed, and of those only optional ones unless
            // SHOW_ALL_TOPICS is true; every topic still goes through handlePopulate first, so
            // required and auto subscriptions are recorded.
            if (t.isVisible()) {
                if (SHOW_ALL_TOPICS) {
                    topics.add(t);
                    l_items.add(item);
                } else if (t.isOptional()) {
                    // only optional topics are listed for the user to toggle
                    topics.add(t);
                    l_items.add(item);
                }
            }
        }
        // The name set built by handlePopulate is sent once for the whole list.
        if (PushUtils.isPinpointPushTypeAndEnabled()) {
            AWSPinPointCustomAttributes.onSubscribedTopic(subscribedTopicsString);
        }
        // Cleared after the loop, so the first-launch branch in handlePopulate applies only to the
        // first population.
        LibraryApplication.IS_FIRST_LAUNCH = false;
        Log.i(TAG + "-populateMenuItems():", "l_items.size()=" + l_items.size() + " topics.size=" + topics.size());

        // listView must be set by onViewCreated before this runs; the adapter receives the shared
        // subscribedTopics set and this fragment for switch callbacks.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listAdapter = new TopicArrayAdapter(getActivity());
                listAdapter.init(getActivity(), getRootItem(), l_items, MenuAdapter.MenuType.ITEM,
                        topics, subscribedTopics, SubscribeFragment.this);
                listView.setAdapter(listAdapter);
                setAdapter(listAdapter);
            }
        });
        return l_items;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        // Search appears only when a primary subscription item is configured, -1 meaning none, and
        // that item does not set HideTopicSubscriptionSearch.
        int subscriptionItemId = LibraryApplication.getAppDomainSettingInt("primarysubscriptionmanagementitemid", -1);
        boolean showSearch = subscriptionItemId != -1
                && !ItemManager.getItemForId(subscriptionItemId).getItemExtraPropertyBool("HideTopicSubscriptionSearch", false);
        if (showSearch) {
            inflater.inflate(R.menu.menu_cancel_save, menu);
            // The search field is the menu item's action view; textWatcher filters the topic list
            // on each change.
            editsearch = (EditText) MenuItemCompat.getActionView(menu.findItem(R.id.menu_search));
            editsearch.addTextChangedListener(textWatcher);

            MenuItem searchItem = menu.findItem(R.id.menu_search);
            Drawable icon = searchItem.getIcon();
            icon.setColorFilter(AppStyler.getColorFromAdsField("titlebarbackbuttonfontcolor", -1), PorterDuff.Mode.SRC_ATOP);
            searchItem.setIcon(icon);

            MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    // Collapsing clears the text, which through textWatcher restores the full
                    // list.
                    editsearch.setText("");
                    editsearch.clearFocus();
                    return true;
                }

                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    // Expanding focuses the field and forces the soft keyboard open.
                    editsearch.requestFocus();
                    ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                            .toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    return true;
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d(TAG + "-onOptionsItemSelected():", "item=" + item);
        return super.onOptionsItemSelected(item);
    }

    /**
     * Topic list adapter with search. getItem and getCount work on the filtered list, while the
     * full list is a private copy made in init.
     */
    static class TopicArrayAdapter extends MenuAdapter {
        SubscribeFragment sf;
        private Set<Integer> sel;
        private List<Topic> topics;
        private List<Topic> search_topics;

        public TopicArrayAdapter(Activity activity) {
            super(activity);
        }

        public void init(Activity activity, Item item, List<Item> items, MenuType type,
                List<Topic> topics, Set<Integer> _sel, SubscribeFragment _sf) {
            super.init(activity, item, items, type);
            this.sf = _sf;
            this.topics = topics;
            this.sel = _sel;

            // search_topics keeps the caller's list, the fragment's topics field, while topics
            // becomes a copy of it; filter clears and refills search_topics from that copy, so the
            // copy must exist before any filtering.
            this.search_topics = topics;

            this.topics = new ArrayList<Topic>();
            this.topics.addAll(search_topics);
        }

        @Override
        public Object getItem(int position) {
            return search_topics.get(position);
        }

        @Override
        public int getCount() {
            return search_topics.size();
        }

        /**
         * Reuses the ViewHolder stored on a recycled row and binds it to the filtered topic at
         * this position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder holder = null;

            if (convertView == null) {
                view = getInflater().inflate(R.layout.subs_main_row, null);
                holder = new ViewHolder(sf, view, sel);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            Log.i("Head-MenuAdapter", "topics.size=" + this.topics.size() + " pos=" + position);
            holder.populate(search_topics.get(position));
            return view;
        }

        /**
         * Keeps topics whose lowercased name contains the lowercased query; an empty query
         * restores all. For "NEWS", "Local News" matches since "local news" contains "news". The
         * list view is then refreshed.
         */
        public void filter(String query)
        {
            query = query.toLowerCase(Locale.getDefault());
            search_topics.clear();
            if (query.length() == 0)
            {
                search_topics.addAll(topics);
            } else
            {
                Iterator<Topic> it = topics.iterator();
                while (it.hasNext())
                {
                    Topic _topic = it.next();
                    if (_topic.getName().toLowerCase(Locale.getDefault()).contains(query))
                    {
                        search_topics.add(_topic);
                    }
                }
            }
            notifyDataSetChanged();
        }

    }

    /**
     * Holds one row's views and binds a Topic to them. The subscription set is shared with the
     * fragment, and switch changes go back to it through handleCheckChange.
     */
    public static class ViewHolder {
        SubscribeFragment sf;
        private ImageView iv_icon;
        private TextView textView;
        private Switch checkBox;
        View rl_row;
        Topic item;
        public final Set<Integer> set;
        private SimpleTarget<Bitmap> iconTarget;

        public ViewHolder(SubscribeFragment _sf, View view, Set<Integer> _sel) {
            sf = _sf;
            set = _sel;

            rl_row = view.findViewById(R.id.rl_row);
            // Row background and text colors are read from the fragment once, when the row is
            // first inflated.
            rl_row.setBackgroundColor( sf.cellbackgroundcolor );

            iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            iv_icon.setVisibility(View.GONE);

            textView = (TextView) view.findViewById(R.id.tv_name);
            textView.setTextColor( sf.cellTextColor );
            
            checkBox = (Switch) view.findViewById(R.id.sw);

            rl_row.getHeight();

            // Tapping anywhere on the row clicks the switch, which toggles it and fires its change
            // listener.
            rl_row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					checkBox.performClick();
				}
			});
        }

        /**
         * Binds a topic to this row, which may be recycled: sets the switch without firing,
         * reattaches the listener, loads or clears the icon, then sets the label.
         */
        public void populate(final Topic _topic) {
            Log.d(TAG + "-populate():", "topic=" + _topic);
            item = _topic;

            //set the checkbox to the proper value so it doesn't get set via running the listener.
            checkBox.setOnCheckedChangeListener(null);
            // The listener was removed first so restoring a recycled row's checked state does not
            // call handleCheckChange.
            checkBox.setChecked( item.isChecked() );

            // While checked the switch also carries the topic as its tag, and null otherwise.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        checkBox.setChecked(true);
                        checkBox.setTag(item);
                        sf.handleCheckChange(item, true);
                    } else {
                        checkBox.setChecked(false);
                        checkBox.setTag(null);
                        sf.handleCheckChange(item, false);
                    }
                }
            });

            String menu_image_url = item.getImageUrl();
            // An icon load still pending for the topic previously bound to this row is cancelled
            // so it cannot land on the new topic.
            if (iconTarget != null) {
                Glide.clear(iconTarget);
                iconTarget = null;
            }
            // No icon is shown for an empty URL or one containing "spacer.gif"; the view is then
            // cleared and hidden.
            if(menu_image_url != null && menu_image_url.length() > 0 && !menu_image_url.contains("spacer.gif")){
                iv_icon.setVisibility(View.VISIBLE);
                loadIcon(menu_image_url);
            } else {
                Glide.clear(iv_icon);
                iv_icon.setImageDrawable(null);
                iv_icon.setVisibility(View.GONE);
            }

            String text = item.getName();
            text += "-" + TopicUtils.getMessagingTopicID( _topic );
            // The row label is the topic's toString().
            textView.setText(item.toString());
            Log.i(TAG, "mess=" + TopicUtils.getMessagingTopicID( _topic ));
        }

        /**
         * Loads a row icon from a bundled resource matched by name or else from the network. Size
         * and padding come from app-domain settings, with the URL's maxwidth and maxheight query
         * values taking precedence.
         */
        public void loadIcon(String url){
            // app domain settings control icon size and padding
            int menuIconHeight = LibraryApplication.getAppDomainSettingInt("menuiconheight", 0);
            int menuIconXPadding = LibraryApplication.getAppDomainSettingInt("menuiconxpadding", 0);
            int menuIconYPadding = LibraryApplication.getAppDomainSettingInt("menuiconypadding", 0);
            // Height defaults to 40 dp when menuiconheight is 0 or less; width starts as the
            // view's layout width.
            int imageHeight = (int)(menuIconHeight > 0 ? PxConverter.convertDpToPixel(menuIconHeight) : PxConverter.convertDpToPixel(40));
            int imageWidth = iv_icon.getLayoutParams().width;
            // Padding is converted from dp only when positive; zero or negative values pass
            // through unchanged.
            int paddingX = menuIconXPadding > 0 ? (int)PxConverter.convertDpToPixel(menuIconXPadding) : menuIconXPadding;
            int paddingY = menuIconYPadding > 0 ? (int)PxConverter.convertDpToPixel(menuIconYPadding) : menuIconYPadding;
            Uri uri = Uri.parse(url);
            // A missing or non-numeric maxwidth or maxheight makes parseInt throw, which keeps the
            // default; positive values are used as given, without dp conversion. For
            // "?maxwidth=120&maxheight=60" the target is 120 by 60.
            String widthFromUri = uri.getQueryParameter("maxwidth");
            String heightFromUri = uri.getQueryParameter("maxheight");
            try{
                int _width = Integer.parseInt(widthFromUri);
                if(_width > 0){
                    imageWidth = _width;
                }
            }catch(Exception e){

            }
            try{
                int _height = Integer.parseInt(heightFromUri);
                if(_height > 0){
                    imageHeight = _height;
                }
            }catch(Exception e){

            }
            String menuiconmode = LibraryApplication.getAppDomainSetting("menuiconmode");
            String image_name = ImageFinder.getImageName(url);
            image_name = image_name.trim();

            url = url.trim();

            String imgName = ImageFinder.getMd5FileName( url, image_name );
            String url_extended = ImageFinder.getExtendedUrl(LibraryApplication.context, 0, 0, false, url);

            // When menuiconmode is set, a "mode=max" part of the extended URL is switched to that
            // mode.
            if( menuiconmode != null ){
                // Assign mode from the app domain settings if present
                url_extended = url_extended.replace("mode=max", "mode=" + menuiconmode);
            }

            // set the margin if we are in a table
            if( iv_icon.getParent() instanceof TableRow ){
                // Margins apply only when the icon sits in a TableRow, since only then are its
                // layout params TableRow.LayoutParams.
                TableRow.LayoutParams layoutParams = (TableRow.LayoutParams) iv_icon.getLayoutParams();
                layoutParams.setMargins( paddingX, paddingY, paddingX, paddingY );
                iv_icon.setLayoutParams(layoutParams);
            }
            // A non-zero resource id means a bundled image matches; it is loaded centre-cropped at
            // the computed size into a target kept in iconTarget so the next populate can cancel
            // it.
            int resourceId = ImageFinder.getResourceId( imgName, image_name );

            if( resourceId != 0 ){
                iconTarget = Glide.with(LibraryApplication.context)
                    .load(resourceId)
                    .asBitmap()
                    .centerCrop()
                    .into(new SimpleTarget<Bitmap>(imageWidth, imageHeight) {
                        @Override
                        public void onResourceReady(
                            Bitmap resource,
                            GlideAnimation<? super Bitmap> glideAnimation
                        ){
                            if (resource == null) {
                                return;
                            }
                            iv_icon.setImageBitmap(resource);
                        }
                    }
                );
            }else {
                // Network loads go straight into the view; the application's request property
                // helper decides whether the URL first goes through setRequestProperty.
                UtilRequestProperty utilRequestPropertyClass = ((LibraryApplication) LibraryApplication.context).getUtilRequestPropertyClass();
                if (utilRequestPropertyClass.callSubClass()) {
                    Glide.with(LibraryApplication.context)
                            .load(utilRequestPropertyClass.setRequestProperty(url_extended))
                            .into(iv_icon);
                }else {
                    //normal
                    Glide.with(LibraryApplication.context)
                            .load(url_extended)
                            .into(iv_icon);
                }
            }
        }
    }

}

/*
 * A fragment that shows a configurable data-collection form between an HTML header webview and an
 * optional HTML footer webview, then submits the answers. onCreateView resolves colours, row
 * height and flags from the passed Item or the fragment arguments. It then builds one row per
 * field parsed from the JSON "formfields" argument and wires the continue and skip buttons. Text
 * answers stay in their EditTexts until Continue is pressed, while spinner and toggle choices are
 * written into the shared DataCollectionForm as the user picks them; both are merged into one map
 * before validation and submission. Results come back through the listener callbacks, and web
 * content is built off the UI thread by UpdateWebviewTask, whose flag and the image-download flag
 * together decide when progress indicators hide.
 */
package com.zenvevia.amp.lib.datacollection;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.zenvevia.amp.lib.AlertService;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.connect.ConnectivityService;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.map.gps_map.share.MailTo;
import com.zenvevia.amp.lib.menu.MenuManager;
import com.zenvevia.amp.lib.res.ResourceUtils;
import com.zenvevia.amp.lib.uielements.AmpWebView;
import com.zenvevia.amp.lib.uielements.WebViewContentHeightListener;
import com.zenvevia.amp.lib.util.PxConverter;
import com.zenvevia.amp.lib.util.Utils;
import com.zenvevia.amp.lib.web.AbstractWebviewManager;
import com.zenvevia.amp.lib.web.AmpWebViewClient;
import com.zenvevia.amp.lib.web.UrlActivity;
import com.zenvevia.amp.lib.web.WebViewManager;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Serves as the form's listener for validation errors and submission results, and as the webview
 * manager delegate for image-download and reload callbacks, so DataCollectionForm and
 * WebViewManager both call back into this instance.
 */
public class DataCollectionFragment extends AmpFragment implements DataCollectionFormSubmissionListener, AbstractWebviewManager.WebviewManagerDelegate {

    /**
     * Argument keys read from getArguments(). Every value is read as a string, so boolean options
     * such as allowskip and showonce are parsed from text rather than stored as booleans.
     */
    private static final String ALLOW_SKIP_ARG = "allowskip";
    private static final String BKG_COLOR_ARG = "modalbackgroundcolor";
    private static final String CONTINUE_BUTTON_LABEL_ARG = "continuebuttonlabel";
    /**
     * Intent extra holding a form item id; onCreate only acts on it when it is greater than zero,
     * and the default of 0 means no check is made.
     */
    public static final String EXTRA_FORM_ID = "EXTRA_FORM_ID";
    private static final String FORM_FIELDS_ARG = "formfields";
    /**
     * Request and result codes for the hosting activity; the submitted code is set when Continue
     * passes validation.
     */
    public static final int FORM_REQUEST_CODE = 3676;
    public static final int FORM_RESULT_SUBMITTED = 101;
    public static final int FORM_RESULT_CANCELLED = 102;
    /**
     * Field type names, compared with equalsIgnoreCase in buildForm, so "Text" or "LIST" also
     * match; a field of any other type gets a separator but no row.
     */
    private static final String LIST_TYPE = "list";
    private static final String TAG = "DataCollectionFragment";
    private static final String SHOW_ONCE_ARG = "showonce";
    private static final String STRING_TYPE = "text";
    private static final String SUBTITLE_ARG = "subtitle";
    private static final String SKIP_BUTTON_LABEL_ARG = "skipbuttonlabel";
    private static final String SWITCH_TYPE = "switch";
    /**
     * Item extra property holding the message shown once the form is done; the submit dialog is
     * skipped when it is empty.
     */
    private static final String USER_DATA_DONE_PROMPT_TEXT_IEP = "UserDataDonePromptText";

    /**
     * Row height in dp until onCreateView passes it through PxConverter; it stays 30 when no row
     * height setting exists or the setting is not a whole number.
     */
    protected int cellHeight = 30;
    /**
     * One form instance shared by every row: spinner and toggle listeners write choices into it
     * immediately, and the Continue handler adds text values before validating.
     */
    protected DataCollectionForm form;
    protected int textColor;
    protected int hintTextColor;
    /**
     * Links each text field to its EditText; getStringRow fills it and updateTextData reads the
     * typed text back only when Continue is pressed.
     */
    protected Map<DataCollectionFieldTO, EditText> textValues;
    /**
     * Colour string for row backgrounds; when it is null or empty each row keeps the background
     * from its layout.
     */
    protected String backgroundColorStr;
    protected ProgressDialog mProgressDialog;
    protected AnalyticsManager analyticsManager;
    /**
     * Footer flag and content come from the Item's extra properties when an Item is passed,
     * otherwise from string arguments; the footer webview is only set up when the flag is true.
     */
    protected boolean showHtmlFooter;
    protected String htmlFooterContent;
    @Inject
    MenuManager menuManager;
    private AmpWebView webview;
    protected AmpWebView webviewFooter;
    protected Item item;
    private String content;
    private View progressIndicator;
    private View progressIndicatorFooter;
    /**
     * Both flags must be false before the progress indicators hide: the background HTML task
     * clears the first, onCompleteImageDownload clears the second, and whichever finishes last
     * does the hiding.
     */
    private boolean cssUpdateInProgress = false;
    private boolean imageDownloadInProgress = false;
    private EditText workArouncFocusable;
    private String itemType;
    /**
     * Set from the "FromChallenge" and "ChallengeName" arguments; they choose which analytics
     * event the skip button logs.
     */
    private boolean mFromChallenge = false;
    private String mChallengeName;
    /**
     * When true, links that match no special scheme open in an external app through ACTION_VIEW
     * instead of the in-app UrlActivity.
     */
    private boolean leaveApp = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the data_collection layout; every findViewById below relies on
        // ids from that layout.
        View view  = onCreateView(inflater, container, savedInstanceState, R.layout.data_collection);
        item = (Item) getArguments().get("Item");
        itemType = getArguments().getString("ItemType");

        // A missing type becomes "None", which is passed on to WebViewManager.getHtmlContent as
        // the item type.
        if(itemType == null) {
            itemType = "None";
        }

        progressIndicator = view.findViewById(R.id.webview_progress);
        progressIndicatorFooter = view.findViewById(R.id.webview_progress_footer);
        content = getArguments().getString("Content");

        if (item == null){
            // Boolean.parseBoolean is true only for "true" in any case, so a missing or misspelled
            // value leaves the footer off.
            showHtmlFooter = Boolean.parseBoolean((getArguments().getString("showhtmlfooter","false")));
            htmlFooterContent = getArguments().getString("htmlfootercontent");
        } else {
            showHtmlFooter = item.getItemExtraPropertyBool("showhtmlfooter",false);
            htmlFooterContent = item.getItemExtraProperty("htmlfootercontent");
            Log.d(TAG,"onCreateView Item not null showhtmlheaderIEP=" + item.getItemExtraProperty("showhtmlheader"));
        }

        setupWebview(view);

        String extLinks = getArguments().getString("externallinks");
        // leaveApp changes only when the argument is non-empty, so it keeps its default of false
        // otherwise; any text other than "true" also gives false.
        if(!Utils.isNullOrEmpty(extLinks)) //Allow link to leave app and launch external store/browser
        {
            leaveApp = Boolean.parseBoolean(extLinks);
        }

        if(showHtmlFooter){
            setupWebviewFooter(view);
        }

        form = new DataCollectionForm();
        ViewGroup formContainer = (ViewGroup) view.findViewById(R.id.formContainer);
        // The form is keyed by the root item's id, or by rootId when there is no root item.
        form.init(getRootItem() == null ? rootId : getRootItem().getId(), this);
        textValues = new HashMap<DataCollectionFieldTO, EditText>();

        // Each colour is resolved in the same order: the Item's children property, then the named
        // setting from the arguments, then the literal default, e.g. no Item and no ItemTextColor
        // setting gives "200,200,200,1".
        String textHintColor = item == null ? null : item.getItemExtraProperty("ChildrenItemTextColor");
        textHintColor = Utils.isNullOrEmpty(textHintColor) ? SettingsManager.getStringSetting(getArguments(), "ItemTextColor", "200,200,200,1") : textHintColor;
        hintTextColor = ColorService.getColorInt(textHintColor);

        String textColorStr = item == null ? null : item.getItemExtraProperty("ChildrenCellTextColor");
        textColorStr = Utils.isNullOrEmpty(textColorStr) ? SettingsManager.getStringSetting(getArguments(), "CellTextColor", "0,0,0,1") : textColorStr;
        textColor = ColorService.getColorInt(textColorStr);

        // Row height comes from the Item's childrenrowheight, falling back to the app-wide
        // rowheight setting; a value such as "44" replaces the default 30, while "44dp" fails to
        // parse and leaves 30.
        String rowHeightStr = item == null ? null : item.getItemExtraProperty("childrenrowheight");
        rowHeightStr = !Utils.isNullOrEmpty(rowHeightStr) ? rowHeightStr : LibraryApplication.getAppDomainSetting("rowheight");
        if (!Utils.isNullOrEmpty(rowHeightStr))
        {
            try
            {
                cellHeight = Integer.parseInt(rowHeightStr);
            }
            catch(NumberFormatException nfe)
            {
                nfe.printStackTrace();
            }
        }

        // From here on cellHeight is in pixels, which is what getSpinnerRow compares against the
        // measured label height and what setMinimumHeight expects.
        cellHeight = (int) PxConverter.convertDpToPixel(cellHeight);
        backgroundColorStr = item == null ? null : item.getItemExtraProperty("childrencellbackgroundcolor");
        // Unlike the colours above, this lookup has no literal default, so the background colour
        // can stay null and rows keep their layout background.
        backgroundColorStr = Utils.isNullOrEmpty(backgroundColorStr) ? SettingsManager.getStringSetting(getArguments(), "cellbackgroundcolor") : backgroundColorStr;

        mFromChallenge = getArguments().getBoolean("FromChallenge", false);
        mChallengeName = getArguments().getString("ChallengeName");
        // buildForm must run after the colours, cellHeight, backgroundColorStr, form and
        // textValues are set, because every row builder reads them while creating its views.
        buildForm(savedInstanceState, formContainer);
        setupContinueButton((Button) view.findViewById(R.id.continueButton));
        setupBackground(view);
        setupSkipNowButton(view);
        // Runs on every creation, so a show-once form is marked as displayed as soon as its view
        // is built, whether or not it is submitted.
        handleShowOnce();
        // Shows this fragment through the activity's support fragment manager with slide-up and
        // slide-down animations.
        getActivity().getSupportFragmentManager()
                .beginTransaction().setCustomAnimations(R.anim.slide_on_up, R.anim.slide_off_down)
                .show(this).commit();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((HasActivityComponent) getActivity()).getComponent().inject(this);
        // The analytics manager is taken from the application object, so it is available before
        // onCreateView wires the button listeners that log events.
        analyticsManager = ((LibraryApplication) (LibraryApplication.context)).getAnalyticsManager();

        Intent intent = getActivity().getIntent();
        // getIntExtra returns 0 when the extra is missing, and only positive ids are checked.
        int itemId = intent.getIntExtra(EXTRA_FORM_ID, 0);
        if(itemId > 0)
        {
            // When DataCollectionFormManager.showForm returns false for this id, the done prompt
            // is shown and its OK button finishes the activity.
            boolean isSubmitted = DataCollectionFormManager.showForm(itemId);
            if(!isSubmitted) {
                showFormDialog();
            }
        }
    }

    /**
     * Finds the item by the "Id" argument, or by the serialized "Item" intent extra when Id is 0,
     * then shows a non-cancelable prompt using the item's done text or the default string
     * resource; nothing is shown when no item is found.
     */
    private void showFormDialog() {
        int itemId = getArguments().getInt("Id");
        Item item = itemId == 0 ? (Item) getActivity().getIntent().getSerializableExtra("Item") :  ItemManager.getItemForId(itemId);
        Log.d(TAG, "onCreate itemId=" + itemId);
        Log.d(TAG, "onCreate item=" + item);
        if(item != null) {
            String promptMessage = item.getItemExtraProperty(USER_DATA_DONE_PROMPT_TEXT_IEP);
            String defaultMessage = getResources().getString(R.string.userdata_done_prompt_text_default);
            String message = Utils.isNullOrEmpty(promptMessage) ? defaultMessage : promptMessage;
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setMessage(message);
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    getActivity().finish();
                }
            });

            AlertDialog alert = alertDialogBuilder.create();
            alert.setTitle("");
            alert.setCancelable(false);
            alert.setCanceledOnTouchOutside(false);
            alert.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * When the showonce argument is "true", stores true in the "DataCollectionDisplayed"
     * preferences under the root item id as text, e.g. root id 42 gives key "42"; apply writes it
     * asynchronously.
     */
    private void handleShowOnce() {
        Boolean showOnce = Boolean.valueOf(Boolean.parseBoolean(getArguments().getString(SHOW_ONCE_ARG)));

        if(showOnce){
            SharedPreferences preferences = getActivity().getSharedPreferences("DataCollectionDisplayed", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(Integer.toString(getRootItem() == null ? rootId : getRootItem().getId()), showOnce);
            editor.apply();
        }
    }

    /**
     * Shows the subtitle argument in the subtitle view; it uses textColor, so it has to be called
     * after onCreateView has resolved that colour.
     */
    public void setupSubtitle(View view){
        String subtitle = getArguments().getString(SUBTITLE_ARG);
        if(subtitle != null){
            TextView subtitleTextView = (TextView) view.findViewById(R.id.subtitle);
            subtitleTextView.setVisibility(View.VISIBLE);
            subtitleTextView.setText(subtitle);
            subtitleTextView.setTextColor(textColor);
        }
    }

    /**
     * Shows or hides the skip button and its "or" text. A missing allowskip argument means
     * skipping is allowed; any present value other than "true", such as "no", hides both views.
     */
    public void setupSkipNowButton(View view) {
        String allowSkipIAP = getArguments().getString(ALLOW_SKIP_ARG);
        boolean skipAllowed = (allowSkipIAP != null) ? Boolean.parseBoolean(allowSkipIAP) : true;
        final Button button = (Button) view.findViewById(R.id.skipNowButton);
        TextView orText = (TextView) view.findViewById(R.id.orText);

        if(skipAllowed){
            String skipNowButtonText = getArguments().getString(SKIP_BUTTON_LABEL_ARG);
            if(skipNowButtonText != null){
                button.setText(skipNowButtonText);
                button.setTextColor(textColor);
            }
            orText.setTextColor(textColor);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item name is looked up by rootId at click time and used as the analytics
                    // label; an empty name is replaced by a single space.
                    Item item = ItemManager.getItemForId(rootId);
                    String itemName = item.getName();
                    if (Utils.isNullOrEmpty(itemName)) {
                        itemName = " ";
                    }

                    // Challenge flows log under the challenge name, other flows under the item
                    // name.
                    if (mFromChallenge) {
                        analyticsManager.logEvent(mChallengeName, "Challenges_SkipUDC");
                    } else {
                        analyticsManager.logEvent(itemName, "UserDataCollection_Skip");
                    }

                    // The activity finishes with no result set by this path.
                    getActivity().finish();
                }
            });

        } else {
            button.setVisibility(View.GONE);
            orText.setVisibility(View.GONE);
        }
    }

    @Override
    public void setupBackground(View view){
        super.setupBackground(view);
    }

    /**
     * Applies the optional label and sets the submit handler. On click, text values go into the
     * form and map first, then list and switch values are merged into the same map; only a form
     * that passes validateData is submitted and marks the activity result as submitted.
     */
    private void setupContinueButton(Button button){
        String continueButtonTxt = getArguments().getString(CONTINUE_BUTTON_LABEL_ARG);
        if(continueButtonTxt != null){
            button.setText(continueButtonTxt);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> submitForm = updateTextData();
                HashMap<String, String> updateListAndSwitchData = updateListAndSwitchData(submitForm);
                // Validation reports failures through onValidateError on this fragment, so nothing
                // is submitted and the user stays on the form.
                if(form.validateData(DataCollectionFragment.this)){
                    form.submitData(updateListAndSwitchData);
                    getActivity().setResult(FORM_RESULT_SUBMITTED);
                    analyticsManager.logEvent(mChallengeName, "UserDataCollection_Continue");
                    // The progress dialog is shown only when the network is available;
                    // hideProgressDialog checks for null, so the success and failure callbacks
                    // work whether or not it was shown.
                    if (ConnectivityService.networkAvailable()){
                        showProgressDialog();
                    }
                }
            }
        });
    }
    /**
     * Called after a successful submission. Shows the item's done text in a non-cancelable dialog
     * whose OK button finishes the activity, finishes straight away when the item has no such
     * text, and does nothing when no item is found.
     */
    private void showSubmitDialog(){
        int itemId = getArguments().getInt("Id");
        Item item = itemId == 0 ? (Item) getActivity().getIntent().getSerializableExtra("Item") :  ItemManager.getItemForId(itemId);
        Log.d(TAG, "onCreate itemId=" + itemId);
        Log.d(TAG, "onCreate item=" + item);
        if(item != null) {
            String promptMessage = item.getItemExtraProperty(USER_DATA_DONE_PROMPT_TEXT_IEP);
            if(!Utils.isNullOrEmpty(promptMessage)){
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                alertDialogBuilder.setMessage(promptMessage);
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        getActivity().finish();
                        dialog.dismiss();
                    }
                });

                AlertDialog alert = alertDialogBuilder.create();
                alert.setTitle("");
                alert.setCancelable(false);
                alert.setCanceledOnTouchOutside(false);
                alert.show();
            } else {
                getActivity().finish();
            }
        }
    }


    /**
     * Parses the "formfields" argument as a JSON object and maps its "Fields" array to field
     * objects. Gson's UPPER_CAMEL_CASE policy expects keys in upper camel case, so a Java field
     * someName reads the key SomeName. A missing or empty argument yields an empty list, and text
     * that is not a JSON object makes getAsJsonObject throw.
     */
    private List<DataCollectionFieldTO> getFields() {
        String fieldsIAP = getArguments().getString(FORM_FIELDS_ARG);

        if (Utils.isNullOrEmpty(fieldsIAP))
            Log.d(TAG, "form fields is null");
        else {
            Log.d(TAG, "form fields contains:" + fieldsIAP);
        }

        if (Utils.isNullOrEmpty(fieldsIAP)) {
            return new ArrayList<DataCollectionFieldTO>();
        } else {
            Type fieldsType = new TypeToken<Collection<DataCollectionFieldTO>>(){}.getType();
            GsonBuilder builder = new GsonBuilder();
            builder.setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE);
            JsonParser parser = new JsonParser();
            JsonObject jobj =  parser.parse(fieldsIAP).getAsJsonObject();
            // Gson returns null when the object has no "Fields" member, which is why buildForm
            // checks for null.
            return builder.create().fromJson(jobj.get("Fields"), fieldsType);
        }
    }

    /**
     * Builds a fixed four-field list covering each supported type; the switch entry carries
     * exactly two comma-separated values, matching the two toggles getSwitchRow fills.
     */
    private List<DataCollectionFieldTO> createMockFields(){
        List<DataCollectionFieldTO> fieldTOs = new ArrayList<DataCollectionFieldTO>();

        fieldTOs.add(new DataCollectionFieldTO(STRING_TYPE, false, "FirstName", "First Name", null));
        fieldTOs.add(new DataCollectionFieldTO(STRING_TYPE, true, "LastName", "Last Name", null));
        fieldTOs.add(new DataCollectionFieldTO(SWITCH_TYPE, false, "Gender", "Gender", "Male,Female"));
        fieldTOs.add(new DataCollectionFieldTO(LIST_TYPE, false, "FavoriteFruit", "Favorite Fruit", "Banana,Papyrus,Cucumber"));

        return fieldTOs;
    }

    /**
     * Adds a separator before every field row and one after the last, registers required fields
     * with the form, and builds a row by type. Only text fields advance count, so the keyboard
     * action depends on text order alone: for text, list, text the total is 2, the first text gets
     * Next and the second gets Done.
     */
    private void buildForm(Bundle savedInstanceState, ViewGroup viewGroup) {
        List<DataCollectionFieldTO> fieldTOs = getFields();
        if (fieldTOs == null){
            return;
        }

        Log.d(TAG, "have " + fieldTOs.size() + " fields");

        //support for focus on ime next
        int numberOfStrings = getStringTypeTotalCount(fieldTOs);
        int count = 0;

        for(DataCollectionFieldTO fieldTO : fieldTOs){
            viewGroup.addView(getSeparator());

            // Required fields are registered before the type check, so a required field of an
            // unknown type is still validated even though no row is shown for it.
            if(fieldTO.isRequired()){
                form.addRequiredField(fieldTO);
            }

            if(fieldTO.getType().equalsIgnoreCase(STRING_TYPE)){
                count++;
                viewGroup.addView(getStringRow(savedInstanceState, fieldTO, count, numberOfStrings));
            } else if (fieldTO.getType().equalsIgnoreCase(LIST_TYPE)) {
                viewGroup.addView(getSpinnerRow(savedInstanceState, fieldTO));
            } else if (fieldTO.getType().equalsIgnoreCase(SWITCH_TYPE)) {
                viewGroup.addView(getSwitchRow(savedInstanceState, fieldTO));
            }
        }
        // An empty field list adds no views at all, not even the closing separator.
        if(fieldTOs.size() > 0){
            viewGroup.addView(getSeparator());
        }
    }

    private int getStringTypeTotalCount(List<DataCollectionFieldTO> fieldTOs) {
        int numberOfStrings = 0;
        for(DataCollectionFieldTO fieldTO : fieldTOs){
            if(fieldTO.getType().equalsIgnoreCase(STRING_TYPE)){
                numberOfStrings++;
            }
        }
        return numberOfStrings;
    }

    /**
     * Full-width 1 dp line whose colour comes from the SeparatorColor setting, defaulting to
     * "0,0,0,1".
     */
    private View getSeparator() {
        View view = new View(getActivity());

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) PxConverter.convertDpToPixel(1));
        view.setBackgroundColor(ColorService.getColorInt(SettingsManager.getStringSetting(getArguments(), "SeparatorColor", "0,0,0,1")));
        view.setLayoutParams(lp);

        return view;
    }

    /**
     * Inflates a text row, applies the shared background and minimum height, and registers its
     * EditText in textValues so updateTextData can read it later. The field label is used as the
     * hint text.
     */
    private View getStringRow(Bundle savedInstanceState, DataCollectionFieldTO fieldTO, int count, int numberOfStrings) {

        LayoutInflater layoutInflater = getLayoutInflater(savedInstanceState);
        View stringRow = layoutInflater.inflate(R.layout.form_row_text, null);
        if(!Utils.isNullOrEmpty(backgroundColorStr)) {
            stringRow.setBackgroundColor(ColorService.getColorInt(backgroundColorStr));
        }
        stringRow.setMinimumHeight(cellHeight);

        EditText textView = (EditText) stringRow.findViewById(R.id.textView);
        textValues.put(fieldTO, textView);
        textView.setTextColor(textColor);
        textView.setHintTextColor(hintTextColor);
        textView.setHint(fieldTO.getLabel());

        //The last text field gets the done action, the others get next
        textView.setImeOptions(count == numberOfStrings ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT);
        textView.setSingleLine(true);
        return stringRow;
    }

    /**
     * Builds a two-choice row from the field's comma-separated values. It needs at least two
     * values because indexes 0 and 1 are read directly; any further values are ignored. Each
     * toggle shows the same text whether on or off, and the chosen value is recorded in the form
     * when a toggle is checked.
     */
    private View getSwitchRow(Bundle savedInstanceState, final DataCollectionFieldTO fieldTO) {
        final String[] possibleValues = fieldTO.getValues().split(",");

        View switchRow = getLayoutInflater(savedInstanceState).inflate(R.layout.form_row_switch, null);
        switchRow.setMinimumHeight(cellHeight);
        if (!Utils.isNullOrEmpty(backgroundColorStr))
        {
            switchRow.setBackgroundColor(ColorService.getColorInt(backgroundColorStr));
        }
        TextView textView = (TextView) switchRow.findViewById(R.id.textView);
        textView.setTextColor(textColor);
        textView.setHintTextColor(hintTextColor);
        final ToggleButton toggleWidget1 = (ToggleButton) switchRow.findViewById(R.id.toggleWidget1);
        final ToggleButton toggleWidget2 = (ToggleButton) switchRow.findViewById(R.id.toggleWidget2);
        final View toggleWidgetBar = switchRow.findViewById(R.id.toggleWidgetBar);

        textView.setText(fieldTO.getLabel());
        toggleWidget1.setTextOff(possibleValues[0]);
        toggleWidget1.setTextOn(possibleValues[0]);
        toggleWidget2.setTextOff(possibleValues[1]);
        toggleWidget2.setTextOn(possibleValues[1]);

        toggleWidget1.setChecked(toggleWidget1.isChecked());
        toggleWidget2.setChecked(toggleWidget2.isChecked());

        // Four button colours come from settings with defaults; the normal and pressed pairs are
        // applied as toggles change state.
        final String buttonColorStr = SettingsManager.getStringSetting(getArguments(), "ButtonColor", "0,0,0,1");
        final String buttonTextColorStr = SettingsManager.getStringSetting(getArguments(), "ButtonTextColor", "255,255,255,1");
        final String buttonPressedColorStr = SettingsManager.getStringSetting(getArguments(), "ButtonPressedColor", "255,255,255,1");
        final String buttonPressedTextColorStr = SettingsManager.getStringSetting(getArguments(), "ButtonPressedTextColor", "0,0,0,1");

        final int buttonColor = ColorService.getColorInt(buttonColorStr);
        final int buttonTextColor = ColorService.getColorInt(buttonTextColorStr);
        final int buttonPressedColor = ColorService.getColorInt(buttonPressedColorStr);
        final int buttonPressedTextColor = ColorService.getColorInt(buttonPressedTextColorStr);

        toggleWidget1.setTextColor(buttonTextColor);
        toggleWidget2.setTextColor(buttonTextColor);
        // Both toggles start with the same drawable instance; the listeners give each its own
        // drawable whenever its state changes.
        GradientDrawable shape =  getGradientDrawable(buttonColor);
        toggleWidget1.setBackgroundDrawable(shape);
        toggleWidget2.setBackgroundDrawable(shape);
        toggleWidgetBar.setBackgroundColor(0x00000000);
        // Brings the form in line with the toggles' starting state; with neither checked, any
        // stored value for the field is removed, so a required switch fails validation until one
        // toggle is tapped.
        if (toggleWidget1.isChecked()) {
            form.addFormValue(fieldTO, possibleValues[0]);

        } else if (toggleWidget2.isChecked()) {
            form.addFormValue(fieldTO, possibleValues[1]);
        } else {
            form.removeFormValue(fieldTO);
        }

        // Keeps the pair exclusive. Checking toggle 1 unchecks toggle 2, whose listener then sees
        // toggle 1 checked and resets its own colours. Tapping an already checked toggle 1
        // unchecks it with toggle 2 off, so it is checked again, which re-runs the first branch
        // and records the same value. One choice therefore stays selected once made.
        toggleWidget1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    toggleWidget2.setChecked(false);
                    form.addFormValue(fieldTO, possibleValues[0]);
                    final GradientDrawable shape =  getGradientDrawable(buttonPressedColor);
                    toggleWidget1.setBackgroundDrawable(shape);
                    toggleWidget1.setTextColor(buttonPressedTextColor);

                } else if (!toggleWidget2.isChecked()) {
                    toggleWidget1.setChecked(true);
                } else {
                    GradientDrawable shape =  getGradientDrawable(buttonColor);
                    toggleWidget1.setBackgroundDrawable(shape);
                    toggleWidget1.setTextColor(buttonTextColor);
                }
            }
        });

        // Mirror of the toggle 1 listener with the roles swapped, recording the second value.
        toggleWidget2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    toggleWidget1.setChecked(false);
                    form.addFormValue(fieldTO, possibleValues[1]);
                    final GradientDrawable shape =  getGradientDrawable(buttonPressedColor);
                    toggleWidget2.setBackgroundDrawable(shape);
                    toggleWidget2.setTextColor(buttonPressedTextColor);

                } else if (!toggleWidget1.isChecked()) {
                    toggleWidget2.setChecked(true);
                } else {
                    GradientDrawable shape =   getGradientDrawable(buttonColor);
                    toggleWidget2.setBackgroundDrawable(shape);
                    toggleWidget2.setTextColor(buttonTextColor);
                }
            }
        });

        return switchRow;
    }

    /**
     * Rounded rectangle filled and stroked in one colour; GradientDrawable takes the 5 radius and
     * 5 stroke width as pixels, not dp.
     */
    @NonNull
    private GradientDrawable getGradientDrawable(int buttonColor) {
        GradientDrawable shape =  new GradientDrawable();
        shape.setColor(buttonColor);
        shape.setCornerRadius(5);
        shape.setStroke(5, buttonColor);
        return shape;
    }

    /**
     * Builds a spinner row whose first entry is a "Select..." placeholder. For values "A,B" the
     * adapter holds ["Select...", "A", "B"], so position 2 records "B" and position 0 removes the
     * field's value.
     */
    private View getSpinnerRow(Bundle savedInstanceState, DataCollectionFieldTO fieldTO) {
        String[] sValues = fieldTO.getValues().split(",");
        String[] sValuesBlank = new String[sValues.length + 1];
        sValuesBlank[0] = "Select...";
        final String[] possibleValues = sValuesBlank;
        System.arraycopy(sValues, 0, possibleValues, 1, sValues.length);
        final DataCollectionFieldTO fTO = fieldTO;

        final View view = getLayoutInflater(savedInstanceState).inflate(R.layout.form_row_spinner,
                null);
        if (!Utils.isNullOrEmpty(backgroundColorStr)) {
            view.setBackgroundColor(ColorService.getColorInt(backgroundColorStr));
        }

        // need to get the width/height values from the resource layout
        final TextView textView = (TextView) view.findViewById(R.id.textView);

        textView.setText(fieldTO.getLabel());
        textView.setTextColor(textColor);
        textView.setHintTextColor(hintTextColor);

        // Runs once after the first layout pass: the listener removes itself, then fixes the row
        // to cellHeight when the measured label fits, while taller labels keep their wrapped
        // height. The removal call differs before Jelly Bean because the newer method does not
        // exist there.
        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                } else {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                int textViewHeight = textView.getHeight();
                Log.d(TAG,"getSpinnerRow onGlobalLayout " + textViewHeight + "---cellHeight=" + cellHeight);
                if (textViewHeight <= cellHeight){
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellHeight);
                    view.setLayoutParams(lp);
                }
            }
        };

        view.getViewTreeObserver().addOnGlobalLayoutListener(listener);

        Spinner spinner = (Spinner) view.findViewById(R.id.spinner);
        spinner.setAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1, possibleValues));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Child 0 of the spinner is the view showing the current choice; it is
                // right-aligned and recoloured after each selection, and is null when nothing has
                // been drawn yet.
                TextView tv = ((TextView) parent.getChildAt(0));
                if (tv != null) {
                    tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                }
                if (position == 0) {
                    form.removeFormValue(fTO);
                } else {
                    form.addFormValue(fTO, possibleValues[position]);
                }
                if (tv != null) {
                    tv.setTextColor(textColor);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                form.removeFormValue(fTO);
            }
        });

        return view;
    }


    @Override
    public void onValidateError(String errorTitle, String errorMessage) {

        AlertService.presentAlert(getActivity(), errorTitle, errorMessage);
    }

    /**
     * Dismisses the progress dialog, shows fixed error strings from resources and calls
     * form.resetSubmitTask so a later Continue can submit again; the status code and details are
     * not shown to the user.
     */
    @Override
    public void onSubmissionFailed(int statusCode, String errorDetails) {
        hideProgressDialog();

        Resources res = getResources();
        showAlert(getActivity(), res.getString(R.string.userdata_submit_error_title), res.getString(R.string.userdata_submit_error_message));
        form.resetSubmitTask();
    }

    @Override
    public void onSubmissionSuccess(Map<String, String> postData) {
        hideProgressDialog();

        showSubmitDialog();
    }

    /**
     * Configures the header webview with JavaScript, the "amp" bridge and no caching, loads its
     * content, then installs the link-handling client. The content-height listener sets the
     * minimum height once and then removes itself.
     */
    public void setupWebview(View view) {
        if (webview == null) {
            webview = (AmpWebView) view.findViewById(R.id.webview);
        }
        webview.setHorizontalScrollBarEnabled(false);

        webview.getSettings().setJavaScriptEnabled(true);
        webview.addJavascriptInterface(new JavascriptInterface(), "amp");
        webview.setWebChromeClient(new WebChromeClient());
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webview.setWillNotCacheDrawing(true);
        webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        loadWebviewContent(view);

        webview.setChangeContentListener(new WebViewContentHeightListener() {
            @Override
            public void updateContentHeight(int height) {
                webview.setMinimumHeight((int) PxConverter.convertDpToPixel(height));
                webview.removeChangeContentListener();
            }
        });
        webview.setWebViewClient(new AmpWebViewClient()
        {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            boolean shouldOverride = false;

            // Checks use contains rather than a prefix test and the first matching branch wins, so
            // the branch order decides how a URL holding more than one marker is handled. Every
            // branch except the settings/internal one reports the URL as handled.
            if (url.contains("share://")) {
                // Share via default share handler
                String smaplestring = url.replaceFirst("share://", "");
                //Get query parameters
                String[] params = smaplestring.split("&");
                // strip out text and url parameters and preserve content
                String shareText = "";
                String shareUrl = "";
                String throwAway = "";
                for(int i=0; i < params.length; i++)
                {
                    //strip out "text=" and expand encoded text
                    if(params[i].contains("text="))
                    {
                        throwAway = params[i].replaceFirst("text=", "");
                        try {
                            shareText = URLDecoder.decode(throwAway, "UTF-8");
                        } catch (Exception e) {
                        }
                    }
                    //strip out "url=" and expand encoded url
                    else if(params[i].contains("url="))
                    {
                        throwAway = params[i].replaceFirst("url=", "");
                        try {
                            shareUrl = URLDecoder.decode(throwAway, "UTF-8");
                        } catch (Exception e) {
                        }
                    }
                }
                //post expanded text and url to default share intent
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareText + "\n" + shareUrl);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);

                shouldOverride = true;
            }
            else if (url.contains("spreo://")) { // if spreo open up spreo app
                shouldOverride = true;
                // Everything after the scheme marker is passed to navManager.getSpreoIntent.
                String spreoData = url.substring(url.indexOf("spreo://") + "spreo://".length());

                navManager.getSpreoIntent(getActivity(), spreoData);
            }
            else if(url.contains("mailto:")){
                // The mail intent gets the parsed recipient, subject, cc and body; the page is
                // reloaded after starting it.
                MailTo mailTo = MailTo.parse(url);
                Log.d(TAG, "show email " +url);
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("plain/text");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo.getTo()});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
                emailIntent.putExtra(Intent.EXTRA_CC, mailTo.getCc());
                emailIntent.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());
                startActivity(emailIntent);
                view.reload();

                shouldOverride = true;
            }
            else if(url.contains("tel:"))
            {
                // A missing dialer or messaging handler only shows a toast, and the URL is still
                // reported as handled.
                try
                {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    //can't launch for some reason
                    Toast.makeText(getActivity(), "No activity found to handle that action", Toast.LENGTH_SHORT).show();
                }

                shouldOverride = true;
            }
            else if(url.contains("sms:"))
            {
                try
                {
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    //can't launch for some reason
                    Toast.makeText(getActivity(), "No activity found to handle that action", Toast.LENGTH_SHORT).show();
                }

                shouldOverride = true;
            }
            else if(url != null && (url.contains("settings://") || url.contains("internal://"))) {
                // settings links are handled by the webview client
                shouldOverride = super.shouldOverrideUrlLoading(view, url);
            }

            // handle links to external apps by intent
            else if (leaveApp) {
               // Open link in external app/browser
               Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
               try {
                   view.getContext().startActivity(i);
               } catch (ActivityNotFoundException e) {
                   //can't launch for some reason
                   Toast.makeText(getActivity(), "No activity found to handle that action", Toast.LENGTH_SHORT).show();
               }

               shouldOverride = true;
            }
            else {
                Intent history = new Intent();
                history.putExtra("Content", url);
                history.setClass(LibraryApplication.context, UrlActivity.class);
                startActivity(history);

                shouldOverride = true;
            }

            return shouldOverride;
        }
        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);

            Log.i(TAG, "onPageFinished() url=" + url);
            if (!Utils.isNullOrEmpty(url)) {
                analyticsManager.logEvent(url, "WebView_ViewWebsite");
            }
        }
        }.init(getActivity(), null));
    }

    /**
     * Sets up the footer webview the same way as the header: it is made visible, gets the same
     * settings, the "amp" bridge, the height listener and the same link rules. It is only called
     * when showHtmlFooter is true.
     */
    public void setupWebviewFooter(View view) {
        if (webviewFooter == null) {
            webviewFooter = (AmpWebView) view.findViewById(R.id.webview_footer);
        }
        webviewFooter.setVisibility(View.VISIBLE);
        webviewFooter.setHorizontalScrollBarEnabled(false);

        webviewFooter.getSettings().setJavaScriptEnabled(true);
        webviewFooter.addJavascriptInterface(new JavascriptInterface(), "amp");
        webviewFooter.setWebChromeClient(new WebChromeClient());
        webviewFooter.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webviewFooter.setWillNotCacheDrawing(true);
        webviewFooter.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        webviewFooter.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        loadWebviewFooterContent(view);

        webviewFooter.setChangeContentListener(new WebViewContentHeightListener() {
            @Override
            public void updateContentHeight(int height) {
                webviewFooter.setMinimumHeight((int) PxConverter.convertDpToPixel(height));
                webviewFooter.removeChangeContentListener();
            }
        });
        // Link handling matches the header client branch for branch, including the leaveApp choice
        // for unmatched links.
        webviewFooter.setWebViewClient(new AmpWebViewClient()
        {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            boolean shouldOverride = false;

            if (url.contains("share://")) {
                // Share via default share handler
                String smaplestring = url.replaceFirst("share://", "");
                //Get query parameters
                String[] params = smaplestring.split("&");
                // strip out text and url parameters and preserve content
                String shareText = "";
                String shareUrl = "";
                String throwAway = "";
                for(int i=0; i < params.length; i++)
                {
                    //strip out "text=" and expand encoded text
                    if(params[i].contains("text="))
                    {
                        throwAway = params[i].replaceFirst("text=", "");
                        try {
                            shareText = URLDecoder.decode(throwAway, "UTF-8");
                        } catch (Exception e) {
                        }
                    }
                    //strip out "url=" and expand encoded url
                    else if(params[i].contains("url="))
                    {
                        throwAway = params[i].replaceFirst("url=", "");
                        try {
                            shareUrl = URLDecoder.decode(throwAway, "UTF-8");
                        } catch (Exception e) {
                        }
                    }
                }
                //post expanded text and url to default share intent
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareText + "\n" + shareUrl);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);

                shouldOverride = true;
            }
            else if (url.contains("spreo://")) { // if spreo open up spreo app
                shouldOverride = true;
                String spreoData = url.substring(url.indexOf("spreo://") + "spreo://".length());

                navManager.getSpreoIntent(getActivity(), spreoData);
            }
            else if(url.contains("mailto:")){
                MailTo mailTo = MailTo.parse(url);
                Log.d(TAG, "show email " +url);
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("plain/text");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo.getTo()});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
                emailIntent.putExtra(Intent.EXTRA_CC, mailTo.getCc());
                emailIntent.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());
                startActivity(emailIntent);
                view.reload();

                shouldOverride = true;
            }
            else if(url.contains("tel:"))
            {
                try
                {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    //can't launch for some reason
                    Toast.makeText(getActivity(), "No activity found to handle that action", Toast.LENGTH_SHORT).show();
                }

                shouldOverride = true;
            }
            else if(url.contains("sms:"))
            {
                try
                {
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    //can't launch for some reason
                    Toast.makeText(getActivity(), "No activity found to handle that action", Toast.LENGTH_SHORT).show();
                }

                shouldOverride = true;
            }
            else if(url != null && (url.contains("settings://") || url.contains("internal://"))) {
                // settings links are handled by the webview client
                shouldOverride = super.shouldOverrideUrlLoading(view, url);
            }

            // handle links to external apps by intent
            else if (leaveApp) {
               // Open link in external app/browser
               Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
               try {
                   view.getContext().startActivity(i);
               } catch (ActivityNotFoundException e) {
                   //can't launch for some reason
                   Toast.makeText(getActivity(), "No activity found to handle that action", Toast.LENGTH_SHORT).show();
               }

               shouldOverride = true;
            }
            else {
                Intent history = new Intent();
                history.putExtra("Content", url);
                history.setClass(LibraryApplication.context, UrlActivity.class);
                startActivity(history);

                shouldOverride = true;
            }

            return shouldOverride;
        }
        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);

            Log.i(TAG, "onPageFinished() url=" + url);
            if (!Utils.isNullOrEmpty(url)) {
                analyticsManager.logEvent(url, "WebView_ViewWebsite");
            }
        }
        }.init(getActivity(), null));
    }


    /**
     * Picks the header source: an "Html" argument selects a special page, a "parkingPercentFull"
     * argument fills the "Content" template, and otherwise the "Content" argument is processed in
     * the background. Any Html value other than eula or attribution loads a blank page.
     */
    public void loadWebviewContent(View view) {
        String htmlIAP = getArguments().getString("Html");

        if(htmlIAP != null){
            //Special Pages
            if(htmlIAP.equalsIgnoreCase("eula")){
                // The eula page loads straight from app assets and skips the background HTML task.
                webview.loadUrl("file:///android_asset/eula.html");
                return;
            }
            String webContent = null;

            if(htmlIAP.equalsIgnoreCase("attribution")){
                webContent = ResourceUtils.loadResToString(R.raw.attribution, getActivity());
            }

            // Attribution HTML read from the raw resource goes through the same background
            // processing as cached content.
            if(webContent != null){
                (new UpdateWebviewTask(view, false)).execute(new String[]{webContent});
            } else {
                String blankBodyHTML = "<html><body></body></html>";//default
                loadWebviewContent(blankBodyHTML, view);
            }
        } else if (getArguments().getString("parkingPercentFull") != null) {
            String percentFull = getArguments().getString("parkingPercentFull");
            String templateContent = content;
            // Both the literal "%i%" and its entity form "&#37;i&#37;" are replaced, and the
            // percent sign is written as the HTML entity "&#37;". Example: parkingPercentFull "75"
            // turns "%i% full" into "75&#37; full", shown as "75% full". This branch needs the
            // "Content" argument to be present.
            templateContent = templateContent.replace("%i%", percentFull + "&#37;");
            templateContent = templateContent.replace("&#37;i&#37;", percentFull + "&#37;");

            // Unlike UpdateWebviewTask, this calls getHtmlContent on the calling thread and passes
            // false as its third argument.
            loadWebviewContent(new WebViewManager(rootId).getHtmlContent(this, templateContent, false, itemType), view);
        }else  {
            //Dynamic webview based on cached file
            loadCachedFile(true, view, false);
        }
    }
    /**
     * Loads the footer from htmlFooterContent through the background task when it is non-empty,
     * otherwise shows a blank page.
     */
    public void loadWebviewFooterContent(View view) {
        if(!Utils.isNullOrEmpty(htmlFooterContent)) {
            loadCachedFile(true, view, true);
        }else {
            String blankBodyHTML = "<html><body></body></html>";//default
            loadWebviewFooterContent(blankBodyHTML, view);
        }
    }
    /**
     * Starts UpdateWebviewTask with the footer content or the main content; the fromCache argument
     * is not read.
     */
    @SuppressLint("NewApi")
    private void loadCachedFile(boolean fromCache, View view, boolean isFooter) {
        (new UpdateWebviewTask(view, isFooter)).execute(new String[]{isFooter ? htmlFooterContent : content});
    }

    /**
     * Looks the webview up in the given view rather than using the field. The transparent
     * background lets the fragment background show through, and the base URL resolves relative
     * references against the app's drawable resources. A null view, as getView() returns after the
     * view is gone, loads nothing.
     */
    private void loadWebviewContent(String content, View view) {
        if(view != null) {
            WebView webview = (WebView) view.findViewById(R.id.webview);
            webview.setBackgroundColor(0x00000000);
            webview.loadDataWithBaseURL("file:///android_res/drawable/", content, "text/html", "UTF8", null);
        }
    }
    /**
     * Uses the webviewFooter field, which is only set once setupWebviewFooter has run.
     */
    private void loadWebviewFooterContent(String content, View view) {
        if(view != null) {
            webviewFooter.setBackgroundColor(0x00000000);
            webviewFooter.loadDataWithBaseURL("file:///android_res/drawable/", content, "text/html", "UTF8", null);
        }
    }

    /**
     * Processes HTML with WebViewManager off the UI thread, then loads the result into the header
     * or footer webview on the UI thread; the isFooter flag set at construction decides which.
     */
    private class UpdateWebviewTask extends AsyncTask<String, Void, String> {
        private View view;
        private boolean isFooter;

        public UpdateWebviewTask(View view,boolean isWebviewFooter) {
            this.view = view;
            this.isFooter = isWebviewFooter;
        }

        @Override
        protected void onPreExecute() {
            // The header webview fades out and the shared progress flag is raised before work
            // starts, for footer tasks as well.
            animateAlphaFadeCompat(webview, false, 2000);

            cssUpdateInProgress = true;
            showProgressIndicator();
            if(isFooter) {
                showProgressIndicatorFooter();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            return new WebViewManager(rootId)  .getHtmlContent(DataCollectionFragment.this, params[0], true, itemType);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The header is reloaded only when processing changed the HTML, i.e. when the result
            // differs from the raw "Content" argument.
            if(!isFooter && !result.equals(content)) {
                loadWebviewContent(result, view);
            }
            // The footer result is used only while the footer is enabled and has content, matching
            // the check made before the task was started.
            if(showHtmlFooter && isFooter && !Utils.isNullOrEmpty(htmlFooterContent)) {
                loadWebviewFooterContent(result,view);
            }

            // If an image download is still running, the indicators stay up and
            // onCompleteImageDownload hides them later.
            if(!imageDownloadInProgress) {
                hideProgressIndicator();
                hideProgressIndicatorFooter();
            }
            cssUpdateInProgress = false;
            animateAlphaFadeCompat(webview, true, 2000);
        }
    }

    @Override
    public void onCompleteImageDownload(){

        imageDownloadInProgress = false;
        if (!cssUpdateInProgress){
            hideProgressIndicator();
            hideProgressIndicatorFooter();
        }
    }

    @Override
    public void reloadWebview(String content) {
        webview.clearCache(false);
        webview.clearView();
        loadWebviewContent(content, getView());

        if(showHtmlFooter && !Utils.isNullOrEmpty(htmlFooterContent)){
            webviewFooter.clearCache(false);
            loadWebviewFooterContent(htmlFooterContent, getView());
        }
    }

    @Override
    public void onStartImageDownload() {
        imageDownloadInProgress = true;
        showProgressIndicator();
        showProgressIndicatorFooter();
    }

    /**
     * Visibility is set before fading in because on newer APIs a hidden indicator is only
     * transparent, while older APIs hide it with INVISIBLE.
     */
    private void showProgressIndicator(){ if(progressIndicator != null) { progressIndicator.setVisibility(View.VISIBLE); animateAlphaFadeCompat(progressIndicator, true, 1000); } }

    private void hideProgressIndicator(){
        if(progressIndicator != null) {
            animateAlphaFadeCompat(progressIndicator, false, 1000);
        }
    }
    private void showProgressIndicatorFooter(){ if(progressIndicatorFooter != null) { progressIndicatorFooter.setVisibility(View.VISIBLE); animateAlphaFadeCompat(progressIndicatorFooter, true, 1000); } }

    private void hideProgressIndicatorFooter(){
        if(progressIndicatorFooter != null) {
            animateAlphaFadeCompat(progressIndicatorFooter, false, 1000);
        }
    }
    /**
     * On API 12 and above fades the view's alpha to 1 or 0 over the given milliseconds and leaves
     * its visibility unchanged; older APIs switch between VISIBLE and INVISIBLE with no animation.
     */
    @TargetApi(12)
    private void animateAlphaFadeCompat(View v, boolean isVisible, int fadeDuration) {
        if (Build.VERSION.SDK_INT >= 12) {
            int alpha = isVisible ? 1 : 0;
            v.animate().alpha(alpha).setDuration(fadeDuration);
        } else {
            int visibility = isVisible ? View.VISIBLE : View.INVISIBLE;
            v.setVisibility(visibility);
        }
    }

    /**
     * Returns without showing anything when the activity is null or finishing, since a dialog
     * cannot be attached to a window that is going away.
     */
    public void showAlert(Activity activity, String title, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Keeps the dialog in mProgressDialog so the submission callbacks can dismiss it.
     */
    public void showProgressDialog() {
        mProgressDialog = ProgressDialog.show(getActivity(), null, "Submitting");
    }

    public void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

   /**
    * Copies each non-blank EditText value into the form and into a new map keyed by field name.
    * The trim is only used for the blank test, so "  Ann " is stored with its spaces, and blank
    * fields are added to neither the form nor the map.
    */
   protected HashMap<String, String> updateTextData()
    {
        HashMap<String, String> submitData = new HashMap<String, String>();
        Iterator<DataCollectionFieldTO> iterator = textValues.keySet().iterator();
        while(iterator.hasNext())
        {
            DataCollectionFieldTO data = iterator.next();
            String value = textValues.get(data).getText().toString();
            if(value != null  && value.trim().length() > 0)
            {
                form.addFormValue(data, value);
                submitData.put(data.getName(), value);
            }
        }

        return submitData;
    }

   /**
    * Reparses the field list and copies every value the form holds into the given map, which is
    * also returned. Text fields added to the form by updateTextData may come back here too, and
    * such entries overwrite any existing entry with the same key.
    */
   protected HashMap<String, String> updateListAndSwitchData(HashMap<String, String> submitData)
   {
       List<DataCollectionFieldTO> fieldsList = getFields();
       for(int i=0;i<fieldsList.size(); i++)
       {
           DataCollectionForm.SubmitObjectTO obj = form.getFormValues(fieldsList.get(i));
           if(obj != null)
           {
               String string = obj.key + "---" + obj.value;
               Log.d(TAG, "updateListAndSwitchData keyValue=" + string);
               submitData.put(obj.key, obj.value);
           }
       }

        return submitData;
    }

    /**
     * Exposed to page scripts as "amp" in both webviews; only methods marked with the
     * JavascriptInterface annotation can be called from JavaScript.
     */
    public final class JavascriptInterface {
        @android.webkit.JavascriptInterface
        public void playMedia(String audioSource) {

            // Opens the given source in whatever app views audio/mpeg; when no app can handle it
            // the error is only logged.
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(audioSource), "audio/mpeg");

            try {
                startActivity(intent);
            } catch (android.content.ActivityNotFoundException ex) {
                Log.e(TAG, "Error when starting player activity");
            }

        }
    }
}

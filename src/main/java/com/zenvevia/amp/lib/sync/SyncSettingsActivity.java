/*
 * Lets the user change sync preferences stored in the "LaunchPrefs" shared preferences: sync on
 * launch, sharing location data, how many days of events to cache, and wiping downloaded content.
 * Each control reads its starting value when the activity is created. Changes are written only
 * into one shared editor, which onPause commits, so nothing is saved until the activity pauses.
 * The event spinner starts from LoadingService.getFutureDays() and maps its last two entries to
 * the special cache constants of AbstractLoadingService. The restore button deletes the main
 * database and returns RESULT_CLEAR_DATA to the caller.
 */
package com.zenvevia.amp.lib.sync;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.MainActivity;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AMPActivity;
import com.zenvevia.amp.lib.persistance.DatabaseManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.inject.Inject;

public class SyncSettingsActivity extends AMPActivity {

    private static final String TAG = "SyncSettingsActivity";
    private SharedPreferences settings;
    /**
     * A single editor is shared by all listeners, and its staged changes are written only in
     * onPause.
     */
    private SharedPreferences.Editor editor;
    @Inject
    LoadingService loadingService;
    private Switch locationSwitch;
    private boolean sendLocationInitialSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before setupEventSpinner, which reads loadingService to pick the
        // default entry.
        getComponent().inject(this);
        setContentView(R.layout.activity_sync_setting);
        final String LAUNCH_PREFS = "LaunchPrefs";
        ((ScrollView) findViewById(R.id.scrollView)).setBackgroundColor(Color.WHITE);
        // Mode 0 is Context.MODE_PRIVATE.
        settings = getSharedPreferences(LAUNCH_PREFS, 0);
        editor = settings.edit();
        setLastSync();
        setupSyncSwitch();
        setupLocationSwitch();
        setupEventSpinner();
        setupRestoreContentButton();
    }

    private void setLastSync() {
        // 0 is the default when the key was never written and means never synced, so the label is
        // left as the layout defines it.
        final long lastSync = settings.getLong("LastSync", 0L);
        if (lastSync != 0L) {
            final TextView lastSyncTextView = (TextView) findViewById(R.id.last_sync);
            // Month/day/year with a 12-hour clock and an AM/PM marker, appended to the last_sync
            // label text.
            final SimpleDateFormat dateFormat = new SimpleDateFormat("M/d/yyyy h:mm aa");
            lastSyncTextView.setText(getString(R.string.last_sync) + dateFormat.format(new Date(lastSync)));
        }
    }

    private void setupSyncSwitch() {
        final Switch syncSwitch = (Switch) findViewById(R.id.sync_launch_switch);
        // Defaults to true when the key is absent, so syncing on launch stays on until the user
        // turns it off.
        syncSwitch.setChecked(settings.getBoolean("SyncLaunch", true));
        syncSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                if (isChecked) {
                    editor.putBoolean("SyncLaunch", true);
                    Log.d(TAG, "sync launch");
                } else {
                    editor.putBoolean("SyncLaunch", false);
                    Log.d(TAG, "don't sync launch");
                }
            }
        });
    }

    private void setupLocationSwitch() {
        locationSwitch = (Switch) findViewById(R.id.share_location_switch);
        // Sharing location defaults to on when the key is absent.
        sendLocationInitialSetting = settings.getBoolean("SendLocationData", true);
        locationSwitch.setChecked(sendLocationInitialSetting);
        locationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    editor.putBoolean("SendLocationData", true);
                } else {
                    editor.putBoolean("SendLocationData", false);
                }
            }

        });
    }

    private void setupEventSpinner() {
        final Spinner spinner = (Spinner) findViewById(R.id.event_sync_spinner);

        // Entries come from the event_sync_options string array. Every entry except the last two
        // must parse as an integer, since both the listener and the adapter call Integer.parseInt
        // on them.
        final ArrayAdapter<String> spinnerArrayAdapter = new SpinnerAdapter(this, R.array.event_sync_options, R.layout.cell_version);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerArrayAdapter);
        // The starting selection comes from the loading service and is set before the listener is
        // attached.
        setSpinnerDefault(spinner, spinnerArrayAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int position, long arg3) {
                Integer numDaysToCache;
                // the last two entries are special options stored as -60 and -30
                if (position == parent.getCount() - 1) {
                    numDaysToCache = AbstractLoadingService.CACHE_NEXT_MONTH;
                    editor.putInt("NumDaysToCache", numDaysToCache);
                } else if (position == parent.getCount() - 2) {
                    numDaysToCache = AbstractLoadingService.CACHE_REST_OF_MONTH;
                    editor.putInt("NumDaysToCache", numDaysToCache);
                } else {
                    // Ordinary entries store their own number; for example, an entry "14" stores
                    // 14 under NumDaysToCache.
                    numDaysToCache = Integer.parseInt((String) parent.getItemAtPosition(position));
                    editor.putInt("NumDaysToCache", numDaysToCache);
                }

                Log.d(TAG, "selected position:" + position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Reverses the listener's mapping: the two special constants select the last two positions,
     * and any other day count selects the entry whose text equals that number.
     */
    private void setSpinnerDefault(final Spinner spinner, final ArrayAdapter<String> adapter) {
        int NumDaysToCache = loadingService.getFutureDays();
        if (NumDaysToCache == AbstractLoadingService.CACHE_REST_OF_MONTH) {
            spinner.setSelection(adapter.getCount() - 2);
        } else if (NumDaysToCache == AbstractLoadingService.CACHE_NEXT_MONTH) {
            spinner.setSelection(adapter.getCount() - 1);
        } else {
            // If the number is not among the entries, ArrayAdapter.getPosition returns -1.
            spinner.setSelection(adapter.getPosition(Integer.toString(NumDaysToCache)));
        }
    }

    private void setupRestoreContentButton() {
        final Button button = (Button) findViewById(R.id.restore_content_button);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View arg0) {
                showResetAlert();
            }
        });
    }

    private void showResetAlert() {
        // Asks for confirmation before wiping content; declining only dismisses the dialog.
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(R.string.restore_content_title);
        dialogBuilder.setMessage(R.string.restore_content_message);

        dialogBuilder.setPositiveButton(R.string.continue_dialog, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // RESULT_CLEAR_DATA tells the caller that content was wiped. This activity starts
                // nothing itself and only finishes.
                DatabaseManager.getMainDatabase().deleteDatabase();

                Log.d(TAG, "deleting database and starting loading activity, stting result");
                setResult(MainActivity.RESULT_CLEAR_DATA);
                finish();
            }
        });

        dialogBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
            }
        });

        dialogBuilder.show();
    }

    /**
     * Shows the day options with plural-aware text. The last two entries are shown as written, and
     * the others as a count formatted through the days_plural resource.
     */
    private class SpinnerAdapter extends ArrayAdapter<String> {

        class TextHolder {

            TextView text;
        }

        public SpinnerAdapter(final Context context, final int stringArrayId, final int layoutId) {
            super(context, layoutId, getResources().getStringArray(stringArrayId));
        }

        @Override
        public String getItem(final int position) {
            return super.getItem(position);
        }

        @Override
        public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
            // Drop-down rows reuse the closed spinner's row view and differ only by their light
            // grey background.
            View dropDownView = getView(position, convertView, parent);
            dropDownView.setBackgroundColor(Color.rgb(239, 239, 239));
            return dropDownView;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            View view;
            TextHolder holder;

            // New rows are inflated once and keep a TextHolder in their tag, so recycled rows
            // reuse the stored TextView instead of looking it up again.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(LibraryApplication.context);
                view = inflater.inflate(R.layout.days_spinner, null);

                holder = new TextHolder();
                holder.text = (TextView) view.findViewById(R.id.name);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (TextHolder) view.getTag();
            }
            if (position == getCount() - 1 || position == getCount() - 2) {
                holder.text.setText(getItem(position));
            } else {
                // The parsed number is both the plural quantity and the format argument, so an
                // entry "7" picks the plural form for 7 and inserts 7 into it.
                final int number = Integer.parseInt(getItem(position));
                holder.text.setText(getResources().getQuantityString(R.plurals.days_plural, number, number));
            }

            return view;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // commit writes synchronously, so the switch and spinner changes are saved before the
        // activity can be stopped or killed.
        editor.commit();
    }
}

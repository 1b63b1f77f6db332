/*
 * A screen that lists the child apps returned by AppDomainAccessUtils.getChildApps and lets the
 * user delete several at once. An Edit/Done menu item toggles edit mode. Entering it shows a
 * checkbox on each row and a red delete button as the list header. Leaving it clears the
 * selection, hides the checkboxes and removes the header. Checked rows collect in mAppsToDelete,
 * which drives the button's label and enabled state. Confirming the delete dialog removes each
 * selected app, clears the selection and rebuilds the list from a fresh load.
 */
package com.zenvevia.amp.lib.appdomainaccess;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.menu.AdapterFormatter;
import com.zenvevia.amp.lib.schedule.EventService;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class AppDomainAccessManagementActivity extends AmpFragmentActivity {
    public static final String SETTINGS_ADS_APP_MANAGEMENT_ENABLED = "EnableAppDomainAccessManagement";

    /**
     * Filled by the inject call in onCreate; it must be set before loadChildren passes it to
     * getChildApps.
     */
    @Inject protected EventService eventManager;

    private Menu mOptionsMenu;

    private Button appDeleteButton;

    protected ListView mChildAppListView;
    /**
     * loadChildren replaces this list rather than changing it, so loadList must follow to give the
     * ListView an adapter over the new list.
     */
    protected List<ChildApp> mChildAppList = new ArrayList<>();
    /**
     * Apps picked for deletion. Lookups use List.contains, so matching relies on ChildApp.equals.
     */
    protected List<ChildApp> mAppsToDelete = new ArrayList<>();
    /**
     * False until the menu item is first toggled; onOptionsItemSelected flips it after updating
     * the UI.
     */
    private boolean mIsEditing = false;

    private AppListAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getComponent().inject(this);

        setContentView(R.layout.activity_app_management);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        this.mChildAppListView = (ListView) findViewById(R.id.child_app_list);
        // The list and its empty view use the same domain BackgroundColor, so switching between
        // them doesn't change the color.
        this.mChildAppListView.setBackgroundColor(ColorService.getColorInt(LibraryApplication.getAppDomainSetting("BackgroundColor", "255,255,255,1.0")));

        TextView emptyView = (TextView) findViewById(R.id.child_list_empty_view);
        emptyView.setBackgroundColor(ColorService.getColorInt(LibraryApplication.getAppDomainSetting("BackgroundColor", "255,255,255,1.0")));
        this.mChildAppListView.setEmptyView(emptyView);

        // Built in code rather than in the layout. It appears only while editing, added and
        // removed as a list header by onOptionsItemSelected.
        appDeleteButton = new Button(this);
        appDeleteButton.setTextColor(Color.RED);
        appDeleteButton.setBackground(null);
        appDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelectedApps();
            }
        });

        // Runs before anything is selected, so the button starts disabled and grey with a zero
        // count.
        updateDeleteCount();

        loadChildren();

        // populate list
        loadList();
    }

    private void loadChildren() {
        mChildAppList = AppDomainAccessUtils.getChildApps(this, eventManager);
    }

    private void loadList() {
        // Passing mIsEditing keeps the checkboxes visible when the list is rebuilt after a delete
        // while still in edit mode.
        this.mAdapter = new AppListAdapter(this, R.layout.cell_child_app, this.mChildAppList, mIsEditing);

        this.mChildAppListView.setAdapter(this.mAdapter);
    }

    private void addAppToDelete(ChildApp aChildApp) {
        this.mAppsToDelete.add(aChildApp);

        updateDeleteCount();
    }

    private void removeAppToDelete(ChildApp aChildApp) {
        if (this.mAppsToDelete.contains(aChildApp)) {
            this.mAppsToDelete.remove(aChildApp);
        }

        updateDeleteCount();
    }

    private void updateDeleteCount() {
        // The button can only be pressed while at least one app is selected.
        if (this.mAppsToDelete.size() > 0) {
            appDeleteButton.setEnabled(true);
            appDeleteButton.setTextColor(Color.RED);
        } else {
            appDeleteButton.setEnabled(false);
            appDeleteButton.setTextColor(Color.LTGRAY);
        }

        // The same count chooses the plural form and fills its format string. For example, with
        // two apps selected, the form for 2 is used and receives 2.
        String quantityString = getResources().getQuantityString(R.plurals.app_management_delete_app_header, this.mAppsToDelete.size());
        appDeleteButton.setText(String.format(quantityString, this.mAppsToDelete.size()));
    }

    private void deleteSelectedApps() {
        showDialog(getResources().getString(R.string.app_management_delete_title),
                getResources().getString(R.string.app_management_delete_message_mothership),
                getResources().getString(R.string.app_management_delete_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Each app is deleted by its domain id, one call per selected app.
                        for (ChildApp childApp : mAppsToDelete) {
                            AppDomainAccessUtils.deleteChildApp(childApp.getAppDomainId());
                        }

                        // Cleared before the reload so the rebuilt rows, whose checked state comes
                        // from this list, start unchecked.
                        mAppsToDelete.clear();

                        updateDeleteCount();

                        loadChildren();
                        loadList();
                    }
                },
                getResources().getString(R.string.app_management_delete_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Declining only closes the dialog; the selection and edit mode stay as
                        // they were.
                        dialogInterface.dismiss();
                    }
                });
    }

    public void showDialog(String title, String message,
                           String aPosButtonName, DialogInterface.OnClickListener aPosButtonListener,
                           String aNegButtonName, DialogInterface.OnClickListener aNegButtonListener) {
        // Unlike the dialog in AppDomainAccessActivity, this one keeps the default cancelable
        // behaviour, so backing out also deletes nothing.
        if (!this.isFinishing()) {
            AlertDialog.Builder b = new AlertDialog.Builder(this);
            b.setMessage(message).setTitle(title).setPositiveButton(aPosButtonName, aPosButtonListener).setNegativeButton(aNegButtonName, aNegButtonListener);
            b.create().show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        this.mOptionsMenu = menu;

        // A single action-bar item whose title alternates between Edit and Done. It is always
        // shown as an action, not in the overflow.
        menu.add(Menu.NONE, R.id.app_management_menu, 1, R.string.app_management_edit).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.app_management_menu) {
            // Found through the menu saved in onCreateOptionsMenu, so that method must have run
            // first.
            MenuItem editItem = this.mOptionsMenu.findItem(R.id.app_management_menu);

            if (this.mIsEditing) {
                editItem.setTitle(getResources().getString(R.string.app_management_edit));

                // Leaving edit mode drops any selection, so nothing stays picked for deletion once
                // the checkboxes are hidden.
                mAppsToDelete.clear();
                updateDeleteCount();

                this.mAdapter.setShowCheckboxes(false);
                this.mAdapter.notifyDataSetChanged();

                mChildAppListView.removeHeaderView(appDeleteButton);

            } else {
                editItem.setTitle(getResources().getString(R.string.app_management_done));

                this.mAdapter.setShowCheckboxes(true);
                this.mAdapter.notifyDataSetChanged();

                mChildAppListView.addHeaderView(appDeleteButton);
            }

            // do the invert
            this.mIsEditing = !this.mIsEditing;

        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    public class AppListAdapter extends ArrayAdapter<ChildApp> {
        private boolean showCheckboxes = false;

        /**
         * The hasMoreItems argument sets whether checkboxes start visible.
         */
        public AppListAdapter(@NonNull Context context, @LayoutRes int resource, List<ChildApp> objects, boolean hasMoreItems) {
            super(context, resource, objects);
            this.showCheckboxes = hasMoreItems;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                // Rows are recycled, so everything below is reset for every position and not only
                // for newly inflated views.
                convertView = inflater.inflate(R.layout.cell_child_app, null);
            }

            AdapterFormatter formatter = new AdapterFormatter();
            formatter.init(null);

            final ChildApp child = this.getItem(position);
            if (child != null) {
                convertView.setBackgroundColor(formatter.getBkgColor(null));
                TextView name = (TextView) convertView.findViewById(R.id.child_app_name);
                TextView fileSize = (TextView) convertView.findViewById(R.id.child_app_size);

                if (name != null) {
                    name.setText(child.appName);
                    name.setTextColor(formatter.getTextColor(null));
                }

                if (fileSize != null) {
                    fileSize.setText(child.appSize);
                    fileSize.setTextColor(formatter.getTextColor(null));
                }

                CheckBox checkbox = (CheckBox) convertView.findViewById(R.id.child_app_checkbox);
                // Clears the listener before restoring the checked state. Otherwise a recycled
                // row's old listener would fire and add or remove the app from that row's previous
                // position.
                checkbox.setOnCheckedChangeListener(null);
                checkbox.setChecked(mAppsToDelete.contains(child));
                checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (b) {
                            addAppToDelete(child);

                        } else {
                            removeAppToDelete(child);
                        }
                    }
                });
                // Checkboxes are hidden with GONE so they take no space outside edit mode.
                checkbox.setVisibility(this.showCheckboxes ? View.VISIBLE : View.GONE);

                if (!this.showCheckboxes) {
                    // This fires the listener just attached and calls removeAppToDelete for this
                    // row. Leaving edit mode has already cleared the selection, so it only
                    // refreshes the delete button.
                    checkbox.setChecked(false);
                }
            }

            return convertView;
        }

        /**
         * Rows pick up the change only after notifyDataSetChanged is called, as
         * onOptionsItemSelected does.
         */
        public void setShowCheckboxes(boolean showCheckboxes) {
            this.showCheckboxes = showCheckboxes;
        }
    }

}

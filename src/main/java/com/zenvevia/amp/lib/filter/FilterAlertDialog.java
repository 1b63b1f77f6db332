/*
 * Shows a non-cancelable keyword filter dialog as soon as it is constructed: a checkbox list
 * backed by FilterArrayAdapter, a clear-all button, and OK and Cancel buttons that call the
 * caller's listeners. The dialog that appears is the one built by the internal
 * AlertDialog.Builder, so the listeners receive that dialog, and selections are read back from the
 * adapter.
 */
package com.zenvevia.amp.lib.filter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.button.AmpButton;

public class FilterAlertDialog extends AlertDialog
{
    public static final String SETTING_FILTER_OPTION_KEYWORDS_STRING = "FilterOptionKeywords";

    public FilterAlertDialog(Context context, final FilterArrayAdapter arrayAdapter, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener)
    {
        super(context);
        Resources resources = context.getResources();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(resources.getString(R.string.select_keywords_to_show_text));
        // Back presses and outside taps are ignored, so only OK or Cancel closes the dialog.
        builder.setCancelable(false);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.filter_checkbox_list, null);

        builder.setView(dialogView);
        builder.setNegativeButton(resources.getString(R.string.cancel), cancelListener);
        final ListView listView = (ListView) dialogView.findViewById(R.id.filter_list);
        listView.setAdapter(arrayAdapter);
        listView.setDividerHeight(0);

        final AmpButton clearAllButton = (AmpButton) dialogView.findViewById(R.id.filter_clear_items);
        clearAllButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                arrayAdapter.clearAllCheckboxes();
                // Clearing leaves nothing selected, so this disables the button.
                arrayAdapter.updateClearAllButtonState();
            }
        });

        // Registering the button also sets its first enabled state from the current selections.
        arrayAdapter.setClearFilterButton(clearAllButton);
        builder.setPositiveButton(resources.getString(R.string.ok), okListener);
        builder.show();
    }

}

/*
 * Shows a list of filter items in an AlertDialog and reports the result to the fragment that
 * launched it. The launching fragment must be set as the target fragment and implement
 * MixedFilterDialogListener. onAttach takes it as the listener, and onCreateDialog asks it for the
 * items, builds a MixedFilterAdapter from the bundled criteria and section headers, and wires the
 * OK and Cancel buttons back to it. The dialog's Clear button and the layout's own clear button
 * both clear every checkbox, and the adapter enables or disables the layout button as the checks
 * change.
 */
package com.zenvevia.amp.lib.filter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.filter.model.FilterItem;
import com.drew.lang.annotations.Nullable;

import java.util.List;

public class MixedFilterAlertDialog extends DialogFragment {
    private static final String ARG_SCHEDULE_ITEM = "arg_schedule_item";
    private static final String ARG_SCHEDULE_HEADERS = "arg_schedule_headers";

    public static final String TAG = MixedFilterAlertDialog.class.getSimpleName();

    private Button clearButton;
    private RecyclerView filterList;

    /**
     * Set in onAttach and cleared in onDetach, so it can only be used between those two calls.
     */
    private MixedFilterDialogListener listener;
    private MixedFilterAdapter adapter;

    public interface MixedFilterDialogListener {
        void onPositiveButtonClicked(DialogInterface dialogInterface, List<FilterItem> data);
        void onNegativeButtonClicked(DialogInterface dialogInterface);

        List<FilterItem> getFilterItems();
    }

    public MixedFilterAlertDialog() {
    }

    /**
     * sectionHeaders may be null; both values are read back in initAdapter when the dialog is
     * built.
     */
    public static MixedFilterAlertDialog newInstance(String selectedCriteria, @Nullable String[] sectionHeaders) {
        Bundle args = new Bundle();
        args.putString(ARG_SCHEDULE_ITEM, selectedCriteria);
        args.putStringArray(ARG_SCHEDULE_HEADERS, sectionHeaders);

        MixedFilterAlertDialog fragment = new MixedFilterAlertDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Fragment targetFragment = getTargetFragment();
        // A missing target fragment also fails here, since null is never an instance of the
        // interface.
        if (!(targetFragment instanceof MixedFilterDialogListener))
            throw new RuntimeException(targetFragment + " must implement MixedFilterDialogListener!");

        listener = (MixedFilterDialogListener) targetFragment;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View contentView = inflateContentView();

        clearButton = (Button) contentView.findViewById(R.id.filter_clear_items);
        filterList = (RecyclerView) contentView.findViewById(R.id.filter_list);
        // The adapter is created a few lines later, which works because this lambda only runs on a
        // click.
        clearButton.setOnClickListener(clickedButton -> {
            adapter.clearAllCheckboxes();
            adapter.updateClearAllButtonState();
        });

        // initAdapter must run before initFilterList, which hands the adapter to the list, and it
        // needs the listener that onAttach set.
        initAdapter();
        initFilterList();

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.select_keywords_to_show_text);
        builder.setCancelable(false);
        builder.setView(contentView);

        // No handler is given here; the show listener below attaches one directly to the button
        // view.
        builder.setNeutralButton(R.string.clear, null);
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> listener.onNegativeButtonClicked(dialog));
        builder.setPositiveButton(R.string.ok, (dialog, which) -> listener.onPositiveButtonClicked(dialog, adapter.getData()));

        AlertDialog dialog = builder.create();
        // getButton returns the button only once the dialog is shown. Setting the view's own click
        // listener replaces AlertDialog's handler, so pressing Clear clears the checks without
        // closing the dialog.
        dialog.setOnShowListener(shownDialog -> {
            Button neutralButton = ((AlertDialog)shownDialog).getButton(Dialog.BUTTON_NEUTRAL);
            neutralButton.setOnClickListener(clickedView -> clearButton.callOnClick());
        });

        return dialog;
    }

    private void initFilterList() {
        MixedFilterSectionDecoration sectionDecoration = new MixedFilterSectionDecoration(getResources().getDimensionPixelSize(R.dimen.filter_section_height));
        filterList.addItemDecoration(sectionDecoration);

        filterList.setLayoutManager(new LinearLayoutManager(getContext()));
        filterList.setAdapter(adapter);
    }

    private View inflateContentView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.dialog_mixed_filter, null);
    }

    private void initAdapter() {
        Bundle bundle = getArguments();
        String selectedFilterCriteria = null;
        String[] sectionHeaders = null;

        if (bundle != null) {
            selectedFilterCriteria = getArguments().getString(ARG_SCHEDULE_ITEM, null);
            sectionHeaders = getArguments().getStringArray(ARG_SCHEDULE_HEADERS);
        }
        // With no arguments, both values reach the adapter as null.
        adapter = new MixedFilterAdapter(selectedFilterCriteria, sectionHeaders);
        adapter.updateData(listener.getFilterItems());
        adapter.setListener(clearButtonEnabled -> clearButton.setEnabled(clearButtonEnabled));
    }
}

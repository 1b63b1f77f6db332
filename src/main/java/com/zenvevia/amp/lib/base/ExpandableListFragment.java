package com.zenvevia.amp.lib.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * A fragment whose layout holds an ExpandableListView with the id android.R.id.list, the
 * expandable counterpart of ListFragment. Like AmpFragment, it keeps a BaseFragmentHelper for the
 * background and the options menu.
 */
public class ExpandableListFragment extends Fragment {

    protected BaseFragmentHelper fragmentHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentHelper = new BaseFragmentHelper(this);
    }

    public ExpandableListView getExpandableListView() {
        return (ExpandableListView) getView().findViewById(android.R.id.list);
    }

    public ExpandableListAdapter getExpandableListAdapter() {
        return getExpandableListView().getExpandableListAdapter();
    }
}

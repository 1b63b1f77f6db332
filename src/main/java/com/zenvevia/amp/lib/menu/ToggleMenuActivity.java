/*
 * Builds a ToggleMenuFragment in onCreate, keeps a reference to it and passes it to the base
 * activity's two-argument onCreate.
 */
package com.zenvevia.amp.lib.menu;

import android.os.Bundle;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;

public class ToggleMenuActivity extends AmpFragmentActivity
{
    ToggleMenuFragment toggleMenuFragment;
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        toggleMenuFragment = new ToggleMenuFragment();
        super.onCreate(savedInstanceState, toggleMenuFragment);
    }

    /**
     * Call only after onCreate; before that the fragment field is null.
     */
    public ToggleMenuFragment.TabsAdapter getTabsAdapter() {
        return toggleMenuFragment.mTabsAdapter;
    }

}

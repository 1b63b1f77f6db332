/*
 * Menu fragment shown on the scorecard how-to screen; creation adds nothing beyond MenuFragment.
 */
package com.zenvevia.amp.lib.score;

import android.os.Bundle;

import com.zenvevia.amp.lib.menu.MenuFragment;

public class ScorecardHowToFragment extends MenuFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}

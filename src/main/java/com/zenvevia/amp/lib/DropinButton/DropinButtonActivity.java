/*
 * Hosts a DropinButtonFragment: onCreate hands a new instance of it to the AmpFragmentActivity
 * base class.
 */
package com.zenvevia.amp.lib.DropinButton;

import android.os.Bundle;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;

public class DropinButtonActivity extends AmpFragmentActivity {
    public DropinButtonActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, new DropinButtonFragment());
    }
}

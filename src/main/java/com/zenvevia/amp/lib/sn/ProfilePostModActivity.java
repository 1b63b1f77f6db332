/*
 * Photo activity that hosts a ProfilePostModFragment and answers search requests with an alert
 * instead.
 */
package com.zenvevia.amp.lib.sn;

import android.os.Bundle;

import com.zenvevia.amp.lib.AlertService;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.photoshare.AbstractPhotoActivity;

public class ProfilePostModActivity extends AbstractPhotoActivity {

    @Override
    public boolean onSearchRequested() {
        AlertService.presentAlert(this,
                this.getString(R.string.search_unavailable_title),
                this.getString(R.string.search_unavailable_text));
        // Returning false reports that no search was started.
        return false;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, new ProfilePostModFragment());
    }

}

/*
 * Shows the member card screen. It fills the name and member ID views from the stored credentials.
 * When the launching intent carries a year text, it writes that into the card year view using a
 * bundled bold font.
 */
package com.zenvevia.amp.lib.auth;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AMPActivity;

public class MemberCardActivity extends AMPActivity
{
    private static final String TAG = "MemberCardActivity";
    
    private String mUsername;
    private String mMemberId;
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.member_card2);
        mUsername = Credentials.getLoggedInUserName(this);
        mMemberId = Credentials.getMemberId(this);
        
        ((TextView) findViewById(R.id.member_name)).setText(mUsername);
        ((TextView) findViewById(R.id.member_id)).setText(mMemberId);
        
        // The year is optional; without the extra, the year view keeps its layout default. A
        // layout that lacks the year view only logs an error.
        String memberYearText = getIntent().getStringExtra("memberyeartext");
        if (memberYearText!=null)
        {
        	TextView cardYear = (TextView)findViewById(R.id.member_card_year);
        	if (cardYear != null)
        	{	        	
	        	cardYear.setText(memberYearText);
	        	
	        	// the bundled font may be missing on some devices
	        	try {
		            Typeface cochin = Typeface.createFromAsset(getAssets(), "fonts/Cochin-Bold.ttf");
		            cardYear.setTypeface(cochin);	        		
	        		
	        	} catch (RuntimeException error) {
	        		Log.d(TAG, "device does not have asset for type face.");
	        	}
        	} else {     
        		Log.e(TAG, "Card year field not found.");
        	}
        }
        
    }
}

/*
 * Fragment form of the member card. onCreate reads the logged-in name and member ID. onCreateView
 * inflates member_card2 through the base class's layout overload, then fills in those values and
 * an optional year taken from the arguments. onResume shows the card composite turned 90 degrees.
 */
package com.zenvevia.amp.lib.auth;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpFragment;

/**
 * A fragment that displays the member card.
 */
public class MemberCardFragment extends AmpFragment
{
    private static final String TAG = "MemberCardFragment";

    private String mUsername;
    private String mMemberId;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read once per fragment creation, before onCreateView uses them; a later credential
        // change shows only after the fragment is recreated.
        mUsername = Credentials.getLoggedInUserName(getActivity());
        mMemberId = Credentials.getMemberId(getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateView(inflater, container, savedInstanceState, R.layout.member_card2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int layout)
    {
        View result = super.onCreateView(inflater, container, savedInstanceState, layout);

        ((TextView) result.findViewById(R.id.member_name)).setText(mUsername);
        ((TextView) result.findViewById(R.id.member_id)).setText(mMemberId);

        // The year is read from the fragment arguments under memberyeartext, the same key the
        // activity reads from its intent.
        final Bundle extras = getArguments();
        String memberYearText = extras.getString("memberyeartext");

        if (memberYearText!=null)
        {
            TextView cardYear = (TextView)result.findViewById(R.id.member_card_year);
            if (cardYear != null)
            {
                cardYear.setText(memberYearText);

                // the bundled font may be missing on some devices
                try {
                    Typeface cochin = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Cochin-Bold.ttf");
                    cardYear.setTypeface(cochin);

                } catch (RuntimeException error) {
                    Log.d(TAG, "device does not have asset for type face.");
                }
            } else {
                Log.e(TAG, "Card year field not found.");
            }
        }

        return result;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        final View view = getView().findViewById(R.id.card_composite);
        // Pivot type 1 is Animation.RELATIVE_TO_SELF, so 0.5, 0.5 is the view's center. Zero
        // duration with fill-after leaves the view turned 90 degrees without visible motion.
        final RotateAnimation rotate = new RotateAnimation(0f, 90f, 1, .5f, 1, .5f);
        rotate.setDuration(0);
        rotate.setRepeatCount(0);
        rotate.setRepeatMode(Animation.REVERSE);
        rotate.setFillAfter(true);
        view.setAnimation(rotate);
    }
}

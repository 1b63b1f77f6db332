/*
 * Shows five critter tiles, each an image inside a layout that both count a tap, plus a running
 * total, and keeps the tallies through CritterCountDBManager. When the view is created the counts
 * load from the table, or become zeros when nothing is stored, and go into the text views. Each
 * finger-down increments one count, recomputes the total, saves all six values and refreshes the
 * text. While no finger is down, a CountDownTimer alternates two image sets every three seconds
 * and restarts itself each minute; it starts on resume and on finger-up and stops on pause and
 * finger-down.
 */
package com.zenvevia.amp.lib.crittercount;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpFragment;

/**
 * Critter Count Fragment that displays relative layouts with text and images and
 * saves the information using CritterCountDBManager
 *
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class CritterCountFragment extends AmpFragment implements View.OnTouchListener {

    private static String TAG = "CritterCountFragment";
    /**
     * Looked up in onCreateView, so they are usable only once the view has been created.
     */
    private RelativeLayout butterfly_rl, bird_rl, rabbit_rl, frog_rl, fox_rl;
    private ImageView butterfly_iv, bird_iv, rabbit_iv, frog_iv, fox_iv;
    private TextView butterfly_tv, bird_tv, rabbit_tv, frog_tv, fox_tv, total_tv;
    private int butterflyCount = 0;
    private int birdCount = 0;
    private int rabbitCount = 0;
    private int frogCount = 0;
    private int foxCount = 0;
    private int totalCount = 0;
    /**
     * Picks which image set the next tick shows; it starts false, so the first tick shows the "1"
     * images and then sets it true.
     */
    private boolean imageChange = false;
    /**
     * Null until the first onResume; setTimedChangeImage cancels and replaces it, so only one
     * timer switches images at a time.
     */
    private CountDownTimer countDownTimer;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to -1 when the arguments carry no "Id".
        rootId = getArguments().getInt("Id", -1);

        View swipeView = super.onCreateView(inflater, container, savedInstanceState, R.layout.critter_view);

        butterfly_rl = (RelativeLayout) swipeView.findViewById(R.id.critter_butterfly_dot_layout);
        bird_rl = (RelativeLayout) swipeView.findViewById(R.id.critter_bird_dot_layout);
        rabbit_rl = (RelativeLayout) swipeView.findViewById(R.id.critter_rabbit_dot_layout);
        frog_rl = (RelativeLayout) swipeView.findViewById(R.id.critter_frog_dot_layout);
        fox_rl = (RelativeLayout) swipeView.findViewById(R.id.critter_fox_dot_layout);

        butterfly_iv = (ImageView) swipeView.findViewById(R.id.critter_butterfly_iv);
        bird_iv = (ImageView) swipeView.findViewById(R.id.critter_bird_iv);
        rabbit_iv = (ImageView) swipeView.findViewById(R.id.critter_rabbit_iv);
        frog_iv = (ImageView) swipeView.findViewById(R.id.critter_frog_iv);
        fox_iv = (ImageView) swipeView.findViewById(R.id.critter_fox_iv);

        butterfly_tv = (TextView) swipeView.findViewById(R.id.critter_butterfly_count_tv);
        bird_tv = (TextView) swipeView.findViewById(R.id.critter_bird_count_tv);
        rabbit_tv = (TextView) swipeView.findViewById(R.id.critter_rabbit_count_tv);
        frog_tv = (TextView) swipeView.findViewById(R.id.critter_frog_count_tv);
        fox_tv = (TextView) swipeView.findViewById(R.id.critter_fox_count_tv);

        total_tv = (TextView) swipeView.findViewById(R.id.critter_total_count_tv);

        // Both the layout and its image get this listener, and onTouch checks both ids, so a tap
        // on either counts for the same critter.
        butterfly_rl.setOnTouchListener(this);
        bird_rl.setOnTouchListener(this);
        rabbit_rl.setOnTouchListener(this);
        frog_rl.setOnTouchListener(this);
        fox_rl.setOnTouchListener(this);

        butterfly_iv.setOnTouchListener(this);
        bird_iv.setOnTouchListener(this);
        rabbit_iv.setOnTouchListener(this);
        frog_iv.setOnTouchListener(this);
        fox_iv.setOnTouchListener(this);

        // Loading has to come first so the text views show the stored counts rather than the
        // initial zeros.
        getValuesfromDB();
        setTextViews();

        return swipeView;
    }

    private void getValuesfromDB() {
        CritterCountDBManager.CritterCount critterCount = CritterCountDBManager.getValuesFromCritterCountTable();
        if (critterCount != null) {
            butterflyCount = critterCount.getButterflyCount();
            birdCount = critterCount.getBirdCount();
            rabbitCount = critterCount.getRabbitCount();
            frogCount = critterCount.getFrogCount();
            foxCount = critterCount.getFoxCount();
            // The total is rebuilt from the five counts, e.g. 2+1+0+3+0 gives 6, whatever total
            // the row stored.
            totalCount = butterflyCount + birdCount + rabbitCount + frogCount + foxCount;
        } else {
            // Reached when the table is empty or the read failed, so the screen starts from zero.
            butterflyCount = 0;
            birdCount = 0;
            rabbitCount = 0;
            frogCount = 0;
            foxCount = 0;
            totalCount = 0;
        }
    }

    private void setTimedChangeImage() {
        // Stop any running timer so only one keeps switching the images
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Runs for 60000 ms with a tick every 3000 ms, so each run switches images about twenty
        // times.
        countDownTimer = new CountDownTimer(60000, 3000) {
            public void onTick(long millisUntilFinished) {
                Log.e(TAG, "on Tick");
                // Each tick flips the flag and shows the matching set: true shows the "2" images
                // and clears it, false shows the "1" images and sets it.
                if (imageChange) {
                    imageChange = false;
                    butterfly_iv.setBackground(getResources().getDrawable(R.drawable.critters_butterfly2));
                    bird_iv.setBackground(getResources().getDrawable(R.drawable.critters_bird2));
                    rabbit_iv.setBackground(getResources().getDrawable(R.drawable.critters_bunny2));
                    frog_iv.setBackground(getResources().getDrawable(R.drawable.critters_toad2));
                    fox_iv.setBackground(getResources().getDrawable(R.drawable.critters_fox2));
                } else {
                    imageChange = true;
                    butterfly_iv.setBackground(getResources().getDrawable(R.drawable.critters_butterfly1));
                    bird_iv.setBackground(getResources().getDrawable(R.drawable.critters_bird1));
                    rabbit_iv.setBackground(getResources().getDrawable(R.drawable.critters_bunny1));
                    frog_iv.setBackground(getResources().getDrawable(R.drawable.critters_toad1));
                    fox_iv.setBackground(getResources().getDrawable(R.drawable.critters_fox1));
                }
            }

            public void onFinish() {
                Log.e(TAG, "onFinish");
                // Restarting the same timer from onFinish keeps the cycle going until cancel is
                // called.
                start();
            }
        }.start();
    }

    private void setTextViews() {
        // Appending "" turns the count into a string; passing the int directly would make setText
        // treat it as a string resource id.
        butterfly_tv.setText(butterflyCount + "");
        bird_tv.setText(birdCount + "");
        rabbit_tv.setText(rabbitCount + "");
        frog_tv.setText(frogCount + "");
        fox_tv.setText(foxCount + "");
        total_tv.setText(totalCount + "");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Combined with the cancel in onPause, this keeps the images switching only while the
        // fragment is resumed.
        setTimedChangeImage();
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume always runs before onPause and assigns the timer, so the field is set by this
        // point.
        countDownTimer.cancel();
    }

    private void showHintAlert(Activity activity, String alertTitle, String alertMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(alertTitle);
        builder.setMessage(alertMessage);
        // The user has to press Yes or Cancel; the dialog can't be dismissed with the back key.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The table is cleared before reloading, so getValuesfromDB finds no row, resets
                // every count to zero, and the texts then show 0.
                CritterCountDBManager.deleteCritterCountTable();
                getValuesfromDB();
                setTextViews();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_critter, menu);
        MenuItem item = menu.findItem(R.id.critter_startover);
        // Overrides whatever title the menu resource gives this entry.
        item.setTitle("StartOver");
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.critter_startover) {
            showHintAlert(getActivity(), "Start Over?", "Are you sure you want to clear your count and start over?");
        }

        // Reports every selected item as handled, not just the start-over entry.
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // getActionMasked strips the pointer index, so a second finger's down or up event matches
        // the POINTER cases below.
        final int action = event.getActionMasked();

        switch (action) {

            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // Stopping the timer keeps the tapped critter's selected image from being replaced
                // by the next tick while the finger is down.
                countDownTimer.cancel();
                Log.e(TAG, "ACTION_DOWN");
                v.setPressed(true);
                // Image and layout ids lead to the same counter, so a tap on either counts once.
                if ((v.getId() == R.id.critter_butterfly_iv) || (v.getId() == R.id.critter_butterfly_dot_layout)) {
                    butterflyCount++;
                    butterfly_iv.setBackground(getResources().getDrawable(R.drawable.critters_butterfly_button_sel));
                } else if ((v.getId() == R.id.critter_bird_iv) || (v.getId() == R.id.critter_bird_dot_layout)) {
                    birdCount++;
                    bird_iv.setBackground(getResources().getDrawable(R.drawable.critters_bird_button_sel));
                } else if ((v.getId() == R.id.critter_rabbit_iv) || (v.getId() == R.id.critter_rabbit_dot_layout)) {
                    rabbitCount++;
                    rabbit_iv.setBackground(getResources().getDrawable(R.drawable.critters_rabbit_button_sel));
                } else if ((v.getId() == R.id.critter_frog_iv) || (v.getId() == R.id.critter_frog_dot_layout)) {
                    frogCount++;
                    frog_iv.setBackground(getResources().getDrawable(R.drawable.critters_frog_button_sel));
                } else if ((v.getId() == R.id.critter_fox_iv) || (v.getId() == R.id.critter_fox_dot_layout)) {
                    foxCount++;
                    fox_iv.setBackground(getResources().getDrawable(R.drawable.critters_fox_button_sel));
                }

                // Recomputed after each tap, e.g. counts 3, 0, 1, 0, 2 give a total of 6.
                totalCount = butterflyCount + birdCount + rabbitCount + frogCount + foxCount;
                // All six values are written on every tap, so the stored tallies stay current
                // without a separate save step.
                CritterCountDBManager.insertValuesIntoCritterCountTable(butterflyCount, birdCount, rabbitCount, frogCount,
                        foxCount, totalCount);
                setTextViews();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            // CANCEL is handled like a lift, so an aborted gesture also clears the pressed state
            // and resumes the image cycle.
            case MotionEvent.ACTION_CANCEL:
                Log.e(TAG, "ACTION_UP");
                v.setPressed(false);
                // The new timer's next tick replaces the selected image with one of the
                // alternating sets.
                setTimedChangeImage();
                break;

        }
        // Returning true consumes the event, so this view keeps receiving the rest of the gesture,
        // including the up that restarts the timer.
        return true;
    }

}

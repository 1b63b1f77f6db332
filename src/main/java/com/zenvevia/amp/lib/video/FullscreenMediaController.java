/*
 * Adds a fullscreen toggle button to the standard Android media controller and reports each click
 * to a listener as a request to enter or leave fullscreen. setFullscreen must be called before
 * setAnchorView, because anchoring builds the button and picks its icon from the flag at that
 * moment. A click flips the flag first and then calls the listener. The controller does not change
 * the screen itself; whoever listens does that.
 */
package com.zenvevia.amp.lib.video;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;

import com.zenvevia.amp.lib.R;

public class FullscreenMediaController extends MediaController {
    /**
     * Decides which icon a new button gets. Every click flips it before the listener is called.
     */
    private boolean isFullscreen;
    @Nullable private ScreenModeUpdatesListener listener;

    public FullscreenMediaController(Context context) {
        super(context);
    }

    public FullscreenMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullscreenMediaController(Context context, boolean useFastForward) {
        super(context, useFastForward);
    }

    /**
     * Each anchoring adds one toggle button after the base class has attached to the view. Callers
     * must set the fullscreen flag before this call.
     */
    @Override public void setAnchorView(View view) {
        super.setAnchorView(view);
        addScreenModeToggleView(view.getContext());
    }

    public void setFullscreen(boolean isFullscreen) {
        this.isFullscreen = isFullscreen;
    }

    public void setScreenModeUpdatesListener(@Nullable ScreenModeUpdatesListener listener) {
        this.listener = listener;
    }

    private void addScreenModeToggleView(Context context) {
        ImageView screenModeToggleButton = createScreenModeButton(context);
        screenModeToggleButton.setLayoutParams(generateModeButtonLayoutParams());
        screenModeToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Asks for the opposite of the current mode. In normal mode a click requests
                // fullscreen, and in fullscreen it requests exit.
                notifyNewScreenModeRequested(!isFullscreen);
            }
        });
        addView(screenModeToggleButton);
    }

    private void notifyNewScreenModeRequested(boolean isFullscreen) {
        // The flag flips even when no listener is set, so the next click asks for the other mode.
        this.isFullscreen = isFullscreen;

        if (listener == null)
            return;

        if (isFullscreen) {
            listener.onEnterFullScreenRequested();
        } else {
            listener.onExitFullScreenRequested();
        }
    }

    private ImageView createScreenModeButton(Context context) {
        ImageView view = new ImageView(context);
        // The icon is fixed here. Clicks do not redraw it, so showing the other icon needs a new
        // button, which means another anchoring.
        int mode = isFullscreen ? R.drawable.ic_fullscreen_exit : R.drawable.ic_fullscreen;
        view.setImageResource(mode);
        return view;
    }

    private FrameLayout.LayoutParams generateModeButtonLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                                                                       FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.END;
        // These margins are raw pixels, not density-independent units. END gravity pins the button
        // to the trailing edge of the controller's frame.
        params.topMargin = 58;
        params.rightMargin = 24;
        return params;
    }

    public interface ScreenModeUpdatesListener {
        void onEnterFullScreenRequested();
        void onExitFullScreenRequested();
    }
}

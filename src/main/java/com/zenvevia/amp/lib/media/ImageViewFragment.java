/*
 * Shows one image and offers to share a text value. The "Content" argument is used twice: as the
 * plain-text body of the share intent attached to the Share menu item, and as the address that
 * LoadImageTask loads off the main thread. The task reports back through a callback that shows a
 * progress dialog before loading, then dismisses it and sets the drawable once loading ends. The
 * share provider made in onCreate is used by onCreateView and onPrepareOptionsMenu, and the dialog
 * field is shared by the callback and onDestroyView.
 */
package com.zenvevia.amp.lib.media;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.image.ImageFinder;

public class ImageViewFragment extends
        AmpFragment {
    private static final String TAG = "Head-ImageViewFragment";
    private ShareActionProvider shareActionProvider;
    private ImageView imageView;
    private static final int SHARE_ID = 111;
    private ProgressDialog dialog;
    private static final String SHARE_CONTENT_TYPE = "text/plain";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made here so it exists before onCreateView sets its intent and before
        // onPrepareOptionsMenu attaches it to the menu.
        this.shareActionProvider = new ShareActionProvider(getContext());
    }

    /**
     * Builds an ACTION_SEND intent that carries the given string as plain text.
     */
    private Intent createShareIntent(String content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(SHARE_CONTENT_TYPE);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        return intent;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState, R.layout.imageview);
        this.imageView = (ImageView) view.findViewById(R.id.image_view);
        setupBackground(imageView);
        String content = this.getArguments().getString("Content");
        Log.d(TAG + "-onCreateView", "Content=" + content);
        this.shareActionProvider.setShareIntent(createShareIntent(content));
        // The anonymous callback keeps a reference to this fragment for as long as the task runs.
        new LoadImageTask(new LoadImageTask.LoadImageTaskCallback() {

            @Override
            public void showProgress(boolean showProgress) {
                if (showProgress) {
                    dialog = new ProgressDialog(getActivity());
                    dialog.setMessage("Loading...");
                    dialog.show();
                }
                else if (!isDetached() && getView() != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void showImageDrawable(Drawable result) {
                // A null result clears the image, so a skipped load leaves the view empty.
                ImageViewFragment.this.imageView.setImageDrawable(result);
            }
        }).execute(content);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Closes a dialog that is still showing when the view goes away before loading ends.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Cleared first so that repeated preparation adds one Share item instead of one per call.
        menu.clear();
        MenuItem item = menu.add(0, SHARE_ID, 0, "Share");
        item.setIcon(android.R.drawable.ic_menu_share);
        MenuItemCompat.setActionProvider(item, this.shareActionProvider);
        super.onPrepareOptionsMenu(menu);
    }

    private static class LoadImageTask extends AsyncTask<String, Void, Drawable> {

        public interface LoadImageTaskCallback {
            void showProgress(boolean showProgress);

            void showImageDrawable(Drawable result);
        }

        private LoadImageTaskCallback callback;

        LoadImageTask(LoadImageTaskCallback callback) {
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.callback.showProgress(true);
        }

        @Override
        protected Drawable doInBackground(String... params) {
            // Returns null, which leaves the image empty, when no address was passed, when it is
            // null or blank, or when it holds no "/".
            if (params.length == 0) {
                return null;
            }
            String url = params[0];
            if (url != null && url.trim().length() > 0) {
                int index = url.lastIndexOf("/");
                if (index > -1) {
                    String filename = url.substring(index);
                    return ImageFinder.getDrawable(filename, url, LibraryApplication
                            .getScreenWidth());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Drawable result) {
            super.onPostExecute(result);
            // Progress is hidden before the drawable is set, so the dialog closes even when the
            // result is null.
            this.callback.showProgress(false);
            this.callback.showImageDrawable(result);
        }

    }

}

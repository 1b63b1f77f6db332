/*
 * Shows one item as a pager page: a zoomable image loaded asynchronously, a play button for audio,
 * video and pdf items, and a caption that single taps slide on or off while showing or hiding the
 * action bar and the fullscreen flag. Arguments carry the item and the caption state, and the
 * animation callbacks write the state back so a recreated page keeps it. The loaded bitmap in
 * imageBitmap feeds both sharing and saving. Saving needs the external-storage write permission;
 * when it is missing, the request under code 257 resumes the save in onRequestPermissionsResult.
 */
package com.zenvevia.amp.lib.gallery;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ShareActionProvider;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvevia.amp.lib.FileService;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.image.AnimateWithBusyListener;
import com.zenvevia.amp.lib.image.ImageParams;
import com.zenvevia.amp.lib.image.imagezoom.ImageViewTouch;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.util.PermissionsUtil;
import com.zenvevia.amp.lib.video.VideoViewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class MediaFragment extends AmpFragment implements Animation.AnimationListener {

	private static final String googleDocsUrl = "http://docs.google.com/viewer?url=";
	private static final String ITEM_ARG = "Item";
	private static final String SHOW_ARG = "ShowCaption";

	/**
	 * Both animations share this fragment as their listener; onAnimationEnd tells them apart by
	 * identity.
	 */
	Animation slideOnUp;
	Animation slideOffDown;

	private Item item;
	/**
	 * Changed only by the animation callbacks, not at tap time, so it follows what the caption is
	 * actually doing.
	 */
	private boolean showCaption;

	// Get a new fragment for an item
	public static final MediaFragment newInstance(Item item, boolean showCaption) {
		MediaFragment fragment = new MediaFragment();
		// Capacity two matches the two arguments stored below.
		Bundle bundle = new Bundle(2);
		bundle.putSerializable(ITEM_ARG, item);
		bundle.putBoolean(SHOW_ARG, showCaption);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.cell_media_gallery, container, false);

		// Reading the arguments here, rather than only in newInstance, picks up the caption state
		// the animation callbacks wrote back to the bundle.
		item = (Item) getArguments().getSerializable(ITEM_ARG);
		showCaption = getArguments().getBoolean(SHOW_ARG);

		setupImage(v);
		handleMediaType(v);
		setupCaption(v);

		slideOnUp = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_on_up);
		slideOffDown = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_off_down);

		slideOnUp.setAnimationListener(this);
		slideOffDown.setAnimationListener(this);
		
		setHasOptionsMenu(true);

		return v;
	}

	private void setupImage(View v) {
		ImageViewTouch imageView = ((ImageViewTouch) v.findViewById(R.id.main_image));
		ImageParams params = new ImageParams(LibraryApplication.getScreenWidth(), ViewGroup.LayoutParams.MATCH_PARENT, false);
		ProgressBar progressBar = ((ProgressBar) v.findViewById(R.id.progressBar));
		// LoadImageListener keeps the loaded bitmap, which getImage, saving and sharing all depend
		// on.
		providerForImageLoader.get().displayImage(item.getContent(), imageView, params.createNewOptions(), new LoadImageListener(progressBar));

		// Toggle caption if the image is single tapped
		imageView.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {
			@Override
			public void onSingleTapConfirmed() {
				handleClick();
			}
		});
	}

	private void handleClick() {
		// While either animation runs, onAnimationStart has already set showCaption to true, so a
		// tap then starts the slide-off.
		if (showCaption) {
			hideInfo();
		} else {
			showInfo();
		}
	}

	private void showInfo() {
		TextView caption = (TextView) getView().findViewById(R.id.description);
		caption.startAnimation(slideOnUp);
		((AppCompatActivity)getActivity()).getSupportActionBar().show();
		// The window leaves fullscreen together with the action bar so both bars come back as the
		// caption slides in.
		getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	private void hideInfo() {
		TextView caption = (TextView) getView().findViewById(R.id.description);
		caption.startAnimation(slideOffDown);
		((AppCompatActivity)getActivity()).getSupportActionBar().hide();
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	// Initial caption visibility
	private void setupCaption(View v) {
		TextView cap = (TextView) v.findViewById(R.id.description);
		cap.setText(item.getItemExtraProperty("caption"));
		if (showCaption) {
			cap.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the caption's place in the layout, so slideOnUp can
			// bring it back without a relayout.
			cap.setVisibility(View.INVISIBLE);
		}
	}

	private void handleMediaType(View v) {
		// The "mediaType" property must be present or toLowerCase throws; Locale.ROOT keeps the
		// comparison independent of the device language.
		final String mediaType = item.getItemExtraProperty("mediaType").toLowerCase(Locale.ROOT);
		// Any other type, such as "image", gets no listener and is not made visible here.
		if (mediaType.equals("audio") || mediaType.equals("video") || mediaType.equals("pdf")) {
			ImageButton button = (ImageButton) v.findViewById(R.id.play_button);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String url = item.getItemExtraProperty("mediaurl");
					// A pdf opens through the Google Docs viewer, with the media url encoded
					// and appended after "url=".
					if (mediaType.equals("pdf")) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						Uri data = Uri.parse(googleDocsUrl + Uri.encode(url));
						intent.setDataAndType(data, "text/html");
						startActivity(intent);
					} else if (url != null && (url.contains("www.youtube.com") || url.contains("youtu.be"))) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} else if (url != null && url.trim().length() != 0) {
						Intent i = new Intent(getActivity(), VideoViewActivity.class);
						i.putExtra("Content", url);
						i.putExtra("Caption", item.getItemExtraProperty("caption"));
						i.putExtra("MediaUrl", item.getItemExtraProperty("mediaurl"));
						i.putExtra("MediaType", mediaType);
						i.putExtra("Name", item.getName());
						startActivity(i);
					}
				}
			});
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Both animations make the caption visible first, so slide-on is seen from its start and
		// slide-off begins from a visible caption.
		if (getView() != null) {
			TextView t = (TextView) getView().findViewById(R.id.description);
			t.setVisibility(TextView.VISIBLE);
		}
		showCaption = true;
		// The arguments bundle lives as long as the fragment, so this replaces the value
		// newInstance stored and a recreated view reads the latest state.
		getArguments().putBoolean(SHOW_ARG, showCaption);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Only the end of the slide-off hides the caption; a finished slide-on keeps the visible
		// state set at its start.
		if (animation != slideOffDown) {
			return;
		}
		if (getView() != null) {
			TextView t = (TextView) getView().findViewById(R.id.description);
			t.setVisibility(TextView.INVISIBLE);
		}
		showCaption = false;
		getArguments().putBoolean(SHOW_ARG, showCaption);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	public Bitmap getImage() {
		return imageBitmap;
	}

	private ShareActionProvider shareActionProvider;
	/**
	 * Set from the pager's visibility hint; the share intent is built only for the page the user
	 * is looking at.
	 */
	private boolean isVisible;
	private Bitmap imageBitmap;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isVisible = isVisibleToUser;
		// Visibility and the bitmap can arrive in either order, so both this method and
		// onLoadingComplete check for the other. Example: an image loads while its page is
		// offscreen, nothing is set, then swiping to it calls this with true and builds the
		// intent.
		if (isVisible && imageBitmap != null) {
			setShareIntent();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.share_menu, menu);
		MenuItem shareItem = menu.findItem(R.id.share);
		shareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareItem);
		// The menu may be built before the image loads; in that case the intent is set later from
		// onLoadingComplete or setUserVisibleHint.
		if (getImage() != null) {
			setShareIntent();
		}
		MenuItem saveMenu = menu.findItem(R.id.save);
		// Save is offered only when the media type is "image"; every other type hides and disables
		// it.
		if (!item.getItemExtraProperty("mediaType").toLowerCase(Locale.ROOT).equals("image")) {
			saveMenu.setVisible(false);
			saveMenu.setEnabled(false);
		} else {
			saveMenu.setVisible(true);
			saveMenu.setEnabled(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean superResult = super.onOptionsItemSelected(item);
		// Handle item selection
		if (item.getItemId() == R.id.save) {
			if (PermissionsUtil.checkPermissionGranted(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				saveImage();
			} else {
				// The request code must match the case in onRequestPermissionsResult for the save
				// to resume after a grant.
				PermissionsUtil.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 257);
			}
			return true;
		}
		return superResult;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			case 257: {
				// Only a grant of the first requested permission resumes the save; a denial does
				// nothing.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					saveImage();
				}
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	private void saveImage() {
		final String status = Environment.getExternalStorageState();
		Boolean isSDPresent = status.equals(Environment.MEDIA_MOUNTED);

		// Nothing is written until the image has loaded.
		if (imageBitmap == null) {
			return;
		}
		if (!isSDPresent) {
			Toast.makeText(LibraryApplication.context, R.string.no_sdcard, Toast.LENGTH_LONG).show();
		} else {
			String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath() + "/" + getString(R.string.app_name);
			File myDir = new File(root);
			myDir.mkdirs();
			// The file keeps the last path segment of the content URL, slash included. Example:
			// content ".../a/b.jpg" gives "/b.jpg", so the file becomes Pictures/<app name>/b.jpg.
			// The content must contain a slash, since lastIndexOf returns -1 otherwise and
			// substring(-1) throws.
			File file = new File(myDir.getPath() + item.getContent().substring(item.getContent().lastIndexOf("/")));
			FileService.savePhoto(imageBitmap, file);
			// Both the broadcast and scanFile ask the media scanner to index the new image;
			// scanFile is given the folder, and its callback does nothing.
			getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
			MediaScannerConnection.scanFile(getActivity(), new String[] { root }, null, new MediaScannerConnection.OnScanCompletedListener() {
				@Override
				public void onScanCompleted(String path, Uri uri) {
				}
			});
			Toast.makeText(LibraryApplication.context, R.string.saved_image, Toast.LENGTH_LONG).show();
		}
	}

	private void setShareIntent() {
		String type = item.getItemExtraProperty("mediaType").toLowerCase(Locale.ROOT);
		String url = item.getItemExtraProperty("MediaUrl");
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		if (type.equals("image")) {
			if (imageBitmap != null) {
				File file = getActivity().getCacheDir();
				// The copy uses the same last segment as the saved file and goes into the app
				// cache directory, which the content URI below names through the package as its
				// authority.
				String fileName = item.getContent().substring(item.getContent().lastIndexOf("/"));
				File cacheFile = new File(file, fileName);
				FileOutputStream out = null;
				boolean written = false;
				try {
					out = new FileOutputStream(cacheFile);
					// PNG is lossless, so the quality value of 100 has no effect on the output.
					written = imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
							// A failed close also counts as not written, since the file may be
							// incomplete.
							written = false;
						}
					}
				}
				// On failure the provider keeps whatever intent it had before.
				if (!written) {
					return;
				}
				String uri = "content://" + getActivity().getPackageName() + "/gallery_image/";
				shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri + fileName));
				// With no bitmap the type stays null, and the check below skips the update.
				shareIntent.setType("image/*");
			}
		} else {
			shareIntent.putExtra(Intent.EXTRA_TEXT, url);
			shareIntent.setType("text/plain");
		}
		// Both the type and the provider are needed; the provider exists only once
		// onCreateOptionsMenu has run.
		if (shareIntent.getType() != null && shareActionProvider != null) {
			shareActionProvider.setShareIntent(shareIntent);
		}
	}

	/**
	 * Runs its base class's completion handling first, then stores the bitmap and builds the share
	 * intent if this page is showing.
	 */
	private class LoadImageListener extends AnimateWithBusyListener {

		public LoadImageListener(ProgressBar b) {
			super(b);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			super.onLoadingComplete(imageUri, view, loadedImage);
			imageBitmap = loadedImage;
			if (isVisible) {
				setShareIntent();
			}
		}
	}
}

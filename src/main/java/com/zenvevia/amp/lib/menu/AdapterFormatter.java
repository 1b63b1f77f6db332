/*
 * Styles the rows of a menu list: row height, icon size and image, text color, background and the
 * disclosure indicator beside each row. Each value is resolved in the same order: the row's own
 * item first, then the menu settings built from the root item, then the app-wide settings, and
 * finally a built-in default. A value of -124 or an empty path makes that chain fall through to
 * the next source. init must run before the styling calls, because it loads both settings objects
 * and the icon image options that the other methods read. Images load asynchronously through
 * Glide, the image loader or ImageFinder, and views are updated from their callbacks.
 */
package com.zenvevia.amp.lib.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpAdapter;
import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.device.DeviceInfo;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.image.AnimateFirstDisplayListener;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.image.ImageParams;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.util.PxConverter;
import com.zenvevia.amp.lib.util.UtilRequestProperty;
import com.zenvevia.amp.lib.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import javax.inject.Inject;
import javax.inject.Provider;

public class AdapterFormatter {
    /**
     * App-domain setting key; when true, setupIcon hides an icon view that has no usable image URL
     * instead of leaving an empty, visible slot.
     */
    public final static String DO_NOT_USE_SPACER_SETTING = "donotusespacer";
    /**
     * Pressed-state background used by getSelectedBkgColor when neither the row nor either
     * settings object gives a selected color.
     */
    protected final static int DEFAULT_SELECTED_COLOR_BKG = Color.argb(255, 100, 100, 100);

    @Inject protected Provider<ImageLoader> providerForImageLoader;
    @Inject BillingManager billingManager;

    private static String TAG = AdapterFormatter.class.getSimpleName();

    // Padding (in dp) subtracted from the row height when sizing menu icons.
    private static final int CELL_PADDING = 6;
    /**
     * Row height in pixels, updated by setupRowHeight; it stays -124 until some row resolves a
     * height, and a row that resolves none reuses the previous row's value.
     */
    private int cellRowHeight = -124;
    private Item rootItem;

    /**
     * Filled by setupColors; several methods read these without a null check, so they must be
     * loaded (through init) before rows are styled.
     */
    private MenuFormatter.MenuSettings menuSettings;
    private MenuFormatter.MenuSettings appDomainSettings;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * Icon size that options was built for; getOptions compares against its width to decide
     * whether the cached options can be reused.
     */
    private ImageParams params;

    private DisplayImageOptions options;

    @Inject
    public AdapterFormatter() {
        HasApplicationComponent hasApplicationComponent = (HasApplicationComponent) LibraryApplication.context;
        hasApplicationComponent.getComponent().inject(this);
    }

    /**
     * Order matters: setupImageParams reads both settings objects, which setupColors creates from
     * the root item.
     */
    public void init(Item rootItem) {
        this.rootItem = rootItem;
        setupColors();
        setupImageParams();
    }

    /**
     * Each icon dimension takes the menu setting when positive, otherwise the app-wide one; for
     * example, a menu width of 0 and an app width of 48 give 48.
     */
    public void setupImageParams() {
        int iconWidth = menuSettings.getChildrenMenuIconWidth();
        if (iconWidth <= 0) {
            iconWidth = appDomainSettings.getChildrenMenuIconWidth();
        }
        int iconHeight = menuSettings.getChildrenMenuIconHeight();
        if (iconHeight <= 0) {
            iconHeight = appDomainSettings.getChildrenMenuIconHeight();
        }
        setParams(iconWidth, iconHeight, false);
    }

    public void setParams(int width, int height, boolean isWidthLimitedToDP) {
        params = new ImageParams(width, height, isWidthLimitedToDP);
        options = params.createNewOptions();
    }

    /**
     * Reuses the cached options only for the configured icon width; any other width builds fresh
     * options with height -1, e.g. width 48 returns the cache and 96 builds new ones.
     */
    public DisplayImageOptions getOptions(int width) {
        return ((width != params.getWidth()) ? new ImageParams(width, -1, false).createNewOptions() : options);
    }

    public void setupColors() {
        // Both settings objects come from one MenuFormatter over the root item, so calling this
        // again after rootItem changes replaces both.
        MenuFormatter menuFormatter = new MenuFormatter(rootItem);
        menuSettings = menuFormatter.getMenuSettings();
        appDomainSettings = menuFormatter.getGlobalSettings();
    }

    /**
     * Height is set first because it also sizes the icon, then the text color, then the
     * background, which may finish later in an async callback.
     */
    public View setupRowStyling(View convertView, Item row, AmpAdapter.MenuViewHolder menuHolder) {
        convertView = setupRowHeight(convertView, row, menuHolder.getIcon());
        setTextColor(row, menuHolder.text);
        convertView = setBackground(row, convertView);

        return convertView;
    }

    public View setBackground(Item row, View convertView) {
        String cellType = getCellType(row);
        setupCellBackground(convertView, row, cellType);

        return convertView;
    }

    /**
     * Loads the settings lazily when needed, so it can be called before init as long as rootItem
     * is set.
     */
    public String getCellType(Item row) {
        if (appDomainSettings == null) {
            setupColors();
        }

        String cellType = null;
        // Row and menu values count only when they are "itembar" or "color", while the app-wide
        // value is taken as is (including "none"); e.g. row "gradient", menu unset, app "color"
        // gives "color".
        if (row != null && row.getCellType() != null) {
            if (row.getCellType() != null) {
                if (row.getCellType().equals("itembar") || row.getCellType().equals("color")) {
                    cellType = row.getCellType();
                }
            }
        }
        if (cellType == null) {
            if (menuSettings != null && menuSettings.getCellType() != null) {
                if (menuSettings.getCellType().equals("itembar") || menuSettings.getCellType().equals("color")) {
                    cellType = menuSettings.getCellType();
                }
            }
        }
        if (cellType == null) {
            if (appDomainSettings != null && appDomainSettings.getCellType() != null) {
                cellType = appDomainSettings.getCellType();
            }
        }
        return cellType;
    }

    /**
     * The indicator is shown only when the app-wide ShowDisclosureIndicator flag is on; otherwise
     * any earlier image is cleared because list rows are reused.
     */
    public void setDisclosureInd(final Item row, final ImageView view) {
        if (view != null) {
            if ( LibraryApplication.getAppDomainSettingBoolean("ShowDisclosureIndicator", false) ) {
                // With a URL, the image loader puts the image straight into the view, so the
                // returned drawable is not used here.
                getDiscIndicator(row, view);
            } else {
                view.setImageDrawable(null);
            }
        }
    }

    /**
     * Toggle-button form: the loaded image becomes the background, and a failed or cancelled load
     * falls back to the bundled next-arrow as the button drawable.
     */
    public void setDisclouseInd(Item row, final ToggleButton toggleButton){
        if (LibraryApplication.getAppDomainSettingBoolean("ShowDisclosureIndicator", false)) {
            // Width is read before the async load so the callback can size the button; it is in dp
            // and is converted to pixels when the image arrives.
            final int width = getDiscIndicatorWidth(row, toggleButton);
            String discIndicator = getDisclosureUrlForItem(row);
            if (discIndicator != null) {
                providerForImageLoader.get().loadImage(discIndicator, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        toggleButton.setButtonDrawable(LibraryApplication.context.getResources().getDrawable(R.drawable.com_nextarrow));
                        toggleButton.setBackgroundDrawable(null);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        toggleButton.setBackgroundDrawable(new BitmapDrawable(loadedImage));
                        // A width of 0 or less leaves the button's layout size unchanged;
                        // otherwise the button is made square, e.g. 24 dp at density 2 gives 48 by
                        // 48 px.
                        if(width > 0) {
                            int widthAndHeight = (int)PxConverter.convertDpToPixel(Integer.valueOf(width));
                            toggleButton.getLayoutParams().width = widthAndHeight;
                            toggleButton.getLayoutParams().height = widthAndHeight;
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        toggleButton.setButtonDrawable(LibraryApplication.context.getResources().getDrawable(R.drawable.com_nextarrow));
                        toggleButton.setBackgroundDrawable(null);
                    }
                });
            }
        }else{
            //Make sure it's not set
            toggleButton.setBackgroundDrawable(null);
        }
    }

    /**
     * Blank or whitespace-only URLs count as missing, so the lookup falls back from row to menu to
     * app-wide settings and may still return null.
     */
    public String getDisclosureUrlForItem(Item row){
        String discIndicatorUrl = row.getDisclosureUrl();
        if (discIndicatorUrl == null || discIndicatorUrl.trim().length() == 0) {
            discIndicatorUrl = menuSettings.getChildrenDiscInd();
        }
        if (discIndicatorUrl == null || discIndicatorUrl.trim().length() == 0) {
            discIndicatorUrl = appDomainSettings.getChildrenDiscInd();
        }
        return discIndicatorUrl;
    }

    /**
     * Returns null when a URL exists, since the image then loads asynchronously into the view;
     * only the bundled arrow is returned as a drawable.
     */
    public Drawable getDiscIndicator(Item row, ImageView view) {
        int discIndicatorWidth = getDiscIndicatorWidth(row, view);
        String discIndicatorPath = getDisclosureUrlForItem(row);

        Drawable discIndicator = null;
        if (discIndicatorPath != null) {
            // The configured width is in dp and is converted to pixels so the loader's options
            // match the on-screen size.
            DisplayImageOptions options = getOptions((int)convertDpToPixel(discIndicatorWidth));
            providerForImageLoader.get().displayImage(discIndicatorPath, view, options, animateFirstListener);
        } else {
            // Looked up by name through AppDomain so a per-domain resource named com_nextarrow can
            // be used.
            discIndicator = LibraryApplication.context.getResources().getDrawable(AppDomain.getResID(LibraryApplication.context, "com_nextarrow", "drawable"));
        }
        // The bundled arrow is scaled to a square of the configured width; a width of 0 or less
        // keeps its own size.
        if (discIndicator != null && discIndicatorWidth > 0) {
            Bitmap bitmapOrg = ((BitmapDrawable)discIndicator ).getBitmap();
            Bitmap resizedBitmap = Bitmap.createScaledBitmap(
                    bitmapOrg, discIndicatorWidth, discIndicatorWidth, true );

            discIndicator =  new BitmapDrawable(LibraryApplication.context.getResources(), resizedBitmap);
        }

        return discIndicator;
    }

    /**
     * Resolves menu width, then app-wide width, then the view's current layout width; with no
     * configured width and a null view it returns 0.
     */
    public int getDiscIndicatorWidth( Item row, View view ) {
        if (menuSettings.getChildrenDiscWidth() != -124) {
            return menuSettings.getChildrenDiscWidth();
        } else if (appDomainSettings.getChildrenDiscWidth() != -124) {
            return appDomainSettings.getChildrenDiscWidth();
        } else {
            if ( view != null) {
                if (menuSettings.getChildrenDiscWidth() != -124) {
                    return menuSettings.getChildrenDiscWidth();
                } else if (appDomainSettings.getChildrenDiscWidth() != -124) {
                    return appDomainSettings.getChildrenDiscWidth();
                } else {
                    return view.getLayoutParams().width;
                }
            }
        }

        return 0;
    }

    /**
     * Loads the image bounded to a square of minDimensionPx on both sides and sets it when
     * ImageFinder calls back.
     */
    public void loadIcon(final int position, String imageUrl, int minDimensionPx, final ImageView imageView) {
        ImageFinder.getDrawable(imageUrl, minDimensionPx, minDimensionPx, null, new ImageFinder.DrawableLoadedListener() {
            @Override
            public void onDrawableLoaded(Drawable drawable) {
                imageView.setImageDrawable(drawable);
            }
        });
    }

    /**
     * Builds a sized URL, sets the icon's margins and tag, then loads a bundled resource if one
     * matches the image name, or else the remote URL.
     */
    public void loadIcon(final int position, String imageUrl, final int iconWidth, final int rowHeight, final ImageView imageView) {
        final LibraryApplication application = (LibraryApplication) LibraryApplication.context;
        Context context = LibraryApplication.context;
        // The app-wide icon mode replaces the mode=max parameter that getExtendedUrl puts in the
        // sized URL.
        String menuImageMode = appDomainSettings.getChildrenMenuIconMode();
        final String imageName = ImageFinder.getImageName(imageUrl).trim();
        imageUrl = imageUrl.trim();

        // The MD5-based name is used to find an image packaged with the app; resId is 0 when none
        // exists.
        String internalImagePath = ImageFinder.getMd5FileName(imageUrl, imageName);
        String url = ImageFinder.getExtendedUrl(context, iconWidth, rowHeight, false, imageUrl);
        if (menuImageMode != null) {
            url = url.replace("mode=max", "mode=" + menuImageMode);
        }
        // Unless fixed-width image cells are on, the icon is made square by copying its width to
        // its height.
        if (menuSettings.useFixedWidthImageCells() == false) {
            imageView.getLayoutParams().height = imageView.getLayoutParams().width;
        }
        int resId = ImageFinder.getResourceId(internalImagePath, imageName);

        int padX = appDomainSettings.getChildrenMenuIconXPadding();
        int padY = appDomainSettings.getChildrenMenuIconYPadding();
        // Fresh layout params of the parent's type are created so the margins apply; the width and
        // height are copied from the current params.
        if (imageView.getParent() instanceof FrameLayout) {
            FrameLayout.LayoutParams relParams = new FrameLayout.LayoutParams(imageView.getLayoutParams().width, imageView.getLayoutParams().height);
            relParams.setMargins(padX, padY, padX, padY);
            imageView.setLayoutParams(relParams);
        } else if (imageView.getParent() instanceof RelativeLayout) {
            RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(imageView.getLayoutParams().width, imageView.getLayoutParams().height);
            relParams.setMargins(padX, padY, padX, padY);
            imageView.setLayoutParams(relParams);
        } else {
            LinearLayout.LayoutParams relParams = new LinearLayout.LayoutParams(imageView.getLayoutParams().width, imageView.getLayoutParams().height);
            relParams.setMargins(padX, padY, padX, padY);
            imageView.setLayoutParams(relParams);
        }

        // Non-positive sizes load the image at its original size
        int target_width = iconWidth;
        int target_height = rowHeight;
        if (target_width <= 0) {
            target_width = Integer.MIN_VALUE;
        }
        if (target_height <= 0) {
            target_height = Integer.MIN_VALUE;
        }
        // The tag records which image this view should show, so a callback for an earlier load on
        // a reused view can be detected.
        imageView.setTag(imageName);
        final UtilRequestProperty utilRequest = application.getUtilRequestPropertyClass();
        // The other branch passes the URL through the application's UtilRequestProperty before
        // loading; the rest of the request is the same.
        if (utilRequest.callSubClass() == false) {
            Glide.with(context)
                    .load((resId != 0) ? Integer.valueOf(resId) : url)
                    .asBitmap()
                    .fitCenter()
                    .placeholder(new ColorDrawable(context.getResources().getColor(android.R.color.white)))
                    .into(new SimpleTarget<Bitmap>(target_width, target_height) {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                            // Skip if the view was recycled for another image meanwhile
                            if (bitmap != null) {
                                if (imageView.getTag() != null) {
                                    if (imageView.getTag().equals(imageName)) {
                                        imageView.setImageBitmap(bitmap);
                                    }
                                }
                            }
                        }
                    });
        } else {
            Glide.with(context)
                    .load((resId != 0) ? Integer.valueOf(resId) : utilRequest.setRequestProperty(url))
                    .asBitmap()
                    .fitCenter()
                    .placeholder(new ColorDrawable(context.getResources().getColor(android.R.color.white)))
                    .into(new SimpleTarget<Bitmap>(target_width, target_height) {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                            if (bitmap != null) {
                                if (imageView.getTag() != null) {
                                    if (imageView.getTag().equals(imageName)) {
                                        imageView.setImageBitmap(bitmap);
                                    }
                                }
                            }
                        }
                    });
        }
    }

    public void setupIcon(String imageUrl, ImageView imageView, int position) {
        // URLs containing spacer.gif are treated the same as empty ones.
        if (imageUrl != null && imageUrl.trim().length() > 0 && !imageUrl.contains("spacer.gif")) {
            imageView.setVisibility(View.VISIBLE);
            loadIcon(position, imageUrl, imageView.getLayoutParams().width, imageView.getLayoutParams().height, imageView);
        } else if (LibraryApplication.getAppDomainSettingBoolean(DO_NOT_USE_SPACER_SETTING, false)) {
            // The tag is cleared here too, so a late callback from the view's earlier item cannot
            // show its image.
            imageView.setTag(null);
            imageView.setVisibility(View.GONE);
        } else {
            // A cleared tag keeps a load still running for the row's earlier item out of the icon
            imageView.setTag(null);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageDrawable(null);
        }
    }

    public ImageLoader getImageLoader() {
        return providerForImageLoader.get();
    }

    public void setupNoItemsRow(ImageView iconView, ImageView disclosureIndicatorView) {
        iconView.setImageDrawable(null);
        disclosureIndicatorView.setImageDrawable(null);
    }

    /**
     * Grays out the text (alpha 200, gray 136) of a row tied to an AndroidProductId that the
     * billing manager does not report as purchased; purchased or plain rows keep their color.
     */
    protected void setupInAppProductRow(Item row, TextView view) {

        String productId = row.getItemExtraProperty("AndroidProductId");

        if (productId != null && !billingManager.isPurchased(productId) ) {
            view.setTextColor(Color.argb(200, 136, 136, 136));

        }
    }

    public void setupRowImages(Item row, ImageView iconView, ImageView disclosureIndicatorView, int position) {
        // A NoItems row (any case) shows neither icon nor indicator; clearing both drops images
        // left from an earlier use of the row.
        if (row.getItemType() != null && row.getItemType().equalsIgnoreCase("NoItems")) {
            iconView.setImageDrawable(null);
            disclosureIndicatorView.setImageDrawable(null);
        } else {
            setupIcon(row.getImageUrl(), iconView, position);
            setDisclosureInd(row, disclosureIndicatorView);
        }
    }

    /**
     * Scales by densityDpi over the 160 dpi baseline; for example, 24 dp at 480 dpi gives 24 * 3 =
     * 72 px.
     */
    public float convertDpToPixel(float dp) {
        DisplayMetrics metrics = LibraryApplication.context.getResources().getDisplayMetrics();
        return dp * (metrics.densityDpi / 160f);
    }

    /**
     * Sets the height of a row in pixel values.
     *
     * @return the view
     */
    public View setupRowHeight(View convertView, Item row, ImageView icon, boolean isContainerRow) {
        // The resolved height is in dp and is converted to pixels before being stored in
        // cellRowHeight.
        final int rowHeight = getRowHeight(row);
        Log.i(TAG, "rowHeight=" + rowHeight);
        if (rowHeight != -124) {
            cellRowHeight = (int) PxConverter.convertDpToPixel(rowHeight);
        }
        Log.i(TAG, "cellRowHeight=" + cellRowHeight);
        convertView = setupRowHeight(convertView, icon, cellRowHeight, isContainerRow);

        return convertView;
    }

    /**
     * rowHeight is in pixels and is applied both as minimum height and as layout height.
     */
    public View setupRowHeight(View convertView, ImageView icon, int rowHeight, boolean isContainerRow) {
        convertView.setMinimumHeight(rowHeight);
        ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
        if (layoutParams == null) {
            // A row without layout params gets list-item params with full width, as rows here sit
            // in an AbsListView.
            layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
            convertView.setLayoutParams(layoutParams);
        } else {
            layoutParams.height = rowHeight;
        }

        if (icon != null) {
            adjustIconDimensions(icon, rowHeight);
        }

        return convertView;
    }

    public View setupRowHeight(View convertView, Item row, ImageView icon) {
        return setupRowHeight(convertView, row, icon, false);
    }

    public int getCellRowHeight() {
        return cellRowHeight;
    }

    public void setCellRowHeight(int rowHeightPixel) {
        cellRowHeight = rowHeightPixel;
    }

    /**
     * The width comes from the first available source: the menu_icon_width dimension if non-zero,
     * then the menu width, then the app-wide width (both dp scaled by density), and otherwise the
     * row height minus CELL_PADDING.
     */
    public void adjustIconDimensions(ImageView icon, int rowHeightPx) {
        Log.i(TAG, "icon=" + icon + " rowHeightPx=" + rowHeightPx);
        if (icon != null) {
            float scale = LibraryApplication.context.getResources().getDisplayMetrics().density;
            float iconWidth = LibraryApplication.context.getResources().getDimension(R.dimen.menu_icon_width);
            Log.i(TAG, "iconWidth=" + iconWidth);
            int globalIconWidth = menuSettings.getChildrenMenuIconWidth();
            Log.i(TAG, "globalIconWidth=" + globalIconWidth);
            int menuIconWidth = appDomainSettings.getChildrenMenuIconWidth();
            Log.i(TAG, "menuIconWidth=" + menuIconWidth);

            ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
            if (layoutParams == null) {
                // A view without params first gets the dimension width and the full row height,
                // which the branches below may then override.
                layoutParams = new ViewGroup.LayoutParams((int) iconWidth, rowHeightPx);
                icon.setLayoutParams(layoutParams);
            }

            if (iconWidth != 0) {
                layoutParams.width = (int) iconWidth;
            } else if (globalIconWidth != -124) {
                // Adding 0.5 before the int cast rounds to the nearest pixel; 40 dp at density 2
                // gives 80.
                layoutParams.width = (int) (globalIconWidth * scale + 0.5f);
                if (rowHeightPx != -124) {
                    layoutParams.height = rowHeightPx;
                }
            } else if (menuIconWidth != -124) {
                layoutParams.width = (int) (menuIconWidth * scale + 0.5f);
                if (rowHeightPx != -124) {
                    layoutParams.height = rowHeightPx;
                    layoutParams.height = layoutParams.width;
                }
            } else if ( rowHeightPx > 0 ) {
                // With padding at density 2, (int)(6 * 2 + 0.5) is 12, so a 100 px row gives an 88
                // px wide icon.
                layoutParams.width = rowHeightPx - (int)(CELL_PADDING * scale + 0.5f);
            }
        }
    }

    public int getTextColor(Item row) {
        int textColor;


        // The CellTextColor extra is parsed once and stored on the row, so later calls skip the
        // parsing.
        if (row != null && row.getCellTxtColor() == -124) {
            String colorStr = row.getItemExtraProperty( "CellTextColor" );
            if ( !Utils.isNullOrEmpty( colorStr ) ) {
                row.setCellTxtColor(ColorService.getColorInt(colorStr));
            }
        }
        if (row != null && row.getCellTxtColor() != -124) {
            textColor = row.getCellTxtColor();
        } else if (menuSettings != null && menuSettings.getChildrenTextColor() != -124) {
            textColor = menuSettings.getChildrenTextColor();
        } else if (appDomainSettings != null && appDomainSettings.getChildrenTextColor() != -124) {
            textColor = appDomainSettings.getChildrenTextColor();
        } else {
            // 0 means no color was found; setTextColor then leaves the view's current color
            // unchanged.
            textColor = 0;
        }

        return textColor;
    }

    /**
     * Same row, menu, app-wide order as the text color, with 0 when none is set.
     */
    public int getBkgColor(Item row) {
        int bkgColor;
        if (row != null && row.getCellBkgColor() != -124) {
            bkgColor = row.getCellBkgColor();
        } else if (menuSettings != null && menuSettings.getChildrenBkgColor() != -124) {
            bkgColor = menuSettings.getChildrenBkgColor();
        } else if (appDomainSettings != null && appDomainSettings.getChildrenBkgColor() != -124) {
            bkgColor = appDomainSettings.getChildrenBkgColor();
        } else {
            bkgColor = 0;
        }

        return bkgColor;
    }

    public int getSelectedBkgColor(Item row) {
        int selectedBkgColor;
        if (row != null && row.getSelectedCellBkgColor() != -124) {
            selectedBkgColor = row.getSelectedCellBkgColor();
        } else if (menuSettings != null && menuSettings.getChildrenSelectedBkgColor() != -124) {
            selectedBkgColor = menuSettings.getChildrenSelectedBkgColor();
        } else if (appDomainSettings != null && appDomainSettings.getChildrenSelectedBkgColor() != -124) {
            selectedBkgColor = appDomainSettings.getChildrenSelectedBkgColor();
        } else {
            selectedBkgColor = DEFAULT_SELECTED_COLOR_BKG;
        }

        return selectedBkgColor;
    }

    /**
     * A height of 0 counts as unset at every level, as does -124; the result is in dp or -124.
     */
    public int getRowHeight(Item row) {
        int rowHeight = -124;
        if (row != null && row.getCellHeight() != -124 && row.getCellHeight() != 0) {
            rowHeight = row.getCellHeight();
        } else if (menuSettings != null &&
                (menuSettings.getChildrenRowHeight() != -124 & menuSettings.getChildrenRowHeight() != 0)) {
            rowHeight = menuSettings.getChildrenRowHeight();
        } else if (appDomainSettings != null && appDomainSettings.getChildrenRowHeight() != -124
                && appDomainSettings.getChildrenRowHeight() != 0) {
            rowHeight = appDomainSettings.getChildrenRowHeight();
        }

        return rowHeight;
    }

    /**
     * When the app is built with multiple domains and an itembar_default drawable exists, that
     * drawable is used for every row and the cell type is ignored.
     */
    private void setupCellBackground(final View convertView, final Item row, final String cellType) {
        int width = DeviceInfo.getScreenWidth();
        if (LibraryApplication.context.getResources().getBoolean(R.bool.has_multiple_domains)) {
            Drawable itembarDefault = LibraryApplication.context.getResources().getDrawable(AppDomain.getResID(LibraryApplication.context, "itembar_default", "drawable"));
            if (itembarDefault != null) {
                convertView.setBackgroundDrawable(itembarDefault);
                return;
            }
        }

        if (cellType != null && !cellType.equals("none")) {
            if (cellType.equals("itembar")) {
                // The normal and selected images load one after the other, so the background is
                // set only once both callbacks have run; if no normal image path is found, no
                // callback runs and the view keeps its old background.
                getBackgroundDrawable(row, width, new ImageFinder.DrawableLoadedListener() {
                    @Override
                    public void onDrawableLoaded(final Drawable drawable) {
                        getSelectedBackgroundDrawable(row, width, new ImageFinder.DrawableLoadedListener() {
                            @Override
                            public void onDrawableLoaded(Drawable selectedDrawable) {
                                setBackgroundDrawable(convertView, drawable, selectedDrawable);
                            }
                        });
                    }
                });
            } else if (row != null && cellType.equals("color")) {
                    setBackgroundColor(convertView, getBkgColor(row), getSelectedBkgColor(row));
            }
        }
    }

    /**
     * StateListDrawable uses the first state that matches, so pressed is added before enabled; in
     * the reverse order an enabled, pressed row would never show the selected color.
     */
    public void setBackgroundColor(View convertView, int bkgColor, int selectedBkgColor) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(selectedBkgColor));
        states.addState(new int[]{android.R.attr.state_enabled}, new ColorDrawable(bkgColor));
        convertView.setBackgroundDrawable(states);
    }

    /**
     * Without a normal drawable the view is left untouched; without a selected one the normal
     * image is used in every enabled state.
     */
    public void setBackgroundDrawable(View convertView, Drawable normalDrawable, Drawable selectedDrawable) {
        if (normalDrawable != null) {
            StateListDrawable states = new StateListDrawable();
            if (selectedDrawable != null) {
                states.addState(new int[]{android.R.attr.state_pressed},
                        selectedDrawable);
            }
            states.addState(new int[]{android.R.attr.state_enabled},
                    normalDrawable);
            convertView.setBackgroundDrawable(states);
        }
    }

    public void getBackgroundDrawable(Item row, int width, ImageFinder.DrawableLoadedListener listener) {
        String menuBkgImagePath = null;

        if (row != null && row.getCellBkgImagePath() != null) {
            menuBkgImagePath = row.getCellBkgImagePath();
        } else if (menuSettings.getChildrenBkgImagePath() != null) {
            menuBkgImagePath = menuSettings.getChildrenBkgImagePath();
        } else if (appDomainSettings.getChildrenBkgImagePath() != null) {
            menuBkgImagePath = appDomainSettings.getChildrenBkgImagePath();
        }

        if (menuBkgImagePath != null) {
            if (row != null) {
                // The image is bounded by the screen width and the row's cell height converted
                // from dp.
                ImageFinder.getDrawable(menuBkgImagePath, width, (int) PxConverter.convertDpToPixel(row.getCellHeight()), null, listener);
            } else {
                ImageFinder.getDrawable(menuBkgImagePath, listener);
            }
        }
    }

    public void getSelectedBackgroundDrawable(Item row, int maxWidth, ImageFinder.DrawableLoadedListener listener) {
        String menuSelectedBkgImagePath = null;

        if (row != null && row.getSelectedCellBkgImagePath() != null) {
            menuSelectedBkgImagePath = row.getSelectedCellBkgImagePath();
        } else if (menuSettings.getChildrenSelectedBkgImagePath() != null) {
            menuSelectedBkgImagePath = menuSettings.getChildrenSelectedBkgImagePath();
        } else if (appDomainSettings.getChildrenSelectedBkgImagePath() != null) {
            menuSelectedBkgImagePath = appDomainSettings.getChildrenSelectedBkgImagePath();
        }

        if (menuSelectedBkgImagePath != null) {
            if (row != null) {
                ImageFinder.getDrawable(menuSelectedBkgImagePath, maxWidth, (int) PxConverter.convertDpToPixel(row.getCellHeight()), null, listener);
            } else {
                ImageFinder.getDrawable(menuSelectedBkgImagePath, listener);
            }
        } else {
            // Calling back with null lets the caller set the background with the normal image
            // alone when there is no selected image.
            listener.onDrawableLoaded(null);
        }
    }

    /**
     * A resolved color of 0 is skipped, so the view keeps the color from its layout.
     */
    public void setTextColor(Item row, TextView view) {
        int textColor = getTextColor(row);
        if (textColor != 0) {
            view.setTextColor(textColor);
        }
    }
}

package com.zenvevia.amp.lib.util;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.color.ColorService;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class AppStyler 
{
	private static final String TAG = "AppStyler";
	/**
	 * Sentinel for "no color configured"; equals Integer.MAX_VALUE, which the one-argument
	 * getColorFromAdsField also returns.
	 */
	public static int NO_COLOR_DEFINED = Integer.MAX_VALUE;

	/**
	 * Styles the tab layouts in a view using values from 
	 * the app configuration service.
	 * 
	 * @param tabLayout The TabLayout to style.
	 */
	public static void styleTabLayout(TabLayout tabLayout)
    {
        //Set colors for the menu.
        int color = AppStyler.getColorFromAdsField("sectionheaderbackgroundcolor");
        if (color != Integer.MAX_VALUE)
        {
            // Sets the tab layout background color.
            tabLayout.setBackgroundColor(color);

            // Sets the parent layout of the tab layout. This shows up as a background color when
            // the user scrolls the tab layout.
            ((View)tabLayout.getParent()).setBackgroundColor(color);
        }

        color = AppStyler.getColorFromAdsField("sectionheaderfontcolor");
        if (color!= Integer.MAX_VALUE)
        {
            // Selected and unselected tabs get the same text color.
            tabLayout.setTabTextColors(color, color);
        }
    }
	
    /**
     * Styles the menu items in the overflow menu using values from 
     * the app configuration service.
     * 
     * @param menu The overflow menu.
     */
	public static void styleOverFlowMenuItems(Menu menu)
    {
        //Set colors for the menu.
        int color = AppStyler.getColorFromAdsField("androidoverflowfontcolor", Color.WHITE);
        for (int x = 0; x < menu.size(); x++)
        {
            MenuItem menuItem = menu.getItem(x);

            // Items without a title are left as they are; the span colors the whole title.
            if(menuItem.getTitle() != null)
            {
                SpannableString spannableString = new SpannableString(menuItem.getTitle());
                spannableString.setSpan(new ForegroundColorSpan(color), 0, spannableString.length(), 0);
                menuItem.setTitle(spannableString);
            }
        }
    }
	
	/** 
	 * Gets a color ad defined by a specific field in the app domain settings
	 * using a comma separated color value.  Returns the color as an integer with
	 * alpha channel (if an alpha channel exists in the value).  If the field does not exist,
	 * then the defaultColor value is returned.
	 * 
	 * @param colorField The field to fetch the color value from.
	 * @param defaultColor The default color to return if the value was not found.
	 * @return The color value or default color if not found.
	 */
	public static int getColorFromAdsField(String colorField, int defaultColor) 
	{
		int result = defaultColor;

		String color = LibraryApplication.getAppDomainSetting(colorField);
		if (color != null && !color.trim().isEmpty())
		{
			try
			{
				// Example: 255,36,67,0.5
				String[] values = color.split(",");
				
				int red = Integer.parseInt(values[0]);
				int green = Integer.parseInt(values[1]);
				int blue = Integer.parseInt(values[2]);
				
				// In the ads, the RGB values are 0 - 255 but the alpha is a value 0 - 1.
				// Because of this, we need to multiply it by 255 before building the color.
				if (values.length == 3)
					result = Color.rgb(red, green, blue);
				else if (values.length == 4)
				{
					double alphaDouble = Double.parseDouble(values[3]);
					// The cast truncates: 0.5 * 255 = 127.5 gives alpha 127.
					int alpha = (int)(alphaDouble * 255);
					result = Color.argb(alpha, red, green, blue);
				}
			}
			catch (Exception ex)
			{
			}
		}
		return result;
	}

    /**
     * No action bar means no change. Enabled shows the back arrow, otherwise the drawer icon; both
     * are tinted with the title bar back button color, and the indicator is always shown.
     */
    public static void setDisplayHomeAsUpEnabled(AppCompatActivity activity, boolean enabled)
    {
        if(activity.getSupportActionBar() == null)
            return;

        if (enabled)
        {
            Drawable backArrow = activity.getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
            backArrow.setColorFilter(getColorFromAdsField("titlebarbackbuttonfontcolor", Color.WHITE), PorterDuff.Mode.SRC_ATOP);
            activity.getSupportActionBar().setHomeAsUpIndicator(backArrow);
        }
        else
        {
            Drawable backArrow = activity.getResources().getDrawable(R.drawable.ic_drawer);
            backArrow.setColorFilter(getColorFromAdsField("titlebarbackbuttonfontcolor", Color.WHITE), PorterDuff.Mode.SRC_ATOP);
            activity.getSupportActionBar().setHomeAsUpIndicator(backArrow);
        }

        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    
	public static Drawable getActionBarIcon(Activity activity, int resource) 
	{
		Drawable result = activity.getResources().getDrawable(resource);
		result.setColorFilter(AppStyler.getColorFromAdsField("titlebarbackbuttonfontcolor", Color.WHITE), PorterDuff.Mode.SRC_ATOP);
		return result;
	}

	/**
	 * The overflow button only exists after layout, so it is found by its content description on
	 * each layout pass. The listener stays until the button appears, then removes itself so it
	 * does not run on every later layout.
	 */
	public static void setOverflowButtonColor(final Activity activity) 
	{
		final String overflowDescription = activity.getString(R.string.abc_action_menu_overflow_description);
		final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
		decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

		  @Override
		  public void onGlobalLayout() 
		  {
		      final ArrayList<View> outViews = new ArrayList<View>();
		      decorView.findViewsWithText(outViews, overflowDescription, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		      if (outViews.isEmpty()) {
		          return;
		      }
		      AppCompatImageView overflow = (AppCompatImageView) outViews.get(0);
		      
		      overflow.setColorFilter(AppStyler.getColorFromAdsField("titlebarbackbuttonfontcolor", Color.WHITE));
		      // The older method name is used below API 16, where removeOnGlobalLayoutListener
		      // does not exist.
		      if (Build.VERSION.SDK_INT < 16) {
		          decorView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		      } else {
		          decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		      }

		  }
		});
	}

    public static void setSearchViewColors(final Activity activity, SearchView _searchView)
    {
        int color =  AppStyler.getColorFromAdsField("titlebarbackbuttonfontcolor", Color.WHITE);
        for(int i = 0; i < _searchView.getChildCount(); i++){
            setSearchViewColorsHelper(activity, _searchView.getChildAt(i), color);
        }
        // The collapse arrow is only created when the search view expands, so it is tinted on
        // click.
        _searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try
                {
                    Toolbar toolbar = (Toolbar) activity.findViewById(R.id.action_bar);

                    // The collapse button is private in Toolbar, so it is read via reflection.
                    Field collapseButtonField = toolbar.getClass().getDeclaredField("mCollapseButtonView");

                    collapseButtonField.setAccessible(true);

                    ImageButton imgNavIcon = (ImageButton) collapseButtonField.get(toolbar);
                    Drawable backArrow = activity.getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
                    backArrow.setColorFilter(getColorFromAdsField("titlebarbackbuttonfontcolor", Color.WHITE), PorterDuff.Mode.SRC_ATOP);
                    imgNavIcon.setImageDrawable(backArrow);
                }
                catch (IllegalAccessException | NoSuchFieldException | NullPointerException e)
                {
                    // Any failure leaves the collapse arrow untinted and does not stop the search
                    // view from opening.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Recurses only into LinearLayouts; text and hint get the color, and image drawables get an
     * SRC_ATOP tint.
     */
    private static void setSearchViewColorsHelper(Activity activity, View view , int color)
    {
        if (view instanceof  LinearLayout)
        {
            for (int j = 0; j < ((LinearLayout)view).getChildCount(); j++)
            {
                setSearchViewColorsHelper(activity, ((LinearLayout)view).getChildAt(j), color);
            }
        }
        else if (view instanceof TextView)
        {
            ((TextView)view).setTextColor(color);
            ((TextView)view).setHintTextColor(color);
        }
        else if (view instanceof ImageView)
        {
            Drawable drawable = ((ImageView)view).getDrawable();

            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            ((ImageView)view).setImageDrawable(drawable);
        }
    }
    
	/**
	 * Gets a color ad defined by a specific field in the app domain settings.
	 * Returns the color as an integer with alpha channel (if an alpha 
	 * channel exists in the value).  If the field does not exist,
	 * then Integer.MAX_VALUE is returned.
	 * 
	 * @param colorField The field to fetch the color value from.
	 * @return The color value or Integer.MAX_VALUE if not found.
	 */
	public static int getColorFromAdsField(String colorField) 
	{
		// Same format and parsing as the two-argument overload, but any failure logs and returns
		// Integer.MAX_VALUE.
		int result = Integer.MAX_VALUE;
		
		String color = LibraryApplication.getAppDomainSetting(colorField);
		if (color != null && !color.trim().isEmpty())
		{
			try
			{
				// Example: 255,36,67,0.5
				String[] values = color.split(",");
				
				int red = Integer.parseInt(values[0]);
				int green = Integer.parseInt(values[1]);
				int blue = Integer.parseInt(values[2]);
				
				// In the ads, the RGB values are 0 - 255 but the alpha is a value 0 - 1.
				// Because of this, we need to multiply it by 255 before building the color.
				if (values.length == 3)
					result = Color.rgb(red, green, blue);
				else if (values.length == 4)
				{
					double alphaDouble = Double.parseDouble(values[3]);
					int alpha = (int)(alphaDouble * 255);
					result = Color.argb(alpha, red, green, blue);
				}
			}
			catch (Exception ex)
			{
				Log.e("TAG", "Error parsing string", ex);
			}
		}
		
		return result;		
	}
	
	/**
	 * A theme whose resource entry name contains "light", in any case, gets the black icon; any
	 * other theme or an unknown theme gets the white one.
	 */
	public static int getLocationFilterIconResID() 
	{
		int result = R.drawable.filter_white_64px;

		String themeName = getThemeName();
		// If it is a light anything, then we will use the black icon.
		if (themeName != null && themeName.toLowerCase().contains("light"))
			result = R.drawable.filter_black_64px;
		
		return result;
	}

	/**
	 * Gets the theme name from the amp app package info.
	 * @return The theme name.
	 */
	@Nullable
	public static String getThemeName() 
	{
		String themeName = null;
		PackageInfo packageInfo;
		try 
		{
			packageInfo = LibraryApplication.context.getPackageManager().getPackageInfo(
					LibraryApplication.context.getPackageName(), 
					PackageManager.GET_META_DATA);				
			int themeRes = packageInfo.applicationInfo.theme;
			if (themeRes != 0)
				themeName = LibraryApplication.context.getResources().getResourceEntryName(themeRes);
		} 
		catch (PackageManager.NameNotFoundException e1) 
		{
			// Do nothing, just return null;
		}
		
		return themeName;
	}

	/**
	 * Gets the color for the circle behind the message inbox actionbar item
	 * when it has new notifications.
	 * @return The color for the unread message options bar icon circle.
	 */
	public static int getColorForUnreadMessageOptionsBarCircle() 
	{
		int result = Color.RED;
		String value = LibraryApplication.getAppDomainSetting("MessageInboxBadgeColor");
		// A missing or blank setting keeps the red default.
		if (value != null && !value.trim().isEmpty())
			result = ColorService.getColorInt(value);
		
		return result;
	}
	
	/**
	 * Gets the color for the text number in the circle on the options bar that
	 * shows how many new messages are in your inbox.
	 * @return The color for the number in the message inbox icon when there are unread messages.
	 */
	public static int getColorForUnreadMessageOptionBarText() 
	{
		int result = Color.WHITE;
		String value = LibraryApplication.getAppDomainSetting("MessageInboxBadgeTextColor");
		if (value != null && !value.trim().isEmpty())
			result = ColorService.getColorInt(value);
		
		return result;
	}

	/**
	 * Gets the color for icons for the message inbox that can be set in the Application Index.
	 * If no color is set, NO_COLOR_DEFINED is returned.
	 * @return The icon color or NO_COLOR_DEFINED.
	 */
	public static int getColorForMessageInboxIcon() 
	{
		int result = NO_COLOR_DEFINED;
		String value = LibraryApplication.getAppDomainSetting("messageinboxiconcolor");
		if (value != null && !value.trim().isEmpty())
			result = ColorService.getColorInt(value);
		
		return result;
	}

	/**
	 * Gets the updated drawer layout params.  The width is set as a percentage
	 * of the screen width when androidsidemenuwidth is set.
	 * 
	 * @param params The drawer layout params.
	 * @return The updated layout params if set by preference.
	 */
	public static ViewGroup.LayoutParams getDrawerLayoutParams(ViewGroup.LayoutParams params) 
	{
		// A value that is not a number throws NumberFormatException to the caller. Example: "80"
		// on a 1080 px wide screen gives a width of 864 px.
		String value = LibraryApplication.getAppDomainSetting("androidsidemenuwidth", null);
		// We only set the drawer width if the config has androidsidemenuwidth set.  
		// If not set, the params are returned unchanged.
		if (value != null)
		{
			float percentage = Float.parseFloat(value);

			DisplayMetrics metrics = LibraryApplication.context.getResources().getDisplayMetrics();
			
			// Get between 0 and 1 and set the width.
			params.width = (int) (metrics.widthPixels * (percentage / 100));
		}
		
		return params;
	}

	/**
	 * Gets the additional drawable for filterIcon
	 *
	 * @return The filter icon, with a count badge when visibleCount is positive.
	 */
	public static Drawable getFilterIcon(int visibleCount)
	{
		Drawable drawable;

		//Create drawable.
		drawable = LibraryApplication.context.getResources().getDrawable(R.drawable.ic_action_filter);

		int color = getColorForMessageInboxIcon();
		if(color != NO_COLOR_DEFINED)
		{
			// mutate() keeps the tint from reaching other users of this drawable resource.
			drawable.mutate().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
		}

		if (visibleCount <= 0)
		{
			drawable.setState(new int[]{-android.R.attr.state_selected});
			return drawable;
		}

		// The state is set before the bitmap copy so the copy shows the selected look.
		drawable.setState(new int[]{android.R.attr.state_selected});

		Bitmap bitmap = UIUtils.drawableToBitmap(drawable);

		Bitmap image = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

		int baseline = 0; // Baseline refers to the starting point on the image
		int circleOffset = 0; // Circle refers to the circle positioned over the image
		String count = String.valueOf(visibleCount) ;

		Paint numberPaint = new Paint();
		final int textColor = getColorForUnreadMessageOptionBarText();

		numberPaint.setStyle(Paint.Style.FILL);
		numberPaint.setColor(textColor);
		numberPaint.setTextAlign(Paint.Align.CENTER);
		float textSize = PxConverter.convertDpToPixel(8);
		numberPaint.setTextSize(textSize);

		Paint circlePaint = new Paint();
		circlePaint.setColor(getColorForUnreadMessageOptionsBarCircle());
		circlePaint.setTextAlign(Paint.Align.CENTER);

		Canvas canvas = new Canvas(image);

		Paint brush = new Paint();
		canvas.drawBitmap(bitmap, 0, 0, brush);
		// The circle has radius textSize, with its center textSize in from the right edge and
		// textSize down. Example: at 8 dp = 16 px on a 96 px wide image, the center is at (80,
		// 16); the text baseline is at y = 20.
		canvas.drawCircle(image.getWidth() - textSize + circleOffset, textSize + baseline, textSize, circlePaint);

		canvas.drawText(count, image.getWidth() - textSize + circleOffset, textSize * 1.25f + baseline, numberPaint);

		return new BitmapDrawable(LibraryApplication.context.getResources(), image);
	}
}

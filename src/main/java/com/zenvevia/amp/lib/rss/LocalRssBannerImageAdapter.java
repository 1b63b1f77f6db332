package com.zenvevia.amp.lib.rss;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.uielements.AutoResizeTextView;
import com.zenvevia.amp.lib.util.Utils;
import com.tmm.android.rssreader.util.Article;

import java.util.Date;

/**
 * Draws each article as a banner: an image scaled to the screen width, with the date and title
 * over it. All styling is read once from the settings bundle.
 */
public class LocalRssBannerImageAdapter extends LocalRssMenuFragment.RssMenuAdapter
{
    String childrenTitleJustification = "left";
    boolean bannerTextCapitalized = true;
    int bannerHeight;
    int bannerTitleBackgroundHeight;
    int bannerTitleBackgroundColor;
    int bannerTitleColor;
    int bannerDateColor;
    int rssSeparatorColor;
    String defaultBannerImagePath;

    public LocalRssBannerImageAdapter(final Bundle settings,final Activity activity) 
    {
        super(activity);

        float scale = getContext().getResources().getDisplayMetrics().density;

        bannerHeight                    = SettingsManager.getIntegerSetting(settings, "BannerHeight");
        // Converts dp to pixels, rounding to nearest. For example, 75 dp at density 1.5 gives
        // 112.5 + 0.5, which truncates to 113.
        bannerHeight = (int) (bannerHeight * scale + 0.5f);
        bannerTitleBackgroundHeight     = SettingsManager.getIntegerSetting(settings, "BannerTitleBackgroundHeight");
        bannerTitleBackgroundHeight = (int) (bannerTitleBackgroundHeight * scale + 0.5f);
        bannerTitleBackgroundColor      = SettingsManager.getColorSetting(settings, "bannerTitleBackgroundColor");
        bannerTitleColor                = SettingsManager.getColorSetting(settings, "bannerTitleColor", Color.WHITE);
        // Only "left", "center" and "right" (any case) change the title gravity in getView. Any
        // other value leaves the gravity as it was.
        childrenTitleJustification      = SettingsManager.getStringSetting(settings, "ChildrenTitleJustification", "left");
        bannerDateColor                 = SettingsManager.getColorSetting(settings, "BannerDateColor");
        rssSeparatorColor               = SettingsManager.getColorSetting(settings, "RssSeparatorColor");
        bannerTextCapitalized           = SettingsManager.getBooleanSetting(settings, "bannerTextCapitalized", true);
        // Empty default. It is used only when an article has no usable image URL.
        defaultBannerImagePath          = SettingsManager.getStringSetting(settings, "RssStandardImagePage", "");
    }

    @Override
    public View getView(int position,View convertView,ViewGroup parent) 
    {
        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        ViewHolder holder;

        Article article = rssItems.get(position);

        // When convertView is not null, we can reuse it directly, there is no need
        // to re-inflate it. We only inflate a new View when the view supplied by ListView is null.
        if (convertView == null)
        {
            convertView = getInflater().inflate(R.layout.cell_rss_banner_image, null);
            // Creates a ViewHolder and store references to the children views
            // we want to bind data to.
            holder = new ViewHolder();
            holder.bannerFrameLayout = (FrameLayout) convertView.findViewById(R.id.rss_banner_frame_layout);
            holder.titleRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.rss_title_relative_layout);
            holder.imageView = (ImageView) convertView.findViewById(R.id.rss_background_imageview);
            holder.dayTextView = (TextView) convertView.findViewById(R.id.rss_day_textview);
            holder.monthTextView = (TextView) convertView.findViewById(R.id.rss_month_textview);
            holder.titletextView = (AutoResizeTextView) convertView.findViewById(R.id.rss_title_textview);
            holder.seperator = convertView.findViewById(R.id.rss_seperator);
            convertView.setTag(holder);
        } else
        {
            // Get the ViewHolder back to get fast access to the child views,
            // and cancel the image load still pending for the recycled row.
            holder = (ViewHolder) convertView.getTag();
            // Every bound row has a task, since one is always assigned before return. Cancelling
            // stops an older load from putting another article's bitmap into this reused
            // ImageView.
            holder.task.cancel(true);
        }

        // If a pubDate was specified for the rss article then calculate the date, otherwise, hide the views
        if (article.getPubDate() != null && !article.getPubDate().isEmpty())
        {
             // A null parse result leaves the day and month views unchanged.
             Date dateObject = Utils.getDate("EEE, dd MMM",article.getPubDate());
             if (dateObject != null)
             {
                 holder.dayTextView.setVisibility(View.VISIBLE);
                 holder.monthTextView.setVisibility(View.VISIBLE);
                 String day = Utils.getDayOfMonth(dateObject);
                 holder.dayTextView.setText(day);
                 holder.dayTextView.setTextColor(bannerDateColor);

                 String month = Utils.getFullMonthName(dateObject);
                 holder.monthTextView.setText(month);
                 holder.monthTextView.setTextColor(bannerDateColor);
             }
        }
        else
        {
            // Hide the views if no date was given
            holder.dayTextView.setVisibility(View.GONE);
            holder.monthTextView.setVisibility(View.GONE);
        }
        
        // Filled at the image step below. Its width in pixels is the target banner width.
        DisplayMetrics metrics = new DisplayMetrics();

        // Set title and title background layout
        holder.titleRelativeLayout.setBackgroundColor(bannerTitleBackgroundColor);
        ViewGroup.LayoutParams lp = holder.titleRelativeLayout.getLayoutParams();
        // In pixels, converted in the constructor.
        lp.height = bannerTitleBackgroundHeight;
        holder.titleRelativeLayout.setLayoutParams(lp);
        holder.titletextView.setText(article.getTitle());
        holder.titletextView.setTextColor(bannerTitleColor);
		holder.titletextView.setAllCaps(bannerTextCapitalized);
		if (childrenTitleJustification.equalsIgnoreCase("left"))
		{
		    holder.titletextView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
		}
		else if (childrenTitleJustification.equalsIgnoreCase("center"))
		{
            holder.titletextView.setGravity(Gravity.CENTER | Gravity.CENTER_VERTICAL);
		}
		else if (childrenTitleJustification.equalsIgnoreCase("right"))
		{
            holder.titletextView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
		}

		// Color the separator view
		holder.seperator.setBackgroundColor(rssSeparatorColor);
		
		// Clear the image view
		holder.imageView.setImageBitmap(null);
		
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// A new task per bind, kept on the holder so the next rebind of this row can cancel it.
		holder.task = new SetImageTask(article, holder.imageView, bannerHeight, metrics.widthPixels, defaultBannerImagePath, holder.bannerFrameLayout);
        holder.task.execute();
        return convertView;
    }

    private class ViewHolder 
    {
        public FrameLayout bannerFrameLayout;
        public RelativeLayout titleRelativeLayout;
        public AutoResizeTextView titletextView;
        public TextView dayTextView;
        public TextView monthTextView;
        public ImageView imageView;
        public View seperator;
        public SetImageTask task;
    }
    
    /**
     * Loads the bitmap off the UI thread and computes a size scaled to the given width with the
     * aspect ratio kept. It applies the result on the UI thread.
     */
    private class SetImageTask extends AsyncTask<Void, Void, Bitmap> 
    {
        Article article;
        ImageView imageView;
        int height;
        int width;
        String defaultImageUrl;
        FrameLayout bannerFrameLayout;
        float xscale = 0.0f;
        int newBitmapWidth = 0;
        int newBitmapHeight = 0;
        
        SetImageTask(Article article, ImageView imageView, int height, int width, String defaultImageUrl, FrameLayout bannerFrameLayout)
        {
            this.article = article;
            this.imageView = imageView;
            this.height = height;
            this.width = width;
            this.defaultImageUrl = defaultImageUrl;
            this.bannerFrameLayout = bannerFrameLayout;
        }
        
        @Override
        protected Bitmap doInBackground(Void[] params)
        {
            String imageUrl;

            // If the article has an image URL that isn't empty or null then use it,
            // otherwise use the given default image url
            if (article.getImageUrl() != null && !article.getImageUrl().trim().isEmpty())
            {
                // A blank or whitespace-only URL falls back to the default image path.
                imageUrl = article.getImageUrl();
            }
            else
            {
                imageUrl = defaultImageUrl;
            }
            
            Bitmap bitmap = ImageFinder.getBitmap(activity, imageUrl, imageUrl);
            
            if (bitmap != null)
            {
                // Read the bitmap's width and height
                int bitmapHeight = bitmap.getHeight();
                int bitmapWidth = bitmap.getWidth();

                // Scale the image to the available width

                // Calculate the scale factor
                this.xscale = (float)width / (float)bitmapWidth;

                // Save the new width and height
                newBitmapWidth = (int) (bitmapWidth * xscale);
                // The cast truncates. For example, a 720x405 bitmap at xscale 1.5 gives 607.5, so
                // the height is 607.
                newBitmapHeight = (int) (bitmapHeight * xscale);
            }
            
            return bitmap;
        }
        
        /**
         * AsyncTask skips onPostExecute once cancelled, so a recycled row never receives a stale
         * result.
         */
        @Override
        protected void onPostExecute(Bitmap bitmap)
        {
            if (bitmap != null)
            {
                // Resize the view that the image will be put
                ViewGroup.LayoutParams lp = bannerFrameLayout.getLayoutParams();
                // The frame takes the scaled image size, so the banner height follows the image,
                // not bannerHeight.
                lp.height = newBitmapHeight;
                lp.width = newBitmapWidth;
                bannerFrameLayout.setLayoutParams(lp);
                
                // Now set the image
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}

/*
 * Builds a header page that loads one image behind a busy spinner and adds a title and subtitle
 * line over it. newInstance packs the config's image URL, title, subtitle and a justification code
 * into the fragment arguments. It also keeps the config object on the instance and stores the
 * application context in a static field. onCreateView reads the arguments back and hands off to
 * setupImage, which builds the text views, applies colours and gravity, and starts the image load.
 * The imageConfig field travels outside the arguments, so every use of it in setupImage is guarded
 * against null.
 */
package com.zenvevia.amp.lib.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.image.AnimateWithBusyListener;
import com.zenvevia.amp.lib.image.ImageParams;
import com.zenvevia.amp.lib.util.Utils;

public class RotatingHeaderFragment extends AmpFragment{

	public static final String IMAGE_PATH_ARG 	= "ImagePath";
	public static final String TEXT1			= "Text1";
	public static final String TEXT2			= "Text2";

	static Context context;
	private static String TAG 					= "Head-RotatingHeaderFragment";
	private String 	imagePath;
	private String 	text1;
	private String 	text2;
	StaticHeaderManager.ImageConfig imageConfig;
	int justification;

	
	public static final RotatingHeaderFragment newInstance(StaticHeaderManager.ImageConfig imageConfig, Context c) 
	{
		RotatingHeaderFragment f = new RotatingHeaderFragment();
		f.imageConfig = imageConfig;
		Bundle b = new Bundle(1);
		b.putSerializable(IMAGE_PATH_ARG				, imageConfig.getImageUrl());
		b.putSerializable(TEXT1							, imageConfig.getTitle());
		b.putSerializable(TEXT2							, imageConfig.getSubtitle());
		// JUST: -1 = left, 0 = center, 1 = right
		if(imageConfig.getJustification().equals("left".toLowerCase()))		 	b.putInt("JUST",-1);
		else if(imageConfig.getJustification().equals("center".toLowerCase())) 	b.putInt("JUST",0);
		else if(imageConfig.getJustification().equals("right".toLowerCase())) 	b.putInt("JUST",1);
		// The justification match is exact and case-sensitive. A value such as "Right" or "" sets
		// no JUST key, and the text ends up centred.
		f.setArguments(b);	
		// Each call replaces the shared static context with the application context of c, so all
		// instances see the most recent one.
		context = c.getApplicationContext();
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		super.onCreateView(inflater, container, savedInstanceState);
		final View view 		= inflater.inflate(R.layout.rotating_header, container,false);
		
	  	// The String values were stored with putSerializable, and getString returns them as the
	  	// same String objects.
	  	imagePath 		= getArguments().getString(IMAGE_PATH_ARG);
	  	text1	 		= getArguments().getString(TEXT1);
	  	text2	 		= getArguments().getString(TEXT2);
	  	// getInt returns 0 when newInstance set no JUST key, which selects centre gravity below.
	  	justification	= getArguments().getInt("JUST");
	  	
	  	setupImage(view);
	  	return view;
	}

	
	
	private void setupImage(View view)
	{
		ImageView iv 	= (ImageView) view.findViewById(R.id.image);
		TextView tv1 	= (TextView) view.findViewById(R.id.tv1);
		TextView tv2 	= (TextView) view.findViewById(R.id.tv2);
		// The layout's own text views stay hidden; the text is shown by two new views added to
		// ll_text instead.
		tv1.setVisibility(View.GONE);
		tv2.setVisibility(View.GONE);
		LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll_text);
		
		//CREATE TEXT VIEW 1
		TextView tv = new TextView(view.getContext());
		tv.setText(text1);
		tv.setEllipsize(TextUtils.TruncateAt.END);
		tv.setTextSize(14);
		tv.setSingleLine();
		// Color.parseColor accepts strings such as "#RRGGBB" or "#AARRGGBB" and throws
		// IllegalArgumentException for a string it cannot parse.
		if (imageConfig != null && !Utils.isNullOrEmpty(imageConfig.color1))
			tv.setTextColor(Color.parseColor(imageConfig.color1));
		tv.setTypeface(null, Typeface.BOLD);
		
		//CREATE TEXT VIEW 2
		TextView tv_sub = new TextView(view.getContext());
		tv_sub.setText(text2);
		tv_sub.setEllipsize(TextUtils.TruncateAt.END);
		tv_sub.setSingleLine();
		if (imageConfig != null && !Utils.isNullOrEmpty(imageConfig.color2))
			tv_sub.setTextColor(Color.parseColor(imageConfig.color2));
		tv_sub.setTextSize(12);
		
		// Both text views share this one LayoutParams, so they always get the same gravity. For
		// example, "right" becomes JUST 1 and then Gravity.RIGHT, while a missing JUST of 0 keeps
		// CENTER.
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		llp.gravity = Gravity.CENTER;
		if(justification == -1)		llp.gravity = Gravity.LEFT;
		else if (justification == 1) llp.gravity = Gravity.RIGHT;
		
		// The title is added before the subtitle, which fixes their order inside ll_text.
		ll.addView(tv,llp);
		ll.addView(tv_sub,llp);
		
		// Only non-zero values are applied. Zero leaves the layout's background as it is.
		if (imageConfig != null && imageConfig.color_back != 0)
			ll.setBackgroundColor(imageConfig.color_back);
		
		//LOAD IMAGE
   		ImageParams imageParams  			= new ImageParams(LibraryApplication.getScreenWidth(), -1, false);
		ProgressBar busy 					= (ProgressBar) view.findViewById(R.id.progressBar);
		Log.d(TAG +"-setupImage():", "imagePath="+imagePath);
		// The bar is made visible before the load starts, and the same bar is passed to
		// AnimateWithBusyListener.
		busy.setVisibility(View.VISIBLE);
	    providerForImageLoader.get().displayImage(imagePath, iv, imageParams.createNewOptions(),new AnimateWithBusyListener(busy));
	}
}

/*
 * Styles a Button from app-domain settings read when it is constructed. Each constructor builds a
 * state-list background from layered drawables tinted with the regular and pressed color settings,
 * applies the optional border width and color, then sets a text color state list.
 * setBackground(Drawable, Drawable) wraps both drawables in a StateListDrawable, and
 * setStrokeWidthAndColor later reaches into that state list's children to restroke their top
 * layer. The public setBackground(String, String) and setTextColor overloads let callers recolor
 * the button afterwards.
 */
package com.zenvevia.amp.lib.button;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.util.PxConverter;
import com.zenvevia.amp.lib.util.Utils;

public class AmpButton extends Button {

	public static final String BUTTON_COLOR_ADS = "buttoncolor";
	public static final String BUTTON_PRESSED_COLOR_ADS = "buttonpressedcolor";
	public static final String BUTTON_TEXT_COLOR_ADS = "buttontextcolor";
	public static final String BUTTON_PRESSED_TEXT_COLOR_ADS = "buttonpressedtextcolor";
	public static final String BUTTON_DISABLED_TEXT_COLOR_ADS = "buttondisabledtextcolor";
	public static final String BUTTON_BORDER_WIDTH_ADS = "buttonborderwidth";
	public static final String BUTTON_BORDER_COLOR_ADS = "buttonbordercolor";
	
	private static final String PRESSED_GLOW_ALPHA = "144";
	private static final String BUTTON_SHADOW_ALPHA = "136";
	private static final String BUTTON_DISABLED_TEXT_COLOR_DEFAULT = "100,100,100,1.0";

	/**
	 * A dp value; setColors converts it to pixels for the border layer's stroke.
	 */
	private static final int STROKE_WIDTH = 10;

	public AmpButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupButtonBackground();
		setupTextColor();
	}

	public AmpButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupButtonBackground();
		setupTextColor();
	}
	
	public AmpButton(Context context) {
		super(context);
		setupButtonBackground();
		setupTextColor();
	}

	protected void setupButtonBackground() {
		// If the regular color setting is missing, no new background is set and the button keeps
		// its default one, which setStrokeWidthAndColor then works on.
		setBackground(getRegularBackground(), getPressedBackground());
		
		// Both border settings default to 0; with width 0 the layered-background branch leaves
		// strokes untouched.
		int strokeColor = LibraryApplication.getAppDomainSettingInt(
				AmpButton.BUTTON_BORDER_COLOR_ADS, 0);
		int strokeWidth = LibraryApplication.getAppDomainSettingInt(
				AmpButton.BUTTON_BORDER_WIDTH_ADS, 0);
		
		setStrokeWidthAndColor(strokeWidth, strokeColor);
	}

	/**
	 * A plain GradientDrawable is stroked directly, even at width 0; in a state list built by
	 * setBackground, children 0 and 1 are the pressed and regular drawables, and the third state
	 * reuses the regular one, so stroking both covers all states.
	 */
	protected void setStrokeWidthAndColor(int strokeWidth, int strokeColor) {
		if (getBackground() instanceof GradientDrawable) {
			((GradientDrawable) getBackground()).setStroke(strokeWidth, strokeColor);
		} else if (getBackground() instanceof StateListDrawable) {
			Drawable.ConstantState cs = ((StateListDrawable) getBackground())
					.getConstantState();
			if (cs != null && cs instanceof DrawableContainer.DrawableContainerState) {
				Drawable[] d = ((DrawableContainer.DrawableContainerState) cs)
						.getChildren();
	
				// The children are the layered backgrounds built below; the border is their top
				// layer, which keeps its own stroke while no border width is set.
				if (d[0] instanceof LayerDrawable && strokeWidth > 0) {
					LayerDrawable defaultButton = (LayerDrawable) d[0];
					LayerDrawable pressedButton = (LayerDrawable) d[1];
					((GradientDrawable) defaultButton.getDrawable(defaultButton.getNumberOfLayers() - 1)).setStroke(strokeWidth, strokeColor);
					((GradientDrawable) pressedButton.getDrawable(pressedButton.getNumberOfLayers() - 1)).setStroke(strokeWidth, strokeColor);
				}
			}			
		}
	}

	/**
	 * A null regular drawable leaves the background unchanged and a null pressed one reuses
	 * regular; StateListDrawable takes the first matching state, so a pressed, enabled button gets
	 * the pressed drawable because that state is added first.
	 */
	public void setBackground(Drawable regular, Drawable pressed) {

		if (regular == null)
			return;

		if (pressed == null) {
			pressed = regular;
		}

		StateListDrawable stateList = new StateListDrawable();
		stateList.addState(new int[] { android.R.attr.state_pressed }, pressed);
		stateList.addState(new int[] { android.R.attr.state_enabled }, regular);
		stateList.addState(new int[] { -android.R.attr.state_enabled }, regular);

		setBackgroundDrawable(stateList);
	}

	public void setBackground(String regularColor, String pressedColor) {
		setBackground(getRegularBackground(regularColor),
				getPressedBackground(pressedColor));
	}

	private Drawable getRegularBackground() {
		return getRegularBackground(LibraryApplication
				.getAppDomainSetting(BUTTON_COLOR_ADS));
	}

	private Drawable getRegularBackground(String regularColor) {

		// Null or blank colors yield null, which setBackground treats as leaving the background
		// alone.
		if (regularColor == null || regularColor.trim().length() == 0) {
			return null;
		}

		// mutate keeps the tinting on this copy instead of the drawable state shared with other
		// users of the resource.
		LayerDrawable background = (LayerDrawable) LibraryApplication.context
				.getResources().getDrawable(R.drawable.amp_button_background).mutate();

		// Layers 2 and 3 are tinted here; the pressed resource holds an extra glow layer at 0, so
		// its matching layers are 3 and 4.
		GradientDrawable defaultColor = (GradientDrawable) background
				.getDrawable(2);
		GradientDrawable borderColor = (GradientDrawable) background
				.getDrawable(3);

		setColors(regularColor, defaultColor, borderColor);

		return background;
	}

	private Drawable getPressedBackground() {
		return getPressedBackground(LibraryApplication
				.getAppDomainSetting(BUTTON_PRESSED_COLOR_ADS));
	}

	private Drawable getPressedBackground(String pressedColor) {

		if (pressedColor == null || pressedColor.trim().length() == 0) {
			return null;
		}

		LayerDrawable pressedBackground = (LayerDrawable) LibraryApplication.context
				.getResources().getDrawable(
						R.drawable.amp_button_background_pressed).mutate();

		// The glow layer gets the pressed color combined with PRESSED_GLOW_ALPHA.
		int lightColorInt = ColorService.getColorInt(pressedColor,
				PRESSED_GLOW_ALPHA);
		((GradientDrawable) ((pressedBackground)
				.getDrawable(0))).setColor(lightColorInt);

		GradientDrawable defaultColor = (GradientDrawable) pressedBackground
				.getDrawable(3);
		GradientDrawable borderColor = (GradientDrawable) pressedBackground
				.getDrawable(4);

		setColors(pressedColor, defaultColor, borderColor);

		return pressedBackground;
	}

	/**
	 * Fills both layers with the base color and strokes the border layer with STROKE_WIDTH
	 * converted from dp, using the base color combined with BUTTON_SHADOW_ALPHA.
	 */
	private void setColors(String baseColor, GradientDrawable defaultColor,
			GradientDrawable borderColor) {

		int colorInt = ColorService.getColorInt(baseColor);
		int borderColorInt = ColorService.getColorInt(baseColor,
				BUTTON_SHADOW_ALPHA);

		defaultColor.setColor(colorInt);
		borderColor.setColor(colorInt);
		float borderWidth = PxConverter.convertDpToPixel(STROKE_WIDTH);
		borderColor.setStroke((int) borderWidth, borderColorInt);
	}
	
	/**
	 * With no text color setting, setTextColor does nothing and the theme's text color stays.
	 */
	private void setupTextColor() {
		setTextColor(LibraryApplication.getAppDomainSetting(BUTTON_TEXT_COLOR_ADS), LibraryApplication.getAppDomainSetting(BUTTON_PRESSED_TEXT_COLOR_ADS), LibraryApplication.getAppDomainSetting(BUTTON_DISABLED_TEXT_COLOR_ADS));
	}
	
	public void setTextColor(String normal, String pressed) {
		setTextColor(normal, pressed, null);
	}
	
	/**
	 * A null pressed color falls back to normal, and a null or empty disabled color falls back to
	 * the default; states are matched in order, so a focused but unpressed button shows the
	 * pressed color, and the empty set catches everything else.
	 */
	public void setTextColor(String normal, String pressed, String disabled) {	
		if (pressed == null) {
			pressed = normal;
		}
		if (normal != null) {
			int colorInt = ColorService.getColorInt(normal);
			int pressedColorInt = ColorService.getColorInt(pressed);
			int disabledColorInt = ColorService.getColorInt(Utils.isNullOrEmpty(disabled) ? BUTTON_DISABLED_TEXT_COLOR_DEFAULT : disabled);

			ColorStateList colorState = new ColorStateList(
					new int[][] { new int[] { android.R.attr.state_pressed },
							new int[] { android.R.attr.state_focused },
							new int[] { -android.R.attr.state_enabled },
							new int[] {} }, new int[] { pressedColorInt, pressedColorInt,
							disabledColorInt, colorInt });

			setTextColor(colorState);
		}
	}

}

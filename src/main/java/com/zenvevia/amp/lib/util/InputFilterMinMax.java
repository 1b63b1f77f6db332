package com.zenvevia.amp.lib.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;

public class InputFilterMinMax implements InputFilter {

    private static final String TAG = "InputFilterMinMax";
    private double min, max;

    public InputFilterMinMax(double min, double max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                               int dstart, int dend) {
        try {
            // The candidate is the existing text with the edited range replaced by the new
            // characters. A lone "." counts as 0 so a decimal can be started.
            String inputString = dest.subSequence(0, dstart).toString()
                    + source.subSequence(start, end).toString()
                    + dest.subSequence(dend, dest.length()).toString();
            if (inputString.isEmpty()) {
                // Clearing the field stays possible.
                return null;
            }
            double input = inputString.equalsIgnoreCase(".") ? 0 : Double.parseDouble(inputString);
            Log.d(TAG, "inputString:"+ inputString + " input:" + input);
            if (isInRange(min, max, input)) {
                // Returning null keeps the edit. Returning "" drops it, which also happens for
                // text that does not parse.
                return null;
            }
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
        return "";
    }

    private boolean isInRange(double a, double b, double c) {
        // The bounds are inclusive and may come in either order: (10, 0) accepts 0 through 10.
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }
}

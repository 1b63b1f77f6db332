package com.zenvevia.amp.lib.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps at most the given number of digits after the decimal point.
 */
public class DecimalDigitsInputFilter implements InputFilter {

    private int maxDecimals;

    public DecimalDigitsInputFilter(int maxDecimals) {
        this.maxDecimals = maxDecimals;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                               int dstart, int dend) {
        // The text the edit would give: dest with source put in place of dstart..dend.
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        int point = result.indexOf('.');
        if (point >= 0 && result.length() - point - 1 > maxDecimals) {
            // Returning "" drops the edit; null keeps it.
            return "";
        }
        return null;
    }
}

/*
 * Draws and measures text in a given Typeface, faking bold or italic when the paint's current
 * style asks for one the new typeface lacks. Both update methods call the same helper so measured
 * widths match what is drawn; the family string is only passed to TypefaceSpan.
 */
package com.lorderel.downloader.cafe;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public  class CustomTypefaceSpan extends TypefaceSpan {
    private final Typeface typeface;

    public CustomTypefaceSpan( String family, Typeface type) {
        super(family);
        typeface = type;
    }

    private static void applyFontStyle(Paint paint, Typeface tf) {
        int oldStyle;

        Typeface old = paint.getTypeface();
        if (old == null) {
            oldStyle = Typeface.NORMAL;
        } else {
            oldStyle = old.getStyle();
        }

        // Styles on the old typeface that tf lacks; e.g. old BOLD_ITALIC (3) and tf BOLD (1) give
        // 3 & ~1 = 2, ITALIC, so only the -0.25 skew is applied.
        int fakeStyle = oldStyle & ~tf.getStyle();
        if ((fakeStyle & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fakeStyle & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(tf);
    }

    @Override
    public void updateDrawState(TextPaint ds) {

        applyFontStyle(ds, typeface );
    }

    @Override
    public void updateMeasureState(TextPaint ds) {
        applyFontStyle(ds, typeface );
    }
}

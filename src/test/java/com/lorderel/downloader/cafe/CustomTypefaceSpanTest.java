/*
 * Checks that CustomTypefaceSpan puts its own face on both draw and measure paints. It also checks
 * that the span carries over the previous typeface's style by faking it. A bold-italic paint gets
 * fake bold and a -0.25 skew, and a plain paint gets neither. Native graphics mode is used so
 * these Paint flags hold real values.
 */
package com.lorderel.downloader.cafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.text.TextPaint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Native graphics: the legacy Paint keeps no fake bold. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomTypefaceSpanTest {

    @Test
    public void customTypefaceSpanDrawsItsFaceAndFakesTheStyleItLacks() {
        Typeface face = Typeface.createFromAsset(RuntimeEnvironment.getApplication().getAssets(), "kufi.ttf");
        CustomTypefaceSpan span = new CustomTypefaceSpan("kufi", face);
        TextPaint styled = new TextPaint();
        // The paint's earlier typeface carries the style that the span has to reproduce on its own
        // face.
        styled.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC));
        span.updateDrawState(styled);
        assertSame(face, styled.getTypeface());
        assertTrue(styled.isFakeBoldText());
        // -0.25 is the skew that stands in for italic.
        assertEquals(-0.25f, styled.getTextSkewX(), 0);
        TextPaint plain = new TextPaint();
        span.updateMeasureState(plain);
        assertSame(face, plain.getTypeface());
        assertFalse(plain.isFakeBoldText());
        assertEquals(0, plain.getTextSkewX(), 0);
    }
}

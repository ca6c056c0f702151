/*
 * Checks, on two screen qualifier sets, that each title in the circle tab's strip fits on one line
 * and has room for a full line height. Each title's text must also contrast with the title bar
 * colour by a ratio of at least 3, and the first two titles must differ in text colour. Native
 * graphics mode gives real text measuring, and CircleTabTest.openCircleTab is reused so the layout
 * is built anew for each screen.
 */
package cn.albevex.pregnant.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.albevex.pregnant.R;

/**
 * The circle tab's titles in the title bar, with real text measuring. The titles come from the app
 * itself, so no server is started here: the native graphics run in a sandbox of their own.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircleTabTitlesTest {

    /**
     * At the app's own screen size (320x470 mdpi) and on a 480x800 screen, each title shows whole on
     * one line, and reads on the bar, where the current one stands apart.
     */
    @Test
    public void theTabTitlesShowWholeAndReadableInTheBar() throws Exception {
        for (String screen : new String[] {"w320dp-h470dp-mdpi", "w320dp-h533dp-hdpi"}) {
            // The qualifiers apply to activities built afterwards, which is why the tab is opened
            // again inside the loop.
            RuntimeEnvironment.setQualifiers(screen);
            ViewGroup tabs = (ViewGroup) CircleTabTest.openCircleTab().getView().findViewById(R.id.tabs);
            int bar = tabs.getResources().getColor(R.color.title_bar_bg);
            for (int i = 0; i < tabs.getChildCount(); i++) {
                TextView tab = (TextView) tabs.getChildAt(i);
                // A line count of 1 catches wrapping, and comparing the height inside the padding
                // with the line height catches a title clipped vertically.
                assertEquals(tab.getText() + " breaks", 1, tab.getLineCount());
                assertTrue(tab.getText() + " is cut off",
                        tab.getHeight() - tab.getPaddingTop() - tab.getPaddingBottom() >= tab.getLineHeight());
                // The ratio divides the lighter luminance plus 0.05 by the darker plus 0.05. White
                // text on a bar of luminance 0.2 gives 1.05 / 0.25 = 4.2, which passes the
                // threshold of 3.
                float[] lum = {Color.luminance(tab.getCurrentTextColor()), Color.luminance(bar)};
                assertTrue(tab.getText() + " is hard to read",
                        (Math.max(lum[0], lum[1]) + 0.05) / (Math.min(lum[0], lum[1]) + 0.05) >= 3);
            }
            // The current title is told apart by colour alone here: children 0 and 1 must not
            // share a text colour.
            assertNotEquals(((TextView) tabs.getChildAt(0)).getCurrentTextColor(),
                    ((TextView) tabs.getChildAt(1)).getCurrentTextColor());
        }
    }
}

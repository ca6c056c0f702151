/*
 * Tests PostContentRenderer.renderContent, which turns a post's text into child views of a
 * LinearLayout. Each test renders one string into a fresh layout and checks the children in order.
 * Tag text is left as it is when a quote is not properly closed.
 */
package cn.albevex.pregnant.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.albevex.pregnant.http.view.HttpImageView;

/**
 * How a post's text becomes views: paragraphs split at line breaks, [img] tags as pictures, and
 * [quote] as a quote box only when it is closed.
 */
@RunWith(RobolectricTestRunner.class)
public class PostContentRendererTest {

    /**
     * A new layout for each call, so child counts reflect only this content; the renderer is built
     * with true.
     */
    private LinearLayout render(String content) {
        LinearLayout layout = new LinearLayout(RuntimeEnvironment.getApplication());
        new PostContentRenderer(true).renderContent(RuntimeEnvironment.getApplication(), content, layout);
        return layout;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void lineBreaksSplitParagraphsWithASpacer() {
        LinearLayout layout = render("第一段\n第二段");

        // Two paragraphs give three children: text, a spacer view that is not a TextView, then
        // text.
        assertEquals(3, layout.getChildCount());
        assertEquals("第一段", text(layout.getChildAt(0)));
        assertTrue(!(layout.getChildAt(1) instanceof TextView));
        assertEquals("第二段", text(layout.getChildAt(2)));
    }

    @Test
    public void imageTagsBecomePicturesBetweenTheText() {
        LinearLayout layout = render("看图[img]http://app.example/img/a.png[/img]就这样");

        assertEquals(3, layout.getChildCount());
        assertEquals("看图", text(layout.getChildAt(0)));
        // The picture is wrapped in its own LinearLayout between the two text pieces and has a
        // click listener attached.
        View picture = ((LinearLayout) layout.getChildAt(1)).getChildAt(0);
        assertTrue(picture instanceof HttpImageView);
        assertTrue(picture.hasOnClickListeners());
        assertEquals("就这样", text(layout.getChildAt(2)));
    }

    @Test
    public void quoteIsBoxedOnlyWhenClosed() {
        LinearLayout quoted = render("[quote]糖糖妈: 少吃多餐[/quote]同意");
        // A closed quote becomes its own box, with the tags removed, followed by the remaining
        // text; no spacer is added between them.
        assertEquals(2, quoted.getChildCount());
        assertEquals("糖糖妈: 少吃多餐", text(quoted.getChildAt(0)));
        assertEquals("同意", text(quoted.getChildAt(1)));

        LinearLayout unclosed = render("前文[quote]没有结尾的引用");
        // Without a closing tag, the whole string, "[quote]" included, stays a single paragraph.
        assertEquals(1, unclosed.getChildCount());
        assertEquals("前文[quote]没有结尾的引用", text(unclosed.getChildAt(0)));
    }

    @Test
    public void aClosingTagBeforeTheQuoteLeavesAParagraph() {
        // A closing tag that comes before the opening one does not pair with it, so the text stays
        // whole.
        LinearLayout layout = render("[/quote]回复[quote]没有结尾的引用");
        assertEquals(1, layout.getChildCount());
        assertEquals("[/quote]回复[quote]没有结尾的引用", text(layout.getChildAt(0)));
    }
}

/*
 * Drives the text painter directly on bitmaps of chosen sizes, after Reading.start has loaded the
 * book and the shared config. The tests walk pages forward and back across chapter ends and check
 * the book's first and last pages. They also re-lay a page at another width, look for an embedded
 * image inside the margins, and match an unclosed image tag. Paging stores its position in
 * Global.bookConfig: the chapter index as the page index and the text offset as the scroll value.
 * Repainting from those stored values must show the same page.
 */
package com.cyrinix.book.view;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.cyrinix.book.embedded.KeywordList;
import com.cyrinix.book.main.Reading;
import com.cyrinix.book.resource.BookAnalyzer;
import com.cyrinix.book.text.MatterCursor;
import com.cyrinix.book.util.Global;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextPaintTest
{
    // the page's margin at the test screen's density, in pixels
    private static final int MARGIN = 12;
    /**
     * The colour expected from the embedded image, matched with Reading.near.
     */
    private static final int IMAGE = 0xFFE0A030;

    /**
     * A new painter is made before each test, but the position it pages through is kept in the
     * shared Global.bookConfig.
     */
    private TextPaint painter;
    /**
     * The bitmap last made by page; the margin and image checks read its pixels.
     */
    private Bitmap page;

    @Before
    public void startReader() throws Exception
    {
        Reading.start();
        painter = new TextPaint();
    }

    private PaintContext page(int width, int height)
    {
        page = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        return new PaintContext(new Canvas(page), width, 0, height);
    }

    private MatterCursor shown()
    {
        return (MatterCursor) painter.getCurrentCursor();
    }

    /**
     * This holds when every pixel in the bottom MARGIN - 1 rows equals the top-left pixel. On a
     * 200-pixel-high page that covers rows 189 to 199.
     */
    private boolean bottomMarginIsBlank()
    {
        int background = page.getPixel(0, 0);
        for (int y = page.getHeight() - MARGIN + 1; y < page.getHeight(); y++)
        {
            for (int x = 0; x < page.getWidth(); x++)
            {
                if (page.getPixel(x, y) != background)
                {
                    return false;
                }
            }
        }
        return true;
    }

    @Test
    public void pagesFollowOnWithinTheirHeightAcrossChapterEnds()
    {
        PaintContext c = page(300, 200);
        // The first paint starts the book at its first page.
        painter.paintByIndex(c, -1);
        int chapters = BookAnalyzer.Instance().chapterCount();
        boolean crossedBack = false;
        while (painter.canFlip(1))
        {
            MatterCursor before = shown();
            painter.moveToNextPage(1);
            MatterCursor after = shown();
            // Repainting from the stored scroll value must give the page the turn landed on, and
            // no text may run into the bottom margin.
            painter.paintByIndex(c, Global.bookConfig.getScrollY());
            assertTrue(bottomMarginIsBlank());
            assertEquals(after.offset(), shown().offset());
            assertEquals(after.chapterIndex(), Global.bookConfig.getPageIndex());
            if (after.chapterIndex() == before.chapterIndex())
            {
                // Within a chapter, each page starts where the previous one ended, so no text is
                // skipped or repeated.
                assertEquals(before.endOffset(), after.offset());
            }
            else
            {
                assertEquals(before.chapterIndex() + 1, after.chapterIndex());
                // A page in the next chapter starts at offset 0 and resets the stored scroll value
                // to 0.
                assertEquals(0, after.offset());
                assertEquals(0, Global.bookConfig.getScrollY());
                if (!crossedBack)
                {
                    // The first chapter crossing is stepped back once, to check that the previous
                    // chapter's last page is restored, and then forward again.
                    painter.moveToNextPage(-1);
                    assertEquals(before.offset(), shown().offset());
                    assertEquals(before.chapterIndex(), Global.bookConfig.getPageIndex());
                    painter.moveToNextPage(1);
                    crossedBack = true;
                }
            }
        }
        assertTrue(crossedBack);
        assertEquals(chapters - 1, shown().chapterIndex());
    }

    @Test
    public void theBookEndsAtItsFirstAndLastPages()
    {
        PaintContext c = page(300, 200);
        painter.paintByIndex(c, -1);
        // At the very start there is nothing to flip back to; the position reads 0, and a backward
        // move stays at offset 0.
        assertFalse(painter.canFlip(-1));
        assertEquals(0, painter.getTextPosition(shown(), true), 0);
        painter.moveToNextPage(-1);
        assertEquals(0, shown().offset());

        int last = BookAnalyzer.Instance().chapterCount() - 1;
        painter.savePageIndex(last);
        // After the chapter index is stored, painting from offset 0 opens the last chapter at its
        // start.
        painter.paintByIndex(c, 0);
        while (painter.canFlip(1))
        {
            painter.moveToNextPage(1);
        }
        MatterCursor end = shown();
        assertEquals(last, end.chapterIndex());
        // At the book's last page the position reads 1, and a further forward move keeps the same
        // offset.
        assertEquals(1, painter.getTextPosition(end, false), 0);
        painter.moveToNextPage(1);
        assertEquals(end.offset(), shown().offset());
    }

    @Test
    public void anotherWidthShowsThePageThatHoldsTheSameText()
    {
        painter.paintByIndex(page(300, 200), -1);
        painter.moveToNextPage(1);
        painter.moveToNextPage(1);
        MatterCursor before = shown();
        // After clearing, a narrower page is laid out from the saved cursor, so the page shown is
        // the one that holds that offset: it starts at or before it and ends after it.
        painter.clear();
        painter.paintByCursor(page(220, 200), before);
        assertTrue(shown().offset() <= before.offset());
        assertTrue(before.offset() < shown().endOffset());
        assertEquals(before.chapterIndex(), shown().chapterIndex());
    }

    @Test
    public void anEmbeddedImageIsDrawnScaledIntoItsPage()
    {
        painter.savePageIndex(BookAnalyzer.Instance().chapterCount() - 1);
        PaintContext c = page(120, 110);
        painter.paintByIndex(c, 0);
        boolean drawn = false;
        // Up to 10 pages of the last chapter are scanned. An image pixel may not fall in the side
        // margins or the bottom margin; on this 120 by 110 page that means x from 12 to 107 and y
        // below 98.
        for (int turns = 0; turns < 10 && !drawn; turns++)
        {
            for (int y = 0; y < page.getHeight(); y++)
            {
                for (int x = 0; x < page.getWidth(); x++)
                {
                    boolean image = Reading.near(page.getPixel(x, y), IMAGE);
                    assertFalse(image && (x < MARGIN || x >= 120 - MARGIN || y >= 110 - MARGIN));
                    drawn |= image;
                }
            }
            painter.moveToNextPage(1);
            painter.paintByIndex(c, Global.bookConfig.getScrollY());
        }
        assertTrue(drawn);
    }

    @Test
    public void anImageTagWithNoEndIsNoImage()
    {
        char[] text = "<img>lantern.png".toCharArray();
        KeywordList.MatchResult match = KeywordList.match(text, 0);
        // A tag with no end gives no element and an end offset of 0, so nothing of the text is
        // consumed.
        assertNull(match.getElement());
        assertEquals(0, match.getEndOffset());
    }
}

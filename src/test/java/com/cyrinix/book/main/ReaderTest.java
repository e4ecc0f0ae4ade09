/*
 * Drives the book reader under Robolectric as a person would, using the Reading helpers to start
 * it, tap or drag the page and draw the screen. Each test then checks the page cursor from
 * Global.getCurrentMatter, the values kept in Global.bookConfig, the activities the options menu
 * starts, and colours sampled from the drawn screen. Every test calls start first. A later start
 * in the same test builds a new activity that reopens at the stored position. Page turns animate,
 * so settle has to run before the cursor or the screen is read after a turn.
 */
package com.cyrinix.book.main;

import static com.cyrinix.book.main.Reading.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.cyrinix.book.db.BookConfig;
import com.cyrinix.book.resource.BookAnalyzer;
import com.cyrinix.book.resource.BookOriginalInfo;
import com.cyrinix.book.text.MatterCursor;
import com.cyrinix.book.util.Global;
import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderTest
{
    /**
     * Expected colours of the drawn reader. They are compared through near, which allows a
     * difference of up to 12 in each of the three colour channels and ignores alpha, so exact
     * pixel values are not required.
     */
    private static final int DAY_BACKGROUND = 0xFFF4ECD8;
    private static final int NIGHT_BACKGROUND = 0xFF1E1E1E;
    private static final int BORDER = 0xFF8B6B43;
    private static final int BACK_PAGE = 0xFFD1C3AF;
    private static final int IMAGE = 0xFFE0A030;

    // whether the screen shows the colour at a share of its width and height
    static boolean shows(Bitmap screen, float x, float y, int color)
    {
        // Shares are scaled by size minus one, so 1 reaches the last column or row. On a
        // 480-pixel-wide screen, x 1 reads column 479 and x 0.01 reads column 4, after 4.79 is
        // truncated.
        return near(screen.getPixel((int) (x * (screen.getWidth() - 1)), (int) (y * (screen.getHeight() - 1))), color);
    }

    /**
     * The cursor of the page now on screen comes from shared global state, so it is only
     * meaningful after start or settle has let the reader paint.
     */
    static MatterCursor shown()
    {
        return Global.getCurrentMatter();
    }

    /**
     * Taps the middle of the page and chooses the menu's item; the screen it starts
     */
    static Intent menu(BookReader reader, int item)
    {
        // A tap at the page's centre is what opens the options menu, so the menu must exist before
        // the next line reads it.
        tap(reader, 0.5f, 0.5f);
        // The item is picked by its position in the menu, not by its id. Position 0 is the
        // catalog, 1 the settings, 2 the cover and 3 the day/night switch.
        shadowOf(reader).clickMenuItem(shadowOf(reader).getOptionsMenu().getItem(item).getItemId());
        // This hands back the next intent Robolectric recorded, so an earlier start left
        // undrained, such as the first cover, would be returned instead.
        return shadowOf(reader).getNextStartedActivity();
    }

    static void chooseChapter(BookReader reader, int chapter) throws InterruptedException
    {
        // This builds the reply the catalog screen gives: its SEL_TITLE extra holds the chapter's
        // title, which the reader looks up to find the chapter.
        Intent title = new Intent().putExtra("SEL_TITLE", BookAnalyzer.Instance().titleList().get(chapter));
        // The reply is delivered against the catalog intent the menu just started, so the reader
        // treats it as that screen's result.
        shadowOf(reader).receiveResult(menu(reader, 0), Activity.RESULT_OK, title);
        settle(reader);
    }

    @Test
    public void startShowsFirstPageInDayColoursAndCoverOnce() throws Exception
    {
        BookReader reader = start();
        // The first start shows the cover and records that in the config. The start at the end of
        // this test then starts nothing, so the cover appears once.
        assertEquals(Cover.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, Global.bookConfig.getCoverShown());
        assertEquals(0, shown().chapterIndex());
        assertEquals(0, shown().pageIndex());
        Bitmap screen = screen(reader);
        assertTrue(shows(screen, 0.01f, 0.5f, DAY_BACKGROUND));
        // An x of 1 samples the rightmost column, where a page that is not the book's last shows
        // its border.
        assertTrue(shows(screen, 1, 0.5f, BORDER));

        assertNull(shadowOf(start()).getNextStartedActivity());
    }

    @Test
    public void tapsTurnPagesAndTheNextStartOpensThere() throws Exception
    {
        BookReader reader = start();
        // A tap on the left of the first page has no earlier page to go to, so the page index
        // stays 0.
        tap(reader, 0.1f, 0.9f);
        settle(reader);
        assertEquals(0, shown().pageIndex());

        tap(reader, 0.9f, 0.9f);
        settle(reader);
        MatterCursor second = shown();
        // The next page is either page 1 of chapter 0 or page 0 of chapter 1, so the sum of the
        // two indices is 1 in both cases.
        assertEquals(1, second.pageIndex() + second.chapterIndex());
        // The config's scroll value holds the text offset of the page on screen, and a new start
        // reopens there.
        assertEquals(second.offset(), Global.bookConfig.getScrollY());

        start();
        assertEquals(second.chapterIndex(), shown().chapterIndex());
        assertEquals(second.offset(), shown().offset());

        reader = start();
        tap(reader, 0.1f, 0.9f);
        settle(reader);
        assertEquals(0, shown().chapterIndex() + shown().pageIndex());
    }

    @Test
    public void tapOnTheLastPageShowsTheHint() throws Exception
    {
        BookReader reader = start();
        // This opens the last chapter at its first page. The hint expects that page to be the
        // book's last.
        chooseChapter(reader, BookAnalyzer.Instance().chapterCount() - 1);
        tap(reader, 0.9f, 0.9f);
        assertEquals(reader.getString(R.string.inf_lastPage), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dragCurlsThePageAndTurnsItOrLetsItFallBack() throws Exception
    {
        BookReader reader = start();
        // A drag is a down, moves and an up on the page widget, each at a share of its width and
        // height.
        touch(reader, MotionEvent.ACTION_DOWN, 0.9f, 0.9f);
        touch(reader, MotionEvent.ACTION_MOVE, 0.8f, 0.85f);
        touch(reader, MotionEvent.ACTION_MOVE, 0.7f, 0.8f);
        // the page's corner follows the finger, showing the back of the page
        assertTrue(shows(screen(reader), 0.73f, 0.82f, BACK_PAGE));
        touch(reader, MotionEvent.ACTION_UP, 0.7f, 0.8f);
        settle(reader);
        MatterCursor second = shown();
        assertEquals(1, second.chapterIndex() + second.pageIndex());

        // The finger goes left to 0.6, then back right to 0.7 before lifting. Ending with a move
        // back toward the edge lets the page fall back, so the offset stays the same.
        touch(reader, MotionEvent.ACTION_DOWN, 0.9f, 0.5f);
        touch(reader, MotionEvent.ACTION_MOVE, 0.6f, 0.45f);
        touch(reader, MotionEvent.ACTION_MOVE, 0.7f, 0.45f);
        touch(reader, MotionEvent.ACTION_UP, 0.7f, 0.45f);
        settle(reader);
        assertEquals(second.offset(), shown().offset());

        // A drag that starts on the left and runs right turns back to the first page.
        touch(reader, MotionEvent.ACTION_DOWN, 0.1f, 0.5f);
        touch(reader, MotionEvent.ACTION_MOVE, 0.3f, 0.5f);
        touch(reader, MotionEvent.ACTION_MOVE, 0.5f, 0.5f);
        touch(reader, MotionEvent.ACTION_UP, 0.5f, 0.5f);
        settle(reader);
        assertEquals(0, shown().chapterIndex() + shown().pageIndex());
    }

    @Test
    public void tapInTheMiddleOpensTheMenuAndItsScreens() throws Exception
    {
        BookReader reader = start();
        // The cover started by the first start is drained here, so each menu call below reads its
        // own screen.
        shadowOf(reader).getNextStartedActivity();
        Class<?>[] screens = { Catalog.class, Config.class, Cover.class };
        for (int i = 0; i < screens.length; i++)
        {
            assertEquals(screens[i].getName(), menu(reader, i).getComponent().getClassName());
        }
        // A fourth item exists without starting a screen; the day/night test uses it.
        assertEquals(4, shadowOf(reader).getOptionsMenu().size());
    }

    @Test
    public void catalogChoiceShowsThatChapterWithItsImage() throws Exception
    {
        BookReader reader = start();
        int last = BookAnalyzer.Instance().chapterCount() - 1;
        chooseChapter(reader, last);
        assertEquals(last, shown().chapterIndex());
        assertEquals(0, shown().pageIndex());
        // The config's page index holds the chapter index, not a page number.
        assertEquals(last, Global.bookConfig.getPageIndex());
        Bitmap screen = settle(reader);
        boolean image = false;
        // This scans one column at a fifth of the width in steps of a hundredth of the height,
        // stopping at the first pixel in the image's colour.
        for (float y = 0; y < 1 && !image; y += 0.01f)
        {
            image = shows(screen, 0.2f, y, IMAGE);
        }
        assertTrue(image);
        // the last page leaves no border
        assertFalse(shows(screen, 1, 0.5f, BORDER));
    }

    @Test
    public void aChapterChosenDuringATurnOpensAtItsStart() throws Exception
    {
        BookReader reader = start();
        // The catalog is opened, then a page turn is started and left mid-animation before the
        // chosen title arrives.
        Intent catalog = menu(reader, 0);
        tap(reader, 0.9f, 0.9f);
        Intent title = new Intent().putExtra("SEL_TITLE", BookAnalyzer.Instance().titleList().get(1));
        shadowOf(reader).receiveResult(catalog, Activity.RESULT_OK, title);
        settle(reader);
        // The choice wins over the unfinished turn: chapter 1 opens at its first page, not one
        // page on.
        assertEquals(1, shown().chapterIndex());
        assertEquals(0, shown().pageIndex());
    }

    @Test
    public void returnFromSettingsLaysOutAgainAndKeepsTheScreenOn() throws Exception
    {
        BookReader reader = start();
        // The end offset of the first page, taken before the font grows.
        int end = shown().endOffset();
        Global.bookConfig.setFontSize(30);
        Global.bookConfig.setStayScreen(1);
        // A cancelled result from the settings screen still makes the reader read the config again
        // and lay the page out.
        shadowOf(reader).receiveResult(menu(reader, 1), Activity.RESULT_CANCELED, null);
        screen(reader);
        // At font size 30 less text fits on the first page, so it ends earlier.
        assertTrue(shown().endOffset() < end);
        assertTrue((reader.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void dayNightIsStoredAndRepainted() throws Exception
    {
        BookReader reader = start();
        menu(reader, 3);
        assertTrue(shows(settle(reader), 0.01f, 0.5f, NIGHT_BACKGROUND));
        // A new BookConfig is built for the same book to read back what the switch stored, not the
        // in-memory Global.bookConfig.
        assertEquals(1, new BookConfig(BookOriginalInfo.Instance(), reader).getDayNightMode());
    }

    @Test
    public void eachRepaintAsksForAnAd() throws Exception
    {
        BookReader reader = start();
        AdView ad = (AdView) reader.findViewById(R.id.ad_view);
        int requests = ad.getRequestCount();
        tap(reader, 0.9f, 0.9f);
        settle(reader);
        // A page turn repaints the page, and each repaint calls loadAd on the banner, which raises
        // its request count.
        assertTrue(ad.getRequestCount() > requests);
    }
}

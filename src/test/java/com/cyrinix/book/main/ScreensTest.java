/*
 * Opens the catalog, cover and settings screens from the intents the reader's options menu starts,
 * then works their lists, dialogs and menus. The tests check the result each screen hands back and
 * the values it stores in the book config. A freshly built BookConfig reads those stored values
 * back. Rows are rebuilt straight from the list adapter, so a changed value can be read at once.
 */
package com.cyrinix.book.main;

import static com.cyrinix.book.main.Reading.start;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrinix.book.db.BookConfig;
import com.cyrinix.book.resource.BookAnalyzer;
import com.cyrinix.book.resource.BookOriginalInfo;
import com.cyrinix.book.util.Global;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The Catalog, Cover and Config screens, each opened from the reader's menu
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest
{
    /**
     * This starts a reader first, because the screens need it loaded. Each screen is built from
     * the exact intent its menu item started, so it gets whatever extras the reader put in.
     */
    static <T extends Activity> T open(Class<T> screen, int menuItem) throws InterruptedException
    {
        BookReader reader = start();
        return Robolectric.buildActivity(screen, ReaderTest.menu(reader, menuItem)).setup().get();
    }

    /**
     * A fresh BookConfig for the same book shows what the screens stored, separately from
     * Global.bookConfig held in memory.
     */
    static BookConfig stored()
    {
        return new BookConfig(BookOriginalInfo.Instance(), Global.mainActivity);
    }

    @Test
    public void catalogListsTheChaptersAndReturnsTheChosenTitle() throws Exception
    {
        Catalog catalog = open(Catalog.class, 0);
        assertEquals(BookOriginalInfo.Instance().getBookName(),
                     ((TextView) catalog.findViewById(R.id.catalog_bookname)).getText().toString());
        ListView titles = (ListView) catalog.findViewById(R.id.title_content);
        // Each chapter is one row, so the row count equals the analyzer's chapter count.
        assertEquals(BookAnalyzer.Instance().chapterCount(), titles.getCount());

        // Choosing row 2 finishes the catalog with RESULT_OK and a SEL_TITLE extra, the same reply
        // ReaderTest.chooseChapter sends to the reader.
        shadowOf(titles).performItemClick(2);
        assertTrue(catalog.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(catalog).getResultCode());
        assertEquals(BookAnalyzer.Instance().titleList().get(2),
                     shadowOf(catalog).getResultIntent().getStringExtra("SEL_TITLE"));

        // A catalog with no intent, closed with back, reports RESULT_CANCELED, which the reader
        // must treat as no choice.
        Catalog left = Robolectric.buildActivity(Catalog.class).setup().get();
        left.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(left).getResultCode());
    }

    @Test
    public void coverListsTheBookInfoAndReturnCloses() throws Exception
    {
        Cover cover = open(Cover.class, 2);
        BookOriginalInfo info = BookOriginalInfo.Instance();
        ListView rows = (ListView) cover.findViewById(R.id.author_content);
        // There are 5 fixed rows, then one row for each extra property. Row 6 is therefore
        // property 1 and row 5 property 0.
        assertEquals(5 + info.getPropertyNames().size(), rows.getCount());
        Map<?, ?> author = (Map<?, ?>) rows.getItemAtPosition(1);
        // Each value in the rows carries a trailing newline.
        assertEquals(info.getAuthor() + "\n", author.get("author_content"));
        Map<?, ?> property = (Map<?, ?>) rows.getItemAtPosition(6);
        assertEquals(info.getPropertyNames().get(1), property.get("author_title"));
        assertEquals(info.getPropertyValues().get(1) + "\n", property.get("author_content"));

        // Menu.FIRST is the return item that finishes the screen.
        shadowOf(cover).clickMenuItem(Menu.FIRST);
        assertTrue(cover.isFinishing());
    }

    static View row(Config config, int index)
    {
        ListView list = config.getListView();
        // Asking the adapter for a fresh view shows the row's current data without waiting for the
        // list to lay out again.
        return list.getAdapter().getView(index, null, list);
    }

    static String text(View row)
    {
        return ((TextView) row.findViewById(R.id.config_value_text)).getText().toString();
    }

    @Test
    public void fontSizeAndLineSpaceAreChosenInDialogs() throws Exception
    {
        Config config = open(Config.class, 1);
        // Row 0 shows the font size with an "sp" suffix.
        assertEquals(Global.bookConfig.getFontSize() + "sp", text(row(config, 0)));

        shadowOf(config.getListView()).performItemClick(0);
        // Entry 10 of the size dialog stores 15, and the row text follows it straight away.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(10);
        assertEquals(15, stored().getFontSize());
        assertEquals("15sp", text(row(config, 0)));

        shadowOf(config.getListView()).performItemClick(1);
        // Entry 0 of the line-space dialog stores 1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(1, stored().getLineSpace());
        assertEquals("1sp", text(row(config, 1)));

        shadowOf(config).clickMenuItem(Menu.FIRST);
        assertTrue(config.isFinishing());
    }

    @Test
    public void stayScreenTogglesOnATap() throws Exception
    {
        Config config = open(Config.class, 1);
        int before = Global.bookConfig.getStayScreen();
        shadowOf(config.getListView()).performItemClick(2);
        // The stay-screen value flips between 0 and 1, so a stored 0 becomes 1 and a 1 becomes 0.
        assertEquals(1 - before, stored().getStayScreen());
        // The check box is ticked only when the value before the tap was 0, that is, when the
        // stored value is now 1.
        assertEquals(before == 0, ((CheckBox) row(config, 2).findViewById(R.id.config_value_check)).isChecked());
    }

    @Test
    public void fontColourIsChosenInThePicker() throws Exception
    {
        Config config = open(Config.class, 1);
        shadowOf(config.getListView()).performItemClick(3);
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker's content view holds one group of swatch rows as its first child.
        ViewGroup swatches = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // the first swatch is the colour stored, the next is black
        ((ViewGroup) swatches.getChildAt(0)).getChildAt(1).performClick();
        // Choosing a swatch closes the picker, stores the colour as the day font colour and
        // repaints the row's swatch in it.
        assertFalse(picker.isShowing());
        assertEquals(Color.BLACK, stored().getDayFontColor());
        View swatch = row(config, 3).findViewById(R.id.config_value_color);
        assertEquals(Color.BLACK, ((ColorDrawable) swatch.getBackground()).getColor());
    }
}

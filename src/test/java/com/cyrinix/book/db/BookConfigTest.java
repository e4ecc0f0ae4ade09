/*
 * Checks that BookConfig stores its settings in the database and reads them back. Each test starts
 * a reader with Reading.start and builds a BookConfig from BookOriginalInfo's defaults. Correct()
 * reports whether the row was both stored and loaded; when it is false, the defaults stay in
 * place.
 */
package com.cyrinix.book.db;

import static org.junit.Assert.*;

import android.database.sqlite.SQLiteDatabase;

import com.cyrinix.book.main.BookReader;
import com.cyrinix.book.main.Reading;
import com.cyrinix.book.resource.BookOriginalInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookConfigTest
{
    @Test
    public void firstStartStoresTheDefaultsAndEverySettingIsLoadedAgain() throws Exception
    {
        BookReader reader = Reading.start();
        BookOriginalInfo info = BookOriginalInfo.Instance();
        BookConfig config = new BookConfig(info, reader);
        assertTrue(config.Correct());
        assertEquals(info.getBookName(), config.getBookName());
        assertEquals(info.getDefaultFontSize(), config.getFontSize());
        assertEquals(info.getDefaultNightBackground(), config.getNightBackground());
        assertEquals(0, config.getPageIndex());
        // On a fresh start the chapter is 0 and the scroll offset is −1.
        assertEquals(-1, config.getScrollY());

        config.setFontSize(21);
        config.setLineSpace(7);
        config.setStayScreen(1);
        config.setDayFontColor(0xFF010203);
        config.setDayBackground(0xFF040506);
        config.setNightFontColor(0xFF070809);
        config.setNightBackground(0xFF0A0B0C);
        config.setDayNightMode(1);
        // updatePosition stores the chapter (2) and the offset (345) in one call.
        config.updatePosition(2, 345);

        // A second BookConfig on the same reader reads the row that the first one wrote.
        BookConfig again = new BookConfig(info, reader);
        assertTrue(again.Correct());
        // The order matches the loaded array below; coverShown is expected to be 1 although this
        // test never sets it.
        int[] expected = { 21, 7, 1, 0xFF010203, 0xFF040506, 0xFF070809, 0xFF0A0B0C, 1, 1, 2, 345 };
        int[] loaded = { again.getFontSize(), again.getLineSpace(), again.getStayScreen(), again.getDayFontColor(),
                again.getDayBackground(), again.getNightFontColor(), again.getNightBackground(),
                again.getDayNightMode(), again.getCoverShown(), again.getPageIndex(), again.getScrollY() };
        assertArrayEquals(expected, loaded);
    }

    @Test
    public void changedFlagsRiseOnlyWhenAValueChanges() throws Exception
    {
        BookReader reader = Reading.start();
        BookConfig config = new BookConfig(BookOriginalInfo.Instance(), reader);
        // Writing back unchanged values, and moving the position with updatePosition, must leave
        // every changed flag down.
        config.setFontSize(config.getFontSize());
        config.setLineSpace(config.getLineSpace());
        config.setPageIndex(config.getPageIndex());
        config.updatePosition(1, 10);
        assertFalse(config.isFontSizeChanged() || config.isLineSpaceChanged() || config.isTextChanged());

        config.setFontSize(config.getFontSize() + 1);
        assertTrue(config.isFontSizeChanged());
        config.setLineSpace(config.getLineSpace() + 1);
        assertTrue(config.isLineSpaceChanged());
        // updatePosition left the chapter at 1, so setting 0 is a real change and raises the
        // text-changed flag.
        config.setPageIndex(0);
        assertTrue(config.isTextChanged());
    }

    @Test
    public void failedInsertOrLoadIsReportedAndKeepsTheDefaults() throws Exception
    {
        BookReader reader = Reading.start();
        BookOriginalInfo info = BookOriginalInfo.Instance();
        // Mode 0 is MODE_PRIVATE; the test opens the same book.db file that BookConfig uses.
        SQLiteDatabase db = reader.openOrCreateDatabase("book.db", 0, null);
        db.execSQL("DROP TABLE book_config");
        // A table that has only book_id makes storing the settings fail, so the first BookConfig
        // reports false and keeps the default font size.
        db.execSQL("CREATE TABLE book_config (book_id TEXT)");

        BookConfig notInserted = new BookConfig(info, reader);
        assertFalse(notInserted.Correct());
        assertEquals(info.getDefaultFontSize(), notInserted.getFontSize());

        // A row that holds only the book id now exists, but loading the settings from it fails;
        // the default line space and a scroll offset of −1 are kept.
        db.execSQL("INSERT INTO book_config (book_id) VALUES (?)", new Object[] { info.getBookId() });
        BookConfig notLoaded = new BookConfig(info, reader);
        assertFalse(notLoaded.Correct());
        assertEquals(info.getDefaultLineSpace(), notLoaded.getLineSpace());
        assertEquals(-1, notLoaded.getScrollY());
        db.close();
    }
}

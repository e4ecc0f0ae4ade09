package com.cyrinix.book.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The settings and reading position of each book, one row a book keyed by its id. The columns
 * stand in the order BookConfig reads them and passes their numbers to setInt.
 */
public class BookDB extends SQLiteOpenHelper
{
    private static final String DB_NAME = "book.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "book_config";

    private static final String[] COLUMNS = { "book_id", "book_name", "page_index", "font_size",
            "line_space", "stay_screen", "day_font_color", "day_background", "night_font_color",
            "night_background", "day_night_mode", "cover_shown", "scroll_y" };

    private static final String WHERE_BOOK = "book_id = ?";

    // the book whose row is read and written
    private String __bookId;

    public BookDB(Context context)
    {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE " + TABLE + " (book_id TEXT PRIMARY KEY, book_name TEXT,"
                + " page_index INTEGER, font_size INTEGER, line_space INTEGER, stay_screen INTEGER,"
                + " day_font_color INTEGER, day_background INTEGER, night_font_color INTEGER,"
                + " night_background INTEGER, day_night_mode INTEGER, cover_shown INTEGER,"
                + " scroll_y INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }

    public void setBookId(String bookId)
    {
        this.__bookId = bookId;
    }

    /**
     * The number of rows of the book
     */
    public int configCount()
    {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE, WHERE_BOOK,
                                                   new String[] { __bookId });
    }

    /**
     * Insert the book's row with its defaults, at the start of the book with the cover not shown
     * @return whether the row was inserted
     */
    public boolean insertDefaultConfig(String bookName, int fontSize, int lineSpace, int stayScreen,
                                       int dayFontColor, int dayBackground, int nightFontColor,
                                       int nightBackground)
    {
        ContentValues values = new ContentValues();
        values.put(COLUMNS[0], __bookId);
        values.put(COLUMNS[1], bookName);
        values.put(COLUMNS[2], 0);
        values.put(COLUMNS[3], fontSize);
        values.put(COLUMNS[4], lineSpace);
        values.put(COLUMNS[5], stayScreen);
        values.put(COLUMNS[6], dayFontColor);
        values.put(COLUMNS[7], dayBackground);
        values.put(COLUMNS[8], nightFontColor);
        values.put(COLUMNS[9], nightBackground);
        values.put(COLUMNS[10], 0);
        values.put(COLUMNS[11], 0);
        values.put(COLUMNS[12], -1);

        return getWritableDatabase().insert(TABLE, null, values) != -1;
    }

    /**
     * A cursor on the book's row, null where there is none or the query fails
     */
    public Cursor loadConfigs()
    {
        try
        {
            Cursor cur = getReadableDatabase().query(TABLE, COLUMNS, WHERE_BOOK,
                                                     new String[] { __bookId }, null, null, null);
            if (cur.getCount() == 0)
            {
                cur.close();
                return null;
            }
            return cur;
        }
        catch (SQLiteException e)
        {
            return null;
        }
    }

    /**
     * Write one column of the book's row
     * @return whether a row was written
     */
    public boolean setInt(int column, int value)
    {
        ContentValues values = new ContentValues();
        values.put(COLUMNS[column], value);

        return getWritableDatabase().update(TABLE, values, WHERE_BOOK, new String[] { __bookId }) > 0;
    }
}

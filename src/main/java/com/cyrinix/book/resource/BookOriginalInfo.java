/*
 * Reads the bundled book's id, descriptive texts, custom property lists and default reading
 * settings from the app's resources once. They live in a lazily built shared instance and are
 * handed out through getters. Instance must not be called before Global.mainActivity is set,
 * because the resources come from it.
 */
package com.cyrinix.book.resource;

import android.content.res.Resources;

import com.cyrinix.book.main.R;
import com.cyrinix.book.util.Global;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The bundled book's info and default settings, as res/values/book.xml gives them
 */
public class BookOriginalInfo
{
    /**
     * Built by the first Instance call and never replaced.
     */
    private static BookOriginalInfo __instance;

    private final String __bookId;
    private final String __bookName;
    private final String __author;
    private final String __category;
    private final String __website;
    private final String __description;
    // custom properties, names and values in the same order
    private final ArrayList<String> __propertyNames;
    private final ArrayList<String> __propertyValues;
    private final int __fontSize;
    private final int __lineSpace;
    private final int __stayScreen;
    private final int __dayFontColor;
    private final int __dayBackground;
    private final int __nightFontColor;
    private final int __nightBackground;

    /**
     * Every value is read here once, so the held instance keeps these values even if the resources
     * would later resolve differently.
     */
    private BookOriginalInfo(Resources res)
    {
        this.__bookId = res.getString(R.string.book_id);
        this.__bookName = res.getString(R.string.book_name);
        this.__author = res.getString(R.string.book_author);
        this.__category = res.getString(R.string.book_category);
        this.__website = res.getString(R.string.book_website);
        this.__description = res.getString(R.string.book_description);
        // The values are copied into growable lists, since Arrays.asList alone gives a fixed-size
        // view of the array.
        this.__propertyNames = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.book_property_names)));
        this.__propertyValues = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.book_property_values)));
        // These are integer and colour resources; getColor returns each colour as a packed ARGB
        // int.
        this.__fontSize = res.getInteger(R.integer.book_font_size);
        this.__lineSpace = res.getInteger(R.integer.book_line_space);
        this.__stayScreen = res.getInteger(R.integer.book_stay_screen);
        this.__dayFontColor = res.getColor(R.color.book_day_font_color);
        this.__dayBackground = res.getColor(R.color.book_day_background);
        this.__nightFontColor = res.getColor(R.color.book_night_font_color);
        this.__nightBackground = res.getColor(R.color.book_night_background);
    }

    /**
     * Synchronized so that two threads calling first at once still build a single instance.
     */
    public static synchronized BookOriginalInfo Instance()
    {
        if (__instance == null)
        {
            __instance = new BookOriginalInfo(Global.mainActivity.getResources());
        }
        return __instance;
    }

    public String getBookId()
    {
        return this.__bookId;
    }

    public String getBookName()
    {
        return this.__bookName;
    }

    public String getAuthor()
    {
        return this.__author;
    }

    public String getCategory()
    {
        return this.__category;
    }

    public String getWebsite()
    {
        return this.__website;
    }

    public String getDescription()
    {
        return this.__description;
    }

    /**
     * Returns the held list itself, so a caller that changes it changes what every later caller
     * sees.
     */
    public ArrayList<String> getPropertyNames()
    {
        return this.__propertyNames;
    }

    /**
     * As with getPropertyNames, this is the held list itself.
     */
    public ArrayList<String> getPropertyValues()
    {
        return this.__propertyValues;
    }

    /**
     * These are the defaults from the resources, not the reader's current settings.
     */
    public int getDefaultFontSize()
    {
        return this.__fontSize;
    }

    public int getDefaultLineSpace()
    {
        return this.__lineSpace;
    }

    public int getDefaultStayScreen()
    {
        return this.__stayScreen;
    }

    public int getDefaultDayFontColor()
    {
        return this.__dayFontColor;
    }

    public int getDefaultDayBackground()
    {
        return this.__dayBackground;
    }

    public int getDefaultNightFontColor()
    {
        return this.__nightFontColor;
    }

    public int getDefaultNightBackground()
    {
        return this.__nightBackground;
    }
}

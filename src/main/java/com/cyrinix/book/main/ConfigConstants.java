/*
 * Holds the shared constants for the settings list screen: the row indexes that Config matches
 * clicked rows against, label strings for each row, and the map keys under which each row's data
 * is stored; the indexes follow the order in which Config.initConfigs adds its rows, from font
 * size at 0 to night font color at 4.
 */
package com.cyrinix.book.main;

/**
 * This is config constants class,including indexs and values of config items
 */
public class ConfigConstants
{

    /*
     * index of ListView Items
     */
    public static final int INDEX_FONTSIZE = 0;
    public static final int INDEX_LINESPACE = 1;
    public static final int INDEX_STAYSCREEN = 2;
    public static final int INDEX_DAY_FONTCOLOR = 3;
    public static final int INDEX_NIGHT_FONTCOLOR = 4; 
    
    /*
     * Values of ListView Items
     */
    public static final String VALUE_FONTSIZE = "Font size";
    public static final String VALUE_LINESPACE = "Line space";
    public static final String VALUE_STAYSCREEN = "Screen stays turn on";
    public static final String VALUE_DAY_FONTCOLOR = "Font color(day)";
    public static final String VALUE_NIGHT_FONTCOLOR = "Font color(night)";
    
    /**
     * Config.initConfigs fills one map per row under these three keys, leaving an empty string in
     * whichever of text or color that row does not use.
     */
    public static final String COLUMN_TITLE = "config_title";
    public static final String COLUMN_VALUE_TEXT = "config_value_text";
    public static final String COLUMN_VALUE_COLOR = "config_value_color";
    
    public ConfigConstants()
    {
    }
}

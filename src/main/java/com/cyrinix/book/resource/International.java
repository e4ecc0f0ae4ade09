package com.cyrinix.book.resource;

import com.cyrinix.book.util.Global;

/**
 * The app's strings in the language of the device
 */
public class International
{
    private static final International __instance = new International();

    public static International Instance()
    {
        return __instance;
    }

    public String getValue(int stringResId)
    {
        return Global.mainActivity.getString(stringResId);
    }
}

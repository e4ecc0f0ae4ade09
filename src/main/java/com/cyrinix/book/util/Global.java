package com.cyrinix.book.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.cyrinix.book.db.BookConfig;
import com.cyrinix.book.main.BookReader;
import com.cyrinix.book.main.R;
import com.cyrinix.book.text.MatterCursor;

/**
 * The objects the screens share while the reader runs
 */
public class Global
{
    // Settings and position of the bundled book
    public static BookConfig bookConfig;

    // The reading screen
    public static BookReader mainActivity;

    // Scroll position kept between two repaints after a resize; -1 when none is kept
    public static int pageIndex = -1;

    // The page shown, set by the text painter
    private static volatile MatterCursor __currentMatter;

    private static Bitmap __borderBitmap;
    private static Bitmap __nightBorderBitmap;

    /**
     * Hide the title and the status bar; call before setContentView
     */
    public static void setFullScreen(Activity activity)
    {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                      WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * The chapter and page shown, null before any text is painted
     */
    public static MatterCursor getCurrentMatter()
    {
        return __currentMatter;
    }

    public static void setCurrentMatter(MatterCursor matter)
    {
        __currentMatter = matter;
    }

    public static void showHint(String hint)
    {
        Toast.makeText(mainActivity, hint, Toast.LENGTH_SHORT).show();
    }

    public static Bitmap getBorderBitmap()
    {
        if (__borderBitmap == null)
        {
            __borderBitmap = BitmapFactory.decodeResource(mainActivity.getResources(), R.drawable.border);
        }
        return __borderBitmap;
    }

    public static Bitmap getNightBorderBitmap()
    {
        if (__nightBorderBitmap == null)
        {
            __nightBorderBitmap = BitmapFactory.decodeResource(mainActivity.getResources(),
                                                               R.drawable.border_night);
        }
        return __nightBorderBitmap;
    }
}

package com.cyrinix.book.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.cyrinix.book.resource.BookAnalyzer;
import com.cyrinix.book.view.TextPageWidget;

import java.time.Duration;

import org.robolectric.Robolectric;

/**
 * Uses the reader as a person does: starts it, looks at the screen, taps and drags the page
 */
public final class Reading
{
    public static BookReader start() throws InterruptedException
    {
        BookReader reader = Robolectric.buildActivity(BookReader.class).setup().get();
        while (!BookAnalyzer.isLoaded())
        {
            Thread.sleep(10);
        }
        idle();
        screen(reader);
        return reader;
    }

    public static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * What the screen shows now
     */
    public static Bitmap screen(Activity activity)
    {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static TextPageWidget page(BookReader reader)
    {
        return (TextPageWidget) reader.findViewById(R.id.page_widget);
    }

    /**
     * A finger at a share of the page's width and height
     */
    public static void touch(BookReader reader, int action, float x, float y)
    {
        TextPageWidget page = page(reader);
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x * page.getWidth(), y * page.getHeight(), 0);
        page.dispatchTouchEvent(event);
        event.recycle();
    }

    public static void tap(BookReader reader, float x, float y)
    {
        touch(reader, MotionEvent.ACTION_DOWN, x, y);
        touch(reader, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 10));
    }

    /**
     * Whether a pixel shows the colour, give or take the 16-bit page bitmaps
     */
    public static boolean near(int pixel, int color)
    {
        for (int shift = 0; shift < 24; shift += 8)
        {
            if (Math.abs((pixel >> shift & 0xFF) - (color >> shift & 0xFF)) > 12)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Lets a page turn glide to its end, then draws the screen
     */
    public static Bitmap settle(BookReader reader) throws InterruptedException
    {
        for (int i = 0; i < 30; i++)
        {
            Thread.sleep(40);
            idle();
        }
        return screen(reader);
    }
}

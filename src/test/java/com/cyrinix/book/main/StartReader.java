/*
 * Starts the reader once on a 360 by 640 dp screen at xhdpi density, waits for the book to load,
 * and draws the whole window into a bitmap. It then saves the image as a PNG under target so the
 * reader's layout can be looked at by eye, and prints its path.
 */
package com.cyrinix.book.main;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.cyrinix.book.resource.BookAnalyzer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the reader as Android would, on a phone-sized screen, and writes the screen to
 * target/reader.png. Run with: mvn test -Dtest=StartReader
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartReader
{
    @Test
    public void start() throws Exception
    {
        BookReader reader = Robolectric.buildActivity(BookReader.class).setup().get();
        // The book loads off the main thread; this polls without a time limit, so the test waits
        // for as long as loading takes.
        while (!BookAnalyzer.isLoaded())
        {
            Thread.sleep(10);
        }
        // Running the main looper's queued work lets the first page lay out and paint before it is
        // captured.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = reader.getWindow().getDecorView();
        // The bitmap takes the decor view's size, so it covers the whole window, not only the page
        // widget.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/reader.png");
        try (FileOutputStream out = new FileOutputStream(file))
        {
            // PNG is lossless, so the quality argument has no effect on the saved image.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The reader's screen: " + file.getAbsolutePath());
    }
}

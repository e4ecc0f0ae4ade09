package com.cyrinix.book.resource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyrinix.book.util.Global;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads the bundled book (assets/book/book.txt) once and splits it into chapters: a line that
 * starts with "# " is a chapter's title, the lines after it up to the next title its text.
 * Embedded images are files beside the text.
 */
public class BookAnalyzer
{
    private static final String BOOK_FOLDER = "book/";
    private static final String BOOK_TEXT = BOOK_FOLDER + "book.txt";
    private static final String TITLE_MARK = "# ";

    private static volatile BookAnalyzer __instance;

    private final ArrayList<String> __titles = new ArrayList<String>();
    private final ArrayList<char[]> __chapters = new ArrayList<char[]>();
    private final HashMap<String, Bitmap> __images = new HashMap<String, Bitmap>();
    private int __totalLength;

    private BookAnalyzer(InputStream in) throws IOException
    {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        StringBuilder chapter = null;
        for (String line = reader.readLine(); line != null; line = reader.readLine())
        {
            if (line.startsWith(TITLE_MARK))
            {
                addChapter(chapter);
                __titles.add(line.substring(TITLE_MARK.length()).trim());
                chapter = new StringBuilder();
            }
            else if (chapter != null)
            {
                chapter.append(line).append('\n');
            }
        }
        addChapter(chapter);
        reader.close();
    }

    private void addChapter(StringBuilder chapter)
    {
        if (chapter != null)
        {
            char[] text = chapter.toString().toCharArray();
            __chapters.add(text);
            __totalLength += text.length;
        }
    }

    /**
     * The book, read on the first call
     */
    public static synchronized BookAnalyzer Instance()
    {
        if (__instance == null)
        {
            try
            {
                __instance = new BookAnalyzer(Global.mainActivity.getAssets().open(BOOK_TEXT));
            }
            catch (IOException e)
            {
                throw new IllegalStateException("The app holds no book at " + BOOK_TEXT, e);
            }
        }
        return __instance;
    }

    /**
     * Whether the book has been read
     */
    public static boolean isLoaded()
    {
        return __instance != null;
    }

    public ArrayList<String> titleList()
    {
        return this.__titles;
    }

    public int chapterCount()
    {
        return this.__chapters.size();
    }

    public char[] chapterText(int chapter)
    {
        return this.__chapters.get(chapter);
    }

    /**
     * The number of characters before the chapter
     */
    public int chapterOffset(int chapter)
    {
        int offset = 0;
        for (int i = 0; i < chapter; i++)
        {
            offset += this.__chapters.get(i).length;
        }
        return offset;
    }

    public int totalLength()
    {
        return this.__totalLength;
    }

    /**
     * An image of the book by its file name, null where the book has none of that name
     */
    public synchronized Bitmap image(String name)
    {
        if (!this.__images.containsKey(name))
        {
            Bitmap bitmap = null;
            try
            {
                InputStream in = Global.mainActivity.getAssets().open(BOOK_FOLDER + name);
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            }
            catch (IOException e)
            {
                bitmap = null;
            }
            this.__images.put(name, bitmap);
        }
        return this.__images.get(name);
    }
}

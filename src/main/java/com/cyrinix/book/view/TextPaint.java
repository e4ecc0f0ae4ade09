package com.cyrinix.book.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.cyrinix.book.db.BookConfig;
import com.cyrinix.book.embedded.KeywordList;
import com.cyrinix.book.resource.BookAnalyzer;
import com.cyrinix.book.text.MatterCursor;
import com.cyrinix.book.text.TextCursor;
import com.cyrinix.book.text.TextElement;
import com.cyrinix.book.util.Global;

import java.util.ArrayList;

/**
 * Lays the book's chapters out in pages and paints them. The chapter shown is
 * BookConfig.getPageIndex(); BookConfig's scrollY is the offset of the first character of the
 * page shown in that chapter's text.
 */
public class TextPaint
{
    // space around the text, in dp
    private static final int MARGIN = 12;

    private final Paint __paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // the chapter of the page shown, and that page
    private Layout __layout;
    private MatterCursor __current;

    // the last other chapter laid out
    private Layout __other;

    // size of the last page shown
    private int __width;
    private int __height;

    /**
     * A chapter broken into lines that fit the width and pages that fit the height
     */
    private class Layout
    {
        final int chapter;
        final int width;
        final int height;
        final int fontSize;
        final int lineSpace;
        final float margin;
        final float textSize;
        final float space;
        final float lineHeight;
        final int length;
        final ArrayList<ArrayList<TextElement>> pages = new ArrayList<ArrayList<TextElement>>();
        // the offset of each page's first character
        final ArrayList<Integer> starts = new ArrayList<Integer>();

        Layout(int chapter, int width, int height)
        {
            BookConfig config = Global.bookConfig;
            DisplayMetrics metrics = Global.mainActivity.getResources().getDisplayMetrics();
            this.chapter = chapter;
            this.width = width;
            this.height = height;
            this.fontSize = config.getFontSize();
            this.lineSpace = config.getLineSpace();
            this.margin = MARGIN * metrics.density;
            this.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, metrics);
            this.space = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, lineSpace, metrics);
            __paint.setTextSize(textSize);
            this.lineHeight = __paint.getFontSpacing() + space;

            char[] text = BookAnalyzer.Instance().chapterText(chapter);
            this.length = text.length;
            float textWidth = width - 2 * margin;
            float textHeight = height - 2 * margin;
            ArrayList<TextElement> page = null;
            float y = 0;
            int pos = 0;
            while (pos < text.length)
            {
                TextElement element;
                int next;
                KeywordList.MatchResult match = KeywordList.match(text, pos);
                if (match.getElement() != null)
                {
                    element = match.getElement();
                    next = match.getEndOffset() + 1;
                }
                else
                {
                    // a line ends at the paragraph's end, before an image, or where it is full
                    int end = pos;
                    while (end < text.length && text[end] != '\n'
                           && (end == pos || KeywordList.match(text, end).getElement() == null))
                    {
                        end++;
                    }
                    int count = end == pos ? 0 : Math.max(1, __paint.breakText(text, pos, end - pos, textWidth, null));
                    if (pos + count < end)
                    {
                        // wrap after the last space that fits
                        for (int i = pos + count - 1; i > pos; i--)
                        {
                            if (text[i] == ' ')
                            {
                                count = i - pos + 1;
                                break;
                            }
                        }
                    }
                    element = new TextElement(text, pos, count, TextElement.TYPE_TEXT);
                    next = pos + count;
                }
                if (next < text.length && text[next] == '\n')
                {
                    next++;
                }
                float h = height(element);
                // the space under the last line may pass the page's end
                if (page == null || (!page.isEmpty() && y + h - space > textHeight))
                {
                    page = new ArrayList<TextElement>();
                    pages.add(page);
                    starts.add(pos);
                    y = 0;
                }
                page.add(element);
                y += h;
                pos = next;
            }
            if (pages.isEmpty())
            {
                pages.add(new ArrayList<TextElement>());
                starts.add(0);
            }
        }

        boolean fits(int chapter, int width, int height)
        {
            return this.chapter == chapter && this.width == width && this.height == height
                   && this.fontSize == Global.bookConfig.getFontSize()
                   && this.lineSpace == Global.bookConfig.getLineSpace();
        }

        /**
         * An image's scale: its size in dp, shrunk to fit the page
         */
        float scale(Bitmap image)
        {
            float density = Global.mainActivity.getResources().getDisplayMetrics().density;
            return Math.min(density, Math.min((width - 2 * margin) / image.getWidth(),
                                              (height - 2 * margin) / image.getHeight()));
        }

        float height(TextElement element)
        {
            if (element.getType() != TextElement.TYPE_IMAGE)
            {
                return lineHeight;
            }
            Bitmap image = BookAnalyzer.Instance().image(element.toString());
            return image == null ? 0 : image.getHeight() * scale(image) + space;
        }

        int pageOf(int offset)
        {
            int page = 0;
            while (page + 1 < starts.size() && starts.get(page + 1) <= offset)
            {
                page++;
            }
            return page;
        }

        MatterCursor cursor(int page)
        {
            int end = page + 1 < starts.size() ? starts.get(page + 1) : length;
            return new MatterCursor(chapter, page, starts.get(page), end);
        }
    }

    /**
     * The layout of a chapter at a size, kept while nothing changes
     */
    private Layout layoutOf(int chapter, int width, int height)
    {
        if (__layout != null && __layout.fits(chapter, width, height))
        {
            return __layout;
        }
        if (__other == null || !__other.fits(chapter, width, height))
        {
            __other = new Layout(chapter, width, height);
        }
        return __other;
    }

    /**
     * The book has been read
     */
    public boolean ready()
    {
        return BookAnalyzer.isLoaded();
    }

    public boolean hasText()
    {
        return ready() && BookAnalyzer.Instance().chapterCount() > 0;
    }

    /**
     * The page shown, null before one is painted
     */
    public synchronized TextCursor getCurrentCursor()
    {
        return this.__current;
    }

    private void background(PaintContext c)
    {
        BookConfig config = Global.bookConfig;
        __paint.setColor(config.getDayNightMode() == 0 ? config.getDayBackground() : config.getNightBackground());
        c.getCanvas().drawRect(0, c.getTop(), c.getWidth(), c.getTop() + c.getHeight(), __paint);
    }

    /**
     * The loading image in the middle of the page
     */
    public void paintLoading(PaintContext c, Bitmap bm)
    {
        background(c);
        c.getCanvas().drawBitmap(bm, (c.getWidth() - bm.getWidth()) / 2f,
                                 c.getTop() + (c.getHeight() - bm.getHeight()) / 2f, null);
    }

    private void paintPage(PaintContext c, Layout layout, int page)
    {
        BookConfig config = Global.bookConfig;
        Canvas canvas = c.getCanvas();
        background(c);
        __paint.setColor(config.getDayNightMode() == 0 ? config.getDayFontColor() : config.getNightFontColor());
        __paint.setTextSize(layout.textSize);
        float y = c.getTop() + layout.margin;
        for (TextElement element : layout.pages.get(page))
        {
            if (element.getType() == TextElement.TYPE_IMAGE)
            {
                Bitmap image = BookAnalyzer.Instance().image(element.toString());
                if (image != null)
                {
                    float scale = layout.scale(image);
                    canvas.drawBitmap(image, null, new RectF(layout.margin, y, layout.margin + image.getWidth() * scale,
                                                             y + image.getHeight() * scale), null);
                }
            }
            else
            {
                canvas.drawText(element.getText(), element.getStart(), element.getSize(), layout.margin,
                                y - __paint.ascent(), __paint);
            }
            y += layout.height(element);
        }
    }

    private void show(PaintContext c, int chapter, int offset)
    {
        this.__width = c.getWidth();
        this.__height = c.getHeight();
        this.__layout = layoutOf(chapter, __width, __height);
        int page = __layout.pageOf(offset);
        setCurrent(__layout.cursor(page));
        paintPage(c, __layout, page);
    }

    private void setCurrent(MatterCursor current)
    {
        this.__current = current;
        Global.setCurrentMatter(current);
    }

    /**
     * Paint the page of the current chapter that holds the offset; below 0 its first page
     */
    public synchronized void paintByIndex(PaintContext c, int scrollY)
    {
        show(c, Global.bookConfig.getPageIndex(), scrollY);
    }

    /**
     * Paint the page that holds the cursor's position
     */
    public synchronized void paintByCursor(PaintContext c, TextCursor cursor)
    {
        show(c, cursor.chapterIndex(), cursor.offset());
    }

    /**
     * The chapter and page a step from the page shown, null where the book ends
     */
    private int[] neighbour(int step)
    {
        if (__current == null || !canFlip(__current.chapterIndex(), __current.pageIndex(), step))
        {
            return null;
        }
        int chapter = __current.chapterIndex();
        int page = __current.pageIndex() + step;
        if (page < 0)
        {
            chapter--;
            page = layoutOf(chapter, __width, __height).pages.size() - 1;
        }
        else if (page >= layoutOf(chapter, __width, __height).pages.size())
        {
            chapter++;
            page = 0;
        }
        return new int[] { chapter, page };
    }

    /**
     * Paint the page a step (1 or -1) from the page shown, without moving there
     */
    public synchronized void paintNextPage(PaintContext c, int step)
    {
        int[] next = neighbour(step);
        if (next == null)
        {
            background(c);
        }
        else
        {
            paintPage(c, layoutOf(next[0], c.getWidth(), c.getHeight()), next[1]);
        }
    }

    public synchronized boolean canFlip(int step)
    {
        return __current != null && canFlip(__current.chapterIndex(), __current.pageIndex(), step);
    }

    /**
     * Whether the page a step from the given one exists
     */
    public synchronized boolean canFlip(int chapter, int page, int step)
    {
        int target = page + step;
        if (target < 0)
        {
            return chapter > 0;
        }
        if (target >= layoutOf(chapter, __width, __height).pages.size())
        {
            return chapter + 1 < BookAnalyzer.Instance().chapterCount();
        }
        return true;
    }

    /**
     * Move a step (1 or -1) and store the new position
     */
    public synchronized void moveToNextPage(int step)
    {
        int[] next = neighbour(step);
        if (next == null)
        {
            return;
        }
        BookConfig config = Global.bookConfig;
        boolean chapterChanged = next[0] != __layout.chapter;
        this.__layout = layoutOf(next[0], __width, __height);
        setCurrent(__layout.cursor(next[1]));
        if (chapterChanged)
        {
            config.setPageIndex(next[0]);
            config.setScrollY(__current.offset());
        }
        else
        {
            config.updatePosition(next[0], __current.offset());
        }
    }

    /**
     * Go to the first page of the chapter and store it
     */
    public synchronized void savePageIndex(int chapter)
    {
        Global.bookConfig.setPageIndex(chapter);
        Global.bookConfig.setScrollY(0);
        if (__current != null)
        {
            this.__layout = layoutOf(chapter, __width, __height);
            setCurrent(__layout.cursor(0));
        }
    }

    /**
     * How far through the book (0 to 1) the page starts, or ends
     */
    public float getTextPosition(MatterCursor cursor, boolean start)
    {
        BookAnalyzer book = BookAnalyzer.Instance();
        int offset = start ? cursor.offset() : cursor.endOffset();
        return (book.chapterOffset(cursor.chapterIndex()) + offset) / (float) book.totalLength();
    }

    /**
     * Lay the text out again where the chapter, the font size or the line space changed
     */
    public synchronized void refresh()
    {
        BookConfig config = Global.bookConfig;
        if (config.isTextChanged() || config.isFontSizeChanged() || config.isLineSpaceChanged())
        {
            this.__layout = null;
            this.__other = null;
        }
        config.setTextChanged(false);
        config.setFontSizeChanged(false);
        config.setLineSpaceChanged(false);
    }

    /**
     * Drop the layout and the page shown
     */
    public synchronized void clear()
    {
        this.__layout = null;
        this.__other = null;
        setCurrent(null);
    }
}

package com.cyrinix.book.text;

/**
 * A position in the book: a chapter and a character offset in its text
 */
public class TextCursor
{
    private final int __chapter;
    private final int __offset;

    public TextCursor(int chapter, int offset)
    {
        this.__chapter = chapter;
        this.__offset = offset;
    }

    public int chapterIndex()
    {
        return this.__chapter;
    }

    public int offset()
    {
        return this.__offset;
    }
}

package com.cyrinix.book.text;

/**
 * A page of a chapter: its index and the offsets of its first character and of the one after its
 * last
 */
public class MatterCursor extends TextCursor
{
    private final int __page;
    private final int __endOffset;

    public MatterCursor(int chapter, int page, int startOffset, int endOffset)
    {
        super(chapter, startOffset);
        this.__page = page;
        this.__endOffset = endOffset;
    }

    public int pageIndex()
    {
        return this.__page;
    }

    public int endOffset()
    {
        return this.__endOffset;
    }
}

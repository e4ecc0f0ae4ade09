package com.cyrinix.book.text;

/**
 * A run of a chapter's text: a line of type 0, or an embedded image of type 4 whose text is the
 * image's name
 */
public class TextElement
{
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_IMAGE = 4;

    private final char[] __text;
    private final int __start;
    private final int __size;
    private final int __type;

    public TextElement(char[] text, int start, int size, int type)
    {
        this.__text = text;
        this.__start = start;
        this.__size = size;
        this.__type = type;
    }

    public char[] getText()
    {
        return this.__text;
    }

    public int getStart()
    {
        return this.__start;
    }

    public int getSize()
    {
        return this.__size;
    }

    public int getType()
    {
        return this.__type;
    }

    @Override
    public String toString()
    {
        return new String(this.__text, this.__start, this.__size);
    }
}

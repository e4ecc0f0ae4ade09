package com.cyrinix.book.embedded;

import com.cyrinix.book.text.TextElement;

import java.util.ArrayList;

/**
 * This is a keyword implementation category for the embedded image keywords
 *
 */
public class KeywordList
{
 // embedded attribute character
    private static char __keywordsStart = '<';

    /**
     * Filled once in the static block below. match tries every entry in this list.
     */
    private static ArrayList<KeywordInfo> __keywords = new ArrayList<KeywordInfo>();

    /**
     * The element is null when nothing matched, and endOffset is then the starting offset.
     * Otherwise endOffset is the index of the last character of the end tag.
     */
    public static class MatchResult
    {
        // match information
        private TextElement __element;

        // total length
        private int __endOffset;

        public MatchResult(TextElement element, int theEnd)
        {
            this.__element = element;
            this.__endOffset = theEnd;
        }

        public TextElement getElement()
        {
            return __element;
        }

        public void setElement(TextElement element)
        {
            this.__element = element;
        }

        public int getEndOffset()
        {
            return __endOffset;
        }

        public void setEndOffset(int offset)
        {
            this.__endOffset = offset;
        }
    }

    // Initialize the static keyword
    static
    {
        // Image keyword class on the image
        KeywordInfo keyInfo = new KeywordInfo("<img>", 5, "</img>", 6);

        __keywords.add(keyInfo);
    }

    /**
     * Matches an embedded keyword (start tag, content, end tag) beginning at the given offset
     *
     * @param matchString original string
     * @param offset starting position
     * @return Match result
     */
    public static MatchResult match(char[] matchString, int offset)
    {
        int iEndChar;
        KeywordInfo keyInfo = null;

        int iEnd = offset;

        // Is not a key character, returns no element at the offset directly
        char currentChar = matchString[offset];
        // Only '<' can begin a keyword, so any other character is rejected after one compare.
        if (currentChar != __keywordsStart)
        {
            return new MatchResult(null, iEnd);
        }

        // string length
        iEndChar = matchString.length;

        // The start of matching the keywords
        for (int i = 0; i < __keywords.size(); i++)
        {
            keyInfo = __keywords.get(i);

            // end position
            int endPointer = offset + keyInfo.getStartLength();

            // match string
            String subMatchString = "";

            // check the keyword
            for (int strPointer = offset; strPointer < endPointer && strPointer < iEndChar; strPointer++)
            {
                // The copy stops at the array end, so a tag cut off near the end simply fails to
                // compare.
                currentChar = matchString[strPointer];
                subMatchString += currentChar;
            }

            // not the start tag
            if (!subMatchString.equals(keyInfo.getStartTag()))
            {
                keyInfo = null;
            }
        }

        // No matching keywords
        if (keyInfo == null)
        {
            return new MatchResult(null, iEnd);
        }

        // match the end keyword
        for (int i = offset; i < iEndChar; i++)
        {
            String subMatchString = "";
            for (int n = i; n < keyInfo.getEndLength() + i && n < iEndChar; n++)
            {
                currentChar = matchString[n];
                subMatchString += currentChar;
            }

            // matched
            if (subMatchString.equals(keyInfo.getEndTag()))
            {
                // Example: "<img>ab</img>" at offset 0 finds the end tag at 7, so iEnd = 7 + 6 - 1
                // = 12.
                iEnd = i + keyInfo.getEndLength() - 1;
                break;
            }
        }

        // no end tag: not a keyword
        if (iEnd == offset)
        {
            return new MatchResult(null, iEnd);
        }

        // text content
        int textStart = offset + keyInfo.getStartLength();
        // Same example: textStart = 0 + 5 = 5, textEnd = 12 - 6 = 6, textSize = 6 - 5 + 1 = 2,
        // which covers "ab".
        int textEnd = iEnd - keyInfo.getEndLength();
        int textSize = textEnd - textStart + 1;

        TextElement element = new TextElement(matchString, textStart, textSize, TextElement.TYPE_IMAGE);

        return new MatchResult(element, iEnd);
    }
}

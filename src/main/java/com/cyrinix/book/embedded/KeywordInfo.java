package com.cyrinix.book.embedded;

/**
 * This is the key attributes of class definitions and keywords
 * 
 *
 */
public class KeywordInfo
{

    //start keyword
    private String __startTag = "";
    //start keyword length
    private int __startLength = 0;
    
    //end keyword
    private String __endTag = "";
    //end keyword length
    private int __endLength = 0;
 
    
    /**
     * KeywordList.match uses the lengths exactly as given, separately from the tags, so each must
     * equal its tag's length, e.g. "<img>" with 5.
     */
    public KeywordInfo(String startTag, int slen, String endTag, int elen)
    {
        this.__startTag = startTag;
        this.__startLength = slen;
        this.__endTag = endTag;
        this.__endLength = elen;
    }
    

    /**
     * return the start tag 
     * @return return the start tag
     */
    public String getStartTag()
    {
        return this.__startTag;
    }
    
    /**
     * return the start tag length
     * @return return the start tag length
     */
    public int getStartLength()
    {
        return this.__startLength;
    }
    
    /**
     * return the end keyword
     * @return return the end keyword
     */
    public String getEndTag()
    {
        return this.__endTag;
    }
    
    /**
     * return the end keyword length
     * @return return the end keyword length
     */
    public int getEndLength()
    {
        return this.__endLength;
    }

}

package com.cyrinix.book.db;

import android.content.Context;
import android.database.Cursor;

import com.cyrinix.book.resource.BookOriginalInfo;

/**
 * This is class for loading of config of each Book,Outside of the package, only has set
 * or get method
 */
public class BookConfig
{
    //If the db correct
    private boolean __dbCorrect;
    //Book Name
    private String __bookName;
    //Current text index
    private int __index;
    //Font size
    private int __fontSize;
    //Line space
    private int __lineSpace;
    //If keep screen on
    private int __stayScreen;
    //Day font color
    private int __dayFontColor;
    //Day background color
    private int __dayBackground;
    //Night font color
    private int __nightFontColor;
    //Night background color
    private int __nightBackground;
    //Day and night mode
    private int __dayNightMode;
    //Show cover
    private int __coverShown;
    //Current scroll y position
    private int __scrollY;
    //BookDB
    private BookDB __bookDB;
    //When page changed, set textChanged to true;text reformat need;
    //if font size changed,set fontSizeChanged true;text recalculate char space need;
    //if line space changed, set LineSpaceChanged true;text recalculate line space need;
    private boolean __textChanged;
    private boolean __fontSizeChanged;
    private boolean __lineSpaceChanged;
    
    /**
     * Open the database for this book and set its id before configExists(), which is the first
     * call that queries it.
     */
    public BookConfig(BookOriginalInfo bookInfo,Context context)
    {
        this.__bookDB = new BookDB(context);
        this.__bookDB.setBookId(bookInfo.getBookId());
        
        // Start as correct. setDefaultConfig or loadConfigFromDB set this to false when the insert
        // or the load fails.
        __dbCorrect = true;
        
        // With no stored row, the book's defaults are written once. After that, the stored row is
        // what gets loaded.
        if (configExists())
        {
            loadConfigFromDB(bookInfo);
        }
        else
        {
            setDefaultConfig(bookInfo);
        }
        // The dirty flags start false, so a freshly built config does not ask for a reformat. Only
        // the setters raise them.
        __textChanged = false;
        __fontSizeChanged = false;
        __lineSpaceChanged = false;
    }
    
    /**
     * False when inserting the defaults or loading the stored row failed. In both cases the fields
     * still hold the defaults from bookInfo.
     */
    public boolean Correct()
    {
        return __dbCorrect;
    }

    /**
     * Get if config table have values
     * @return return boolean
     */
    private boolean configExists()
    {
        return __bookDB.configCount() > 0;
    }
    
    /**
     * Insert the default config information via to database
     */
    private void setDefaultConfig(BookOriginalInfo bookInfo)
    {
        // The fields are filled from the defaults whether or not the insert succeeded, so the
        // getters always return values. The insert result only feeds Correct().
        this.__dbCorrect = __bookDB.insertDefaultConfig(bookInfo.getBookName(),
                bookInfo.getDefaultFontSize(), bookInfo.getDefaultLineSpace(),
                bookInfo.getDefaultStayScreen(), bookInfo.getDefaultDayFontColor(),
                bookInfo.getDefaultDayBackground(), bookInfo.getDefaultNightFontColor(),
                bookInfo.getDefaultNightBackground());

        getDefaultConfig(bookInfo);
    }
    
    private void getDefaultConfig(BookOriginalInfo bookInfo)
    {
        this.__bookName = bookInfo.getBookName();
        // Index 0, day/night mode 0, cover 0 and scrollY -1 are fixed here rather than read from
        // bookInfo.
        this.__index = 0;
        this.__fontSize = bookInfo.getDefaultFontSize();
        this.__lineSpace = bookInfo.getDefaultLineSpace();
        this.__stayScreen = bookInfo.getDefaultStayScreen();
        this.__dayFontColor = bookInfo.getDefaultDayFontColor();
        this.__dayBackground = bookInfo.getDefaultDayBackground();
        this.__nightFontColor = bookInfo.getDefaultNightFontColor();
        this.__nightBackground = bookInfo.getDefaultNightBackground();
        this.__dayNightMode = 0;
        this.__coverShown = 0;
        this.__scrollY = -1;
    }
    
    /**
     * Get configs value from database
     * @return boolean value
     */
    public boolean refresh()
    {
        // Columns are read by position: 1 name, 2 index, 3 font size, 4 line space, 5 stay screen,
        // 6 to 9 colors, 10 mode, 11 cover, 12 scrollY. The setters pass the same numbers to
        // setInt, so both must follow the table layout.
        boolean bRet = false;
        
        Cursor cur = this.__bookDB.loadConfigs();
        // A null cursor leaves every field unchanged and returns false.
        if (cur == null)
        {
            bRet = false; 
        }
        else
        {
            // Only the first row is read.
            cur.moveToFirst();
            this.__bookName = cur.getString(1);
            this.__index = cur.getInt(2);
            this.__fontSize = cur.getInt(3);
            this.__lineSpace = cur.getInt(4);
            this.__stayScreen = cur.getInt(5);
            this.__dayFontColor = cur.getInt(6);
            this.__dayBackground = cur.getInt(7);
            this.__nightFontColor = cur.getInt(8);
            this.__nightBackground = cur.getInt(9);
            this.__dayNightMode = cur.getInt(10);
            this.__coverShown = cur.getInt(11);
            this.__scrollY = cur.getInt(12);
            
            cur.close();
            bRet = true;
        }
        
        return bRet;
    }
    
    /**
     * Get config information from table
     */
    private void loadConfigFromDB(BookOriginalInfo bookInfo)
    {
        // A failed load marks the db as incorrect and falls back to the defaults in memory without
        // writing them.
        boolean bContinue = refresh();
        
        //amend the cfg table information
        if (!bContinue)
        {
            this.__dbCorrect = false;
            getDefaultConfig(bookInfo);
        }
    }
    
    /**
     * Get the current page index
     */
    public int getPageIndex()
    {
        return this.__index;
    }
    
    /**
     * Update the position to database
     * @param pageIndex
     * @param scrollY
     */
    public void updatePosition(int pageIndex, int scrollY)
    {
        boolean isOk;
        
        // Each field changes in memory only when its own write succeeds. Unlike setPageIndex, this
        // does not raise textChanged.
        isOk = this.__bookDB.setInt(2, pageIndex);
        if (isOk)
        {
            this.__index = pageIndex;
        }
        
        isOk = this.__bookDB.setInt(12, scrollY);
        if (isOk)
        {
            this.__scrollY = scrollY;
        }
    }
    
    /**
     * Set current book postion
     * @param pageIndex
     */
    public void setPageIndex(int pageIndex)
    {
        // Keep the old index so textChanged is raised only when the value really moved. A failed
        // write or the same index leaves the flag as it was.
        int iPageIndex = this.__index;
        boolean isOK = this.__bookDB.setInt(2, pageIndex);
        
        if (isOK)
        {
            this.__index = pageIndex;
        }
        
        //changed to true;need to reformat
        if (this.__index != iPageIndex)
        {
            this.__textChanged = true;
        }
    }
    /**
     * Move the text to next page
     */
    public void NextPage()
    {
        // The index is not capped here, because this class holds no page count.
        this.setPageIndex(this.__index + 1);
    }
    
    /**
     * Move the text to previous page
     */
    public void PreviousPage()
    {
        // The index never goes below 0 through this method.
        if (this.__index > 0)
        {
            this.setPageIndex(this.__index - 1);
        }
    }
    
    /**
     * Get current font size
     */
    public int getFontSize()
    {
        return this.__fontSize;
    }
    
    /**
     * Set current font size
     * @param fontSize
     */
    public void setFontSize(int fontSize)
    {
        // fontSizeChanged is raised only if the write succeeded and the size differs from before.
        int iFontSize = this.__fontSize;
        boolean isOK = this.__bookDB.setInt(3, fontSize);
        
        if (isOK)
        {
            this.__fontSize = fontSize;
        }
        
        //changed to true;need to reformat
        if (iFontSize != this.__fontSize)
        {
            this.__fontSizeChanged = true;
        }
    }
    
    /**
     * Get current line space
     */
    public int getLineSpace()
    {
        return __lineSpace;
    }
    
    /**
     * Get current scrollY position
     * @return
     */
    public int getScrollY()
    {
        return this.__scrollY;
    }
    
    /**
     * Set current line space
     * @param lineSpace
     */
    public void setLineSpace(int lineSpace)
    {
        // lineSpaceChanged is raised only if the write succeeded and the space differs from
        // before.
        int iLineSpace = this.__lineSpace;
        boolean isOK = this.__bookDB.setInt(4, lineSpace);
        
        if (isOK)
        {
            this.__lineSpace = lineSpace;
        }
        
        //changed to true;need to reformat
        if (iLineSpace != this.__lineSpace)
        {
            this.__lineSpaceChanged = true;
        }
    }
    
    /**
     * Get StayScreen value
     */
    public int getStayScreen()
    {
        return this.__stayScreen;
    }
    
    /**
     * Set StayScreen value
     */
    public void setStayScreen(int stayScreen)
    {
        // As with the other setters, the in-memory value changes only when the database write
        // succeeds.
        boolean isOK = this.__bookDB.setInt(5, stayScreen);
        
        if (isOK)
        {
            this.__stayScreen = stayScreen;
        }
    }
    
    /**
     * Get day's font color
     */
    public int getDayFontColor()
    {
       return this.__dayFontColor;
    }
    
    /**
     * Set day's font color
     */
    public void setDayFontColor(int color)
    {
        boolean isOK = this.__bookDB.setInt(6, color);
        
        if (isOK)
        {
            this.__dayFontColor  = color;
        }
    }
    
    /**
     * Get day's background color
     * @return Color
     */
    public int getDayBackground()
    {
        return this.__dayBackground;
    }
    
    /**
     * Set day's background by the specified color
     * @param color
     */
    public void setDayBackground(int color)
    {
        boolean isOK = this.__bookDB.setInt(7, color);
        
        if (isOK)
        {
            this.__dayBackground = color;
        }
    }
    
    /**
     * Get current night font color
     */
    public int getNightFontColor()
    {
        return this.__nightFontColor;
    }
    
    /**
     * Set night font color
     */
    public void setNightFontColor(int color)
    {
        boolean isOK = this.__bookDB.setInt(8, color);
        
        if (isOK)
        {
            this.__nightFontColor = color;
        }
    }
    
    /**
     * Get night mode's background color
     * @return Color
     */
    public int getNightBackground()
    {
        return this.__nightBackground;
    }
    
    /**
     * Set night's background by the specified color
     * @param color
     */
    public void setNightBackground(int color)
    {
        boolean isOK = this.__bookDB.setInt(9, color);
        
        if (isOK)
        {
            this.__nightBackground = color;
        }
    }
    
    public int getDayNightMode()
    {
        return this.__dayNightMode;
    }
    
    /**
     * Set day and night mode; the mode is kept even if saving fails
     * @param mode
     */
    public void setDayNightMode(int mode)
    {
        // The write result is ignored, so after a failed write getDayNightMode can differ from the
        // stored value.
        this.__bookDB.setInt(10, mode);
        
        this.__dayNightMode = mode;
    }
    
    public int getCoverShown()
    {
        return this.__coverShown;
    }
    
    public void setCoverShown(int isShown)
    {
        boolean isOK = this.__bookDB.setInt(11, isShown);
        
        if (isOK)
        {
            this.__coverShown = isShown;
        }
    }
    
    public void setScrollY(int scrollY)
    {
        boolean isOK = this.__bookDB.setInt(12, scrollY);
        
        if (isOK)
        {
            this.__scrollY = scrollY;
        }
    }
    
    /**
     * Return current book name
     * @return
     */
    public String getBookName()
    {
        return this.__bookName;
    }
    
    /**
     * Raised by setPageIndex. It stays true until a reader clears it with setTextChanged(false).
     */
    public boolean isTextChanged()
    {
        return this.__textChanged;
    }
    
    public void setTextChanged(boolean isChanged)
    {
        this.__textChanged = isChanged;
    }
    
    /**
     * Raised by setFontSize. It stays true until cleared with setFontSizeChanged(false).
     */
    public boolean isFontSizeChanged()
    {
        return this.__fontSizeChanged;
    }
    
    public void setFontSizeChanged(boolean fontSizeChanged)
    {
        this.__fontSizeChanged = fontSizeChanged;
    }
    
    /**
     * Raised by setLineSpace. It stays true until cleared with setLineSpaceChanged(false).
     */
    public boolean isLineSpaceChanged()
    {
        return this.__lineSpaceChanged;
    }
    
    public void setLineSpaceChanged(boolean lineSpaceChanged)
    {
        this.__lineSpaceChanged = lineSpaceChanged;
    }
    
}

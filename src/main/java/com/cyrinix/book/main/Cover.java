/*
 * Shows the book's metadata as a list of title and content rows. onCreate goes full screen,
 * inflates the layout, finds the list and its heading, and sets the heading to the localized about
 * string. onResume rebuilds the list from the BookOriginalInfo singleton each time the screen
 * comes to the front: five fixed rows (name, author, category, website, description) followed by
 * one row per custom property. The options menu has one entry, which closes the screen.
 */
package com.cyrinix.book.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cyrinix.book.resource.BookOriginalInfo;
import com.cyrinix.book.resource.International;
import com.cyrinix.book.util.Global;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This is cover class,to show and implement book information
 * After jump to the next page
 */
public class Cover extends Activity
{

    // The list of book information
    private ListView __view = null;
    /**
     * Heading above the list, holding the localized about text.
     */
    private TextView __title = null;
    
    // quit the menu
    private final int MENU_RETURN = Menu.FIRST;
    
    /**
     * Only wires up the views; the list is filled later in onResume, which Android runs after
     * onCreate, so __view is already assigned when setBookInfo uses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Global.setFullScreen(this);

        setContentView(R.layout.book_info);
        
        //Gains the listview
        __view = (ListView) findViewById(R.id.author_content);
        __title = (TextView) findViewById(R.id.author_title);
        
        String title = International.Instance().getValue(R.string.menu_about);
        __title.setText(title);
    }

    /**
     * Refresh the book information on resume
     */
    @Override
    protected void onResume()
    {
        // Rebuilding here rather than in onCreate means the rows reflect BookOriginalInfo again
        // each time the screen is shown.
        super.onResume();

        //set the about information
        setBookInfo();
    }

    /**
     * Menu Settings
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Return to the menu settings
        menu.add(0, MENU_RETURN, 0, International.Instance().getValue(R.string.menu_return));

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Complete the actual functions which binding on each menu button
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only MENU_RETURN is handled, and finish returns to the previous screen; the superclass
        // call runs for every item.
        switch (item.getItemId())
        {
            case MENU_RETURN:
                this.finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Get the book author information
     */
    private void setBookInfo()
    {
        ArrayList<HashMap> informations = getAuthorInfo();
        // Each map's "author_title" and "author_content" values go into the two text views of
        // author_item, so these key strings must match the ones put in getAuthorInfo; the cast to
        // a raw ArrayList lets the list of raw HashMaps pass as the adapter's data.
        SimpleAdapter listAdapter = new SimpleAdapter(this,
                                                      (ArrayList) informations,
                                                      R.layout.author_item,
                                                      new String[] { "author_title", "author_content" },
                                                      new int[] { R.id.author_info_title,
                                                                  R.id.author_info_content });

        //bind the simple adapter to the listview
        __view.setAdapter(listAdapter);
    }

    /**
     * Returns a list of information
     * 
     * @return List of author information
     */
    private ArrayList<HashMap> getAuthorInfo()
    {
        BookOriginalInfo info = BookOriginalInfo.Instance();
        ArrayList<HashMap> author_info = new ArrayList<HashMap>();

        // book name
        HashMap<String, Object> item0 = new HashMap<String, Object>();
        item0.put("author_title", International.Instance().getValue(R.string.inf_Bookname));
        // String concatenation adds a trailing line break after each value, and a null value shows
        // as the text "null".
        item0.put("author_content", info.getBookName() + "\n");
        author_info.add(item0);

        // author
        HashMap<String, Object> item1 = new HashMap<String, Object>();
        item1.put("author_title", International.Instance().getValue(R.string.inf_Author));
        item1.put("author_content", info.getAuthor() + "\n");
        author_info.add(item1);

        // category
        HashMap<String, Object> item2 = new HashMap<String, Object>();
        item2.put("author_title", International.Instance().getValue(R.string.inf_Category));
        item2.put("author_content", info.getCategory()+ "\n");
        author_info.add(item2);

        // website
        HashMap<String, Object> item3 = new HashMap<String, Object>();
        item3.put("author_title", International.Instance().getValue(R.string.inf_Website));
        item3.put("author_content", info.getWebsite() + "\n");
        author_info.add(item3);

        // description
        HashMap<String, Object> item4 = new HashMap<String, Object>();
        item4.put("author_title", International.Instance().getValue(R.string.inf_Desc));
        item4.put("author_content", info.getDescription() + "\n");
        author_info.add(item4);

        // Get the custom attributes
        ArrayList propertyNames = info.getPropertyNames();
        ArrayList propertyValues = info.getPropertyValues();
        // Names and values are paired by index, so the values list must be at least as long as the
        // names list or get throws IndexOutOfBoundsException; with two names and two values, rows
        // six and seven are added, and with no names only the five fixed rows remain.
        for (int i = 0; i < propertyNames.size(); i++)
        {
            HashMap<String, Object> propertyItem = new HashMap<String, Object>();
            propertyItem.put("author_title", propertyNames.get(i));
            propertyItem.put("author_content", propertyValues.get(i) + "\n");
            author_info.add(propertyItem);
        }

        return author_info;
    }
}

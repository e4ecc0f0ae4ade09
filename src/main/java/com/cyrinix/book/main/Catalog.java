package com.cyrinix.book.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrinix.book.resource.BookAnalyzer;
import com.cyrinix.book.resource.BookOriginalInfo;
import com.cyrinix.book.util.Global;

/**
 * This is book catalog class, to show and implement book catalogue information
 * After jump to the previous page
 * 
 * 
 */
public class Catalog extends Activity
{
    // The catalog list
    private ListView __titleContent;

    // quit the menu
    public final int MENU_RETURN = Menu.FIRST;

    // The list of book information
    private TextView __bookName;
    
    /**
     * Inherited from the Activity according to a chapter of content filling Title List ListView
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Global.setFullScreen(this);

        //Set the layout for the book catalog
        setContentView(R.layout.book_title);
        
        // Get objects of the BookAnalyzer
        BookAnalyzer analyzer = BookAnalyzer.Instance();

        // Create adapter binding to the virtual content
        // Parameter    Current Context 
        //          Layout objects represent for each App ListView layout
        //          ID of the layout of each column list.
        //         Bound Data ListView ArrayList
        ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(this, R.layout.book_title_item, analyzer.titleList());

        // ListView binding adapter
        __titleContent = (ListView) findViewById(R.id.title_content);
        // Each list row is one entry of analyzer.titleList().
        __titleContent.setAdapter(mAdapter);

        // The user immediately re-entry when location is shown before
        __titleContent.setSelection(Global.bookConfig.getPageIndex());

        // Click binding
        __titleContent.setOnItemClickListener(__titleClick);

        // Book Name
        __bookName = (TextView) findViewById(R.id.catalog_bookname);
        __bookName.setText(BookOriginalInfo.Instance().getBookName());
    }

    /**
     * selection event anonymous inner class
     */
    private AdapterView.OnItemClickListener __titleClick = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // The title string, not its position, is sent back under the key "SEL_TITLE".
            String title = __titleContent.getItemAtPosition(position).toString();

            // Data transport
            Bundle curTitle = new Bundle();
            curTitle.putString("SEL_TITLE", title);
            // New settings
            Intent intent = new Intent();
            intent.putExtras(curTitle);
            // RESULT_OK is set only on a click. Leaving by back keeps the activity's default
            // result.
            Catalog.this.setResult(RESULT_OK, intent);
            // Close this form
            Catalog.this.finish();
        }
    };
}

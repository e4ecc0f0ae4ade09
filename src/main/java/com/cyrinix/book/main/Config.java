package com.cyrinix.book.main;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.cyrinix.book.db.BookConfig;
import com.cyrinix.book.resource.International;
import com.cyrinix.book.util.ColorPickerDialog;
import com.cyrinix.book.util.Global;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This is config class,to show and implement book config information
 * After jump to the previous page
 */
public class Config extends ListActivity
{
    //Index of config items
    private int __index;

    //Book config
    private BookConfig __config;

    // quit the menu
    private final int MENU_RETURN = Menu.FIRST;

    // contains values of the config items
    private ArrayList<HashMap> config_items;
    
    // Config Items for the font size
    private String[] fontSizeItems = new String[46]; //5~50

    // Config Items for the line space
    private String[] lineSpaceItems = new String[10]; // 1~10

    // Config Items for the stay-on screen
    private String[] stayScreenItems = new String[2];

    /**
     * Overloaded method onCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Global.setFullScreen(this);

        // Reload the shared config from the database before the rows are built, so values stored
        // elsewhere show up.
        this.__config = Global.bookConfig;
        this.__config.refresh();

        // fill the items values
        refreshConfigs();
        // initialize the items for the selecting dialog
        initConfigItems();

        // must specified 
        getListView().setBackgroundColor(0xffeee2ca);
        // The cache color hint matches the background so the list is not drawn with the default
        // hint while scrolling.
        getListView().setCacheColorHint(0xffeee2ca);
    }

    /**
     * Menu settings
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
        switch (item.getItemId())
        {
            case MENU_RETURN:
                this.finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Inherited from ListActivity.OnItemClickListener
     * Select the first sticker config option popup options window
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        // get index, note:!!! position != id
        __index = (int) l.getItemIdAtPosition(position);
       
        // cancel
        String cancel = International.Instance().getValue(R.string.button_cancel);
         
        // choose the processing position.
        switch (__index)
        {
            case ConfigConstants.INDEX_FONTSIZE:
            {
                // Font sizes 5..50 map to dialog rows 0..45, e.g. 12sp is row 7. A size outside
                // that range gives an index outside the list.
                int index = __config.getFontSize() - 5;

                new AlertDialog.Builder(this).setSingleChoiceItems(
                                                                   fontSizeItems,
                                                                   index,
                                                                   fontSizeListener).setNegativeButton(cancel, null)
                                             .show();
                break;
            }

            case ConfigConstants.INDEX_LINESPACE:
            {
                // Line spaces 1..10 map to dialog rows 0..9.
                int index = __config.getLineSpace() - 1;
                
                new AlertDialog.Builder(this).setSingleChoiceItems(
                                                                   lineSpaceItems,
                                                                   index,
                                                                   lineSpaceListener).setNegativeButton(cancel,
                                                                                                        null).show();
                break;
            }
            
            case ConfigConstants.INDEX_STAYSCREEN:
                // Toggle: 0 becomes 1, and any other value becomes 0.
                if (__config.getStayScreen() == 0)
                {
                    __config.setStayScreen(1);
                }
                else
                {
                    __config.setStayScreen(0);
                }                
                
                // Rebuild the rows so the new value shows. The dialog listeners do the same after
                // saving.
                refreshConfigs();
                break;

            case ConfigConstants.INDEX_DAY_FONTCOLOR:
                // The picker opens on the currently stored color.
                ColorPickerDialog dlgDayFontColor = new ColorPickerDialog(this,
                                                                          dayFontColorListener,
                                                                          __config.getDayFontColor());
                dlgDayFontColor.show();
                break;

            case ConfigConstants.INDEX_NIGHT_FONTCOLOR:
                ColorPickerDialog dlgNightFontColor = new ColorPickerDialog(this,
                                                                            nightFontColorListener,
                                                                            __config.getNightFontColor());
                dlgNightFontColor.show();
                break;
        }

        super.onListItemClick(l, v, position, id);
    }
    
    /**
     * Font size selection events
     */
    private DialogInterface.OnClickListener fontSizeListener = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            // Inverse of the -5 above: row 7 stores 12.
            __config.setFontSize(which + 5);
            dialog.dismiss();
            refreshConfigs();
        }
    };
    
    /**
     * Line space selection events
     */
    private DialogInterface.OnClickListener lineSpaceListener = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            // Inverse of the -1 above: row 0 stores 1.
            __config.setLineSpace(which + 1);
            dialog.dismiss();
            refreshConfigs();
        }
    };    

    /**
     * Day Mode, font color selector
     */
    private ColorPickerDialog.OnColorChangedListener dayFontColorListener = new ColorPickerDialog.OnColorChangedListener()
    {

        @Override
        public void colorChanged(int color)
        {
            __config.setDayFontColor(color);
            refreshConfigs();
        }
    };

    /**
     * Day Mode, background color selector
     */

    private ColorPickerDialog.OnColorChangedListener dayBackgroundListener = new ColorPickerDialog.OnColorChangedListener()
    {

        @Override
        public void colorChanged(int color)
        {
            __config.setDayBackground(color);
            refreshConfigs();
        }
    };

    /**
     * Night Mode, font color selector
     */

    private ColorPickerDialog.OnColorChangedListener nightFontColorListener = new ColorPickerDialog.OnColorChangedListener()
    {

        @Override
        public void colorChanged(int color)
        {
            __config.setNightFontColor(color);
            refreshConfigs();
        }
    };

    /**
     * Night Mode, background color selector
     */

    private ColorPickerDialog.OnColorChangedListener nightBackgroundListener = new ColorPickerDialog.OnColorChangedListener()
    {

        @Override
        public void colorChanged(int color)
        {
            __config.setNightBackground(color);
            refreshConfigs();
        }
    };

    /**
     * Refresh Config information via database, and update the adapter 
     */
    private void refreshConfigs()
    { 
        //initiate config data
        initConfigs();
        
        // A new adapter is built each time from the current config values instead of updating the
        // old rows.
        ConfigAdapter adapter = new ConfigAdapter(this,
                                                  R.layout.config_panel,
                                                  config_items);

        setListAdapter(adapter);
        
    }
    
    /**
     * Resolve define items to data
     */
    private void initConfigs()
    {
        // The order rows are added here fixes their positions, which the INDEX_* constants must
        // match.
        config_items = new ArrayList<HashMap>();
        // E.g. a font size of 12 is shown as "12sp".
        String format = "%dsp";

        // font size
        HashMap<String, Object> item0 = new HashMap<String, Object>();
        item0.put(ConfigConstants.COLUMN_TITLE,
                  International.Instance().getValue(R.string.inf_Fontsize));
        item0.put(ConfigConstants.COLUMN_VALUE_TEXT, String.format(format, __config.getFontSize()));
        item0.put(ConfigConstants.COLUMN_VALUE_COLOR, "");
        config_items.add(item0);

        // line space
        HashMap<String, Object> item1 = new HashMap<String, Object>();
        item1.put(ConfigConstants.COLUMN_TITLE,
                  International.Instance().getValue(R.string.inf_Linespace));
        item1.put(ConfigConstants.COLUMN_VALUE_TEXT, String.format(format, __config.getLineSpace()));
        item1.put(ConfigConstants.COLUMN_VALUE_COLOR, "");
        config_items.add(item1);

        // stay on screen
        HashMap<String, Object> item2 = new HashMap<String, Object>();
        item2.put(ConfigConstants.COLUMN_TITLE,
                  International.Instance().getValue(R.string.inf_Stayscreen));
        // The stay-screen value goes in as the raw integer 0 or 1, not as text.
        item2.put(ConfigConstants.COLUMN_VALUE_TEXT, __config.getStayScreen());
        item2.put(ConfigConstants.COLUMN_VALUE_COLOR, "");
        config_items.add(item2);

        // day font color
        HashMap<String, Object> item3 = new HashMap<String, Object>();
        item3.put(ConfigConstants.COLUMN_TITLE,
                  International.Instance().getValue(R.string.inf_Fontcolord));
        // Color rows leave the text column empty, and text rows leave the color column empty.
        item3.put(ConfigConstants.COLUMN_VALUE_TEXT, "");
        item3.put(ConfigConstants.COLUMN_VALUE_COLOR, __config.getDayFontColor());
        config_items.add(item3);

        // night font color
        HashMap<String, Object> item4 = new HashMap<String, Object>();
        item4.put(ConfigConstants.COLUMN_TITLE,
                  International.Instance().getValue(R.string.inf_Fontcolorn));
        item4.put(ConfigConstants.COLUMN_VALUE_TEXT, "");
        item4.put(ConfigConstants.COLUMN_VALUE_COLOR, __config.getNightFontColor());
        config_items.add(item4);
    }

    /**
     * Gain the index of the selected option items
     * 
     * @param l ListView
     * @param position Current options the index
     * @return Array position subscript. Not found, return -1
     */
    private int indexOf(ListView l, int position)
    {
        String configItem = l.getItemAtPosition(position).toString();
        setTitle(configItem);

        return config_items.indexOf(configItem);
    }

    /**
     * Initialization of the latent value config item
     */
    private void initConfigItems()
    {
        //font size
        for (int i = 0; i <= 45; i++)
        {
            // Convert integer to string type, add the label unit
            fontSizeItems[i] = Integer.toString(i + 5) + "sp";
        }
        
        //line space
        for (int i = 0; i < 10; i++)
        {
            // i from 0 to 9 fills the 10 slots with "1sp" to "10sp".
            lineSpaceItems[i] = Integer.toString(i + 1) + "sp";
        }
        
        //stay on screen
        stayScreenItems = new String[]{ "not stay turn on", "stay turn on"};
    }
}

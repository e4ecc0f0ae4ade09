/*
 * Runs the reading screen. onCreate stores the activity in Global.mainActivity, builds the shared
 * Global.bookConfig from the bundled defaults, applies the keep-screen-on setting, reads the book
 * on a worker thread and shows the cover on the first start. The options menu opens the catalog or
 * settings screen for a result, opens the cover as an about screen, or toggles day and night mode.
 * onActivityResult then moves the page widget or redraws it. The order in onCreate matters,
 * because BookOriginalInfo.Instance and BookAnalyzer.Instance both reach resources through
 * Global.mainActivity.
 */
package com.cyrinix.book.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import com.cyrinix.book.db.BookConfig;
import com.cyrinix.book.resource.BookAnalyzer;
import com.cyrinix.book.resource.BookOriginalInfo;
import com.cyrinix.book.resource.International;
import com.cyrinix.book.util.Global;
import com.cyrinix.book.view.TextPageWidget;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

/**
 * The reading screen, where the app starts: the book's page, turned by taps and drags, with the
 * reader's menu
 */
public class BookReader extends Activity
{
    /**
     * Menu ids run consecutively from Menu.FIRST and are matched again in onOptionsItemSelected.
     */
    private static final int MENU_CATALOG = Menu.FIRST;
    private static final int MENU_CONFIG = Menu.FIRST + 1;
    private static final int MENU_ABOUT = Menu.FIRST + 2;
    private static final int MENU_DAYNIGHT = Menu.FIRST + 3;

    /**
     * These codes let onActivityResult tell which screen returned.
     */
    private static final int REQUEST_CATALOG = 1;
    private static final int REQUEST_CONFIG = 2;

    private TextPageWidget __widget;
    private AdView __adView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // This must come before BookOriginalInfo.Instance below, which reads resources through
        // Global.mainActivity.
        Global.mainActivity = this;
        Global.setFullScreen(this);
        setContentView(R.layout.main);
        __widget = (TextPageWidget) findViewById(R.id.page_widget);
        __adView = (AdView) findViewById(R.id.ad_view);

        Global.bookConfig = new BookConfig(BookOriginalInfo.Instance(), this);
        keepScreenOn();

        // The book is read away from the screen's thread; the page shows the loading image until then.
        new Thread()
        {
            @Override
            public void run()
            {
                // Instance is synchronized and reads the book once, so refresh runs only after the
                // chapters exist. Where the asset is missing, it throws on this thread and refresh
                // is never reached.
                BookAnalyzer.Instance();
                __widget.refresh();
            }
        }.start();

        // The cover is shown once, on the very first start
        if (Global.bookConfig.getCoverShown() == 0)
        {
            startActivity(new Intent(this, Cover.class));
            // The flag is stored right after the cover starts, so later starts skip the cover.
            Global.bookConfig.setCoverShown(1);
        }
    }

    private void keepScreenOn()
    {
        // Any value but 1 clears the flag. This runs again after the settings screen returns, so a
        // change applies at once.
        if (Global.bookConfig.getStayScreen() == 1)
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        else
        {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Ask for an ad for the banner
     */
    public void requestAdmob()
    {
        __adView.loadAd(new AdRequest());
    }

    /**
     * A tap in the middle of the page opens the menu
     */
    public void openMenusByClick()
    {
        openOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        International strings = International.Instance();
        menu.add(0, MENU_CATALOG, 0, strings.getValue(R.string.menu_catalog));
        menu.add(0, MENU_CONFIG, 0, strings.getValue(R.string.menu_config));
        menu.add(0, MENU_ABOUT, 0, strings.getValue(R.string.menu_about));
        menu.add(0, MENU_DAYNIGHT, 0, strings.getValue(R.string.menu_daynight));

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case MENU_CATALOG:
                startActivityForResult(new Intent(this, Catalog.class), REQUEST_CATALOG);
                break;
            case MENU_CONFIG:
                startActivityForResult(new Intent(this, Config.class), REQUEST_CONFIG);
                break;
            case MENU_ABOUT:
                startActivity(new Intent(this, Cover.class));
                break;
            case MENU_DAYNIGHT:
                // This flips 0 to 1 and any other value to 0, then redraws the page.
                Global.bookConfig.setDayNightMode(Global.bookConfig.getDayNightMode() == 0 ? 1 : 0);
                __widget.refresh();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CATALOG && resultCode == RESULT_OK)
        {
            // Catalog sends back the chosen chapter's title
            String title = data.getStringExtra("SEL_TITLE");
            // indexOf gives -1 when no title equals the one returned.
            __widget.moveToPage(BookAnalyzer.Instance().titleList().indexOf(title));
        }
        else if (requestCode == REQUEST_CONFIG)
        {
            BookConfig config = Global.bookConfig;
            // This branch runs whatever the result code is. refreshText is chosen only where font
            // size or line spacing changed, and a plain refresh otherwise.
            if (config.isFontSizeChanged() || config.isLineSpaceChanged())
            {
                __widget.refreshText();
            }
            else
            {
                __widget.refresh();
            }
            keepScreenOn();
        }
    }
}

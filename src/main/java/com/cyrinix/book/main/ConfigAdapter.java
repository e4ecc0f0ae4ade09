/*
 * Binds each row map of the settings list to a row view. The value under COLUMN_VALUE_TEXT appears
 * as a check box when it is an Integer and as text otherwise. An Integer under COLUMN_VALUE_COLOR
 * shows as a coloured swatch. Rows are read from the list given to the constructor each time
 * getView runs.
 */
package com.cyrinix.book.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows Config's rows: the title, the value as text (an on/off check where it is the integer 0
 * or 1) and a swatch where the row holds a colour
 */
public class ConfigAdapter extends BaseAdapter
{
    private final LayoutInflater __inflater;
    private final int __rowLayout;
    private final ArrayList<HashMap> __rows;

    public ConfigAdapter(Context context, int rowLayout, ArrayList<HashMap> rows)
    {
        this.__inflater = LayoutInflater.from(context);
        this.__rowLayout = rowLayout;
        this.__rows = rows;
    }

    @Override
    public int getCount()
    {
        return __rows.size();
    }

    @Override
    public Object getItem(int position)
    {
        return __rows.get(position);
    }

    /**
     * The position, which Config compares with ConfigConstants.INDEX_*
     */
    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Recycled rows are reused, so every visibility below is set on each call. Otherwise a row
        // would keep the check, text or swatch of the row it showed before.
        View row = convertView != null ? convertView : __inflater.inflate(__rowLayout, parent, false);
        HashMap item = __rows.get(position);
        ((TextView) row.findViewById(R.id.config_title)).setText(item.get(ConfigConstants.COLUMN_TITLE).toString());

        Object value = item.get(ConfigConstants.COLUMN_VALUE_TEXT);
        boolean isSwitch = value instanceof Integer;
        TextView text = (TextView) row.findViewById(R.id.config_value_text);
        text.setText(isSwitch ? "" : value.toString());
        text.setVisibility(isSwitch ? View.GONE : View.VISIBLE);
        CheckBox check = (CheckBox) row.findViewById(R.id.config_value_check);
        // Only an Integer of 1 checks the box; 0 or any other value leaves it clear.
        check.setChecked(isSwitch && (Integer) value == 1);
        check.setVisibility(isSwitch ? View.VISIBLE : View.GONE);

        Object color = item.get(ConfigConstants.COLUMN_VALUE_COLOR);
        View swatch = row.findViewById(R.id.config_value_color);
        if (color instanceof Integer)
        {
            // The Integer is used as a packed ARGB colour.
            swatch.setBackgroundColor((Integer) color);
            swatch.setVisibility(View.VISIBLE);
        }
        else
        {
            swatch.setVisibility(View.GONE);
        }
        return row;
    }
}

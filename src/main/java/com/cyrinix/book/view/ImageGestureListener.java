package com.cyrinix.book.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * The page widget's gesture listener. Its taps go to the widget's double-tap listener; onDown
 * answers true, or the detector drops the rest of the gesture.
 */
public class ImageGestureListener extends GestureDetector.SimpleOnGestureListener
{
    @Override
    public boolean onDown(MotionEvent e)
    {
        return true;
    }
}

package com.cyrinix.book.coordinate;

/**
 * A turn held at the page's bottom-right corner
 */
public class BRCoordinates extends CornerCoordinates
{
    public BRCoordinates()
    {
        super(true, true);
    }
}

/*
 * Base adapter whose subclasses return an int for a char through getIndex and a boolean from
 * hideLetterNotMatch.
 */
package com.fz.view;

import android.widget.BaseAdapter;

public abstract class LetterBaseAdapter extends BaseAdapter {
    
    protected final static char HEADER = '+';
    protected final static char FOOTER = '#';
    
    public abstract int getIndex(char letter);
    
    
    public abstract boolean hideLetterNotMatch();
}

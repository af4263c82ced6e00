/*
 * Subclasses supply a View, a title string and an onshow action. The constructor takes an Activity
 * but stores nothing.
 */
package com.fz.view;

import android.app.Activity;
import android.view.View;

public abstract   class SYBViewPagerCotroller {

        public SYBViewPagerCotroller(Activity activity) {
        }

        public abstract void onshow();

        public abstract View getView();
        
        public abstract String getTitle();
    }

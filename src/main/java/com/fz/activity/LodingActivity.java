/*
 * Activity whose creation hook is empty: it sets no layout.
 */
package com.fz.activity;

import android.os.Bundle;

public class LodingActivity extends YtActivity {
    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
    }
}

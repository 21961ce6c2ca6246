package com.solbero.indiair.Utils;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull-to-refresh holder of the city list. SwipeRefreshLayout does the work; its OnRefreshListener
 * is reached as RefreshActivity.OnRefreshListener.
 */
public class RefreshActivity extends SwipeRefreshLayout {

    public RefreshActivity(Context context) {
        super(context);
    }

    public RefreshActivity(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

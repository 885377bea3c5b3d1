package com.rensanex.health.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * The chart page's web view: the tbs (X5) WebView. HealthChartDetailActivity builds it in code
 * and uses only what WebView offers.
 */
public class X5WebView extends WebView {

    public X5WebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}

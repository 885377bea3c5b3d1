/*
 * Declares two callbacks; only initPageComplete carries @JavascriptInterface, so only it can be
 * called from page JavaScript.
 */
package com.rensanex.health.web;

import android.webkit.JavascriptInterface;

public interface WebInterface {

    void sendAgrs(String type,String dataType,String data);

    @JavascriptInterface
    void initPageComplete();

}

package com.rensanex.health.web;

import android.webkit.JavascriptInterface;

public interface WebInterface {

    void sendAgrs(String args1,String args2,String args3);

    /**
     * Only this method carries the annotation, so only it can be called from page script.
     */
    @JavascriptInterface
    void initPageComplete();

}

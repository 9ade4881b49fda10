/*
 * A page that handles going back itself calls setHomeIsBack(true) and gives its listener through
 * setBackClickListener. Calling setHomeIsBack(false) returns the left button to opening the
 * drawer.
 */
package com.zallenor.asuswebstorage.view;

/**
 * What the main screen's toolbar offers the pages it shows: the left button either opens the
 * drawer or, when the page says home is back, calls the page's back listener.
 */
public interface BaseDrawerToolbarInterface {

    /**
     * Called when the user goes back from a page: the toolbar's back arrow or the back key.
     */
    interface BackClickListener {
        void onBackClick();
    }

    void setHomeIsBack(boolean homeIsBack);

    void setBackClickListener(BackClickListener backClickListener);
}

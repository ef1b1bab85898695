package com.dravetro.app.widget;

/**
 * Flow Indicator Interface
 * 
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

    /**
     * set the view flow
     * 
     * @param view
     */
    public void setViewFlow(ViewFlow view);

    /**
     * on scrolled
     * 
     * @param h
     * @param v
     * @param oldh
     * @param oldv
     */
    public void onScrolled(int h, int v, int oldh, int oldv);
}

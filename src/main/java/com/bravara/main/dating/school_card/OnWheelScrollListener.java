package com.bravara.main.dating.school_card;

/**
 * Wheel scrolled listener interface.
 * <p>Wheel is scrolled in mouse click event on WheelView, 
 * mouse release event 
 * or by Wheel position change
 * <ol>
 * <ul>onScrollingStarted() - when Wheel scrolling has started</ul>
 * <ul>onScrollingFinished() - when Wheel scrolling has ended</ul>
 * </ol>
 */

public interface OnWheelScrollListener {
    
	/**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
    
}

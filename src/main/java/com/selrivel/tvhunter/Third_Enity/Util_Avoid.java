/*
 * Rejects taps that come too fast, process-wide: a click within 500 ms of the last accepted one is
 * refused, so clicks at 1000, 1300 and 1600 ms give accepted, rejected, accepted.
 */
package com.selrivel.tvhunter.Third_Enity;

public class Util_Avoid {

	private static long lastClickTime;
    
    /**
     * 防止连续点击
     */
    public synchronized static boolean isClickAccepted() {
        long time = System.currentTimeMillis();
        if ( time - lastClickTime < 500) {
            return false;
        }
        lastClickTime = time;
        return true;
        
    }
    

}

/*
 * Counts presses on a view and, 200 ms after the first press, reports either a single tap or a
 * double tap with coordinates to the callback.
 */
package com.valrato.hole.ui.activity.chat;

import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class DoubleTouchListener implements View.OnTouchListener {

    public interface DoubleClickCallBack{
        void oneClick(View view);
        void doubleClick(View view,float x,float y);
    }
    private static final String TAG = "DoubleTouchListener";
    private Handler handler;
    private DoubleClickCallBack myClickCallBack;
    private int clickCount = 0;
    public DoubleTouchListener(DoubleClickCallBack myClickCallBack) {
        this.myClickCallBack = myClickCallBack;
        // The Handler binds to the constructing thread's looper, so callbacks run on that thread.
        handler = new Handler();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            float x = event.getX();
            float y = event.getY();
            Log.e(TAG, "onTouch: "+x+"    y:"+y );
            clickCount++;
            // Each press posts its own check, but the one from the first press fires first, so a
            // double tap reports the first touch's x and y.
            handler.postDelayed(()->{
                // Three or more presses within the window match neither branch and report nothing.
                if(clickCount == 1){
                    myClickCallBack.oneClick(v);
                }else if(clickCount == 2){
                    myClickCallBack.doubleClick(v,x,y);
                }
                // Drops the checks posted by later presses so they don't fire after the count is
                // reset.
                handler.removeCallbacksAndMessages(null);
                clickCount = 0;
            }, 200);
        }
        return false;
    }
}

/*
 * Makes a ViewPager whose swiping can be switched off and which reports right-to-left flings. Each
 * touch goes to TouchGestureDetector only while a left-fling listener is set; the detector returns
 * true only when the inner onFling accepts a right-to-left swipe, and the listener then gets the
 * current page index before the normal ViewPager handling runs. With paging disabled, both touch
 * and intercept handling return false, so the pager neither consumes nor steals touches.
 * Exceptions from the superclass touch code are caught and the event is reported as not handled.
 */
package com.samsung.videohub.fragment.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.samsung.videohub.common.CommonUtil;

public class CustomViewPager extends ViewPager {

    public interface OnLeftFlingListener {
        public void onLeftFling(int currentIndex);
    }

    public interface OnPageEnableListener {
        public void onPagingEnabledChanged(boolean enabled);
    }

    /**
     * Only while this listener is set does the gesture detector see any events.
     */
    OnLeftFlingListener leftFlingListener;
    OnPageEnableListener pageEnableListener;

    private boolean pagingEnabled;
    private TouchGestureDetector gestureDetector;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector();
    }

    public CustomViewPager(Context context) {
        super(context);
        initGestureDetector();
    }

    private void initGestureDetector() {
        // Runs during construction, before any OnPageEnableListener can be set, so no callback
        // fires here.
        setPagingEnabled(true);
        gestureDetector = new TouchGestureDetector(getContext(), new TouchGestureDetector.OnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                boolean result = false;
                float SWIPE_MIN_DISTANCE = 120;
                float SWIPE_THRESHOLD_VELOCITY = 200;
                try {
                    // More than 250 px of vertical travel rejects the swipe as a fling.
                    if (Math.abs(e1.getY() - e2.getY()) > 250)
                        return false;
                    // right to left swipe
                    if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                        // Example: start x 400, end x 200 gives 200 px, over 120; with velocityX
                        // -800, whose magnitude exceeds 200, the fling counts and the pager's
                        // listener is called.
                        result = true;
                    }
                    // left to right swipe
                    else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                        // A left-to-right swipe yields false, the same as the starting value, so
                        // it never triggers onLeftFling.
                        result = false;
                    }
                } catch (Exception e) {
                    // nothing
                }
                return result;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pagingEnabled) {
            if (leftFlingListener != null) {
                // True here can only come from the fling callback, since every other callback in
                // this pager's listener returns false.
                if (gestureDetector.onTouchEvent(ev)) {
                    leftFlingListener.onLeftFling(getCurrentItem());
                }
            }
            try {
                return super.onTouchEvent(ev);
            } catch (Exception e) {

            }
        }
        // Disabled paging, or an exception from the superclass, reports the touch as unconsumed.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Intercept touches only while paging is enabled
        if (pagingEnabled) {
            try {
                return super.onInterceptTouchEvent(event);
            } catch (Exception e) {
                CommonUtil.logError("EGVideoAPP", e.getMessage());
            }
        }
        return false;
    }

    public void setPagingEnabled(boolean enabled) {
        // The listener hears the new value before the field changes, even when the value is the
        // same as before.
        if (pageEnableListener != null) {
            pageEnableListener.onPagingEnabledChanged(enabled);
        }
        this.pagingEnabled = enabled;
    }

    public void setOnLeftFlingListener(OnLeftFlingListener listener) {
        leftFlingListener = listener;
    }

    public void setOnPageEnableListener(OnPageEnableListener listener) {
        pageEnableListener = listener;
    }
}

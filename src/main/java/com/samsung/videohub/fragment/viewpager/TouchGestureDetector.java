/*
 * Turns a stream of MotionEvents into down, show-press, long-press, tap, scroll, fling and
 * double-tap callbacks. onTouchEvent keeps per-gesture state from each ACTION_DOWN: copies of the
 * current down and the previous up event, a velocity tracker, and flags for tap region, long press
 * and double tap. Timed outcomes are posted as delayed messages to a GestureHandler, which calls
 * the listeners on that handler's thread. Later movement, lifting or cancelling removes those
 * messages once they no longer apply. The booleans returned by the listeners become the value
 * onTouchEvent returns.
 */
package com.samsung.videohub.fragment.viewpager;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.InputEventConsistencyVerifier;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public class TouchGestureDetector {

    // Message
    private static final int SHOW_PRESS = 1;
    private static final int LONG_PRESS = 2;
    private static final int TAP = 3;

    /**
     * Squared pixel distance of 20 px; once a move goes farther than this from the down point, the
     * next tap cannot form a double tap.
     */
    private int ambiguousGestureSquare = 400;

    private static final int longPressTimeout = ViewConfiguration.getLongPressTimeout();
    private static final int tapTimeout = ViewConfiguration.getTapTimeout();
    private static final int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();

    /**
     * Slop values are kept squared so distances can be compared without a square root.
     */
    private int touchSlopSquare;

    private int doubleTapSlopSquare;
    private int minimumFlingVelocity;
    private int maximumFlingVelocity;

    /**
     * True from ACTION_DOWN until ACTION_UP or cancel; a pending TAP confirms a single tap only
     * after the finger has lifted.
     */
    private boolean stillDown;
    private boolean inTapRegion;
    private boolean possibleDoubleTap;
    private boolean longPressed;
    private boolean ignoreMultiTouch;
    /**
     * Set once a second down is recognised as a double tap, so the following moves and the up go
     * to onDoubleTapEvent instead of scroll, tap or fling.
     */
    private boolean deferConfirmSingleTap;
    private boolean longpressEnabled;

    /**
     * Both are private copies made with MotionEvent.obtain; each is recycled when it is replaced.
     */
    private MotionEvent previousUpEvent;
    private MotionEvent currentDownEvent;

    private float lastFocusX;
    private float lastFocusY;

    private DoubleTapListener doubleTapListener;
    private final Handler handler;
    private final OnGestureListener gestureListener;
    private VelocityTracker velocityTracker;

    public interface OnGestureListener {

        abstract public boolean onDown(MotionEvent e);

        abstract public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

        abstract public void onShowPress(MotionEvent e);

        abstract public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

        abstract public boolean onSingleTapUp(MotionEvent e);

        abstract public void onLongPress(MotionEvent e);

    }

    public interface DoubleTapListener {
        abstract public boolean onDoubleTap(MotionEvent e);

        abstract public boolean onDoubleTapEvent(MotionEvent e);

        abstract public boolean onSingleTapConfirmed(MotionEvent e);
    }

    /**
     * The no-argument form uses the creating thread's looper, the other form shares the given
     * handler's looper, so callbacks arrive on that thread.
     */
    private class GestureHandler extends Handler {
        GestureHandler() {
            super();
        }

        GestureHandler(Handler handler) {
            super(handler.getLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case SHOW_PRESS:
                gestureListener.onShowPress(currentDownEvent);
                break;

            case LONG_PRESS:
                dispatchLongPress();
                break;

            case TAP:
                // TAP arrives only if no second down removed it within the double-tap timeout, and
                // it is reported only once the finger is up.
                if (doubleTapListener != null) {
                    if (!stillDown) {
                        doubleTapListener.onSingleTapConfirmed(currentDownEvent);
                    }
                }
                break;

            default:
                throw new RuntimeException("Unknown message " + msg); // never
            }
        }
    }

    /**
     * Exists only while instrumentation is enabled; otherwise it is null and both verifier calls
     * in onTouchEvent are skipped.
     */
    private final InputEventConsistencyVerifier inputVerifier = 
        InputEventConsistencyVerifier.isInstrumentationEnabled() ? 
            new InputEventConsistencyVerifier(this, 0) : null;

    public TouchGestureDetector(Context context, OnGestureListener listener) {
        this(context, listener, null);
    }

    public TouchGestureDetector(Context context, OnGestureListener listener, Handler handler) {
        // Multitouch is ignored when a context is given and its app targets FROYO or later; a null
        // context gives false.
        this(context, listener, handler, context != null && 
                context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.FROYO);
    }

    public TouchGestureDetector(Context context, OnGestureListener listener, Handler handler,
            boolean ignoreMultitouch) {
        if (handler != null) {
            this.handler = new GestureHandler(handler);
        } else {
            this.handler = new GestureHandler();
        }
        this.gestureListener = listener;
        // A listener that also implements DoubleTapListener receives double-tap callbacks without
        // a separate call to setOnDoubleTapListener.
        if (listener instanceof DoubleTapListener) {
            setOnDoubleTapListener((DoubleTapListener) listener);
        }
        configure(context, ignoreMultitouch);
    }

    private void configure(Context context, boolean ignoreMultitouch) {

        // The handler already exists at this point, but a null listener still aborts construction.
        if (gestureListener == null) {
            throw new NullPointerException("OnGestureListener must not be null");
        }

        longpressEnabled = true;
        ignoreMultiTouch = ignoreMultitouch;

        int touchSlop, doubleTapSlop;
        // Without a context the unscaled platform defaults are used; with one, the values are
        // scaled for the display density.
        if (context == null) {
            touchSlop = ViewConfiguration.getTouchSlop();
            doubleTapSlop = ViewConfiguration.getDoubleTapSlop();
            minimumFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();
            maximumFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
        } else {
            final ViewConfiguration configuration = ViewConfiguration.get(context);
            touchSlop = configuration.getScaledTouchSlop();
            doubleTapSlop = configuration.getScaledDoubleTapSlop();
            minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
            maximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        }
        touchSlopSquare = touchSlop * touchSlop;
        doubleTapSlopSquare = doubleTapSlop * doubleTapSlop;
    }

    public void setOnDoubleTapListener(DoubleTapListener onDoubleTapListener) {
        doubleTapListener = onDoubleTapListener;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        if (inputVerifier != null) {
            inputVerifier.onTouchEvent(ev, 0);
        }

        final int action = ev.getAction();
        boolean handled = false;
        final float y = ev.getY();
        final float x = ev.getX();

        // The tracker is created on first use and released on ACTION_UP and on cancel, so each
        // gesture measures velocity afresh.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);

        switch (action & MotionEvent.ACTION_MASK) {

        case MotionEvent.ACTION_POINTER_DOWN:
            if (ignoreMultiTouch) {
                cancelGesture();
            }
            break;

        case MotionEvent.ACTION_POINTER_UP:
            // When one of two pointers lifts, the focus moves to the remaining pointer and
            // velocity restarts; for example, lifting index 1 makes skipIndex 0.
            if (ignoreMultiTouch && ev.getPointerCount() == 2) {
                int index = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                int skipIndex = (index == 0 ? 1 : 0);
                lastFocusX = ev.getX(skipIndex);
                lastFocusY = ev.getY(skipIndex);
                velocityTracker.recycle();
                velocityTracker = VelocityTracker.obtain();
            }
            break;

        case MotionEvent.ACTION_DOWN:
            if (doubleTapListener != null) {
                // A pending TAP means the last tap is still unconfirmed and inside the timeout;
                // removing it stops onSingleTapConfirmed for that first tap whether or not this
                // down completes a double tap.
                boolean hadTapMessage = handler.hasMessages(TAP);
                if (hadTapMessage)
                    handler.removeMessages(TAP);
                // currentDownEvent still holds the first tap's down here, because it is replaced
                // only further below.
                if ((currentDownEvent != null) && (previousUpEvent != null)
                        && hadTapMessage && isDoubleTap(currentDownEvent, previousUpEvent, ev)) {
                    deferConfirmSingleTap = true;
                    handled |= doubleTapListener.onDoubleTap(currentDownEvent);
                    handled |= doubleTapListener.onDoubleTapEvent(ev);
                } else {
                    // Without a double tap, the single-tap confirmation is scheduled
                    // doubleTapTimeout after this down.
                    handler.sendEmptyMessageDelayed(TAP, doubleTapTimeout);
                }
            }
            lastFocusX = x;
            lastFocusY = y;
            if (currentDownEvent != null) {
                currentDownEvent.recycle();
            }
            currentDownEvent = MotionEvent.obtain(ev);
            inTapRegion = true;
            possibleDoubleTap = true;
            stillDown = true;
            longPressed = false;
            if (longpressEnabled) {
                handler.removeMessages(LONG_PRESS);
                // Both messages are timed from the down time on the uptime clock: show press after
                // tapTimeout, long press after tapTimeout plus longPressTimeout.
                handler.sendEmptyMessageAtTime(LONG_PRESS, currentDownEvent.getDownTime() + tapTimeout + longPressTimeout);
            }
            handler.sendEmptyMessageAtTime(SHOW_PRESS, currentDownEvent.getDownTime() + tapTimeout);
            handled |= gestureListener.onDown(ev);
            break;

        case MotionEvent.ACTION_MOVE:
            // After a long press fires, moves are ignored until the gesture ends.
            if (longPressed) {
                break;
            }

            if (ignoreMultiTouch && ev.getPointerCount() > 1) {
                break;
            }

            // A move with no preceding down, for example after cancelGesture cleared it, uses this
            // move as the gesture start.
            if (currentDownEvent == null) {
                currentDownEvent = MotionEvent.obtain(ev);
            }

            // Distances are last minus current, so moving right from x 100 to x 130 gives scrollX
            // -30.
            final float scrollX = lastFocusX - x;
            final float scrollY = lastFocusY - y;

            if (deferConfirmSingleTap) {
                handled |= doubleTapListener.onDoubleTapEvent(ev);
            } else if (inTapRegion) {
                // Example: touch slop 8 gives a square of 64; a move of (6, 6) gives 72, which
                // exceeds it, so scrolling starts and the pending tap, show-press and long-press
                // messages are cancelled.
                final int deltaX = (int) (x - currentDownEvent.getX());
                final int deltaY = (int) (y - currentDownEvent.getY());
                int distance = (deltaX * deltaX) + (deltaY * deltaY);
                if (distance > touchSlopSquare) {
                    handled = gestureListener.onScroll(currentDownEvent, ev, scrollX, scrollY);
                    lastFocusX = x;
                    lastFocusY = y;
                    inTapRegion = false;
                    handler.removeMessages(TAP);
                    handler.removeMessages(SHOW_PRESS);
                    handler.removeMessages(LONG_PRESS);
                }
                if (distance > ambiguousGestureSquare) {
                    possibleDoubleTap = false;
                }
            } else if ((Math.abs(scrollX) >= 1) || (Math.abs(scrollY) >= 1)) {
                handled = gestureListener.onScroll(currentDownEvent, ev, scrollX, scrollY);
                lastFocusX = x;
                lastFocusY = y;
            }
            break;

        case MotionEvent.ACTION_CANCEL:
            cancelGesture();
            break;

        case MotionEvent.ACTION_UP:
            stillDown = false;
            MotionEvent currentUpEvent = MotionEvent.obtain(ev);
            // On lift, the first matching case wins: double-tap follow-up, then long press, then
            // tap, then fling.
            if (deferConfirmSingleTap) {
                handled |= doubleTapListener.onDoubleTapEvent(ev);
            } else if (longPressed) {
                handler.removeMessages(TAP);
                longPressed = false;
            } else if (inTapRegion) {
                handled = gestureListener.onSingleTapUp(ev);
            } else {
                // A fling must travel the minimum tap distance
                final VelocityTracker velocityTracker = this.velocityTracker;
                // Velocity is in pixels per second, capped at the maximum fling speed; a fling
                // needs either axis above the minimum.
                velocityTracker.computeCurrentVelocity(1000, maximumFlingVelocity);
                final float velocityY = velocityTracker.getYVelocity();
                final float velocityX = velocityTracker.getXVelocity();
                if ((Math.abs(velocityY) > minimumFlingVelocity) 
                        || (Math.abs(velocityX) > minimumFlingVelocity)) {
                    handled = gestureListener.onFling(currentDownEvent, ev, velocityX, velocityY);
                }
            }

            if (previousUpEvent != null) {
                previousUpEvent.recycle();
            }
            // Kept for the next down's double-tap check against doubleTapTimeout.
            previousUpEvent = currentUpEvent;
            velocityTracker.recycle();
            velocityTracker = null;
            deferConfirmSingleTap = false;
            handler.removeMessages(SHOW_PRESS);
            handler.removeMessages(LONG_PRESS);
            break;
        }

        if (!handled && inputVerifier != null) {
            inputVerifier.onUnhandledEvent(ev, 0);
        }
        return handled;
    }

    private void cancelGesture() {
        handler.removeMessages(SHOW_PRESS);
        handler.removeMessages(LONG_PRESS);
        handler.removeMessages(TAP);
        velocityTracker.recycle();
        velocityTracker = null;
        deferConfirmSingleTap = false;
        stillDown = false;
        inTapRegion = false;
        possibleDoubleTap = false;
        currentDownEvent = null;

        if (longPressed) {
            longPressed = false;
        }
    }

    /**
     * Judge the given x,y screen coordinates as potential trigger of a second
     * <code>ACTION_DOWN</code> event.
     */
    private boolean isDoubleTap(MotionEvent firstDown, MotionEvent firstUp, MotionEvent secondDown) {
        boolean ret = false;    
        // possibleDoubleTap still reflects the first gesture, because the new down resets it only
        // after this check.
        if (possibleDoubleTap) {
            final boolean isInTimeWindow = (secondDown.getEventTime() - firstUp.getEventTime() <= doubleTapTimeout);
            if (isInTimeWindow) {
                final int deltaX = (int) firstDown.getX() - (int) secondDown.getX();
                final int deltaY = (int) firstDown.getY() - (int) secondDown.getY();
                // Example: double-tap slop 100 gives 10000; downs 30 px apart in x and 40 px apart
                // in y give 2500, which counts as a double tap.
                if ((deltaX * deltaX) + (deltaY * deltaY) < doubleTapSlopSquare) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    private void dispatchLongPress() {
        // Removing TAP stops a single-tap confirmation, and longPressed makes moves and the lift
        // skip scroll, tap and fling.
        handler.removeMessages(TAP);
        longPressed = true;
        gestureListener.onLongPress(currentDownEvent);
    }

}

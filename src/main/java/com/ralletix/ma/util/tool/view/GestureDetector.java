/*
 * Turns a stream of touch events into gesture callbacks, using a small state machine kept in
 * mGesture. A first finger starts Down and, when long press is enabled, starts a timer. Moving
 * past the touch slop switches to Move; a second finger placed more than 10px away switches to
 * MultiDown, and moving either finger then switches to Scale. Up, cancel, pointer-up and outside
 * events end the gesture with OnStopScale, onStopMove or onTap and reset the state to None.
 * downPoints keep press-time positions, while oldPoints and oldDistance keep the last reported
 * values.
 */
package com.ralletix.ma.util.tool.view;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.qualelin.ma.util.java.LDMath;

import java.util.Timer;
import java.util.TimerTask;

public class GestureDetector {

    /** 单击 长按 最小间隔时间(ms) */
    private static int      MinInterval_LongPress = 1500;
    /** 最小间距(px) */
    private static float    MinSpace_Scale        = 10;
    /** 最小间距(px) */
    private static float    MinSpace_Move         = ViewConfiguration.getTouchSlop();

    /**
     * Current gesture state; up-type events reset it to None, and so does a fired long press.
     */
    private Gesture         mGesture              = Gesture.None;
    /**
     * False by default, so no timer is started and OnLongPress never fires until
     * setLongPressEnabled(true) is called.
     */
    private boolean         isLongPressEnabled;

    private enum Gesture {
        None, Down, MultiDown, Tap, Move, Scale, LongPress,
    }

    /**
     * Press-time positions as {x, y}; row 1 is written only when a second pointer goes down.
     */
    private double[][]      downPoints            = new double[2][2];
    /**
     * Last reported positions. Each move is compared against these and then overwrites them, so
     * onMoving receives the previous and the current point.
     */
    private double[][]      oldPoints             = new double[2][2];
    /**
     * Distance between the two pointers at the second press, and at the last scale report; the
     * scaling values divide by these.
     */
    private double          downDistance          = 0, oldDistance = 0;

    /**
     * Pending long-press timer, or null when none is pending.
     */
    private Timer           timer                 = null;

    /**
     * Stays null when the simple constructor gets null; every dispatch checks for null first.
     */
    private OnGestureListener mOnGestureListener = null;

    public interface OnGestureListenerSimple {

        /**
         * Tap：手指放在屏幕上，离开屏幕前没有移动
         * 
         * @param point
         *            当前点的坐标 px,py
         */
        void onTap(double[] point);

        /** 长时间按下（未发生移动） */
        void OnLongPress(double[] point);
    }

    public interface OnGestureListener {

        /**
         * Put Down：手指放在屏幕上
         * 
         * @param point
         *            当前点的坐标 px,py
         */
        void onDown(double[] point);

        /**
         * Tap：手指放在屏幕上，离开屏幕前没有移动
         * 
         * @param point
         *            当前点的坐标 px,py
         */
        void onTap(double[] point);

        /** 长时间按下（未发生移动） */
        void OnLongPress(double[] point);

        /** 多点按下 */
        void onMultiDown(double[] point1, double[] point2);

        /** 开始移动 */
        void onStartMove(double[] point, double[] point1);

        /** 保持（持续）移动 */
        void onMoving(double[] point, double[] point1);

        /** 停止移动 */
        void onStopMove(double[] downPoint, double[] newPoint);

        /** 开始缩放 */
        void onStartScale(double scaling, double[] point0, double[] point1);

        /** 保持（持续）缩放 */
        void onScaling(double scaling, double[] point0, double[] point1);

        /** 停止缩放 */
        void OnStopScale(double scaling, double[] point0, double[] point1);
    }

    /**
     * Wraps the simple listener in a full listener whose other callbacks do nothing. With a null
     * l, no callbacks are made at all.
     */
    public GestureDetector(OnGestureListenerSimple l) {
        if (l != null) {
            mOnGestureListener = new OnGestureListener() {
                @Override
                public void onDown(double[] point) {

                }

                @Override
                public void onTap(double[] point) {
                    l.onTap(point);
                }

                @Override
                public void OnLongPress(double[] point) {
                    l.OnLongPress(point);
                }

                @Override
                public void onMultiDown(double[] point0, double[] point1) {

                }

                @Override
                public void onStartMove(double[] point, double[] point1) {

                }

                @Override
                public void onMoving(double[] point, double[] point1) {

                }

                @Override
                public void onStopMove(double[] downPoint, double[] newPoint) {

                }

                @Override
                public void onStartScale(double scaling, double[] point0, double[] point1) {

                }

                @Override
                public void onScaling(double scaling, double[] point0, double[] point1) {

                }

                @Override
                public void OnStopScale(double scaling, double[] point0, double[] point1) {

                }
            };
        }
    }

    public GestureDetector(OnGestureListener l) {
        mOnGestureListener = l;
    }

    /**
     * Only later presses are affected, because the timer is created on ACTION_DOWN.
     */
    public void setLongPressEnabled(boolean enabled) {
        isLongPressEnabled = enabled;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        // Masking removes the pointer-index bits, so multi-touch actions such as
        // ACTION_POINTER_DOWN match their constants.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mGesture = Gesture.Down;
                // Clears any timer left from an earlier press before a new one is scheduled, so at
                // most one long press is pending.
                cancelTimer();
                downPoints[0][0] = ev.getX();
                downPoints[0][1] = ev.getY();
                oldPoints[0][0] = ev.getX();
                oldPoints[0][1] = ev.getY();
                if (mOnGestureListener != null) {
                    mOnGestureListener.onDown(downPoints[0]);
                }
                initTimer();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            // A second finger lifting also ends the gesture here, so a pinch reports OnStopScale
            // as soon as either finger lifts.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_OUTSIDE:
                cancelTimer();
                if (mGesture == Gesture.Scale) {
                    if (mOnGestureListener != null) {
                        if (ev.getPointerCount() > 1) {
                            double dist = LDMath.distance(
                                    new double[] { ev.getX(0), ev.getY(0) },
                                    new double[] { ev.getX(1), ev.getY(1) });
                            // Relative to the press-time distance: fingers pressed 100px apart and
                            // lifted 150px apart give 1.5.
                            double scaling = dist / downDistance;

                            mOnGestureListener.OnStopScale(scaling, new double[] { ev.getX(0), ev.getY(0) },
                                    new double[] { ev.getX(1), ev.getY(1) });
                        } else {
                            // With one pointer left, the last recorded distance is used and the
                            // missing second point is reported as {0, 0}.
                            double scaling = oldDistance / downDistance;

                            mOnGestureListener.OnStopScale(scaling, new double[] { ev.getX(0), ev.getY(0) }, new double[] { 0, 0 });
                        }
                    }
                } else if (mGesture == Gesture.Move) {
                    if (mOnGestureListener != null) {
                        mOnGestureListener.onStopMove(downPoints[0], new double[] { ev.getX(), ev.getY() });
                    }
                } else {
                    // Only an untouched Down becomes a tap. MultiDown, or None after a long press
                    // has fired, ends with no callback.
                    if (mGesture == Gesture.Down) {
                        if (mOnGestureListener != null) {
                            mOnGestureListener.onTap(downPoints[0]);
                        }
                    }
                }
                mGesture = Gesture.None;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mGesture == Gesture.Down) {
                    // Movement is measured from the press point; below the touch slop the press
                    // remains a tap candidate.
                    if (LDMath.distance(oldPoints[0], new double[] { ev.getX(), ev.getY() }) >= MinSpace_Move) {
                        mGesture = Gesture.Move;
                        // Cancels the long-press timer so that a drag never also reports a long
                        // press.
                        cancelTimer();

                        if (mOnGestureListener != null) {
                            mOnGestureListener.onStartMove(oldPoints[0], new double[] { ev.getX(), ev.getY() });
                        }

                        // Storing the point after the callback makes the next onMoving start from
                        // here.
                        oldPoints[0][0] = ev.getX();
                        oldPoints[0][1] = ev.getY();
                    }
                } else if (mGesture == Gesture.Move) {
                    if (mOnGestureListener != null) {
                        mOnGestureListener.onMoving(oldPoints[0], new double[] { ev.getX(), ev.getY() });
                    }

                    oldPoints[0][0] = ev.getX();
                    oldPoints[0][1] = ev.getY();
                } else if (mGesture == Gesture.MultiDown) {
                    if (ev.getPointerCount() > 1) {
                        // Either finger moving at least the touch slop from its press position
                        // starts scaling.
                        if (LDMath.distance(oldPoints[0], new double[] { ev.getX(0), ev.getY(0) }) >= MinSpace_Move || LDMath.distance(oldPoints[1], new double[] { ev.getX(1), ev.getY(1) }) >= MinSpace_Move) {
                            mGesture = Gesture.Scale;

                            double dist = LDMath.distance(
                                    new double[] { ev.getX(0), ev.getY(0) },
                                    new double[] { ev.getX(1), ev.getY(1) });
                            // oldDistance still equals the press-time distance here, so fingers
                            // that start 100px apart and reach 120px give 1.2.
                            double scaling = dist / oldDistance;

                            if (mOnGestureListener != null) {
                                mOnGestureListener.onStartScale(scaling, new double[] { ev.getX(0), ev.getY(0) },
                                        new double[] { ev.getX(1), ev.getY(1) });
                            }

                            oldDistance = dist;
                        }
                    }
                } else if (mGesture == Gesture.Scale) {
                    if (ev.getPointerCount() > 1) {
                        double dist = LDMath.distance(
                                new double[] { ev.getX(0), ev.getY(0) },
                                new double[] { ev.getX(1), ev.getY(1) });

                        // Pairs closer than 10px are skipped, and oldDistance is left unchanged.
                        if (dist > MinSpace_Scale) {
                            // Relative to the last reported distance, so the values multiply step
                            // by step: 100 to 110 to 121px reports 1.1 and then 1.1.
                            double scaling = dist / oldDistance;

                            if (mOnGestureListener != null) {
                                mOnGestureListener.onScaling(scaling, new double[] { ev.getX(0), ev.getY(0) },
                                        new double[] { ev.getX(1), ev.getY(1) });
                            }
                            oldDistance = dist;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger cancels the long press and restarts tracking from the first two
                // pointers in the event.
                cancelTimer();

                downPoints[0][0] = ev.getX(0);
                downPoints[0][1] = ev.getY(0);
                downPoints[1][0] = ev.getX(1);
                downPoints[1][1] = ev.getY(1);
                oldPoints[0][0] = ev.getX(0);
                oldPoints[0][1] = ev.getY(0);
                oldPoints[1][0] = ev.getX(1);
                oldPoints[1][1] = ev.getY(1);

                oldDistance = downDistance = LDMath.distance(downPoints[0], downPoints[1]);

                // Fingers within 10px leave the state unchanged, so a Down can still become a
                // single-finger Move.
                if (oldDistance > MinSpace_Scale) {
                    mGesture = Gesture.MultiDown;

                    if (mOnGestureListener != null) {
                        mOnGestureListener.onMultiDown(downPoints[0], downPoints[1]);
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Schedules a single long press after 1500ms. The task runs on the Timer's own thread, so
     * OnLongPress is called off the thread that delivers touch events.
     */
    private void initTimer() {
        if (isLongPressEnabled) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // With the state at None, the following up gives no tap and a move gives no
                    // drag, since both require Down.
                    mGesture = Gesture.None;
                    if (mOnGestureListener != null) {
                        mOnGestureListener.OnLongPress(downPoints[0]);
                    }
                }
            }, MinInterval_LongPress);
        }
    }

    /**
     * Cancelling also discards the pending task; clearing the field lets initTimer create a new
     * Timer, because a cancelled Timer cannot schedule again.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}

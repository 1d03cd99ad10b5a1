/*
 * Shows or hides the first child with an animation, and hides the panel itself once the content is
 * hidden. showContent sets showing to the target state at once and keeps animating true until the
 * animation ends. When the animation ends, the panel becomes GONE if the content was dismissed,
 * and the state listener is told. While showing, every touch is consumed, and a press outside the
 * content is reported to the outside-touch listener.
 */
package com.ralletix.ma.util.view.group;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

/**
 * 以动画显示/隐藏内容(第一个子View)的面板, 隐藏时面板本身也不可见
 */
public class AnimShowView extends FrameLayout {

    public interface OnContentOutsideTouchedListener {
        void onContentOutsideTouched();
    }

    public interface OnStateChangeListener {
        void onShowed();

        void onDismissed();
    }

    private boolean showing = false;
    private boolean animating = false;
    private OnContentOutsideTouchedListener outsideTouchedListener;
    private OnStateChangeListener stateChangeListener;

    public AnimShowView(Context context) {
        super(context);
    }

    public AnimShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimShowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 内容显示的动画
     */
    protected Animation createAnimation(boolean show) {
        // Fades from transparent to opaque when showing and back when hiding; subclasses override
        // this to change the motion.
        return show ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
    }

    public void showContent(final boolean show) {
        View content = getChildAt(0);
        // A call that would not change state is ignored, as is any call made during an animation
        // or when there is no child. It is dropped, not queued.
        if (show == showing || animating || content == null) {
            return;
        }
        // showing flips before the animation runs, so isShowing already reports the target state
        // during it.
        showing = show;
        animating = true;
        // The panel must be visible for either direction, or the hide animation could not be seen;
        // it becomes GONE only in onAnimationEnd.
        setVisibility(VISIBLE);
        Animation animation = createAnimation(show);
        // The duration is set here, so every animation from createAnimation, a subclass's
        // included, lasts 250 ms.
        animation.setDuration(250);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
                if (!show) {
                    setVisibility(GONE);
                }
                if (stateChangeListener != null) {
                    if (show) {
                        stateChangeListener.onShowed();
                    } else {
                        stateChangeListener.onDismissed();
                    }
                }
            }
        });
        content.startAnimation(animation);
    }

    public boolean isShowing() {
        return showing;
    }

    public boolean isAnimating() {
        return animating;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View content = getChildAt(0);
        if (showing && event.getAction() == MotionEvent.ACTION_DOWN && content != null) {
            Rect rect = new Rect();
            // getHitRect gives the child's bounds in this view's coordinates, the same space as
            // event.getX and getY.
            content.getHitRect(rect);
            if (!rect.contains((int) event.getX(), (int) event.getY()) && outsideTouchedListener != null) {
                outsideTouchedListener.onContentOutsideTouched();
            }
        }
        // Returning showing consumes every touch while the content is shown. Touches then don't
        // reach views behind the panel, and a hidden panel passes them on.
        return showing;
    }

    public void setOnContentOutsideTouchedListener(OnContentOutsideTouchedListener listener) {
        this.outsideTouchedListener = listener;
    }

    public void setOnStateChangedListener(OnStateChangeListener listener) {
        this.stateChangeListener = listener;
    }
}

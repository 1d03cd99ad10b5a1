/*
 * Static helpers that animate a View in several separate ways. The translate and 3D-rotate view
 * animations share their setup in initAnim: a 600 ms accelerating run, optional hold at the end
 * state, and an optional AnimListener end callback. A padding slide runs on a background thread
 * that posts each padding step to the view. A scale pulse reuses one static AnimatorSet across
 * calls, so only one view pulses at a time. createHeightAnimator returns an unstarted
 * ValueAnimator that drives a view's layout height.
 */
package com.ralletix.ma.util.tool.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimTool {

    // 平移动画
    public static void translate(View view, float fromXValue, float toXValue, float fromYValue,
                                 float toYValue, boolean fillAfter, final AnimListener mAnimListener) {
        // RELATIVE_TO_SELF makes every value a fraction of the view's own size, so toXValue 1.0
        // moves the view right by its full width.
        TranslateAnimation translateAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromXValue,
                Animation.RELATIVE_TO_SELF, toXValue, Animation.RELATIVE_TO_SELF, fromYValue,
                Animation.RELATIVE_TO_SELF, toYValue);
        // 执行动画
        initAnim(translateAnim, fillAfter, mAnimListener);
        // initAnim must run before startAnimation so that duration, fill and listener apply to
        // this run.
        view.startAnimation(translateAnim);
    }

    // 旋转动画
    public static void rotate3D(View view, float fromDegrees, float toDegrees, boolean fillAfter, AnimListener mAnimListener) {
        // 计算中心点（这里是使用view的中心作为旋转的中心点）
        final float centerX = view.getWidth() / 2.0f;
        // The centre comes from the current size; before layout both sizes are 0, so the pivot
        // falls at the top-left corner.
        final float centerY = view.getHeight() / 2.0f;
        // 构建3D旋转动画对象
        Rotate3dAnimation rotation = new Rotate3dAnimation(fromDegrees, toDegrees, centerX, centerY,
                310, false);

        // 执行动画
        initAnim(rotation, fillAfter, mAnimListener);
        view.startAnimation(rotation);
    }

    /**
     * When mAnimListener is null, no Android listener is attached and the end goes unreported.
     */
    private static void initAnim(Animation anim, boolean fillAfter, final AnimListener mAnimListener) {
        anim.setDuration(600);
        // Fill must be enabled as well as fillAfter for the view to stay at the end position; with
        // false it snaps back to the start.
        anim.setFillEnabled(fillAfter);// 使其可以具有fill效果
        anim.setFillAfter(fillAfter);// 不回到起始位置
        anim.setInterpolator(new AccelerateInterpolator());
        if (mAnimListener != null) {
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mAnimListener.onAnimationEnd();
                }
            });
        }
    }

    /**
     * 根据padding实现平移动画，注意 非 ObjectAnimation
     *
     * @param view
     * @param height
     * @param direction 动画方向，0为从-height展开到0，1为从0收起到-height
     * @param mAnimListener
     */
    public static void transAnimByPadding(final View view, final int height, final int direction,
                                          final AnimListener mAnimListener) {
        // The sleeps run on a worker thread so the UI thread is not blocked, and each padding
        // change is posted to the view's queue so it applies on the UI thread in posting order.
        Thread thread = new Thread() {
            @Override
            public void run() {

                // When expanding, the view is first hidden above its top by a -height padding and
                // made visible, so the slide starts fully collapsed.
                if (direction == 0) {
                    view.post(new Runnable() {
                        public void run() {
                            view.setPadding(0, -height, 0, 0);
                            view.setVisibility(View.VISIBLE);
                        }
                    });
                }

                // There are 100 steps with an 8 ms sleep after each, about 800 ms in all. With
                // height 200, step 25 gives -150 when expanding (-200*75/100) and -50 when
                // collapsing. Step 100 ends at 0 or -200. Any other direction moves nothing, but
                // the callback still fires.
                for (int i = 1; i <= 100; i++) {
                    final int temp = i;
                    view.post(new Runnable() {
                        public void run() {
                            if (direction == 0) {
                                view.setPadding(0, -height * (100 - temp) / 100, 0, 0);
                            } else if (direction == 1) {
                                view.setPadding(0, 0 - height * (temp) / 100, 0, 0);
                            }
                        }
                    });
                    try {
                        // An interrupt is only printed; the loop carries on, so the slide cannot
                        // be stopped early.
                        Thread.sleep(8);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // The callback is posted after every step, so it runs only once the last padding
                // is applied.
                view.post(new Runnable() {
                    public void run() {
                        if (mAnimListener != null) {
                            mAnimListener.onAnimationEnd();
                        }
                    }
                });
            }
        };
        thread.start();

    }


    /**
     * This set is built once and shared by every runScaleAnim call, whichever view it targets.
     */
    private static AnimatorSet animSet;

    public static void runScaleAnim(final View view, final Animator.AnimatorListener listener) {
        if (AnimTool.animSet == null) {
            AnimTool.animSet = new AnimatorSet();

            // The property names "ScaleX" and "ScaleY" are resolved on the target through its
            // setScaleX and setScaleY setters.
            ObjectAnimator anim1 = new ObjectAnimator();
            anim1.setFloatValues(0.7f, 0.9f);
            anim1.setPropertyName("ScaleX");

            ObjectAnimator anim2 = new ObjectAnimator();
            anim2.setFloatValues(0.7f, 0.9f);
            anim2.setPropertyName("ScaleY");

            ObjectAnimator anim3 = new ObjectAnimator();
            anim3.setFloatValues(0.9f, 0.7f);
            anim3.setPropertyName("ScaleY");

            ObjectAnimator anim4 = new ObjectAnimator();
            anim4.setFloatValues(0.9f, 0.7f);
            anim4.setPropertyName("ScaleX");

            // anim4 follows anim1, anim2 runs with anim1 and anim3 with anim4. Both axes grow from
            // 0.7 to 0.9, then shrink back to 0.7.
            AnimTool.animSet.playSequentially(anim1, anim4);
            AnimTool.animSet.playTogether(anim1, anim2);
            AnimTool.animSet.playTogether(anim4, anim3);
            // AnimatorSet.setDuration applies to each child, so each phase lasts 150 ms, about 300
            // ms in all.
            AnimTool.animSet.setDuration(150).setInterpolator(new AccelerateInterpolator(1.0f));
        }

        // A call made while a pulse runs is dropped, and its listener is never called.
        if (!AnimTool.animSet.isRunning()) {
            // This clears the previous caller's listener so that only the current one receives
            // events.
            AnimTool.animSet.removeAllListeners();
            AnimTool.animSet.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                    if (listener != null)
                        listener.onAnimationStart(animation);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    if (listener != null)
                        listener.onAnimationRepeat(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (listener != null)
                        listener.onAnimationEnd(animation);
                    // On end or cancel the target is cleared so the static set stops holding the
                    // view, and the listener is removed.
                    AnimTool.animSet.setTarget(null);
                    AnimTool.animSet.removeAllListeners();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    if (listener != null)
                        listener.onAnimationCancel(animation);
                    AnimTool.animSet.setTarget(null);
                    AnimTool.animSet.removeAllListeners();
                }
            });
            AnimTool.animSet.setTarget(view);
            AnimTool.animSet.start();
        }
    }

    /**
     * 创建指定高度的动画对象<br/>
     * 使用方法：<br/>
     * <br/>
     * createHeightAnimator(tv, 10, 100, 1000).start();<br/>
     *
     * @param duration 动画时间
     */
    public static ValueAnimator createHeightAnimator(final View view, int start, int end, int duration) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animator) {
                int value = (Integer) animator.getAnimatedValue();
                // The view must already have LayoutParams, which it gets from a parent; the value
                // is written back through setLayoutParams so a new layout is requested.
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
            }
        });
        // A duration of 0 or less keeps ValueAnimator's default duration.
        if (duration > 0)
            valueAnimator.setDuration(duration);
        return valueAnimator;
    }

}

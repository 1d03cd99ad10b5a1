/*
 * Animation that, on each frame, turns a Camera about the Y axis by an angle interpolated between
 * the two degree values. It also moves the camera along Z by a share of depthZ. The result is
 * written into the frame's matrix, centered on the given point.
 */
package com.ralletix.ma.util.tool.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 绕Y轴的3D翻转动画, 中途沿Z轴移远(reverse为true时逐渐移远, 否则由远及近)
 */
public class Rotate3dAnimation extends Animation {
    private final float fromDegrees;
    private final float toDegrees;
    private final float centerX;
    private final float centerY;
    private final float depthZ;
    private final boolean reverse;
    private Camera camera;

    public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ, boolean reverse) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
        this.depthZ = depthZ;
        this.reverse = reverse;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // Created here because applyTransformation uses it on every frame.
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        Matrix matrix = t.getMatrix();
        // save and restore keep one frame's moves from piling up on the camera.
        camera.save();
        // With reverse, the offset goes from 0 to depthZ; otherwise from depthZ to 0. At t=0.25
        // with depthZ 300, that is 75 or 225.
        camera.translate(0, 0, depthZ * (reverse ? interpolatedTime : 1 - interpolatedTime));
        // Turning from 0 to 90 degrees, for example, gives 45 at t=0.5.
        camera.rotateY(fromDegrees + (toDegrees - fromDegrees) * interpolatedTime);
        camera.getMatrix(matrix);
        camera.restore();
        // Shifting by minus the center before and plus the center after makes the turn happen
        // about (centerX, centerY) instead of the view's top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}

/*
 * Draws a circular progress ring: a full grey track, a green arc that starts at the top and runs
 * clockwise over percent of the circle, and the rounded percentage in the centre. animatToPercent
 * runs a ValueAnimator from the value shown now to the clamped target over one second. Each frame
 * writes the animated value into percent and invalidates the view, so onDraw repaints. A new call
 * cancels any running animation and starts from where it stopped, and detaching the view from its
 * window cancels the animation too.
 */
package com.renraro.version.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * 学习进度圆环：灰色底环上画出进度弧，中间显示百分比。用 {@link #animatToPercent(float)} 以动画走到新的进度。
 */
public class PercentLemon extends View {

    private static final int BG_COLOR = 0xFFE5E5E5;
    private static final int PROGRESS_COLOR = 0xFF2BB673;
    private static final long DURATION_MS = 1000;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /** 当前显示的进度，0-100 */
    private float percent;
    private ValueAnimator animator;

    public PercentLemon(Context context) {
        this(context, null);
    }

    public PercentLemon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PercentLemon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(PROGRESS_COLOR);
    }

    /**
     * 以动画把进度从当前值走到 percent（限制在 0-100）。
     */
    public void animatToPercent(float percent) {
        // Clamping example: 130 becomes 100, and -5 becomes 0.
        float target = Math.max(0, Math.min(100, percent));
        if (animator != null) {
            // Cancelling leaves percent at its last animated frame, and the new animator starts
            // from that value, so the ring does not jump.
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(this.percent, target);
        animator.setDuration(DURATION_MS);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame overwrites percent, so onDraw reads the interpolated value;
                // DecelerateInterpolator makes the arc slow down as it nears the target.
                PercentLemon.this.percent = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height);
        // If padding leaves zero or negative space, nothing is drawn, which avoids a degenerate
        // oval.
        if (size <= 0) {
            return;
        }
        // The stroke is one twelfth of the side, and the radius leaves room for half a stroke so
        // the ring stays inside the box; for example, size 240 gives stroke 20 and radius (240 -
        // 20) / 2 = 110.
        float stroke = size / 12;
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float radius = (size - stroke) / 2;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(BG_COLOR);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        ringPaint.setColor(PROGRESS_COLOR);
        // Start angle -90 is the top of the circle. The sweep is 360 * percent / 100, so 25 gives
        // 90 degrees, ending at the right side.
        canvas.drawArc(oval, -90, 360 * percent / 100, false, ringPaint);

        textPaint.setTextSize(size / 4);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // ascent is negative and descent is positive, so subtracting their mean from cy centres
        // the text vertically; Math.round shows 49.5 as 50%.
        float baseline = cy - (fm.ascent + fm.descent) / 2;
        canvas.drawText(Math.round(percent) + "%", cx, baseline, textPaint);
    }
}

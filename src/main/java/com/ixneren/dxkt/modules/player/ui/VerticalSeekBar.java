/*
 * Turns a standard SeekBar into a vertical one by swapping width and height when measuring and
 * sizing, then rotating the canvas when drawing. Touches are handled here rather than by SeekBar:
 * vertical finger position is mapped to progress, and tracking start and stop are reported to this
 * class's own listener. SeekBar's own progress callback is hooked in init and forwarded, with
 * fromUser forced to true while a finger is down. This works because setProgress from touch
 * reports fromUser as false.
 */
package com.ixneren.dxkt.modules.player.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 竖直的 SeekBar（如音量条）：底部为 0，顶部为最大值。
 * 监听用本类的 {@link OnSeekBarChangeListener}，拖动时 onProgressChanged 的 fromUser 为 true。
 */
public class VerticalSeekBar extends SeekBar {

    /**
     * Listener of this class's own interface, separate from SeekBar's listener, which init takes
     * over.
     */
    private OnSeekBarChangeListener mOnSeekBarChangeListener;
    /** 手指正在拖动 */
    private boolean mTracking;

    public interface OnSeekBarChangeListener {
        void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(VerticalSeekBar seekBar);

        void onStopTrackingTouch(VerticalSeekBar seekBar);
    }

    public VerticalSeekBar(Context context) {
        super(context);
        init();
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // 把 SeekBar 自己的进度回调转给本类的监听
        super.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mOnSeekBarChangeListener != null) {
                    mOnSeekBarChangeListener.onProgressChanged(VerticalSeekBar.this, progress, fromUser || mTracking);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        mOnSeekBarChangeListener = l;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The parent lays out the track as if horizontal, so it is told the swapped size: its
        // width is this view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring with swapped specs and swapping the result back gives a tall view out of a
        // horizontally measured bar.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Rotating by -90 and shifting left by the height puts the horizontal bar's start at the
        // bottom, so progress grows upward.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // 转了 90 度，要按交换后的宽高重新摆放滑块
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // Every case returns true, so this view keeps the whole gesture and the base SeekBar never
        // sees it.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTracking = true;
                setPressed(true);
                if (mOnSeekBarChangeListener != null) {
                    mOnSeekBarChangeListener.onStartTrackingTouch(this);
                }
                trackTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                trackTouch(event);
                break;
            case MotionEvent.ACTION_UP:
                // The final position is applied before tracking stops, so the last progress change
                // still reports fromUser true.
                trackTouch(event);
                stopTracking();
                break;
            case MotionEvent.ACTION_CANCEL:
                stopTracking();
                break;
        }
        return true;
    }

    private void trackTouch(MotionEvent event) {
        int height = getHeight();
        if (height <= 0) {
            return;
        }
        // Y grows downward, so progress is max minus the fraction travelled. With max 100, height
        // 200 and y 50, this gives 100 - 25 = 75. The value is clamped, so touches above the top
        // or below the bottom give max or 0.
        int progress = getMax() - (int) (getMax() * event.getY() / height);
        setProgress(Math.max(0, Math.min(getMax(), progress)));
    }

    private void stopTracking() {
        // CANCEL after UP, or without an earlier DOWN, does not report a second stop.
        if (!mTracking) {
            return;
        }
        mTracking = false;
        setPressed(false);
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onStopTrackingTouch(this);
        }
    }
}

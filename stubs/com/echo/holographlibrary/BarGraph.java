/*
 * Stand-in for the HoloGraphLibrary: a view that draws its bars side by side, each with its value
 * text above and its name below, and animates the values to their goals.
 */
package com.echo.holographlibrary;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;

public class BarGraph extends View {

    private ArrayList<Bar> bars = new ArrayList<Bar>();
    private long duration = 300;
    private Interpolator interpolator;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArrayList<Bar> getBars() {
        return bars;
    }

    public void setBars(ArrayList<Bar> bars) {
        this.bars = bars;
        invalidate();
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    /** Moves every bar from its value to its goal over the duration, redrawing each step. */
    public void animateToGoalValues() {
        final float[] start = new float[bars.size()];
        for (int i = 0; i < start.length; i++) {
            start[i] = bars.get(i).getValue();
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                for (int i = 0; i < start.length; i++) {
                    Bar bar = bars.get(i);
                    bar.showValue(start[i] + (bar.getGoalValue() - start[i]) * f);
                }
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bars.isEmpty()) {
            return;
        }
        float max = 100;
        for (Bar bar : bars) {
            max = Math.max(max, bar.getValue());
        }
        float text = getHeight() / 10f;
        float slot = getWidth() / (float) bars.size();
        float bottom = getHeight() - text * 1.5f;
        float top = text * 1.5f;
        paint.setTextSize(text);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < bars.size(); i++) {
            Bar bar = bars.get(i);
            float left = slot * i + slot / 5;
            float right = slot * (i + 1) - slot / 5;
            float barTop = bottom - (bottom - top) * Math.max(0, bar.getValue()) / max;
            paint.setColor(bar.getColor());
            canvas.drawRect(left, barTop, right, bottom, paint);
            paint.setColor(Color.DKGRAY);
            canvas.drawText(bar.getValueString(), (left + right) / 2, barTop - text / 3, paint);
            canvas.drawText(bar.getName(), (left + right) / 2, getHeight() - text / 3, paint);
        }
    }
}

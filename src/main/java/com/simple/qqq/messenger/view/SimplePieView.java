/*
 * Draws a ring chart: setParts turns counts into sweep angles, and onDraw goes clockwise from the
 * top, drawing one stroked arc per part and then a short gap. Paints and stroke width are created
 * only in onSizeChanged, so drawing relies on the view having been laid out. Each later sector
 * uses the base color with lower alpha.
 */
package com.simple.qqq.messenger.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SimplePieView extends View {

    private RectF arcBounds;

    private int size;

    private long[] parts;
    private float[] angles;

    /**
     * Degrees left after each sector; computeAngles takes one gap per part out of 360.
     */
    private float gapAngle = 1.0f;
    private float startAngle;

    private int width;
    private int height;

    private Paint sectorPaint;
    private Paint borderPaint;

    private int baseColor = 0x07566BEE; // 基本颜色, 其中的不透明度部分会被忽略
    private int strokeWidth;//圆圈的宽度

    public SimplePieView(Context context) {
        this(context, null);
    }

    public SimplePieView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimplePieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        startAngle = -90.0f;
    }

    private void computeAngles() {
        angles = new float[parts.length];
        long partsSum = 0;
        for (long count : parts) partsSum += count;
        // E.g. parts {1, 3} with 1° gaps leave 358°, giving sectors of 89.5° and 268.5°.
        final float totalAngle = 360.0f - gapAngle * parts.length;
        for (int i = 0; i < angles.length; i++) {
            // If every part is 0, the sectors share the circle equally.
            angles[i] = partsSum == 0 ? totalAngle / parts.length : parts[i] * 1.0f / partsSum * totalAngle;
        }
    }

    /**
     * 为颜色值更改透明度
     *
     * @param color 颜色值
     * @param alpha 透明度
     * @return 颜色值
     */
    private int withAlpha(int color, float alpha) {
        int alphaInt = (int) (255 * alpha);//把0~1之间 的alpha 转换为 0~255的alpha
        // Keeps the RGB bits and replaces the top byte; alpha 0.5 gives alphaInt 127.
        return (alphaInt << 24) | (0x00ffffff & color);
    }

    private void init() {
        initPaints();
    }

    private void drawGap(Canvas canvas) {
        canvas.drawArc(arcBounds, startAngle, gapAngle, false, borderPaint);
        startAngle += gapAngle;
    }

    private void drawSector(Canvas canvas, float sweepAngle, int color) {
        sectorPaint.setColor(color);

        // The oval is inset by the stroke width on each side so the thick stroke stays inside the
        // view.
        this.arcBounds.set(strokeWidth, strokeWidth, width - strokeWidth, height - strokeWidth);
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, sectorPaint);
        startAngle += sweepAngle;
    }

    private void initPaints() {
        arcBounds = new RectF();
        // One eighth of the shorter side, e.g. a 400x300 view gives a 37 px ring.
        strokeWidth = (int) (1.0f * size / 8);

        sectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sectorPaint.setStyle(Paint.Style.STROKE);
        sectorPaint.setStrokeWidth(strokeWidth);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float alpha = 1.0f;
        if (parts != null) {
            // Reset on each frame because drawSector and drawGap move startAngle forward as they
            // draw.
            startAngle = -90.0f;
            // With four parts the step is 0.2, giving alphas 1, 0.8, 0.6 and 0.4.
            final float alphaStep = 1.0f / (angles.length + 1);
            for (float angle : angles) {
                drawSector(canvas, angle, withAlpha(baseColor, alpha));
                drawGap(canvas);
                alpha -= alphaStep;
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;

        size = Math.min(width, height);

        init();
    }

    /**
     * 设置 局部的值
     */
    public void setParts(long[] values) {
        if (values.length == 0) {
            // 如果 参数为空 , 设置默认的几个值
            parts = new long[]{1, 1, 1, 1};
        } else {
            parts = values;
        }
        // onDraw reads only angles, so they must be recomputed before invalidate.
        computeAngles();
        invalidate();
    }
}

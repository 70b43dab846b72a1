/*
 * Draws one of three line patterns, chosen by Param.imageType, centred on the view: concentric
 * circles, spokes around an inner circle, or two interleaved sets of spokes. setParam stores the
 * settings and requests a redraw, and onDraw reads them again on every pass. param starts as null,
 * so setParam must be called with a non-null value before the view first draws.
 */
package com.app.eye_candy.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class AstigmatismView extends View {

    private Paint paint = new Paint();

    private Param param = null;

    public AstigmatismView(Context context) {
        super(context);
    }

    public AstigmatismView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null argument is ignored, so the previous settings stay in effect and no redraw is
     * requested.
     */
    public void setParam(Param param) {
        if(param!=null){
            this.param = param;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(param.lineColor);

        canvas.drawColor(param.backGroundColor);
        // Every pattern is centred on these half-width and half-height coordinates.
        float cx = canvas.getWidth()/2.0f;
        float cy = canvas.getHeight()/2.0f;

        // Type 1 draws the inner circle plus one spoke from radiusMin to radiusMax every angleStep
        // degrees, from angleStep up to 360 inclusive. With the default of 12 that gives 30
        // spokes. angleStep must be positive or the loop never ends.
        if(param.imageType==1) {//角度
            paint.setStrokeWidth(param.lineWidth);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(cx, cy, param.radiusMin, paint);
            for (int angle = param.angleStep; angle <= 360; angle += param.angleStep) {
                float x = cx + (float) (Math.cos(Math.toRadians(angle)) * param.radiusMax);
                float y = cy + (float) (Math.sin(Math.toRadians(angle)) * param.radiusMax);
                canvas.drawLine(cx+(float)(Math.cos(Math.toRadians(angle))*param.radiusMin),
                        cy+(float)(Math.sin(Math.toRadians(angle))*param.radiusMin),x,y,paint);
            }
        }
        else if(param.imageType==2){//时钟
            paint.setStrokeWidth(param.lineWidth);
            // Type 2 first draws ten long spokes at 0, 36, ..., 324 degrees, each starting at
            // radiusMin.
            for (int angle = 0; angle < 360; angle += 36) {
                float x = cx + (float) (Math.cos(Math.toRadians(angle)) * param.radiusMax);
                float y = cy + (float) (Math.sin(Math.toRadians(angle)) * param.radiusMax);
                canvas.drawLine(cx+(float)(Math.cos(Math.toRadians(angle))*param.radiusMin),
                        cy+(float)(Math.sin(Math.toRadians(angle))*param.radiusMin),x,y,paint);
            }
            // It then draws shorter spokes at 12, 24, ..., 348 degrees, each starting 40 px
            // further out. That is 29 spokes. Those at multiples of 36 lie on top of the long
            // spokes.
            for (int angle = 12; angle < 360; angle += 12) {
                float x = cx + (float) (Math.cos(Math.toRadians(angle)) * param.radiusMax);
                float y = cy + (float) (Math.sin(Math.toRadians(angle)) * param.radiusMax);
                canvas.drawLine(cx+(float)(Math.cos(Math.toRadians(angle))*(param.radiusMin+40)),
                        cy+(float)(Math.sin(Math.toRadians(angle))*(param.radiusMin+40)),x,y,paint);
            }
        }
        else{//默认
            paint.setStrokeWidth(param.lineWidth);
            paint.setStyle(Paint.Style.STROKE);
            // Any other type draws circles at radiusStep, 2*radiusStep and so on, strictly below
            // radiusMax. With the defaults of 10 and 50 the radii are 10, 20, 30 and 40.
            // radiusStep must be positive.
            for(int iRadius=param.radiusStep;iRadius<param.radiusMax;iRadius+=param.radiusStep){
                canvas.drawCircle(cx, cy, iRadius, paint);
            }
        }

    }

    /**
     * Plain holder of public settings that onDraw reads directly. Sizes are in pixels and colours
     * are ARGB ints.
     */
    public static class Param{
        public int backGroundColor = 0xffffffff;
        public int lineColor = 0xff000000;//线条颜色
        public int lineWidth = 1;//线条宽度
        public int radiusStep = 10;//半径补偿
        public int radiusMax = 50;//最大半径
        public int radiusMin = 30;//最小半径
        public int imageType = 0;//图像类型，0-默认，1-角度，2-时钟
        public int angleStep = 12;//角度补偿
    }

}

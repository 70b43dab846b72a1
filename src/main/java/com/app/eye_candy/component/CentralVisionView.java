/*
 * Draws a square grid of lines spaced lengthStep pixels apart, anchored so that one vertical and
 * one horizontal line pass through the centre, with a small circle at the centre. The grid is
 * drawn outward from the centre in four loops: left, up, right and down. setParam must supply
 * non-null settings before the first draw, because onDraw reads them directly.
 */
package com.app.eye_candy.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CentralVisionView extends View {

    private Paint paint = new Paint();

    private Param param = null;

    public CentralVisionView(Context context) {
        super(context);
    }

    public CentralVisionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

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
        paint.setStrokeWidth(param.lineWidth);

        canvas.drawColor(param.backGroundColor);
        int iWidth = canvas.getWidth()/2;
        int iHeight = canvas.getHeight()/2;
        // The circle radius uses integer division, so the default lengthStep of 5 gives a radius
        // of 1. The paint style is never set here, so the Paint default of FILL applies.
        canvas.drawCircle(iWidth,iHeight,param.lengthStep/3,paint);
        // Both loops for each axis start at the centre, so the centre lines are drawn twice. Lines
        // at coordinate 0 are not drawn. lengthStep must be positive for the loops to end.
        for(int x = iWidth;x > 0;x-=param.lengthStep)
            canvas.drawLine(x,0,x,canvas.getHeight(),paint);
        for(int y = iHeight;y > 0;y-=param.lengthStep)
            canvas.drawLine(0,y,canvas.getWidth(),y,paint);
        for(int x = iWidth;x < canvas.getWidth();x+=param.lengthStep)
            canvas.drawLine(x,0,x,canvas.getHeight(),paint);
        for(int y = iHeight;y < canvas.getHeight();y+=param.lengthStep)
            canvas.drawLine(0,y,canvas.getWidth(),y,paint);
    }

    public static class Param{
        public int backGroundColor = 0xffffffff;
        public int lineColor = 0xff000000;//线条颜色
        public int lineWidth = 1;//线条宽度
        public int lengthStep = 5;//格子尺寸(边长),包括内外的,即不是内网格边长
    }

}

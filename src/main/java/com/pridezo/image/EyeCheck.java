/*
 * Wraps a native eye detector: init loads two cascade handles, eyeCheck runs detection on one
 * preview frame and unpacks the returned array into per-eye rectangle, closed and red fields, and
 * the getters read those fields back. Between calls, last_w and, after a two-eye frame, a
 * small/big size range are fed into the next check. init must succeed before eyeCheck does any
 * work; it calls release first, so reinitializing frees the earlier handles.
 */
package com.pridezo.image;

import android.util.Log;

/**
 * 基于eye的人眼检测类（JavaVersion）
 * <p/>
 * <p/>
 * 定义和属性：<br/>
 * isInit:是否初始化（初始化判断，是否可用）<br/>
 * eyesCascade:初始化kascade(检测Cascade) <br/>
 * faceCascade:初始化kascade(检测Cascade)<br/>
 * three rect1:检测到的人眼（位置，宽，高）,闭合度<br/>
 * three rect2:（同上）<br/>
 */
public class EyeCheck {

    static {
        // Runs once when the class loads; without the native library the class cannot be used.
        System.loadLibrary("EyeCheck");
    }

    /**
     * 初始化Cascade(检测Cascade)
     * @return 失败时为-1
     */
    private static native long initCascade(String path) ;

    /**
     * 释放Cascade
     */
    private static native void releaseCascade(long p) ;

    /**
     * @param data
     *            预览帧数据
     * @param rows
     *            行数
     * @param cols
     *            列数
     * @return 共15个值：两只眼各x,y,width,height,closed,red，之后为状态、耗时(ms)、last_w
     */
    private static native double[] check(byte[] data, int rows, int cols,int small,int big,long kascade_p, long face_kascade_p,int lastW) ;

    private boolean isInit = false;

    /**
     * Native handles, with -1 meaning none is held; release frees only handles that differ from -1
     * and then resets them.
     */
    private long eyesCascade=-1;
    private long faceCascade=-1;

    private int eyeFirstX=-1;
    private int eyeFirstY=-1;
    private int eyeFirstW=-1;
    private int eyeFirstH=-1;
    private double eyeFirstClosed=-1.0,eyeFirstRed=-1.0,eyeFirstTired=-1.0;
    private int eyeSecondX=-1;
    private int eyeSecondY=-1;
    private int eyeSecondW=-1;
    private int eyeSecondH=-1;
    private double eyeSecondClosed=-1.0,eyeSecondRed=-1.0,eyeSecondTired=-1.0;
    private int last_w = -1;

    /**
     *  small/big：上一幅图发现两只人眼时计算的尺寸范围，否则为-1
     */
    private int small = -1;
    private int big = -1;
    /**
     *  0 未发现人眼
     *  1 发现一只人眼
     *  2 发现两只人眼
     *  -1 内部错误
     *  -3 加载xml错误
     */
    private int status = -1;

    /**
     * 初始化Cascade
     */
    public boolean init(String eyesCascadePath,String faceCascadePath){
    	small = -1;
        big = -1;
    	release();
        eyesCascade=initCascade(eyesCascadePath);
        faceCascade=initCascade(faceCascadePath);
        // initCascade signals failure with -1, and either failure leaves the detector unusable.
        // Both handles stay assigned, so release still frees the one that loaded.
        if(eyesCascade==-1||faceCascade==-1){
            isInit=false;
        }else{
            isInit=true;
        }
        return isInit;
    }

    /**
     * Eye ids for the getters; they are remapped so EYE_FIRST is the eye with the smaller x.
     */
    public static final int EYE_FIRST = 1;
    public static final int EYE_SECOND = 2;
    /**
     * 释放Cascade
     */
    public void release(){
        if(eyesCascade!=-1){
            releaseCascade(eyesCascade);
            eyesCascade=-1;
        }
        if(faceCascade!=-1){
            releaseCascade(faceCascade);
            faceCascade=-1;
        }
        isInit=false;
    }

    /**
     * 人眼检测
     * @return	null未初始化或出错，true为发现人眼，false为未发现人眼
     */
    public Boolean eyeCheck(byte[] data, int rows, int cols) {
        if(!isInit){
            Log.e("EyeCheck", "Class Not Initialized!");
            return null;
        }

        clear();

        // Result layout: indices 0-5 hold the first eye (x, y, width, height, closed, red), 6-11
        // the second eye, 12 the status, 13 the time in ms and 14 last_w.
        final double[] result = check(data, rows, cols,small,big,eyesCascade,faceCascade,last_w);

        Log.e("EyeCheckTime","Check Time : "+ result[13]+"ms.");
        
        eyeFirstX = (int)result[0];
        eyeFirstY = (int)result[1];
        eyeFirstW = (int)result[2];
        eyeFirstH = (int)result[3];
        eyeFirstClosed = result[4];
        eyeFirstRed = result[5];
        
        eyeSecondX = (int)result[6];
        eyeSecondY = (int)result[7];
        eyeSecondW = (int)result[8];
        eyeSecondH = (int)result[9];
        eyeSecondClosed = result[10];
        eyeSecondRed = result[11];
        
        // Stored for every outcome, including errors. small and big are reset so only a two-eye
        // frame sets a new range.
        last_w = (int)result[14];
        small = -1;
        big = -1;
        
        status = (int)result[12];
        switch(status){
        case 0:{
            Log.e("EyeCheckStatus",status + " : Find NO Eyes!");
            return false;
        }
        
        case 2:{
            Log.e("EyeCheckStatus",status + " : Find 2 Eyes!");
            // The range comes from each eye's height divided by its closed value; the two are
            // ordered, then widened to 3/5 of the smaller and 3/2 of the larger in integer math.
            // Example: heights 40 and 30 with closed 0.5 and 0.6 give 80 and 50, so small = 30 and
            // big = 120.
            big = (int)(eyeFirstH / this.eyeFirstClosed);
            small = (int)(eyeSecondH / this.eyeSecondClosed);
            if( big < small ){
            	int temp = big;
            	big = small;
            	small = temp;
            }
            small = small * 3 / 5;
            big = big * 3 / 2;
            return true;
        }
        
        case 1:{
            Log.e("EyeCheckStatus",status + " : Find 1 Eyes!");
            return true;
        }
        
        case -3:{
            Log.e("EyeCheckStatus",status + " : Could Not Load Classifier Cascade For Eyes!\nPath : " + this.eyesCascade);
            return null;
        }
        
        // Status -1 and any other unlisted code also return null, which is distinct from false.
        default:{
            Log.e("EyeCheckStatus",status + " : ERROR!");

            return null;
        }
        }

    }
    
    /**
     * If a second eye exists (x > 0) and the first lies to its right, 3 - eyeId swaps the ids.
     * Example: first x = 200 and second x = 80, so getRect(EYE_FIRST) returns the second eye's
     * {80, y, w, h}. Ids other than 1 and 2 yield all -1.
     */
    public int[] getRect(int eyeId){
    	
    	int flag = eyeId;
    	if( eyeSecondX > 0 ){
    		if(eyeFirstX > eyeSecondX)
    		flag = 3 - eyeId;
    	}
    	
    	switch(flag){
    	case EYE_FIRST: {
			int rect[] = {eyeFirstX, eyeFirstY, eyeFirstW, eyeFirstH};
			return rect;
    	}
    	case EYE_SECOND:
    	{
			int rect[] = {eyeSecondX, eyeSecondY, eyeSecondW, eyeSecondH};
			return rect;
    	}
    	default:{
    		int rect[] = {-1, -1, -1, -1};
    		return rect;
    	}
    	}
    }
    
    /**
     * Same remapping as getRect, so one id picks the same eye in every getter; unknown ids give
     * -1.0.
     */
    public double getClosed(int eyeId){
    	int flag = eyeId;
    	if( eyeSecondX > 0 ){
    		if(eyeFirstX > eyeSecondX)
    		flag = 3 - eyeId;
    	}
    	
    	switch(flag){
    	case EYE_FIRST: return eyeFirstClosed;
    	case EYE_SECOND: return eyeSecondClosed;
    	default: return -1.0;
    	}
    }
    
    public double getRed(int eyeId){
    	int flag = eyeId;
    	if( eyeSecondX > 0 ){
    		if(eyeFirstX > eyeSecondX)
    		flag = 3 - eyeId;
    	}
    	
    	switch(flag){
    	case EYE_FIRST: return eyeFirstRed;
    	case EYE_SECOND: return eyeSecondRed;
    	default: return -1.0;
    	}
    }

    public double getTired(int eyeId){
        int flag = eyeId;
        if( eyeSecondX > 0 ){
            if(eyeFirstX > eyeSecondX)
                flag = 3 - eyeId;
        }

        switch(flag){
            case EYE_FIRST: return eyeFirstTired;
            case EYE_SECOND: return eyeSecondTired;
            default: return -1.0;
        }
    }
    
    private void clear() {
        eyeFirstX=-1;
        eyeFirstY=-1;
        eyeFirstW=-1;
        eyeFirstH=-1;
        eyeFirstClosed=-1.0;
        eyeFirstRed = -1.0;
        eyeSecondX=-1;
        eyeSecondY=-1;
        eyeSecondW=-1;
        eyeSecondH=-1;
        eyeSecondClosed=-1.0;
        eyeSecondRed = -1.0;
    }
}

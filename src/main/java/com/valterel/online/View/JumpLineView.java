/*
 * Custom view that draws one horizontal line segment and slides it between evenly spaced stop
 * points. onSizeChanged computes the stops from the width and parks the segment on stop 1; move()
 * animates pointNowX toward a chosen stop with an overshoot, redrawing on each frame, and onDraw
 * paints the segment ending at pointNowX. Touch events are not handled.
 */
package com.valterel.online.View;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.valterel.online.R;

public class JumpLineView extends View {


    /**
     * X coordinate of each stop, filled in onSizeChanged; all zero before the first layout.
     */
    private int[] point;
    private int pointNum;

    private int pointNowNum;//标记当前位置
    private int pointToNum;//标记要达到的位置

    private Paint linePaint;//画笔
    private int LINE_WIDTH;

    private float pointToX;//要达到位置的X坐标
    private float pointNowX;//当前位置X坐标
    private int backLineColor;//背景颜色

    private final long ANIM_DURATION = 200;

    //线的宽度
    private float segmentWidth;

    boolean isPlaying;
    private int width;
    private int height;

    public JumpLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);//初始化方法
    }

    /**
     * 初始化方法 加载属性等等。
     */
    private void init(Context context, AttributeSet attrs) {
        //获取资源
        TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.JumpLineView);
        //获取背景颜色
        backLineColor= ta.getColor(R.styleable.JumpLineView_lineColor, ContextCompat.getColor(getContext(),R.color.text_bg));
        //获取线宽
        LINE_WIDTH = ta.getInteger(R.styleable.JumpLineView_lineWidth, 8);
        //获取点的个数
        pointNum=ta.getInteger(R.styleable.JumpLineView_pointNum, 3);
        //回收
        ta.recycle();
        //初始化数组
        point=new int[pointNum];

        linePaint = new Paint();
        linePaint.setColor(backLineColor);//黑点的颜色
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(LINE_WIDTH);



    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //清除画布
        canvas.drawColor(Color.WHITE);
        //绘制线条
        canvas.drawLine(pointNowX-segmentWidth,height,pointNowX,height,linePaint);




    }
    /*
    * 把滑块移动到指定位置
    * @param num 要达到的位置
    * */

    public void move(int num) {
        pointToNum=num;//记录要达到的位置
        // num must be in 0..pointNum-1 or the array read throws.
        pointToX=point[num];//要达到位置的X坐标
        ValueAnimator animator;
        //判断移动是向左还是向右移动
        if (pointNowX<pointToX){
            //向右移动
            animator = ValueAnimator.ofFloat(pointNowX,pointToX+100,pointToX);
        }else{
            //向左移动
            animator = ValueAnimator.ofFloat(pointNowX,pointToX-100,pointToX);


        }
        //执行时间
        animator.setDuration(ANIM_DURATION);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                pointNowX = (float) valueAnimator.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
        // Updated right after start, while the animation is still running.
        pointNowNum=pointToNum;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //在onMeasure方法里设置整个画布的大小
        int heightSpec = MeasureSpec.makeMeasureSpec(LINE_WIDTH, MeasureSpec.EXACTLY);
        //重新设置宽和高
        setMeasuredDimension(widthMeasureSpec, heightSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        width=w;
        height=h;
        // Stops are spread from 0 to w inclusive: w=900, pointNum=3 gives 0, 450, 900 and a 450 px
        // segment; pointNum must be at least 2, since pointNum-1 is a divisor and point[1] is read
        // below.
        for (int i=0;i<pointNum;i++){
            point[i]=(i*w)/(pointNum-1);
        }
        pointNowNum=1;
        pointNowX=point[1];
        // Integer division happens before conversion to float, so any remainder is dropped.
        segmentWidth=w/(pointNum-1);



    }


    /**
     * Returning false without calling super reports every touch as unhandled and skips
     * onTouchEvent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //不处理绘图上的触摸事件。
        return false;
    }
}

package com.samsung.videohub.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.samsung.videohub.R;

/**
 * Bar that marks the current item as one segment out of mMaxNum across the view width, shifted by
 * a pixel offset while swiping.
 */
public class SwipeQueue extends View {

    private Paint statePaint;
    private int mPosition;
    private int mColor;

    private int mMaxNum = 4; // 최대 길이.
    private int mStart; // 그려질 구간 시작
    private int mMove = 0; // Offset 만큼 이동시킬 값
    private Rect mRect;

    public SwipeQueue(Context context) {
        super(context);
        initView();
    }

    public SwipeQueue(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SwipeQueue(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        setFocusable(false);
        mColor = getResources().getColor(R.color.swipe_queue_bar);
        mPosition = 0;
        statePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        statePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        statePaint.setColor(mColor);
        mRect = new Rect(0, 0, 0, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // 전체 길이와 높이.
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // 1개의 길이.
        int maxWidth = width / mMaxNum;

        // (현재 위치 * 길이) + offset로 영역을 지정한다.
        mStart = (mPosition * maxWidth) + mMove;

        // For example, a width of 400 with mMaxNum 4 gives 100-pixel segments, so position 2 with
        // no offset draws from 200 to 300.
        mRect.set(mStart, 0, mStart + maxWidth, height);

        canvas.save();
        canvas.drawRect(mRect, statePaint);
        canvas.restore();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measure(widthMeasureSpec), measure(heightMeasureSpec));
    }

    private int measure(int measureSpec) {
        int result = 0;

        // Decode the measurement specifications.
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.UNSPECIFIED) {
            // Return a default size of 200 if no bounds are specified.
            result = 200;
        } else {
            // As you want to fill the available space
            // always return the full available bounds.
            result = specSize;
        }
        return result;
    }

    /**
     * 최대 길이 셋팅. 1 이하일 경우 Bar가 보이지 않도록 한다.
     */
    public void setMaxNum(int num) {
        // num must not be 0, since onDraw and setPositionOffset divide by it. A value of 1 or less
        // makes the bar transparent.
        if (num <= 1) {
            setColor(getResources().getColor(R.color.transparent));
        } else if (mColor == getResources().getColor(R.color.transparent)) {
            setColor(getResources().getColor(R.color.swipe_queue_bar));
        }
        mMaxNum = num;
    }

    public int getMaxNum() {
        return mMaxNum;
    }

    /**
     * 현재 아이템 위치 셋팅. offset 값 제거.
     */
    public void setPosition(int position) {
        mPosition = position;
        mMove = 0;
        invalidate();
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * offset 값 셋팅. offset 값이 0이면 아무것도 하지 않는다.
     */
    public void setPositionOffset(int position, int positionOffset) {
        if (positionOffset != 0) {
            final int minor = positionOffset / mMaxNum;
            // Swiping back (mPosition above position) shifts left by the remaining width's share:
            // width 400, offset 100 and mMaxNum 4 give -75. Swiping forward shifts right by offset
            // / mMaxNum: offset 200 gives 50.
            if (mPosition > position) {
                mMove = ((getMeasuredWidth() - positionOffset) / mMaxNum) * (-1);
            } else {
                mMove = positionOffset / mMaxNum;
            }

            invalidate();
        }
    }

    public void setColor(int color) {
        mColor = color;
        statePaint.setColor(mColor);
        invalidate();
    }
}

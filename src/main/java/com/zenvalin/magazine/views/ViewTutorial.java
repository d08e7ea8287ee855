/*
 * A full-screen overlay that paints a translucent layer with holes cut into it. Each onDraw builds
 * one path from the view bounds plus a rounded rect per shape, and the even-odd fill leaves every
 * shape inside the bounds uncovered. Any tap hides the view.
 */
package com.zenvalin.magazine.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The tutorial overlay: dims the screen except the given shapes, and hides on a tap.
 */
public class ViewTutorial extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private List<RectF> mShapes = new ArrayList<>();

    public ViewTutorial(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xB3000000);
        setOnClickListener(view -> setVisibility(GONE));
    }

    public void addShapes(List<RectF> shapes) {
        // Replaces the previous shapes. The list is kept by reference, so later edits to it show
        // up on the next draw.
        mShapes = shapes;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPath.reset();
        // Even-odd fill turns each shape into a hole in the outer rect. Where two shapes overlap,
        // the overlap is filled again.
        mPath.setFillType(Path.FillType.EVEN_ODD);
        mPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        for (RectF shape : mShapes) {
            // The corner radius of 16 is in raw pixels, since Path takes plain coordinates.
            mPath.addRoundRect(shape, 16, 16, Path.Direction.CW);
        }
        canvas.drawPath(mPath, mPaint);
    }
}

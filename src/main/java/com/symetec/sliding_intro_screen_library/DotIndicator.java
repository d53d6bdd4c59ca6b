/*
 * Draws a centred row of numberOfDots circles, each 8 dp across with one diameter of space between
 * neighbours, painting the dot at selectedItem in selectedDotColor and the others in
 * unselectedDotColor. The count is read once from the layout in the constructor and then stays
 * fixed. The colour and selection setters store their value and call invalidate, so onDraw
 * repaints with it.
 */
package com.symetec.sliding_intro_screen_library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one for each page, the one of the selected page drawn in its own colour.
 * The number of dots comes from the layout attribute numberOfDots.
 */
public class DotIndicator extends View {

    private final int numberOfDots;
    private final float dotDiameter;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selectedDotColor = Color.WHITE;
    private int unselectedDotColor = Color.GRAY;
    private int selectedItem;

    public DotIndicator(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.DotIndicator);
        // Falls back to a single dot when the layout leaves numberOfDots unset.
        numberOfDots = attributes.getInt(R.styleable.DotIndicator_numberOfDots, 1);
        attributes.recycle();
        // This is 8 dp converted to pixels, e.g. 16 px on a screen of density 2.
        dotDiameter = 8 * getResources().getDisplayMetrics().density;
    }

    public void setSelectedDotColor(final int color) {
        selectedDotColor = color;
        invalidate();
    }

    public void setUnselectedDotColor(final int color) {
        unselectedDotColor = color;
        invalidate();
    }

    /**
     * Selects the dot at the index; animation is not supported, the change shows at once.
     */
    public void setSelectedItem(final int index, final boolean animate) {
        // An index outside 0 to numberOfDots - 1 is ignored, and the previous selection stays
        // drawn.
        if (index >= 0 && index < numberOfDots) {
            selectedItem = index;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // The row needs room for n dots and the n - 1 gaps between them, each one diameter wide: 3
        // dots of 16 px need 5 × 16 = 80 px, plus the horizontal padding.
        final int width = (int) (dotDiameter * (2 * numberOfDots - 1)) + getPaddingLeft() + getPaddingRight();
        final int height = (int) dotDiameter + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        final float radius = dotDiameter / 2;
        final float left = (getWidth() - dotDiameter * (2 * numberOfDots - 1)) / 2;
        for (int i = 0; i < numberOfDots; i++) {
            paint.setColor(i == selectedItem ? selectedDotColor : unselectedDotColor);
            // Dot i is centred 2 × i diameters past the first dot: at 16 px, dot 1 sits at left +
            // 8 + 32 = left + 40.
            canvas.drawCircle(left + radius + i * 2 * dotDiameter, getHeight() / 2f, radius, paint);
        }
    }
}

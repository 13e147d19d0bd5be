/*
 * Reads the radius, colours and fill styles from XML attributes, then takes the page count from
 * the attached ViewFlow and the position from its switch callbacks. onMeasure sizes the view to
 * fit a row of dots spaced four radii apart. onDraw paints every dot with the inactive paint and
 * then draws the current one on top with the active paint.
 */
package com.selrivel.tvhunter.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.selrivel.tvhunter.R;

/**
 * One dot for each real page of a ViewFlow, the current one drawn in the active paint.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

	/**
	 * Type 0 strokes the circle and any other value fills it, so the active default of 1 is
	 * filled.
	 */
	private static final int STYLE_STROKE = 0;

	private Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mRadius;
	private ViewFlow mViewFlow;
	private int mPosition;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
		float density = getResources().getDisplayMetrics().density;
		// The default radius is 4 dp, which is 6 px at density 1.5.
		mRadius = a.getDimension(R.styleable.CircleFlowIndicator_radius, 4 * density);
		setPaint(mPaintActive, a.getColor(R.styleable.CircleFlowIndicator_activeColor, 0xFFFFFFFF),
				a.getInt(R.styleable.CircleFlowIndicator_activeType, 1));
		setPaint(mPaintInactive, a.getColor(R.styleable.CircleFlowIndicator_inactiveColor, 0xFF888888),
				a.getInt(R.styleable.CircleFlowIndicator_inactiveType, STYLE_STROKE));
		a.recycle();
	}

	private void setPaint(Paint paint, int color, int type) {
		paint.setColor(color);
		paint.setStyle(type == STYLE_STROKE ? Paint.Style.STROKE : Paint.Style.FILL);
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		mViewFlow = view;
		// Layout is requested because the dot count, and so the width, depends on the flow.
		requestLayout();
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		// The position may exceed the real count when the adapter loops; onDraw reduces it modulo
		// the count.
		mPosition = position;
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		invalidate();
	}

	private int getCount() {
		return mViewFlow == null ? 0 : mViewFlow.getViewsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Dot centres are 4r apart: 3 dots of radius 4 give 8 + 2 * 16 + 1 = 41 px plus padding.
		int width = (int) (getPaddingLeft() + getPaddingRight() + 2 * mRadius + Math.max(getCount() - 1, 0) * 4 * mRadius + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
		// resolveSize lets an exact or smaller limit from the parent override the wanted size.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			// With no flow attached or no pages, nothing is drawn.
			return;
		}
		float left = getPaddingLeft() + mRadius;
		float top = getPaddingTop() + mRadius;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * 4 * mRadius, top, mRadius, mPaintInactive);
		}
		// The active dot is drawn last so it covers the inactive one in the same spot; position 5
		// with 3 pages lights dot 2.
		canvas.drawCircle(left + (mPosition % count) * 4 * mRadius, top, mRadius, mPaintActive);
	}
}

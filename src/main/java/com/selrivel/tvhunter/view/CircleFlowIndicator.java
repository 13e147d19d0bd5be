package com.selrivel.tvhunter.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.selrivel.tvhunter.R;

/**
 * One dot for each real page of a ViewFlow, the current one drawn in the active paint. With
 * fadeOut (ms) set, the dots fade away that long after the last switch.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

	private static final int STYLE_STROKE = 0;

	private Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mRadius;
	private float mActiveRadius;
	private float mCircleSeparation;
	private boolean mCentered;
	private int mFadeOut;
	private ViewFlow mViewFlow;
	private int mPosition;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
		float density = getResources().getDisplayMetrics().density;
		mRadius = a.getDimension(R.styleable.CircleFlowIndicator_radius, 4 * density);
		mActiveRadius = a.getDimension(R.styleable.CircleFlowIndicator_activeRadius, mRadius);
		mCircleSeparation = a.getDimension(R.styleable.CircleFlowIndicator_circleSeparation, 2 * mRadius + 2 * mActiveRadius);
		mCentered = a.getBoolean(R.styleable.CircleFlowIndicator_centered, false);
		mFadeOut = a.getInt(R.styleable.CircleFlowIndicator_fadeOut, 0);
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
		requestLayout();
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		mPosition = position;
		invalidate();
		if (mFadeOut > 0) {
			animate().cancel();
			setAlpha(1f);
			animate().alpha(0f).setStartDelay(mFadeOut).setDuration(500);
		}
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
		int width = (int) (getPaddingLeft() + getPaddingRight() + 2 * mActiveRadius + Math.max(getCount() - 1, 0) * mCircleSeparation + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mActiveRadius + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		float left = mCentered ? (getWidth() - (count - 1) * mCircleSeparation) / 2 : getPaddingLeft() + mActiveRadius;
		float top = getPaddingTop() + mActiveRadius;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * mCircleSeparation, top, mRadius, mPaintInactive);
		}
		canvas.drawCircle(left + (mPosition % count) * mCircleSeparation, top, mActiveRadius, mPaintActive);
	}
}

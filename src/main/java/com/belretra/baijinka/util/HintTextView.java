/*
 * A text view that, once constructed, measures its own natural height and then animates its top
 * margin down by that height over one second. It waits one second and then animates back up. Each
 * frame replaces the layout params with RelativeLayout params that carry only the new top margin,
 * so the other margins and any layout rules are reset.
 */
package com.belretra.baijinka.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 自定义提示控件，创建后以动画向下移动自身高度，停留后再移回原位
 * 
 */
public class HintTextView extends TextView {
	/**
	 * The deepest downward offset reached so far; the upward pass counts back from it.
	 */
	private int maxValue = 0;
	private int marginTop = 0;
	private int height = 0;

	public HintTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public HintTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HintTextView(Context context) {
		super(context);
		init();

	}

	private void init() {
		getLayoutHeight();
		moveToDest(true);
	}

	/**
	 * 测量控件高度
	 */
	public void getLayoutHeight() {
		// UNSPECIFIED specs let the view report its natural height before any parent has laid it
		// out.
		int w = MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED);
		int h = MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED);
		measure(w, h);
		height = getMeasuredHeight();
	}

	public void moveToDest(final boolean toBelow) {
		ValueAnimator toDestAnim = ValueAnimator.ofInt(0, 100);
		toDestAnim.setDuration(1000);
		toDestAnim.setInterpolator(new AccelerateDecelerateInterpolator());
		toDestAnim.start();
		toDestAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				if (toBelow) {
					// The animated value 0 to 100 becomes a share of height; for example, height
					// 60 and value 50 give an offset of 30.
					setLayoutX(HintTextView.this,
							(Integer) animation.getAnimatedValue() * height
									/ 100);
				} else {
					setLayoutX(HintTextView.this, -(Integer) animation
							.getAnimatedValue()
							* height / 100);
				}
			}
		});
		toDestAnim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (toBelow) {
					// Only the downward pass schedules the return; the upward pass ends without
					// rescheduling, so the cycle runs once.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							moveToDest(false);
						}
					}, 1000);
				}
			}
		});
	}

	/**
	 * @param view
	 *            改变上边距的对象
	 * @param x
	 *            位移量，正值向下，负值从最大位移处回退
	 */
	private void setLayoutX(View view, int x) {
		android.view.ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(
				view.getLayoutParams());
		// A positive x only ever raises the margin. x of 0 or below sets it to maxValue plus x, so
		// with maxValue 60, an x of -30 gives a margin of 30.
		if (x > 0) {
			if (x > maxValue) {
				maxValue = x;
				marginTop = maxValue;
			}
		} else {
			marginTop = maxValue + x;
		}
		margin.setMargins(0, marginTop, 0, 0);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
		view.setLayoutParams(layoutParams);
	}
}

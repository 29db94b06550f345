/*
 * Measures an ImageView so that its width is the available width less 20dp and its height keeps
 * the drawable's aspect ratio.
 */
package com.privetia.englishprimary.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 根据宽度等比例缩放的imageview
 */
public class MyScaleImageView extends ImageView {

	private Context mContext;

	public MyScaleImageView(Context context) {
		super(context);
		mContext = context;
	}

	public MyScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();

		// Example: a 1080 px spec with 60 px subtracted gives width 1020, and a 400x300 drawable
		// then gets height ceil(1020 * 300 / 400) = 765. Without a drawable, the default measuring
		// applies.
		if (d != null) {
			// 宽度为可用宽度减去20dp，高度按图片宽高比计算
			int width = View.MeasureSpec.getSize(widthMeasureSpec)
					- CommonUtil.dip2px(mContext, 20f);
			int height = (int) Math.ceil((float) width
					* (float) d.getIntrinsicHeight() / (float) d
					.getIntrinsicWidth());
			setMeasuredDimension(width, height);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

}

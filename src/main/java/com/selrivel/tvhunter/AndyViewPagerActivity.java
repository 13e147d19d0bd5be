/*
 * Runs the first-use guide: a ViewPager shows one full-screen image per entry of pics, and a row
 * of dot views in ll marks the current page. Every page change goes through onPageSelected, which
 * enables only the matching dot and shows the button only on the last page. The button opens
 * MainActivity and finishes the guide, so Back does not return to it.
 */
package com.selrivel.tvhunter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selrivel.tvhunter_Untin.SetupActivity;

/**
 * 第一次使用的引导页，最后一页的按钮进入主界面
 */
public class AndyViewPagerActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private ViewPager viewpager;
	private LinearLayout ll;
	private Button button;
	/**
	 * The page count comes from this array, so with four entries the button appears on page index
	 * 3.
	 */
	private int[] pics = { R.drawable.guide_01, R.drawable.guide_02, R.drawable.guide_03, R.drawable.guide_04 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SetupActivity.set_FullScreen(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		ll = (LinearLayout) findViewById(R.id.ll);
		button = (Button) findViewById(R.id.button);
		button.setOnClickListener(this);
		viewpager.setAdapter(new GuideAdapter());
		viewpager.setOnPageChangeListener(this);
		// The pager does not report the page it starts on, so this call sets the first dot and
		// hides the button before any swipe.
		onPageSelected(0);
	}

	@Override
	public void onPageSelected(int position) {
		// 圆点跟随当前页，按钮只在最后一页出现
		for (int i = 0; i < ll.getChildCount(); i++) {
			ll.getChildAt(i).setEnabled(i == position);
		}
		button.setVisibility(position == pics.length - 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	private class GuideAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pics.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = new ImageView(AndyViewPagerActivity.this);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setImageResource(pics[position]);
			// The returned view is also the page key, which is why isViewFromObject compares by
			// identity and destroyItem can remove the object directly.
			container.addView(iv);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}

/*
 * Runs a paged introduction with one full-size image per entry of the shared image id array, plus
 * a row of dot indicators built in code with the same count. The activity listens to its own
 * pager. onPageSelected repaints every dot and shows the start control only on the final page, and
 * onCreate calls it once by hand for page 0 so the dots and start control are right before any
 * swipe. Tapping start opens the main menu and finishes this screen, so back does not return to
 * it.
 */
package com.cyveren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyveren.base.BaseActivity;
import com.cyveren.constant.Constants;
import com.cyveren.imatic.R;

/**
 * Shows the introduction pages with a dot per page; the start control on the last page opens
 * the main menu.
 */
public class IntroductionActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	/**
	 * Sized from the same array the adapter counts, so dot i always matches page i and the last
	 * dot index marks the last page.
	 */
	private ImageView[] tips = new ImageView[Constants.IMATIC_INTRODUCE_IMAGE_IDS.length];
	private View bt_start;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imatic_activity_introduction);
		LinearLayout ll_tips = (LinearLayout) findViewById(R.id.ll_activity_welcom_introduce_tips);
		for (int i = 0; i < tips.length; i++) {
			tips[i] = new ImageView(this);
			// Each dot is 12 by 12 with 6 on each side; these are raw pixels, not dp.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(12, 12);
			params.setMargins(6, 0, 6, 0);
			ll_tips.addView(tips[i], params);
		}
		bt_start = findViewById(R.id.blog_titlename);
		bt_start.setOnClickListener(this);
		ViewPager viewPager = (ViewPager) findViewById(R.id.vp_activity_welcom_introduce_viewPager);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each page is a new ImageView that is added to the container and returned as its
				// own key, so isViewFromObject compares by identity and destroyItem can remove the
				// object directly.
				ImageView page = new ImageView(IntroductionActivity.this);
				page.setScaleType(ImageView.ScaleType.FIT_XY);
				page.setImageResource(Constants.IMATIC_INTRODUCE_IMAGE_IDS[position]);
				container.addView(page);
				return page;
			}

			@Override
			public int getCount() {
				return Constants.IMATIC_INTRODUCE_IMAGE_IDS.length;
			}
		});
		viewPager.setOnPageChangeListener(this);
		onPageSelected(0);
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < tips.length; i++) {
			tips[i].setImageResource(i == position ? R.drawable.imatic_page_indicator_focused
					: R.drawable.imatic_page_indicator_unfocused);
		}
		// With 10 images the control shows only at position 9; with a single image it shows at
		// once.
		bt_start.setVisibility(position == tips.length - 1 ? View.VISIBLE : View.GONE);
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
}

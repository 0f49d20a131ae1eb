/*
 * Checks start-up routing and the introduction pager. launch() from MenuTest runs the welcome
 * screen until it finishes and returns the screen it opened. With fresh preferences that is the
 * introduction, after which isFirstLogin is stored as false. A later launch with default_device_id
 * 0 goes to the main menu.
 */
package com.cyveren.imatic;

import static com.cyveren.activity.MenuTest.launch;
import static com.cyveren.activity.MenuTest.sp;
import static com.cyveren.activity.MenuTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cyveren.activity.IntroductionActivity;
import com.cyveren.activity.MainActivity;
import com.cyveren.constant.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstLaunchOpensIntroductionOnce() {
		assertEquals(IntroductionActivity.class.getName(), launch());
		assertFalse(sp().getBoolean("isFirstLogin", true));
	}

	@Test
	public void laterLaunchOpensStoredDevice() {
		sp().edit().putBoolean("isFirstLogin", false).putInt("default_device_id", 0).commit();
		assertEquals(MainActivity.class.getName(), launch());
	}

	@Test
	public void introductionShowsTenPagesThenStartOpensMainMenu() {
		IntroductionActivity intro = Robolectric.setupActivity(IntroductionActivity.class);
		ViewPager pager = (ViewPager) intro.findViewById(R.id.vp_activity_welcom_introduce_viewPager);
		ViewGroup tips = (ViewGroup) intro.findViewById(R.id.ll_activity_welcom_introduce_tips);
		View start = intro.findViewById(R.id.blog_titlename);
		PagerAdapter adapter = pager.getAdapter();
		// Ten images give ten pages and ten dots, all counted from the one id array.
		assertEquals(10, adapter.getCount());
		assertEquals(10, tips.getChildCount());
		for (int i = 0; i < 10; i++) {
			// Calls instantiateItem directly on a throwaway FrameLayout, so every page can be
			// checked without swiping.
			ImageView page = (ImageView) adapter.instantiateItem(new FrameLayout(intro), i);
			assertEquals(Constants.IMATIC_INTRODUCE_IMAGE_IDS[i],
					shadowOf(page.getDrawable()).getCreatedFromResId());
		}
		// Start stays hidden until the last page is selected.
		assertEquals(View.GONE, start.getVisibility());
		// setCurrentItem fires onPageSelected(9), which focuses dot 9, unfocuses the others and
		// shows start.
		pager.setCurrentItem(9);
		assertEquals(R.drawable.imatic_page_indicator_focused,
				shadowOf(((ImageView) tips.getChildAt(9)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.imatic_page_indicator_unfocused,
				shadowOf(((ImageView) tips.getChildAt(0)).getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, start.getVisibility());
		// Start opens the main menu and finishes the introduction.
		start.performClick();
		assertEquals(MainActivity.class.getName(),
				started(intro));
		assertTrue(intro.isFinishing());
	}
}

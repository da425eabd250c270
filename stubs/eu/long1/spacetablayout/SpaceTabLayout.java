/*
 * Stand-in for SpaceTabLayout (eu.long1.spacetablayout), which no registry here serves: a bar of
 * three tabs that pages a ViewPager over the given fragments; tapping a tab shows its page and the
 * shown tab is highlighted.
 */
package eu.long1.spacetablayout;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class SpaceTabLayout extends LinearLayout {

    /**
     * The stub always has three tabs; the library takes three to five from a layout attribute.
     */
    private final TextView[] tabs = new TextView[3];
    private ViewPager viewPager;

    public SpaceTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < tabs.length; i++) {
            final int position = i;
            tabs[i] = new TextView(context);
            tabs[i].setGravity(Gravity.CENTER);
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            addView(tabs[i], new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        select(0);
    }

    /**
     * savedInstanceState is ignored here, while the library restores the selected tab from it.
     */
    public void initialize(ViewPager viewPager, FragmentManager fragmentManager,
                           final List<Fragment> fragments, Bundle savedInstanceState) {
        this.viewPager = viewPager;
        viewPager.setAdapter(new FragmentPagerAdapter(fragmentManager,
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == position);
            tabs[i].setBackgroundColor(i == position ? Color.parseColor("#6bc798") : Color.WHITE);
            tabs[i].setTextColor(i == position ? Color.WHITE : Color.DKGRAY);
        }
    }

    public void setTabOneText(String text) {
        tabs[0].setText(text);
    }

    public void setTabTwoText(int resId) {
        tabs[1].setText(resId);
    }

    public void setTabThreeText(int resId) {
        tabs[2].setText(resId);
    }
}

/*
 * Three-page tutorial in a ViewPager with a single button that advances one page and, on the last
 * page, opens CallMeActivity. The page-change listener relabels the button for the last page and
 * for the others. The listener and the click handler both detect the last page as adapter count
 * minus one.
 */
package com.synotia.gyuto.callme.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synotia.gyuto.R;
import com.synotia.gyuto.core.ui.AbstractActivity;

public class CallmeTutorialActivity extends AbstractActivity {

    @BindView(R.id.viewPager)
    ViewPager pager;
    @BindView(R.id.skip)
    Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_callme_tutorial);
        ButterKnife.bind(this);

        PagerAdapter pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());

        pager.setAdapter(pagerAdapter);
        // The label changes only on page selection, so the first page keeps the text set in the
        // layout.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With three pages, position 2 gets the final label and positions 0 and 1 the next
                // label.
                if (position == pager.getAdapter().getCount() - 1)
                    button.setText(getString(R.string.got_it));
                else
                    button.setText(R.string.tuto_next_button);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @OnClick(R.id.skip)
    public void onSkipButtonPressed(View v) {

        final int currentItem = pager.getCurrentItem();
        // On the last page the tap leaves the tutorial; elsewhere it moves one page forward, e.g.
        // from 0 to 1.
        if(currentItem == pager.getAdapter().getCount() - 1) {
            Intent intent = CallMeActivity.createIntent(this);
            // If CallMeActivity is already in the task, the activities above it, this tutorial
            // included, are closed instead of stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            pager.setCurrentItem(currentItem + 1);
        }
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, CallmeTutorialActivity.class);
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * Fragments are built once with the adapter; FragmentPagerAdapter asks getItem only for
         * positions it has no fragment for yet.
         */
        Fragment[] fragments = new Fragment[] {
                CallmeTutorialFragment.newInstance(R.layout.fragment_callme_tutorial_first),
                CallmeTutorialFragment.newInstance(R.layout.fragment_callme_tutorial_second),
                CallmeTutorialFragment.newInstance(R.layout.fragment_callme_tutorial_third)
        };

        public MyPagerAdapter(FragmentManager fm) {

            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }
    }
}

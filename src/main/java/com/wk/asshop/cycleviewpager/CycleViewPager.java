/*
 * Runs an image carousel inside a fragment. onCreateView builds a pager with a row of dots over
 * its bottom corner, setData fills both and wires the clicks, and a Handler-posted Runnable
 * advances the page while the wheel is on. The cycle flag must be set before setData, because the
 * start page, the dot mapping and each click's info index are fixed there. setData and
 * setIndicatorCenter need onCreateView to have run first.
 */
package com.wk.asshop.cycleviewpager;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wk.asshop.R;
import com.wk.asshop.entity.ADInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A carousel of pictures with page dots. When cycling, the views come as [last, all..., first]: the
 * copies at both ends let the pager wrap around. With the wheel on, it turns every few seconds.
 */
public class CycleViewPager extends Fragment {
    private ViewPager viewPager;
    private LinearLayout indicators;
    private final List<ImageView> views = new ArrayList<ImageView>();
    private List<ADInfo> infos = new ArrayList<ADInfo>();
    private ImageCycleViewListener listener;
    private boolean cycle;
    private boolean wheel;
    /**
     * Delay between turns in milliseconds. setTime only affects posts made after it, so a turn
     * already queued still waits the old delay.
     */
    private int time = 5000;
    private final Handler handler = new Handler();
    /**
     * Advances one page, wrapping with a modulo: with 5 views, position 4 goes to 0. It reposts
     * itself each time, so once started it keeps running until setWheel or onDestroy removes it.
     */
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (wheel && viewPager != null && views.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % views.size(), true);
            }
            handler.postDelayed(this, time);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        viewPager = new ViewPager(getActivity());
        root.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicators = new LinearLayout(getActivity());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT);
        params.setMargins(10, 10, 10, 10);
        root.addView(indicators, params);
        return root;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public boolean isCycle() {
        return cycle;
    }

    public void setWheel(boolean wheel) {
        this.wheel = wheel;
        // Removing any queued turn first keeps repeated calls from starting a second loop.
        handler.removeCallbacks(turn);
        if (wheel) {
            handler.postDelayed(turn, time);
        }
    }

    public void setTime(int time) {
        this.time = time;
    }

    /** Centres the page dots at the bottom. */
    public void setIndicatorCenter() {
        ((FrameLayout.LayoutParams) indicators.getLayoutParams()).gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        indicators.requestLayout();
    }

    public void setData(List<ImageView> views, List<ADInfo> infos, ImageCycleViewListener listener) {
        this.views.clear();
        this.views.addAll(views);
        this.infos = infos;
        this.listener = listener;
        indicators.removeAllViews();
        for (int i = 0; i < infos.size(); i++) {
            View dot = new View(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(16, 16);
            params.setMargins(6, 0, 6, 0);
            indicators.addView(dot, params);
        }
        for (int i = 0; i < this.views.size(); i++) {
            // Each click listener captures its info index at setData time, so with cycle on, an
            // edge copy opens the same info as the picture it copies.
            final int position = realPosition(i);
            this.views.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CycleViewPager.this.listener != null) {
                        CycleViewPager.this.listener.onImageClick(CycleViewPager.this.infos.get(position), position, v);
                    }
                }
            });
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return CycleViewPager.this.views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages hand out the stored views themselves rather than new ones, so each
                // ImageView in the list must be distinct.
                View view = CycleViewPager.this.views.get(position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int max = CycleViewPager.this.views.size() - 1;
                // When cycling with at least three views, landing on an edge copy jumps without
                // animation to the real page it copies: with 5 views, 0 goes to 3 and 4 goes to 1.
                // The jump selects a new page, which runs this method again and updates the dots
                // there.
                if (cycle && max > 1 && (position == 0 || position == max)) {
                    viewPager.setCurrentItem(position == 0 ? max - 1 : 1, false);
                    return;
                }
                showIndicator(realPosition(position));
            }
        });
        // Starts on position 1 when cycling, which is the first real picture rather than the
        // leading copy of the last.
        int first = cycle && this.views.size() > 1 ? 1 : 0;
        viewPager.setCurrentItem(first, false);
        showIndicator(realPosition(first));
    }

    /** The index in infos of the view at the pager's position. */
    private int realPosition(int position) {
        // Without edge copies, the position is the index, clamped to the last info; with no infos
        // it is -1, so no dot lights. With copies and 3 infos, positions 0 to 4 map to 2, 0, 1, 2,
        // 0.
        if (!cycle || views.size() <= infos.size()) {
            return Math.min(position, infos.size() - 1);
        }
        return (position - 1 + infos.size()) % infos.size();
    }

    private void showIndicator(int selected) {
        for (int i = 0; i < indicators.getChildCount(); i++) {
            indicators.getChildAt(i).setBackgroundColor(ContextCompat.getColor(getActivity(),
                    i == selected ? R.color.ring_color : R.color.white));
        }
    }

    @Override
    public void onDestroy() {
        // Stops the turning loop so the Handler does not keep posting for a fragment that is gone.
        handler.removeCallbacks(turn);
        super.onDestroy();
    }

    public interface ImageCycleViewListener {
        void onImageClick(ADInfo info, int position, View imageView);
    }
}

/*
 * Wraps a ViewPager2 that fills the layout, plus a posted Runnable that moves to the next page
 * once a page has stayed selected for three seconds. Each page selection, each setAdapter and each
 * attach to the window restarts that timer, and detaching cancels it, so pages turn only while the
 * view is attached. An internal page callback updates the IndicatorView and then forwards every
 * event to the outer listener. Call setIndicator before setAdapter, because only setAdapter gives
 * the indicator its page count.
 */
package com.hb.sjz.guidelearning.widget.pager2banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

/**
 * A ViewPager2 that turns to the next page every few seconds (after the last, back to the
 * first), with an IndicatorView at the bottom.
 */
public class Banner extends RelativeLayout {
    /**
     * Milliseconds a page stays selected before turn advances it.
     */
    private static final long INTERVAL = 3000;
    private final ViewPager2 viewPager2;
    private IndicatorView indicator;
    private ViewPager2.OnPageChangeCallback outerListener;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            RecyclerView.Adapter<?> adapter = viewPager2.getAdapter();
            // With no adapter or a single page nothing turns; with 3 pages the modulo moves 0 to
            // 1, 1 to 2 and 2 back to 0.
            if (adapter != null && adapter.getItemCount() > 1) {
                viewPager2.setCurrentItem((viewPager2.getCurrentItem() + 1) % adapter.getItemCount());
            }
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager2 = new ViewPager2(context);
        addView(viewPager2, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (outerListener != null) outerListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                if (indicator != null) indicator.setCurrent(position);
                // turn posts nothing itself; turning continues only because each setCurrentItem
                // leads here and reposts it, and a page reached by swiping also gets the full
                // interval.
                restartTurning();
                if (outerListener != null) outerListener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (outerListener != null) outerListener.onPageScrollStateChanged(state);
            }
        });
    }

    public Banner setIndicator(IndicatorView indicator) {
        this.indicator = indicator;
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        lp.bottomMargin = dp(10);
        addView(indicator, lp);
        return this;
    }

    /** Shows multiWidth dp of the pages beside the current one, pageMargin dp apart. */
    public Banner setPageMargin(int multiWidth, int pageMargin) {
        // ViewPager2's first child is its internal RecyclerView; padding it on both sides with
        // clipping off leaves the neighbouring pages visible in that space.
        RecyclerView recyclerView = (RecyclerView) viewPager2.getChildAt(0);
        int padding = dp(multiWidth + pageMargin);
        recyclerView.setPadding(padding, 0, padding, 0);
        recyclerView.setClipToPadding(false);
        viewPager2.setPageTransformer(new MarginPageTransformer(dp(pageMargin)));
        return this;
    }

    public Banner setOuterPageChangeListener(ViewPager2.OnPageChangeCallback listener) {
        outerListener = listener;
        return this;
    }

    public Banner setAdapter(RecyclerView.Adapter<?> adapter) {
        viewPager2.setAdapter(adapter);
        // The dot count is taken from the adapter only here.
        if (indicator != null) indicator.setCount(adapter.getItemCount());
        restartTurning();
        return this;
    }

    private void restartTurning() {
        // Removing before posting keeps at most one turn pending, however often this runs.
        removeCallbacks(turn);
        postDelayed(turn, INTERVAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartTurning();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}

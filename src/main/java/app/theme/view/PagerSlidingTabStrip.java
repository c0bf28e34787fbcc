/*
 * Builds one clickable TextView for each page of a ViewPager's adapter and draws a bar under the
 * child whose index equals the pager's current item. setViewPager makes the strip the pager's
 * page-change listener, and the strip then forwards every callback to the listener given by
 * setOnPageChangeListener, so outside code listens through the strip. Ksix, setTextSize,
 * setTextColorStateList and setShouldExpand only store values that are read while tabs are built,
 * so they take effect only if called before setViewPager. setIndicatorColor redraws at once.
 */
package app.theme.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tab titles for a ViewPager, with an indicator under the selected one. A tap on a tab
 * turns the pager to it.
 */
public class PagerSlidingTabStrip extends LinearLayout implements ViewPager.OnPageChangeListener {

    /**
     * Paint for the indicator bar; its color is set only by setIndicatorColor.
     */
    private final Paint indicatorPaint = new Paint();
    private ViewPager pager;
    /**
     * Receives every page-change callback after the strip has handled it; null means nobody is
     * told.
     */
    private ViewPager.OnPageChangeListener listener;
    private int tabPaddingLeftRight;
    private int tabPaddingTopBottom;
    private int indicatorHeight;
    private int textSize;
    private ColorStateList textColors;
    /**
     * When true each tab gets zero width and weight 1, so the tabs share the width evenly;
     * otherwise each tab is as wide as its text and padding.
     */
    private boolean shouldExpand;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A LinearLayout skips onDraw by default, and without this call the indicator would never
        // be drawn.
        setWillNotDraw(false);
    }

    /** Tab padding left and right, top and bottom, and the indicator height, in px. */
    public void Ksix(int paddingLeftRight, int paddingTopBottom, int indicatorHeight) {
        tabPaddingLeftRight = paddingLeftRight;
        tabPaddingTopBottom = paddingTopBottom;
        this.indicatorHeight = indicatorHeight;
    }

    public void setTextSize(int px) {
        textSize = px;
    }

    public void setTextColorStateList(int resId) {
        textColors = getResources().getColorStateList(resId);
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        // Replaces any listener set on the pager directly, which is why other listeners must go
        // through setOnPageChangeListener.
        pager.setOnPageChangeListener(this);
        // A second call to setViewPager rebuilds every tab from the adapter's current count.
        removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Copied to a final local so that each click listener keeps its own page index.
            final int page = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(tabPaddingLeftRight, tabPaddingTopBottom, tabPaddingLeftRight, tabPaddingTopBottom);
            // Pixel unit because the stored size is already in px; the size stays 0 until
            // setTextSize is called.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // Without a state list the tabs keep TextView's default color, and the selected state
            // then shows no visible change.
            if (textColors != null) {
                tab.setTextColor(textColors);
            }
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(page);
                }
            });
            addView(tab, shouldExpand ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Marks the starting tab; for example, a pager already on page 2 selects the third tab.
        select(pager.getCurrentItem());
    }

    /**
     * Selects exactly one child, so a ColorStateList can highlight it, and invalidates so that
     * onDraw moves the bar.
     */
    private void select(int page) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == page);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The tab index equals the page index; with no pager, or a page beyond the children,
        // nothing is drawn.
        View tab = pager == null ? null : getChildAt(pager.getCurrentItem());
        if (tab != null) {
            // The bar spans the tab's left and right edges and the bottom indicatorHeight px of
            // the strip; for example, height 48 and indicator 4 fill y 44 to 48.
            canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicatorPaint);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The strip updates first, so the forwarded listener already sees the new tab selected.
        select(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        // Scroll progress is only forwarded, so the indicator jumps on selection instead of
        // following the drag.
        if (listener != null) {
            listener.onPageScrolled(position, offset, offsetPixels);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}

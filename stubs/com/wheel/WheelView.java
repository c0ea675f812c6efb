// Stand-in for the com.wheel wheel-picker library (not to be had): a vertical wheel that draws its adapter's items
// around the current one, moves one item per item-height dragged (or to a tapped row), wraps when cyclic, clamps
// otherwise, and tells its changing listeners of every change.
package com.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final Paint bandPaint = new Paint(), linePaint = new Paint();
    private AbstractWheelTextAdapter adapter;
    private int currentItem, visibleItems = 5, itemHeight, widest = -1;
    private boolean cyclic, moved;
    private float lastY, downY, dragOffset;
    private View scrap;

    public WheelView(Context context) { this(context, null); }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bandPaint.setColor(0x30808080);
        linePaint.setColor(0xFF808080);
        linePaint.setStrokeWidth(dp(1));
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        this.adapter = adapter;
        scrap = null;
        itemHeight = 0;
        widest = -1;
        int n = count();
        if (n > 0) currentItem = Math.max(0, Math.min(currentItem, n - 1)); // silent: no listener call
        requestLayout();
        invalidate();
    }

    public AbstractWheelTextAdapter getViewAdapter() { return adapter; }

    public int getCurrentItem() { return currentItem; }

    public void setCurrentItem(int index) { setCurrentItem(index, false); }

    /** Moves to index (wrapped when cyclic, clamped otherwise); animated is accepted and ignored. */
    public void setCurrentItem(int index, boolean animated) {
        int n = count();
        if (n == 0) return;
        index = cyclic ? Math.floorMod(index, n) : Math.max(0, Math.min(index, n - 1));
        if (index == currentItem) return;
        int old = currentItem;
        currentItem = index;
        invalidate();
        for (OnWheelChangedListener l : new ArrayList<>(changingListeners)) l.onChanged(this, old, index);
    }

    public boolean isCyclic() { return cyclic; }

    public void setCyclic(boolean cyclic) { this.cyclic = cyclic; invalidate(); }

    public int getVisibleItems() { return visibleItems; }

    public void setVisibleItems(int count) { visibleItems = Math.max(1, count); requestLayout(); invalidate(); }

    public void addChangingListener(OnWheelChangedListener listener) { changingListeners.add(listener); }

    public void removeChangingListener(OnWheelChangedListener listener) { changingListeners.remove(listener); }

    private int count() { return adapter == null ? 0 : adapter.getItemsCount(); }

    private int dp(int v) { return Math.round(v * getResources().getDisplayMetrics().density); }

    private View item(int index) {
        View v = adapter.getItem(index, scrap, null);
        if (v == null) return null;
        if (v.getLayoutParams() == null) // TextView.onMeasure reads its layout params
            v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return scrap = v;
    }

    /** Height of one row: the current item's natural height plus a little space, never below 16dp. */
    public int getItemHeight() {
        if (itemHeight > 0) return itemHeight;
        if (count() == 0) return dp(36);
        View v = item(currentItem);
        int h = 0;
        if (v != null) {
            v.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            h = v.getMeasuredHeight();
        }
        return itemHeight = Math.max(h + dp(8), dp(16));
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (widest < 0) {
            widest = 0;
            for (int i = 0, n = Math.min(count(), 500); i < n; i++) {
                View v = item(i);
                if (v == null) continue;
                v.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                widest = Math.max(widest, v.getMeasuredWidth());
            }
        }
        int w = widest + dp(8) + getPaddingLeft() + getPaddingRight();
        int h = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthSpec), resolveSize(h, heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = count(), h = getItemHeight(), w = getWidth() - getPaddingLeft() - getPaddingRight();
        float top = middleY() - h / 2f;
        canvas.drawRect(0, top, getWidth(), top + h, bandPaint);
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + h, getWidth(), top + h, linePaint);
        if (n == 0 || w <= 0) return;
        int half = visibleItems / 2 + 1;
        for (int k = -half; k <= half; k++) {
            int index = currentItem + k;
            if (cyclic) index = Math.floorMod(index, n);
            else if (index < 0 || index >= n) continue;
            View v = item(index);
            if (v == null) continue;
            v.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            v.layout(0, 0, w, h);
            int save = canvas.save();
            canvas.translate(getPaddingLeft(), top + k * h + dragOffset);
            v.draw(canvas);
            canvas.restoreToCount(save);
        }
    }

    private float middleY() { return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f; }

    /** One step up or down; false when the wheel could not move (an end of a non-cyclic wheel). */
    private boolean step(int delta) {
        int old = currentItem;
        setCurrentItem(currentItem + delta);
        return currentItem != old;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!isEnabled() || count() == 0) return super.onTouchEvent(e);
        int h = getItemHeight();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = downY = e.getY();
                dragOffset = 0;
                moved = false;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float y = e.getY();
                dragOffset += y - lastY; // finger down shows earlier items: the current item goes back
                lastY = y;
                if (Math.abs(y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) moved = true;
                while (dragOffset >= h) { dragOffset -= h; if (!step(-1)) dragOffset = 0; }
                while (dragOffset <= -h) { dragOffset += h; if (!step(1)) dragOffset = 0; }
                if (!cyclic && ((currentItem == 0 && dragOffset > 0) || (currentItem == count() - 1 && dragOffset < 0)))
                    dragOffset = 0;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (e.getActionMasked() == MotionEvent.ACTION_UP && !moved) { // a tap on an upper or lower row moves there
                    performClick();
                    int rows = Math.round((e.getY() - middleY()) / h);
                    if (rows != 0) setCurrentItem(currentItem + rows, true);
                }
                dragOffset = 0;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(e);
        }
    }

    @Override
    public boolean performClick() { return super.performClick(); }
}

// Stand-in for the com.wheel wheel-picker library (not to be had): base of the text adapters; each item is a TextView.
package com.wheel;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter {
    public static final int DEFAULT_TEXT_COLOR = 0xFF101010;
    public static final int DEFAULT_TEXT_SIZE = 24;

    protected final Context context;
    private int textColor = DEFAULT_TEXT_COLOR;
    private int textSize = DEFAULT_TEXT_SIZE;

    protected AbstractWheelTextAdapter(Context context) { this.context = context; }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    public int getTextColor() { return textColor; }
    public void setTextColor(int textColor) { this.textColor = textColor; }
    public int getTextSize() { return textSize; }
    /** Text size in sp. */
    public void setTextSize(int textSize) { this.textSize = textSize; }

    /** The view of item index (reusing cachedView when it is a TextView), or null when index is off the list. */
    public View getItem(int index, View cachedView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) return null;
        TextView view = cachedView instanceof TextView ? (TextView) cachedView : new TextView(context);
        CharSequence text = getItemText(index);
        view.setText(text == null ? "" : text);
        configureTextView(view);
        return view;
    }

    /** Resets the look of a (possibly reused) item view; subclasses add to it after calling super. */
    protected void configureTextView(TextView view) {
        view.setTextColor(textColor);
        view.setTextSize(textSize);
        view.setTypeface(Typeface.DEFAULT);
        view.setGravity(Gravity.CENTER);
        view.setMaxLines(1); // not setSingleLine: its horizontal scrolling leaves centred text undrawn under Robolectric
        view.setEllipsize(TextUtils.TruncateAt.END);
    }
}

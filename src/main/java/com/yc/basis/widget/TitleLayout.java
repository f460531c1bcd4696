/*
 * LinearLayout used as a title bar. setTitleText looks up the child tv_title on every call, so the
 * layout must contain a TextView with that id.
 */
package com.yc.basis.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yc.basis.R;

public class TitleLayout extends LinearLayout {
    public TitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitleText(String text) {
        ((TextView) findViewById(R.id.tv_title)).setText(text);
    }
}

/*
 * Base activity whose onCreate calls initView first, so a layout set there exists when titleLayout
 * and backLayout are looked up; it then makes the back view call finish and calls initData.
 * Subclasses use this activity as their click listener and handle clicks in baseClick.
 * showLoadLayout adds a single centered ProgressBar over the content on first use, and
 * removeLoadLayout hides it.
 */
package com.yc.basis.base;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

import com.yc.basis.R;
import com.yc.basis.widget.TitleLayout;

public abstract class BasisBaseActivity extends FragmentActivity implements View.OnClickListener {
    protected TitleLayout titleLayout;
    protected View backLayout;
    private View loadLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // Either id may be missing from the subclass layout; the field is then null, which is why
        // backLayout is checked below.
        titleLayout = findViewById(R.id.titleLayout);
        backLayout = findViewById(R.id.backLayout);
        if (backLayout != null) {
            backLayout.setOnClickListener(v -> finish());
        }
        initData();
    }

    protected abstract void initView();

    protected abstract void initData();

    public abstract void baseClick(View v);

    @Override
    public void onClick(View v) {
        baseClick(v);
    }

    //  状态栏文字 true黑色 false白色
    public void setTextBlack(boolean black) {
        // Passing 0 clears every system UI flag on the decor view, not only the light status bar
        // flag.
        getWindow().getDecorView().setSystemUiVisibility(black ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0);
    }

    public void showLoadLayout() {
        // The spinner is created once and reused, so repeated calls never stack several of them.
        if (loadLayout == null) {
            loadLayout = new ProgressBar(this);
            addContentView(loadLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        loadLayout.setVisibility(View.VISIBLE);
    }

    public void removeLoadLayout() {
        if (loadLayout != null) {
            loadLayout.setVisibility(View.GONE);
        }
    }
}

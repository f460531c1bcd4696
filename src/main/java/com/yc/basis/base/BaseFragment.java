/*
 * Base fragment that inflates the layout id returned by setLayout, then runs initView and then
 * initData before returning the root view. Clicks passed to onClick are forwarded to baseClick,
 * and findViewById searches only the inflated root.
 */
package com.yc.basis.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    private View view;

    protected abstract int setLayout();

    protected abstract void initView();

    protected abstract void initData();

    public abstract void baseClick(View v);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(setLayout(), container, false);
        initView();
        initData();
        return view;
    }

    /**
     * Works only after onCreateView has run; before that, view is null and this call throws
     * NullPointerException.
     */
    public <T extends View> T findViewById(int id) {
        return view.findViewById(id);
    }

    @Override
    public void onClick(View v) {
        baseClick(v);
    }
}

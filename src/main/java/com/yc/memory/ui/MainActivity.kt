/*
 * Sets up the app's main screen as a two-page pager. It loads the layout, then fills lists
 * inherited from BasisMainVpActivity with the pages, their tab labels, the Y and N icon sets and
 * two colours.
 */
package com.yc.memory.ui

import android.view.View
import com.yc.basis.ui.BasisMainVpActivity
import com.yc.basis.utils.DrawableUtil
import com.yc.basis.widget.ViewPagerFixed
import com.yc.memory.R
import com.yc.memory.ui.fragment.MeFragment
import com.yc.memory.ui.fragment.OneFragment

class MainActivity : BasisMainVpActivity() {

    override fun initView() {
        setContentView(R.layout.activity_main)
        setTextBlack(false)

        pager = findViewById<ViewPagerFixed>(R.id.vp_main)

        // These lists are filled in parallel, so index 0 pairs OneFragment with tv_main_one,
        // jiyili_s and jiyili, and index 1 pairs MeFragment with tv_main_two, wode_s and wode.
        mData.add(OneFragment())
        mData.add(MeFragment())

        textViews.add(findViewById(R.id.tv_main_one))
        textViews.add(findViewById(R.id.tv_main_two))

        drawablesY.add(DrawableUtil.getDrawable(R.drawable.jiyili_s))
        drawablesY.add(DrawableUtil.getDrawable(R.drawable.wode_s))
        drawablesN.add(DrawableUtil.getDrawable(R.drawable.jiyili))
        drawablesN.add(DrawableUtil.getDrawable(R.drawable.wode))
        colorY = resources.getColor(R.color.color_FFFFFF)
        colorN = resources.getColor(R.color.color_4DFFFFFF)
    }

    /**
     * This override does nothing for any view passed in.
     */
    override fun baseClick(v: View) {
    }

}

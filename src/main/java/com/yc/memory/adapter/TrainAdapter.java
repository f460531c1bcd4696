/*
 * Grid adapter whose items are drawable resource ids, with -1 marking an empty cell; the cell at
 * errorId gets a red background. index is public state for callers and is not read here.
 */
package com.yc.memory.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import com.yc.basis.base.CommonAdapter;
import com.yc.basis.base.ViewHolder;
import com.yc.memory.R;

import java.util.List;

public class TrainAdapter extends CommonAdapter<Integer> {
    public int index = -1;//  最新出现的图标位置
    public int errorId = -1;//  点错的位置

    public TrainAdapter(Context context, List<Integer> mData) {
        super(context, mData, R.layout.activity_train_item);
    }

    @Override
    public void convert(ViewHolder holder, Integer item, int position) {
        ImageView iv = holder.getView(R.id.iv_train_item);
        // Comparing with an int unboxes the Integer, so -1 matches by value; a null item would
        // throw here.
        if (item == -1) {
            iv.setImageDrawable(null);
        } else {
            iv.setImageResource(item);
        }
        // Every row sets its background either way, so a recycled cell does not keep a red
        // background from an earlier row.
        iv.setBackgroundColor(position == errorId ? Color.RED : Color.TRANSPARENT);
    }
}

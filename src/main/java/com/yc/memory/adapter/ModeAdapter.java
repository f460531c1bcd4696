/*
 * List adapter for play modes; each row shows the grid size as NxN and the recorded time in
 * seconds, or -- when the time is not positive.
 */
package com.yc.memory.adapter;

import android.content.Context;
import android.widget.TextView;

import com.yc.basis.base.CommonAdapter;
import com.yc.basis.base.ViewHolder;
import com.yc.memory.R;
import com.yc.memory.entity.ModelEntity;

import java.util.List;

public class ModeAdapter extends CommonAdapter<ModelEntity> {
    public ModeAdapter(Context context, List<ModelEntity> mData) {
        super(context, mData, R.layout.activity_child_mode_item);
    }

    @Override
    public void convert(ViewHolder holder, ModelEntity entity, int position) {
        TextView number = holder.getView(R.id.tv_mode_item_number);
        TextView time = holder.getView(R.id.tv_mode_item_time);
        // Example: number 4 shows as 4X4; time 12 shows as 12s, and time 0 shows as --.
        number.setText(entity.number + "X" + entity.number);
        time.setText(entity.time > 0 ? entity.time + "s" : "--");
    }
}

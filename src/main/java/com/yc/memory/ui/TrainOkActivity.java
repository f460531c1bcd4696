/*
 * Shows the result of one memory-training round, labelled by the mode string passed in "type". It
 * compares the levels passed with the best stored for that mode through DataRecordUtils and saves
 * the new value only when it is strictly higher. One button just closes this screen; the other
 * also posts CloseActivityEvent so TrainActivity finishes too.
 */
package com.yc.memory.ui;

import android.view.View;
import android.widget.TextView;

import com.yc.basis.base.BasisBaseActivity;
import com.yc.memory.R;
import com.yc.memory.event.CloseActivityEvent;
import com.yc.memory.utils.DataRecordUtils;

import org.greenrobot.eventbus.EventBus;

public class TrainOkActivity extends BasisBaseActivity {


    private TextView tvTitle;
    private String type;
    private TextView level,desc,ls;
    private int currentLevel;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_train_ok);

        setTextBlack(false);

        tvTitle = findViewById(R.id.tv_train_ok_title);
        level = findViewById(R.id.tv_train_ok_level);
        desc = findViewById(R.id.tv_train_ok_one);
        ls = findViewById(R.id.tv_train_ok_ls);

        type = getIntent().getStringExtra("type");
        // Defaults to 0 when the extra is missing.
        currentLevel = getIntent().getIntExtra("level",0);

    }

    @Override
    protected void initData() {
        tvTitle.setText(type);
        int tmpLevel = DataRecordUtils.getLevel(type);

        // A tie with the record is not saved. The history line below still shows the previous best
        // even when it has just been beaten.
        if(currentLevel > tmpLevel){
            desc.setText("恭喜破纪录啦，太棒了。");
            DataRecordUtils.saveLevel(type,currentLevel);
        }
        level.setText("闯过"+currentLevel+"关");
        ls.setText("历史最优记录："+tmpLevel+"关");

    }

    @Override
    public void baseClick(View v) {

        if(v.getId() == R.id.tv_train_ok_jx){
            finish();
        }else if(v.getId() == R.id.tv_train_ok_no){
            // TrainActivity finishes itself on this event.
            EventBus.getDefault().post(new CloseActivityEvent(CloseActivityEvent.closeCode));
            finish();
        }


    }
}

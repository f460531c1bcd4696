/*
 * Result screen shown after a round, for a ModelEntity mode or, when that extra is missing, a
 * TangPoetryEntity. initView reads the intent extras and shows the rounded speed and reaction
 * figures. initData reads the stored record to show the previous best, saves this round's time,
 * then reads the record again to show today's value. Leaving by back or by the "no" button posts a
 * CloseActivityEvent to other subscribers, while the continue button closes only this screen.
 */
package com.yc.memory.ui;

import android.view.View;
import android.widget.TextView;

import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.utils.DataUtils;
import com.yc.memory.R;
import com.yc.memory.entity.ModelEntity;
import com.yc.memory.entity.TangPoetryEntity;
import com.yc.memory.event.CloseActivityEvent;
import com.yc.memory.utils.DataRecordUtils;

import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class FinishNewActivity extends BasisBaseActivity {

    private TextView time;//  所用时间
    private TextView one;//  排名文字提示
    private TextView ss;//  手速
    private TextView fy;//  反应
    private TextView ls;//  历史
    private TextView jr;//  今日
    private TextView name;//  模式名称
    private ModelEntity entity;
    private TangPoetryEntity poetryEntity;

    /**
     * Round time in seconds from the "time" extra, 0 when missing; it is shown, compared with the
     * stored best and saved.
     */
    private float startTime;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_finish);
        setTextBlack(false);

        time = findViewById(R.id.tv_finish_time);
        one = findViewById(R.id.tv_finish_one);
        ss = findViewById(R.id.tv_finish_ss);
        fy = findViewById(R.id.tv_finish_fy);
        ls = findViewById(R.id.tv_finish_ls);
        jr = findViewById(R.id.tv_finish_jr);
        name = findViewById(R.id.tv_finish_title);

        entity = (ModelEntity) getIntent().getSerializableExtra("Data");
        poetryEntity = (TangPoetryEntity) getIntent().getSerializableExtra("TangPoetryEntity");

        startTime = getIntent().getFloatExtra("time", 0);

        // Rounded to two decimals with HALF_DOWN, for example 1.237 becomes 1.24 and 1.232 becomes
        // 1.23.
        float handSpeed = BigDecimal.valueOf(getIntent().getFloatExtra("handSpeed", 0)).setScale(2, BigDecimal.ROUND_HALF_DOWN).floatValue();
        ss.setText(handSpeed + "s");
        float reaction = BigDecimal.valueOf(getIntent().getFloatExtra("reaction", 0)).setScale(2, BigDecimal.ROUND_HALF_DOWN).floatValue();
        fy.setText(reaction + "s");
    }

    @Override
    protected void initData() {
        String model;
        if (entity != null) {
            name.setText(entity.id);
            // Must run before saveModel so that it compares against the previous best rather than
            // a record that already includes this round.
            setLs(DataRecordUtils.getModel(entity));

            DataRecordUtils.saveModel(entity, startTime);
            // Read again after saving so that dayTime includes this round.
            model = DataRecordUtils.getModel(entity);
        } else {
            setLs(DataRecordUtils.getTang(poetryEntity));

            DataRecordUtils.saveTang(poetryEntity, startTime);
            model = DataRecordUtils.getTang(poetryEntity);
        }

        try {
            // Malformed stored text throws JSONException, which is only logged, leaving today's
            // value unchanged.
            JSONObject object = new JSONObject(model);
            float dt = BigDecimal.valueOf(DataUtils.getDouble(object, "dayTime")).setScale(2, BigDecimal.ROUND_HALF_DOWN).floatValue();
            jr.setText(dt + "s");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        time.setText(startTime + "s");
    }

    private void setLs(String model) {
        try {
            if (!DataUtils.isEmpty(model)) {
                JSONObject object = new JSONObject(model);
                // A stored best larger than this round's time means this round was faster; for
                // example, Fastest 12.5 and startTime 10.0 show the record message.
                if (DataUtils.getDouble(object, "Fastest") > startTime) {
                    one.setText("破纪录，太棒了。");
                }
                ls.setText(BigDecimal.valueOf(DataUtils.getDouble(object, "Fastest")).setScale(2, BigDecimal.ROUND_HALF_DOWN).floatValue() + "s");
            } else {
                // With no stored record, the first play counts as a record and the history shows
                // "--".
                one.setText("破纪录，太棒了。");
                ls.setText("--");
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onBackPressed() {
        //  发送关闭事件
        EventBus.getDefault().post(new CloseActivityEvent(CloseActivityEvent.closeCode));
        // Posted before super so that subscribers receive it as this screen closes.
        super.onBackPressed();
    }

    @Override
    public void baseClick(View v) {
        // tv_finish_jx only finishes this screen; tv_finish_no also broadcasts the close event
        // first.
        if (v.getId() == R.id.tv_finish_jx) {
            finish();
        } else if (v.getId() == R.id.tv_finish_no) {
            //  发送关闭事件
            EventBus.getDefault().post(new CloseActivityEvent(CloseActivityEvent.closeCode));
            finish();
        }
    }
}

/*
 * Shows a grid of seven memory modes with item counts 3 to 9, taken from either the child set or
 * the classic set as chosen by the "type" extra. Each mode is labelled with its stored fastest
 * time. initView builds the list and the adapter. initData uses gv and type from initView to set
 * the title and the click handling. Tapping any mode except the first requires login and then VIP
 * before StandardOldActivity opens with the chosen ModelEntity.
 */
package com.yc.memory.ui;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.dialog.BaseDialogListener;
import com.yc.basis.dialog.CommonDialog;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.SPUtils;
import com.yc.memory.R;
import com.yc.memory.adapter.ModeAdapter;
import com.yc.memory.dialog.LoginDialog;
import com.yc.memory.entity.ModelEntity;
import com.yc.memory.utils.BuildConfigUtils;
import com.yc.memory.utils.DataRecordUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChildModesActivity extends BasisBaseActivity {

    private GridView gv;

    private ModeAdapter adapter;
    private List<ModelEntity> mData = new ArrayList<>();

    /**
     * Defaults to 1 when the extra is absent; any value other than 1 selects the classic set, but
     * only 2 changes the title.
     */
    private int type = 1;//  1儿童 2经典

    @Override
    protected void initView() {
        setContentView(R.layout.activity_child_mode);
        setTextBlack(false);
        type = getIntent().getIntExtra("type", 1);

        TextView tv = findViewById(R.id.tv_child_mode_desc);
        // Child modes show choices (isShow true) and keep the layout's default description;
        // classic modes hide choices and replace the description with the rule text.
        if (type == 1) {
            mData.add(new ModelEntity("儿童", 3, true));
            mData.add(new ModelEntity("儿童", 4, true));
            mData.add(new ModelEntity("儿童", 5, true));
            mData.add(new ModelEntity("儿童", 6, true));
            mData.add(new ModelEntity("儿童", 7, true));
            mData.add(new ModelEntity("儿童", 8, true));
            mData.add(new ModelEntity("儿童", 9, true));
        } else {
            tv.setText("规则：从小到大点击数字，时间越少，注意力越集中");
            mData.add(new ModelEntity("经典", 3, false));
            mData.add(new ModelEntity("经典", 4, false));
            mData.add(new ModelEntity("经典", 5, false));
            mData.add(new ModelEntity("经典", 6, false));
            mData.add(new ModelEntity("经典", 7, false));
            mData.add(new ModelEntity("经典", 8, false));
            mData.add(new ModelEntity("经典", 9, false));
        }

        gv = findViewById(R.id.gv_child_mode);

        for (int i = 0; i < mData.size(); i++) {
            ModelEntity entity = mData.get(i);
            String model = DataRecordUtils.getModel(entity);
            // A mode with no saved record keeps time 0.0, and malformed JSON is only logged, so it
            // also keeps 0.0.
            if (!DataUtils.isEmpty(model)) {
                try {
                    JSONObject object = new JSONObject(model);
                    // The "Fastest" value is rounded to two decimals with HALF_DOWN, so 12.345
                    // becomes 12.34 and 12.346 becomes 12.35.
                    entity.time = BigDecimal.valueOf(DataUtils.getDouble(object, "Fastest")).setScale(2, BigDecimal.ROUND_HALF_DOWN).doubleValue();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        adapter = new ModeAdapter(this, mData);
        gv.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        if (type == 2) {
            titleLayout.setTitleText("经典模式");
        }

        gv.setOnItemClickListener((parent, view, position, id) -> {
            //  非默认模式  登录、会员控制
            if (position > 0 && !SPUtils.isLogin()) {
                new LoginDialog(ChildModesActivity.this).myShow();
                return;
            }
            if (position > 0 && !BuildConfigUtils.isVip()) {
                CommonDialog commonDialog = new CommonDialog(ChildModesActivity.this);
                commonDialog.setDesc("开通vip解锁所有功能和资源哦！么么哒~");
                commonDialog.setOk("前往开通");
                commonDialog.setBaseDialogListener(new BaseDialogListener() {
                    @Override
                    public void ok(Object object) {
                        startActivity(new Intent(getApplicationContext(), VipActivity.class));
                    }
                });
                commonDialog.myShow();
                return;
            }
            // The entity goes as a Serializable extra under "Data", carrying id, number, isShow
            // and the rounded time.
            Intent intent = new Intent(getApplicationContext(), StandardOldActivity.class);
            intent.putExtra("Data", mData.get(position));
            startActivity(intent);
        });
    }

    @Override
    public void baseClick(View v) {

    }


}

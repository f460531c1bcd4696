/*
 * Shows a vertical list of poems read from the bundled data.json asset and opens a detail screen
 * when one is tapped. initView parses the asset into mData and builds the adapter over that same
 * list. initData then attaches the tap handler, which relies on the adapter assigned in initView.
 * Tapping the first entry always opens it; every later entry first needs a logged-in user and then
 * VIP status, and otherwise shows a login dialog or an upgrade prompt instead.
 */
package com.yc.memory.ui;

import android.content.Intent;
import android.content.res.AssetManager;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.dialog.BaseDialogListener;
import com.yc.basis.dialog.CommonDialog;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.MyLog;
import com.yc.basis.utils.SPUtils;
import com.yc.memory.MyApp;
import com.yc.memory.R;
import com.yc.memory.adapter.TangPoetryAdapter;
import com.yc.memory.dialog.LoginDialog;
import com.yc.memory.entity.TangPoetryEntity;
import com.yc.memory.utils.BuildConfigUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：古诗词
 */
public class TangPoetryTwoActivity extends BasisBaseActivity {

    private RecyclerView rlv;
    /**
     * Filled once in initView and shared with the adapter; the tap handler picks the entry by
     * adapter position, so list order and positions must stay in step.
     */
    private List<TangPoetryEntity> mData = new ArrayList<>();


    @Override
    protected void initView() {
        setContentView(R.layout.activity_tang_poetry);

        setTextBlack(false);

        rlv = findViewById(R.id.rlv_tang_poetry);


        // Any failure, such as a missing asset or malformed JSON, is caught here as a whole;
        // entries added before the failure stay, so the list may show a partial or empty set.
        try {
            StringBuilder sb = new StringBuilder();
            //打开assets文件
            AssetManager am = MyApp.context.getAssets();
            //加载assets文件下的data.json文件
            try (BufferedReader bf = new BufferedReader(new InputStreamReader(am.open("data.json")))) {
                //打开bf读数据流
                String line = "";
                // Lines are joined without line breaks, and the combined text is only used as JSON
                // input.
                while ((line = bf.readLine()) != null) {//读取bf流数据给line，并判断是否为空
                    sb.append(line);
                }
            }

            // The top level must be a JSON array; getJSONObject throws for an element that is not
            // an object, which skips every remaining entry.
            JSONArray jsonArray = new JSONArray(sb.toString());

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                TangPoetryEntity entity = new TangPoetryEntity();
                // The JSON key "author" maps to name and "content" to value.
                entity.title = DataUtils.getString(jsonObject,"title");
                entity.name = DataUtils.getString(jsonObject,"author");
                entity.value = DataUtils.getString(jsonObject,"content");
                mData.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyLog.e("获取诗词数据错误");
        }


        rlv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TangPoetryAdapter(this, mData);
        rlv.setAdapter(adapter);


    }

    @Override
    protected void initData() {

        // Position 0 is the only entry that opens with no checks.
        adapter.setRecyclerOnItemClickListener((v, position) -> {

            // Login is checked before VIP, so a logged-out user sees the login dialog and never
            // the VIP prompt.
            if(position > 0 && !SPUtils.isLogin()){
                new LoginDialog(this).myShow();
                return;
            }

            if(position > 0 && !BuildConfigUtils.isVip()){
                CommonDialog dialog = new CommonDialog(TangPoetryTwoActivity.this);
                dialog.setDesc("开通vip解锁所有功能和资源哦！么么哒~");
                dialog.setOk("前往开通");

                dialog.setBaseDialogListener(new BaseDialogListener() {
                    @Override
                    public void ok(Object o) {
                        startActivity(new Intent(getApplicationContext(),VipActivity.class));
                    }
                });

                dialog.myShow();
                return;
            }

            Intent intent = new Intent(getApplicationContext(),StartTangsActivity.class);
            // The entity travels as an Intent extra, so TangPoetryEntity must be a type putExtra
            // accepts, such as Serializable or Parcelable.
            intent.putExtra("data",mData.get(position));
            startActivity(intent);
        });

    }


    @Override
    public void baseClick(View v) {
    }

    /**
     * Assigned in initView and used in initData.
     */
    private TangPoetryAdapter adapter;


}

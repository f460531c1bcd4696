/*
 * Runs a number-ordering grid game: the values 1 to number² are shuffled into a square grid, and
 * the player taps them in ascending order while a repeating handler message builds up elapsed
 * time. baseClick shows the grid, stamps startLong and starts the tick loop. The item-click
 * listener checks each tap against select, records the reaction time on the first correct tap, and
 * on the last value stops the ticks and passes the time, per-cell speed and reaction to
 * FinishNewActivity before resetting the screen. A CloseActivityEvent carrying the close flag
 * finishes the screen.
 */
package com.yc.memory.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.base.CommonAdapter;
import com.yc.basis.base.ViewHolder;
import com.yc.basis.satusbar.StatusBarUtil;
import com.yc.memory.R;
import com.yc.memory.entity.ModelEntity;
import com.yc.memory.event.CloseActivityEvent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StandardOldActivity extends BasisBaseActivity {

    private GridView gv;
    private View startLayout;
    private TextView modelName;
    private TextView desc;
    private TextView time;
    private CommonAdapter<Integer> adapter;
    public long startLong;
    public boolean isRun = false;
    private List<Integer> mData = new ArrayList<>();
    private ModelEntity entity;
    private int select = 1;
    private List<Integer> allData = new ArrayList<>();
    private long[] pattern = {0, 100, 0};
    private long startTime = 0;
    private float reaction = 0; // 反应力

    /**
     * Each message adds 130 ms while isRun is set, then reposts itself for 130 ms later, so the
     * shown time moves in 130 ms steps; for example, 10 ticks display "1.3s". The loop keeps
     * posting until onDestroy sets handler to null.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isRun) {
                startTime += 130;
            }
            time.setText(startTime / 1000f + "s");
            if (handler != null) {
                handler.sendEmptyMessageDelayed(1, 130);
            }
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.activity_standard);
        EventBus.getDefault().register(this);
        time = findViewById(R.id.tv_standard_time);
        StatusBarUtil.setStatusBarHeight(time);
        startLayout = findViewById(R.id.ll_standard_startLayout);
        modelName = findViewById(R.id.tv_standard_modelName);
        desc = findViewById(R.id.tv_standard_desc);
        entity = (ModelEntity) getIntent().getSerializableExtra("Data");
        // An id containing this marker is shown as is; any other id gets the grid size appended,
        // so number 4 gives id + "4X4".
        if (entity.id.contains("标准")) {
            modelName.setText(entity.id);
        } else {
            modelName.setText(entity.id + entity.number + "X" + entity.number);
        }
        gv = findViewById(R.id.gv_standard);
        gv.setNumColumns(entity.number);
        // For number 3, allData holds 1 to 9, and the grid has 3 columns.
        for (int i = 1; i <= (entity.number * entity.number); i++) {
            allData.add(i);
        }
        Random r = new Random();
        // Moves a randomly chosen element from allData to mData until allData is empty, so each
        // value appears exactly once in random order. With one element left, it is taken directly.
        while (allData.size() > 0) {
            if (allData.size() == 1) {
                mData.add(allData.remove(0));
            } else {
                mData.add(allData.remove(r.nextInt(allData.size())));
            }
        }
        adapter = new CommonAdapter<Integer>(this, mData, R.layout.activity_standard_item) {
            @Override
            public void convert(ViewHolder vh, Integer item, int position) {
                TextView number = vh.getView(R.id.tv_standard_item_number);
                number.setText(String.valueOf(item));
                // With isShow set, values below select are dimmed. With select at 4, the cells 1,
                // 2 and 3 are dimmed and the rest stay white.
                if (entity.isShow) {
                    if (item < select) {
                        number.setTextColor(getResources().getColor(R.color.color_33000000));
                    } else {
                        number.setTextColor(getResources().getColor(R.color.color_FFFFFF));
                    }
                }
            }
        };
        gv.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        gv.setOnItemClickListener((parent, view, position, id) -> {
            // select holds the next value expected, starting at 1.
            if (mData.get(position) == select) {
                if (select == 1) {
                    // The reaction is the number of seconds from the start tap to the first
                    // correct tap, rounded half-down to two places: 1234 ms gives 1.234, which
                    // becomes 1.23.
                    reaction = BigDecimal.valueOf(((System.currentTimeMillis() - startLong) / 1000f)).setScale(2, BigDecimal.ROUND_HALF_DOWN).floatValue();
                }
                if (vibrator == null) {
                    vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                }
                // The pattern waits 0 ms and vibrates for 100 ms; -1 means it does not repeat.
                vibrator.vibrate(pattern, -1);
                desc.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                // This runs after the tap on value number². select is set to 0 so that the
                // increment below leaves it at 1 for a replay of the same grid order.
                if (select >= entity.number * entity.number) {
                    select = 0; // incremented to 1 below
                    isRun = false;
                    handler.removeMessages(1);
                    handler.removeMessages(0);
                    Intent intent = new Intent(getApplicationContext(), FinishNewActivity.class);
                    intent.putExtra("Data", entity);
                    intent.putExtra("time", startTime / 1000f);
                    // Integer milliseconds are divided by the cell count before the result is
                    // turned into seconds: 9100 ms over 9 cells gives 1011, which becomes 1.011.
                    intent.putExtra("handSpeed", (startTime / mData.size()) / 1000f);
                    intent.putExtra("reaction", reaction);
                    startActivity(intent);
                    startTime = 0;
                    time.setText("0.00s");
                    startLayout.setVisibility(View.VISIBLE);
                    gv.setVisibility(View.GONE);
                }
                select++;
            } else {
                // A wrong tap shows the value that was expected.
                desc.setVisibility(View.VISIBLE);
                desc.setText(String.valueOf(select));
            }
        });
    }

    /**
     * The vibrator is fetched lazily on the first correct tap.
     */
    private Vibrator vibrator;

    /**
     * 关闭所有相关页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseActivityEvent event) {
        if (CloseActivityEvent.closeCode.equals(event.flag)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        isRun = false;
        handler.removeMessages(1);
        handler.removeMessages(0);
        // Once handler is null, the handleMessage null check stops any further reposting.
        handler = null;
    }

    @Override
    public void baseClick(View v) {
        // Only the start button is handled. It reveals the grid and starts the tick loop 130 ms
        // later.
        if (v.getId() == R.id.tv_standard_start) {
            startLayout.setVisibility(View.GONE);
            gv.setVisibility(View.VISIBLE);
            startLong = System.currentTimeMillis();
            isRun = true;
            handler.sendEmptyMessageDelayed(1, 130);
        }
    }
}

/*
 * Runs a character-ordering game for a Tang poem: the poem's characters, with punctuation removed,
 * are kept in reading order in dataString and shown shuffled in a grid, and the player must tap
 * them in order. The "next" label always shows dataString[select]. The timing loop, the reaction
 * measurement and the handoff to FinishNewActivity follow the same path as the number game. The
 * start button begins the tick loop, a CloseActivityEvent with the close flag finishes the screen,
 * and onDestroy unregisters from EventBus and nulls the handler.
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
import com.yc.basis.utils.DataUtils;
import com.yc.memory.R;
import com.yc.memory.entity.TangPoetryEntity;
import com.yc.memory.event.CloseActivityEvent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StartTangsActivity extends BasisBaseActivity {

    private TextView name, value, time, next, start, desc, topic;
    private GridView gv;
    private CommonAdapter<String> adapter;
    public long startLong;
    public boolean isRun = false;
    private List<String> mData = new ArrayList<>();
    private TangPoetryEntity entity;
    private String[] dataString;
    private List<String> allData = new ArrayList<>();
    private int select = 0;
    private long[] pattern = {0, 100, 0};
    private long startTime = 0;
    private float reaction = 0; // 反应力

    /**
     * Adds 130 ms per tick while isRun is set and reposts itself until handler is null; 20 ticks
     * display "2.6s".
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
        setContentView(R.layout.activity_tang_start);
        setTextBlack(false);
        EventBus.getDefault().register(this);
        name = findViewById(R.id.tv_tang_start_name);
        value = findViewById(R.id.tv_tang_start_value);
        time = findViewById(R.id.tv_tang_start_time);
        next = findViewById(R.id.tv_tang_start_next);
        start = findViewById(R.id.tv_tang_start_start);
        desc = findViewById(R.id.tv_tang_start_desc);
        gv = findViewById(R.id.gv_tang_start);
        topic = findViewById(R.id.tv_tang_start_topic);
        entity = (TangPoetryEntity) getIntent().getSerializableExtra("data");
        topic.setText(entity.title);
        name.setText(entity.name);
        value.setText(entity.value);
        // The length is counted on the raw text, punctuation and line breaks included, and it
        // picks between 6 and 5 columns.
        if (entity.value.length() >= 28) {
            gv.setNumColumns(6);
        } else {
            gv.setNumColumns(5);
        }
        // The character class removes '，', '|', newlines and '。'. split("") then cuts the rest
        // into single chars, and the loop drops any piece that DataUtils.isEmpty reports as empty.
        String[] v = entity.value.replaceAll("[，|\\n|。]", "").split("");
        for (int i = 0; i < v.length; i++) {
            if (!DataUtils.isEmpty(v[i])) {
                allData.add(v[i]);
            }
        }
        // The order of dataString is copied before the shuffle empties allData. It is the required
        // tapping order.
        dataString = new String[allData.size()];
        for (int i = 0; i < allData.size(); i++) {
            dataString[i] = allData.get(i);
        }
        Random r = new Random();
        // Randomly drains allData into mData, so mData holds the same characters, each exactly
        // once by position, in shuffled order.
        while (allData.size() > 0) {
            if (allData.size() == 1) {
                mData.add(allData.remove(0));
            } else {
                mData.add(allData.remove(r.nextInt(allData.size())));
            }
        }
        setNext();
        adapter = new CommonAdapter<String>(this, mData, R.layout.activity_standard_item) {
            @Override
            public void convert(ViewHolder vh, String item, int position) {
                TextView number = vh.getView(R.id.tv_standard_item_number);
                number.setText(item);
            }
        };
        gv.setAdapter(adapter);
    }

    private void setNext() {
        // Needs select to be a valid index, so dataString must hold at least one character.
        next.setText("下一个：" + dataString[select]);
    }

    @Override
    protected void initData() {
        gv.setOnItemClickListener((parent, view, position, id) -> {
            // The match compares text rather than position. When a character repeats in the poem,
            // any cell holding it is accepted for either occurrence.
            if (mData.get(position).equals(dataString[select])) {
                if (select == 0) {
                    // The reaction is the seconds from start to the first correct tap, rounded
                    // half-down to two decimals.
                    reaction = BigDecimal.valueOf(((System.currentTimeMillis() - startLong) / 1000f)).setScale(2, BigDecimal.ROUND_HALF_DOWN).floatValue();
                }
                if (vibrator == null) {
                    vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                }
                vibrator.vibrate(pattern, -1);
                desc.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                // Here select is a 0-based index and is advanced before the end check. It reaches
                // dataString.length right after the last character is tapped.
                select++;
                if (select >= dataString.length) {
                    // The index goes back to 0 and the label again shows the first character,
                    // ready for a replay in the same grid order.
                    select = 0;
                    setNext();
                    isRun = false;
                    handler.removeMessages(1);
                    handler.removeMessages(0);
                    Intent intent = new Intent(getApplicationContext(), FinishNewActivity.class);
                    intent.putExtra("TangPoetryEntity", entity);
                    intent.putExtra("time", startTime / 1000f);
                    // Milliseconds are divided by the character count as integers, then turned
                    // into seconds: 13000 ms over 20 characters gives 650, which becomes 0.65.
                    intent.putExtra("handSpeed", (startTime / mData.size()) / 1000f);
                    intent.putExtra("reaction", reaction);
                    startActivity(intent);
                    startTime = 0;
                    time.setText("0.00s");
                    start.setVisibility(View.VISIBLE);
                    gv.setVisibility(View.GONE);
                } else {
                    setNext();
                }
            } else {
                desc.setVisibility(View.VISIBLE);
                // A wrong tap shows the character that was expected.
                desc.setText(dataString[select]);
            }
        });
    }

    /**
     * The vibrator is obtained lazily on the first correct tap.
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
        // Nulling handler makes handleMessage stop reposting itself.
        handler = null;
    }

    @Override
    public void baseClick(View v) {
        // The start tap hides the start button, shows the grid, stamps startLong for the reaction
        // measurement and starts the tick loop.
        if (v.getId() == R.id.tv_tang_start_start) {
            start.setVisibility(View.GONE);
            gv.setVisibility(View.VISIBLE);
            startLong = System.currentTimeMillis();
            isRun = true;
            handler.sendEmptyMessageDelayed(1, 130);
        }
    }
}

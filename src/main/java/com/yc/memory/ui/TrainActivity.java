/*
 * Runs a memory game on a 55-cell grid: each level reveals one new icon in a random hidden cell,
 * and the player must tap the cell that just changed. A correct tap shows a level banner and
 * pauses the clock; the next level starts on a banner tap or 2 seconds later through runnable. A
 * wrong tap only marks the tapped cell. When the "time" extra is positive, handler ticks every
 * second and counts down each level. Running out of time, or running out of icons, ends the game:
 * it opens TrainOkActivity with the levels passed and resets to the start screen. The screen also
 * finishes when a matching CloseActivityEvent arrives.
 */
package com.yc.memory.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.yc.basis.base.BasisBaseActivity;
import com.yc.memory.R;
import com.yc.memory.adapter.TrainAdapter;
import com.yc.memory.event.CloseActivityEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TrainActivity extends BasisBaseActivity {

    /**
     * One slot per grid cell: -1 while the cell is hidden, otherwise the drawable id it shows; the
     * adapter reads this list directly.
     */
    private List<Integer> mData = new ArrayList<>();

    private TextView level,time;
    private GridView gv;
    private View startLayout,resumeLayout;
    private TrainAdapter adapter;

    /**
     * Cell positions not yet revealed; each position is removed when it is used, so no cell is
     * revealed twice.
     */
    private List<Integer> indexs = new ArrayList<>();

    /**
     * next() shows count as the current level and then increments it, so after n calls count is
     * n+1; this is why setStop reports count - 2.
     */
    private int count = 1;//关卡
    private boolean isResume = false;//是否开始了
    private int currentTime;//当前剩余时间
    /**
     * Becomes -1 when the "time" extra is absent, which selects untimed mode.
     */
    private int dateTime = 0;//每关时间

    /**
     * Shuffled drawable ids, consumed from the front one per level.
     */
    private List<Integer> allData = new ArrayList<>();

    /**
     * Each tick decrements only while isResume is true, so the clock freezes while the banner
     * shows. Ticks keep rescheduling until currentTime reaches 0.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {

            if(isResume){
                currentTime--;
            }

            setTime();

            if(currentTime <= 0){
                setStop();
            }else{
                // onDestroy sets handler to null, which stops a tick already being handled from
                // scheduling another.
                if(handler != null){
                    handler.sendEmptyMessageDelayed(1,1000);
                }
            }
        }
    };

    Runnable runnable = () -> {

        // The banner's tag holds the cell of the correct tap. A banner tap sets it to -10, so a
        // late run of this runnable does not advance a second time.
        if ((int)level.getTag() == adapter.index && level.getVisibility() == View.VISIBLE) {
            level.setVisibility(View.GONE);
            next();
        }




    };

    Random random = new Random();


    @Override
    protected void initView() {
        setContentView(R.layout.activity_train);

        EventBus.getDefault().register(this);

        setTextBlack(false);
        dateTime = getIntent().getIntExtra("time",-1);

        gv = findViewById(R.id.gv_train);
        startLayout = findViewById(R.id.fl_train_start);
        resumeLayout = findViewById(R.id.fl_train_resume);
        level = findViewById(R.id.tv_train_level);
        time = findViewById(R.id.tv_train_time);

        adapter = new TrainAdapter(this,mData);
        gv.setAdapter(adapter);

    }

    @Override
    protected void initData() {
        level.setOnClickListener(this);

        TextView tvTitle = findViewById(R.id.tv_train_title);
        TextView rule = findViewById(R.id.tv_train_rule);

       if(dateTime > 0){
           time.setVisibility(View.VISIBLE);
           currentTime = dateTime;
           setTime();
           tvTitle.setText(dateTime+"秒闪记");
           rule.setText("规则：找出并点击新出现的图标\n"+"每关限时 "+dateTime+" 秒，超时即结束｜总图标数：55");
       }else{
           time.setVisibility(View.GONE);
           tvTitle.setText("记忆力训练");
           rule.setText("规则：找出并点击新出现的图标\n" +"不限时，总图标数：55");
       }

        loadData();


        gv.setOnItemClickListener((parent, v, position, id) -> {

            if(position == adapter.index){
                adapter.errorId = -1;
                level.setVisibility(View.VISIBLE);
                // Pauses the countdown while the banner is visible; next() resumes it in timed
                // mode.
                isResume = false;
                level.setTag(position);
                handler.postDelayed(runnable, 2000);

            }else{
                adapter.errorId = position;
                adapter.notifyDataSetChanged();
            }

        });

    }

    private void loadData(){
        count = 1;
        allData.clear();
        mData.clear();
        indexs.clear();

        Resources rs = this.getResources();
        String packageName = getApplicationInfo().packageName;

        for(int i=0;i<55;i++){

            // getIdentifier returns 0 when no drawable has that name.
            int imageId = rs.getIdentifier("yunchuan_"+i, "drawable", packageName);
            allData.add(imageId);
            indexs.add(i);
            mData.add(-1);
        }

        Collections.shuffle(allData);
    }

    private void next() {

        level.setText("第"+count+"关");

        count++;

        // Example: the 56th call shows level 56 and makes count 57, finds no icons left, and
        // stops; setStop then reports 57 - 2 = 55 levels passed.
        if(allData.size() <= 0){
            setStop();
            return;
        }

        if(dateTime > 0){
            currentTime = dateTime;
            setTime();
            isResume = true;
        }

        int index = 0;

        // With one cell left, the sole remaining position is taken.
        if(indexs.size() == 1){
            index = indexs.remove(0);
        }else{
            index = indexs.remove(random.nextInt(indexs.size()));
        }


        // index is an int, so this removes by position and then inserts the new drawable id into
        // the same slot.
        mData.remove(index);
        mData.add(index,allData.remove(0));

        adapter.index = index;
        adapter.notifyDataSetChanged();
    }

    private void setTime(){
        if(currentTime < 0){
            time.setText("0S");
        }else{
            time.setText(currentTime+"S");
        }
    }

    private void setStop(){

        Intent intent = new Intent(this,TrainOkActivity.class);

        // Any timed value other than 3 is labelled as the 5-second mode. The label also serves as
        // the record key in TrainOkActivity.
        if(dateTime < 0){
            intent.putExtra("type","记忆力训练");
        }else{
            if(dateTime == 3){
                intent.putExtra("type","3秒闪记");
            }else{
                intent.putExtra("type","5秒闪记");
            }
        }

        // Example: the timer runs out on level 3, so count is 4 and 2 levels are reported.
        intent.putExtra("level",count - 2);//已闯过的关数
        startActivity(intent);

        // Resets the game before the result screen returns, so pressing start again begins a fresh
        // round.
        loadData();
        isResume = false;
        adapter.index = -1;
        adapter.errorId = -1;

        handler.removeMessages(1);
        handler.removeMessages(0);
        resumeLayout.setVisibility(View.GONE);
        startLayout.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseActivityEvent event) {

        if(CloseActivityEvent.closeCode.equals(event.flag)){
            finish();
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        isResume = false;
        handler.removeMessages(1);
        handler.removeMessages(0);
        handler = null;
    }

    @Override
    public void baseClick(View v) {

        // In timed mode, the first tick comes 1.1 s after start.
        if (v.getId() == R.id.tv_train_start) {
            startLayout.setVisibility(View.GONE);
            resumeLayout.setVisibility(View.VISIBLE);

            if(dateTime > 0){
                isResume = true;
                handler.sendEmptyMessageDelayed(1,1100);
            }

            next();
        }else if(v.getId() == R.id.tv_train_level){
            level.setTag(-10);
            handler.removeCallbacks(runnable);
            level.setVisibility(View.GONE);
            next();
        }


    }
}

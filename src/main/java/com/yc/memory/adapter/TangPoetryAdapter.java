/*
 * Binds a list of TangPoetryEntity items to RecyclerView rows, showing each poem's title and
 * author name, and forwards row taps to an optional listener. The constructor keeps the caller's
 * list itself, not a copy, so later changes to that list only show after the adapter is notified.
 */
package com.yc.memory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yc.memory.R;
import com.yc.memory.entity.TangPoetryEntity;

import java.util.List;

public class TangPoetryAdapter extends RecyclerView.Adapter<TangPoetryAdapter.Holder> {
    private final Context context;
    private final List<TangPoetryEntity> mData;
    /**
     * Stays null until setRecyclerOnItemClickListener is called; taps on rows are ignored while it
     * is null.
     */
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public TangPoetryAdapter(Context context, List<TangPoetryEntity> mData) {
        this.context = context;
        this.mData = mData;
    }

    public void setRecyclerOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the row's layout params resolve against it.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.activity_tang_poetry_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        TangPoetryEntity entity = mData.get(position);
        holder.title.setText(entity.title);
        holder.author.setText(entity.name);
        // The position is read at click time through getAdapterPosition rather than captured from
        // position, since the bound position can go stale after items move; it can be NO_POSITION
        // (-1) while a row is being removed.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onItemClick(v, holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView title, author;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_tang_item_title);
            author = itemView.findViewById(R.id.tv_tang_item_author);
        }
    }
}

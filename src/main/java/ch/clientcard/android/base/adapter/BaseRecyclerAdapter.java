/*
 * Adapts a list of BaseModel to RecyclerView: each model's getType is its view type, binding hands
 * the model to the holder's setModel, and attach and detach events are forwarded to holders. When
 * the RecyclerView itself leaves the window, every pooled holder and every holder still bound to a
 * position gets onRecycled.
 */
package ch.clientcard.android.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<BaseHolder>{

    /**
     * The caller's list is kept, not copied; setModels only swaps the reference, so the view shows
     * the new list after a notify call.
     */
    protected List<BaseModel> mModels = new ArrayList<>();


    public BaseRecyclerAdapter(List<BaseModel> models) {
        mModels = models;
    }

    public void setModels(List<BaseModel> models) {
        mModels = models;
    }

    @Override
    public int getItemViewType(int position) {
        return mModels.get(position).getType();
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        holder.setModel(mModels.get(position), position);
    }

    @Override
    public void onViewDetachedFromWindow(BaseHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.onDetached();
    }

    @Override
    public void onViewAttachedToWindow(BaseHolder holder) {
        super.onViewAttachedToWindow(holder);
        holder.onAttached();
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Listens for the RecyclerView itself leaving the window, not for single rows.
        recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                BaseRecyclerAdapter.this.onViewDetachedFromWindow(recyclerView);
            }
        });
    }

    private void onViewDetachedFromWindow(RecyclerView recyclerView) {
        for (BaseModel model : mModels) {
            // getRecycledView removes the holder from the pool, so the loop ends once that type's
            // pool is empty; later models of the same type find it already empty.
            RecyclerView.ViewHolder holder = recyclerView.getRecycledViewPool().getRecycledView(model.getType());
            while (holder != null) {
                if (holder instanceof BaseHolder) {
                    ((BaseHolder) holder).onRecycled();
                }
                holder = recyclerView.getRecycledViewPool().getRecycledView(model.getType());
            }
        }

        // Then the holders still on screen, found by adapter position.
        for (int i = 0; i < mModels.size(); i++) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
            if (holder != null && holder instanceof BaseHolder) {
                ((BaseHolder) holder).onRecycled();
            }
        }


    }

    @Override
    public int getItemCount() {
        return mModels.size();
    }
}

package ch.clientcard.android.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Views are mapped in the constructor, so subclass fields are not yet initialized when mapView
 * runs.
 */
public abstract class BaseHolder<M extends BaseModel> extends RecyclerView.ViewHolder{
	
    
    public BaseHolder(View convertView) {
        super(convertView);
        mapView(convertView);
    }

    /**
     * Lifecycle hooks called by BaseRecyclerAdapter; they do nothing by default.
     */
    public void onRecycled() {
    }

    public void onDetached() {

    }

    public void onAttached() {

    }


    /**
      * Метод сопоставления виджетов
      *
      * @param convertView - текущий слой (layout) используемый в холдере
      */
    protected abstract void mapView(View convertView);

    /**
      * Метод обновляет модель данных
      *
      * @param m - модель данных holder'а
      * @param position - позиция holder'а
      */
    public abstract void setModel(M m, int position);
}

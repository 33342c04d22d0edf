package ch.clientcard.android.base.adapter;

/**
 * Item of a BaseRecyclerAdapter; its type is the layout id of the row that shows it.
 */
public abstract class BaseModel {

    /**
     * Two item kinds sharing a row layout return the same type.
     */
    public abstract int getType();
}

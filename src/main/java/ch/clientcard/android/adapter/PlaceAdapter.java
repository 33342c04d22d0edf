/*
 * Shows one company in a RecyclerView as a header row followed by its locations, using layout
 * resource ids as view types so onCreateViewHolder can inflate the type directly. Position 0
 * always binds a HeaderHolder with the whole company; every other position binds a PlaceHolder.
 * When the company has exactly one location, a second row is still reported and that place row is
 * hidden.
 */
package ch.clientcard.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.clientcard.android.R;
import ch.clientcard.android.adapter.holder.HeaderHolder;
import ch.clientcard.android.adapter.holder.PlaceHolder;
import ch.clientcard.android.adapter.holder.interfaces.HeaderListener;
import ch.clientcard.android.dao.db.models.Company;
import ch.clientcard.android.dao.db.models.Location;

public class PlaceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Company company;
    private HeaderListener headerListener;

    public PlaceAdapter(Company company, HeaderListener headerListener) {
        this.company = company;
        this.headerListener = headerListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        // Only the header layout gets a HeaderHolder; both place layouts share PlaceHolder.
        return viewType == R.layout.item_header ? new HeaderHolder(view, headerListener) : new PlaceHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            HeaderHolder viewHolder = (HeaderHolder) holder;
            viewHolder.onUpdate(company);
        } else {
            PlaceHolder viewHolder = (PlaceHolder) holder;
            // The position is used directly as the index into the locations list, since the header
            // already occupies position 0.
            if (company.getLocations().size() > 1) {
                viewHolder.onUpdate(company.getLocations().get(position));
            } else {
                // With one location the count is forced to 2, so position 1 arrives here and is
                // hidden.
                viewHolder.hideHolder();
            }
        }
    }

    @Override
    public int getItemCount() {
        // One location gives 2 rows (header plus hidden place); otherwise the row count equals the
        // location count, and an empty list gives 0.
        return company.getLocations().size() == 1 ? 2 : company.getLocations().size();
    }

    @Override
    public int getItemViewType(int position) {
        // The row whose position matches the last location index gets the "last" layout; position
        // 0 is overridden to the header below.
        int placeLayout = position == company.getLocations().size() - 1 ? R.layout.item_place_last : R.layout.item_place;
        return position == 0 ? R.layout.item_header : placeLayout;
    }
}

/*
 * Lets the user filter the first company's locations by typing and opens a map for a tapped
 * location. initData loads the companies for the current version, builds a SearchableAdapter over
 * the first company's locations, and wires the item clicks, the clear icon and the text watcher.
 * Each text change refilters the adapter and shows or hides the clear icon. A tap checks that the
 * network is available before handing the location to MapUtil.
 */
package ch.clientcard.android.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import ch.clientcard.android.R;
import ch.clientcard.android.adapter.SearchableAdapter;
import ch.clientcard.android.base.BaseActivity;
import ch.clientcard.android.base.BaseFragment;
import ch.clientcard.android.dao.db.models.Company;
import ch.clientcard.android.dao.db.models.Location;
import ch.clientcard.android.service.db.CompanyDBService;
import ch.clientcard.android.service.db.DaoServiceFactory;
import ch.clientcard.android.utils.MapUtil;

import java.util.List;

public class SearchFragment extends BaseFragment {

	private SearchableAdapter adapter;
	private EditText edtSearch;
	private ImageView imgClear;
	private ListView listLocation;

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_location_search;
	}

	@Override
	protected void mapViews(View rootView) {
		edtSearch = (EditText) rootView.findViewById(R.id.edtSearch);
		imgClear = (ImageView) rootView.findViewById(R.id.imgClear);
		listLocation = (ListView) rootView.findViewById(R.id.list);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		CompanyDBService service = DaoServiceFactory.getInstance().getService(CompanyDBService.class);
		List<Company> companyList = service.readAll(mSettings.getCurrentVersion());
		// Only the first company's locations are searched; the other companies are not read.
		adapter = new SearchableAdapter(getActivity(), companyList.get(0).getLocations());
		listLocation.setAdapter(adapter);
		listLocation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item comes from the adapter rather than the source list, so the position
				// refers to the filtered rows shown.
				checkMapSelection((Location) adapter.getItem(position));
			}
		});
		imgClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires onTextChanged, which resets the filter to an empty query
				// and hides the clear icon.
				edtSearch.setText("");
			}
		});

		edtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Android's Filter runs the filtering off the UI thread and publishes the results
				// back to the adapter, so the list updates shortly after each keystroke.
				adapter.getFilter().filter(s.toString());
				// INVISIBLE keeps the icon's space, so the search field does not shift when the
				// icon appears or disappears.
				imgClear.setVisibility(s.length() > 0
						? View.VISIBLE
						: View.INVISIBLE);
				imgClear.setEnabled(s.length() > 0);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	private void checkMapSelection(Location location) {
		// Without a network, an error message is shown instead of opening the map.
		if (!((BaseActivity) getActivity()).isNetworkAvailable()) {
			showError(getResources().getString(R.string.
					NO_INTERNET_CONNECTION));
		} else {
			MapUtil.checkMapSelection(getActivity(), location);
		}
	}

	@Override
	protected void initActions() {
		setTitle(getResources().getString(R.string.location_search));
	}

	@Override
	public String getPopBakStackTag() {
		// The class name is the shared back-stack tag, and getFragmentName adds hashCode to make a
		// per-instance name.
		return SearchFragment.class.getName();
	}

	@Override
	public String getFragmentName() {
		return SearchFragment.class.getName() + hashCode();
	}
}

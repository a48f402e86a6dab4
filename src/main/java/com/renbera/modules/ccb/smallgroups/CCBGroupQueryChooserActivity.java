/*
 * Lets the user narrow a group search by area, day, time and type, while listing all groups.
 * onCreate starts loader 0 with GROUP_SEARCH and an empty QueryDescriptor to fill the all-groups
 * list. Tapping a criterion row restarts loader 0 with that criterion's list request.
 * onLoadFinished reads the request type back from the loader to choose between filling the list
 * and showing a picker of the returned options. updateQueryItem records each pick in
 * queryDescriptor and relabels the rows, and the search button hands queryDescriptor plus
 * credentials to CCBGroupFinderActivity.
 */
package com.renbera.modules.ccb.smallgroups;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import com.renbera.general.R;
import com.renbera.general.base.FeatureActivity;
import com.renbera.general.databinding.CcbQuerychooserActivityBinding;
import com.renbera.modules.ccb.CCBDialogHandler;
import com.renbera.modules.ccb.model.messages.GroupsRestMessage;
import com.renbera.modules.ccb.model.messages.RestMessage;
import com.renbera.modules.ccb.model.smallgroups.CCBQueryAdapter;
import com.renbera.modules.ccb.model.smallgroups.SmallGroup;
import com.renbera.modules.ccb.service.CCBLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class CCBGroupQueryChooserActivity extends FeatureActivity<CcbQuerychooserActivityBinding> implements LoaderManager.LoaderCallbacks<RestMessage>, AdapterView.OnItemClickListener, View.OnClickListener {

	public static final String TAG = CCBGroupQueryChooserActivity.class.getName();
	public static final String QUERY_DESCRIPTOR_EXTRA = "QueryDescriptor";

	private static final int MSG_SHOW_DIALOG = 0x501;
	private ProgressDialog progressDialog;
	private QueryDescriptor queryDescriptor = null;
	private GroupsRestMessage groupsMessage = null;
	/**
	 * Set from the finished loader's bundle in onLoadFinished and read later by showQueryDialog,
	 * which runs from a handler message posted after that assignment.
	 */
	private CCBLoader.RequestType requestType = null;

	private ListView 		   searchCriteriaList = null;
	private CCBQueryAdapter    searchAdapter = null;
	private ListView	       groupList = null;

	private CCBDialogHandler   dialogHandler = new CCBDialogHandler(this);

	/**
	 * Starts true to match setupShowHideButton hiding the container, and is inverted on each
	 * toggle.
	 */
	private boolean			   filterHidden = true;

	private List<SmallGroup> smallGroups = null;

	/**
	 * Default labels in the order area, day, time, type. This order must match the request-type
	 * offsets in onItemClick and the indexes in updateQueryItem.
	 */
	private static final String[] menuItems = new String[] { "by Area", "by Day", "by Time", "by Type" };
	/**
	 * List copy of the default labels, used by updateQueryItem for rows that have no choice yet.
	 */
	private static final ArrayList<String> emptyQueryTitles = new ArrayList<String>(Arrays.asList(menuItems));

	@Override
	public RecyclerView getNavigationList() { return binding.navigationContent.rightDrawer; }

	@Override
	public DrawerLayout getNavigationDrawer() { return binding.navigationDrawer; }

	/**
	 * Posting here shows the picker fragment on a later message-loop turn, outside onLoadFinished.
	 */
	private Handler showQueryOptionsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if ( msg.what == MSG_SHOW_DIALOG ) {
				showQueryDialog();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 

		RelativeLayout header = findViewById(R.id.groupfinder_header);
		if (header != null)
		{
			header.setBackgroundColor(Color.parseColor(appSetupManager.getDarkAccentColor()));
		}
		this.searchCriteriaList = findViewById(R.id.search_criteria_list);
		this.searchAdapter = new CCBQueryAdapter(this);
		// Arrays.asList gives a fixed-size view of the array. updateQueryItem later swaps in a new
		// list rather than editing this one.
		this.searchAdapter.setData(Arrays.asList(this.menuItems));
		this.searchCriteriaList.setAdapter(this.searchAdapter);
		this.searchCriteriaList.setOnItemClickListener(this);
		this.groupList = findViewById(R.id.all_groups_list);
		this.groupList.setAdapter(null);
		queryDescriptor = new QueryDescriptor();
		// The map starts empty, so the first GROUP_SEARCH carries no criteria.
		queryDescriptor.map = new HashMap<CCBLoader.RequestType, SmallGroup>();
		openProgressDialog();
		Bundle bundle = getAuthenticatedBundle(getIntent());
		bundle.putInt("RequestType", CCBLoader.RequestType.GROUP_SEARCH.ordinal());
		bundle.putSerializable(QUERY_DESCRIPTOR_EXTRA, queryDescriptor);
		// Criterion lookups also use loader 0, so each restartLoader replaces whichever request is
		// still running.
		getSupportLoaderManager().restartLoader(0, bundle, this);

		String title = getIntent().getStringExtra("com.renbera.modules.ccb.title");
		((TextView) findViewById(R.id.query_picker_title)).setText(title);

		findViewById(R.id.groupsearch_button).setOnClickListener(this);

		setupShowHideButton(this);
	}

	@Override
	public void inflateViewBinding() {
		binding = CcbQuerychooserActivityBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());
	}

	@Override
	protected int getLayoutRes() { return R.layout.ccb_querychooser_activity; }

	@Override 
	public void onWindowFocusChanged(boolean hasFocus) {
		// Whenever the window regains focus while the filter should be hidden, the container is
		// forced back to GONE.
		if (hasFocus)
		{
			if (filterHidden) {
				findViewById(R.id.filter_container).setVisibility(View.GONE);
			}
		}
	}

	private void setupShowHideButton(FragmentActivity activity) {
		ImageButton filterShowHideButton = findViewById(R.id.filter_show_hide_button);
		View fAnimateView = findViewById(R.id.filter_container);
		fAnimateView.setVisibility(View.GONE);
		fAnimateView.setVerticalScrollBarEnabled(false);
		fAnimateView.setHorizontalScrollBarEnabled(false);
		filterShowHideButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Visibility follows the flag before it flips: when hidden it becomes VISIBLE and
				// the flag turns false, and vice versa.
				if (filterHidden) fAnimateView.setVisibility(View.VISIBLE);
				else fAnimateView.setVisibility(View.GONE);
				filterHidden = !filterHidden;
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		 if ( parent == searchCriteriaList ) {
			openProgressDialog();
			Bundle bundle = getAuthenticatedBundle(getIntent());
			// Rows 0 to 3 are offsets from GROUP_SEARCH_WHERE_LIST, so row 2 ("by Time") asks for
			// the constant two places after it. This expects the area, day, time and type list
			// types to follow in that order in CCBLoader.RequestType. No query descriptor is put
			// in this bundle.
			bundle.putInt("RequestType", CCBLoader.RequestType.GROUP_SEARCH_WHERE_LIST.ordinal() + position);
			getSupportLoaderManager().restartLoader(0, bundle, this);
		} else {
			Intent intent = new Intent(this, CCBGroupDetailsActivity.class);
			// smallGroups is filled only when a GROUP_SEARCH result arrives, and only groupList uses
			// this listener path.
			intent.putExtra(CCBGroupDetailsActivity.SMALL_GROUP_EXTRA, smallGroups.get(position));

			intent.putExtra("com.renbera.modules.id", getIntent().getStringExtra("com.renbera.modules.id"));

			startActivity(intent);
			getSupportLoaderManager().destroyLoader(0);
		}
	}

	@Override
	public void onResume(){
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Dismisses any progress dialog still open before the superclass teardown.
		closeProgressDialog();
		super.onDestroy();
	}

	@Override
	public Loader<RestMessage> onCreateLoader(int id, Bundle args) {
		return new CCBLoader(this, args);
	}

	@Override
	public void onLoadFinished(Loader<RestMessage> loader, RestMessage message) {
		groupsMessage = (GroupsRestMessage) message;
		closeProgressDialog();

		CCBLoader ccbLoader = (CCBLoader) loader;
		Bundle bundle = ccbLoader.getBundle();
		// The type comes from the finished loader's own bundle, so the branch below follows the
		// request that actually completed rather than the last row tapped.
		int requestTypeOrd = bundle.getInt("RequestType");
		requestType = CCBLoader.RequestType.getType(requestTypeOrd);

		if ( message == null ) {
			dialogHandler.sendEmptyMessage(CCBDialogHandler.SERVER_ERROR);
		} else if ( groupsMessage.response.errors != null ) {
			Message dialogMessage = CCBDialogHandler.getMessage(groupsMessage.response);
			dialogHandler.sendMessage(dialogMessage);
		} else {
			// Only GROUP_SEARCH fills the all-groups list. Every other type
			// opens the option picker.
			if ( requestType.equals(CCBLoader.RequestType.GROUP_SEARCH) ) {
				ListView groupsList = findViewById(R.id.results_list);
				CCBGroupAdapter adapter = new CCBGroupAdapter(this);
				smallGroups = groupsMessage.response.items;
				adapter.setData(groupsMessage.response.items);
				groupList.setAdapter(adapter);
				groupList.setOnItemClickListener(this);
			} else {
				showQueryOptionsHandler.sendEmptyMessage(MSG_SHOW_DIALOG);
			}
		}
	}

	/**
	 * Uses groupsMessage and requestType as left by the latest onLoadFinished. The popup gets the
	 * returned items as options and the request-type ordinal in its arguments.
	 */
	private void showQueryDialog() {
		CCBPopupListAdapter adapter = new CCBPopupListAdapter(this);
		adapter.setData(groupsMessage.response.items);
		CCBQueryItemPopupFragment fragment = CCBQueryItemPopupFragment.newInstance();
		fragment.setAdapter(adapter);
		Bundle bundle = new Bundle();
		bundle.putInt("RequestType", requestType.ordinal());
		fragment.setArguments(bundle);
		fragment.show(getSupportFragmentManager(), "query_picker_fragment");
	}

	/**
	 * Stores or replaces the choice for requestType, then rebuilds all four labels from the map.
	 * For example, with only a day chosen whose name is "Tuesday", the rows read "by Area",
	 * "Tuesday", "by Time", "by Type".
	 */
	public void updateQueryItem(CCBLoader.RequestType requestType, SmallGroup group) {
		queryDescriptor.map.put(requestType, group);
		List<String> queryItems = new ArrayList<String>();
		SmallGroup area = queryDescriptor.map.get(CCBLoader.RequestType.GROUP_SEARCH_WHERE_LIST);
		queryItems.add(0, area == null ? emptyQueryTitles.get(0) : area.name);
		SmallGroup day = queryDescriptor.map.get(CCBLoader.RequestType.GROUP_SEARCH_DAY_LIST); 
		queryItems.add(1, day == null ? emptyQueryTitles.get(1) : day.name );
		SmallGroup time = queryDescriptor.map.get(CCBLoader.RequestType.GROUP_SEARCH_TIME_LIST); 
		queryItems.add(2, time == null ? emptyQueryTitles.get(2) : time.name);
		SmallGroup type = queryDescriptor.map.get(CCBLoader.RequestType.GROUP_SEARCH_TYPE_LIST); 
		queryItems.add(3, type == null ? emptyQueryTitles.get(3) : type.name);
		searchAdapter.setData(queryItems);
		searchAdapter.notifyDataSetChanged();
		// Together with notifyDataSetChanged, this redraws the visible rows with the new labels.
		searchCriteriaList.invalidateViews();
	}

	private void openProgressDialog() {
		// Closing first keeps at most one progress dialog open when criterion rows are tapped in
		// quick succession.
		closeProgressDialog();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Loading...");
		progressDialog.show();
	}

	private void closeProgressDialog() {
		if ( progressDialog != null ) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}
	
	private Bundle getAuthenticatedBundle(Intent intent) {
		Bundle bundle = new Bundle();
		if ( intent == null )
			return bundle;
		bundle.putString("Username", intent.getStringExtra("com.renbera.modules.ccb.username"));
		bundle.putString("Password", intent.getStringExtra("com.renbera.modules.ccb.password"));
		bundle.putString("BaseUrl", intent.getStringExtra("com.renbera.modules.ccb.baseurl"));
		return bundle;
	}


	/**
	 * Copies the three credential extras under the same keys that the finder's
	 * getAuthenticatedBundle reads.
	 */
	private void authenticate(Intent src, Intent dest){
		dest.putExtra("com.renbera.modules.ccb.baseurl",src.getStringExtra("com.renbera.modules.ccb.baseurl"));
		dest.putExtra("com.renbera.modules.ccb.password",src.getStringExtra("com.renbera.modules.ccb.password"));
		dest.putExtra("com.renbera.modules.ccb.username",src.getStringExtra("com.renbera.modules.ccb.username"));

	}

	@Override
	public void onLoaderReset(Loader<RestMessage> loader) {
	}

	@Override
	public void onClick(View src) {
		if ( src.getId() == R.id.groupsearch_button ) {
			Intent intent = new Intent(this, CCBGroupFinderActivity.class);
			// The descriptor carries the picks made through updateQueryItem, and the finder sends
			// it with its GROUP_SEARCH request.
			intent.putExtra(CCBGroupQueryChooserActivity.QUERY_DESCRIPTOR_EXTRA, queryDescriptor);
			intent.putExtra("com.renbera.modules.id", getIntent().getStringExtra("com.renbera.modules.id"));
			String title = getIntent().getExtras().getString("com.renbera.modules.ccb.title");
			if (title != null)
			{
				intent.putExtra("com.renbera.modules.ccb.title", title);
			}
			authenticate(getIntent(), intent);
			startActivity(intent);
			// Drops loader 0 once the finder takes over the search.
			getSupportLoaderManager().destroyLoader(0);
		}
	}
}

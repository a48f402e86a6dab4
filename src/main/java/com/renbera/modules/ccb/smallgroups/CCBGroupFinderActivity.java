/*
 * Runs one group search and lists its results. onCreate builds a loader bundle from the
 * QueryDescriptor extra and the credential extras, with request type GROUP_SEARCH, and starts
 * loader 0 behind a progress dialog. onLoadFinished closes the dialog, then reports a server or
 * API error through CCBDialogHandler, shows a no-results dialog, or fills the results list.
 * Tapping a row opens CCBGroupDetailsActivity for that SmallGroup. smallGroups is shared by the
 * load callback and the click handler and is set only in the success branch.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import com.renbera.general.R;
import com.renbera.general.base.FeatureActivity;
import com.renbera.general.databinding.CcbGroupfinderResultsActivityBinding;
import com.renbera.modules.ccb.CCBDialogHandler;
import com.renbera.modules.ccb.model.messages.GroupsRestMessage;
import com.renbera.modules.ccb.model.messages.RestMessage;
import com.renbera.modules.ccb.model.smallgroups.SmallGroup;
import com.renbera.modules.ccb.service.CCBLoader;

import java.util.List;

public class CCBGroupFinderActivity extends FeatureActivity<CcbGroupfinderResultsActivityBinding> implements
		LoaderManager.LoaderCallbacks<RestMessage>, AdapterView.OnItemClickListener {

	public static final String TAG = CCBGroupFinderActivity.class.getName();

	private static final int MSG_SHOW_DIALOG = 0x501;

	private ProgressDialog  progressDialog;
	private QueryDescriptor queryDescriptor     = null;
	private List<SmallGroup> smallGroups = null;
	private GroupsRestMessage groupsMessage = null;
	private CCBDialogHandler  dialogHandler = new CCBDialogHandler(this);
	
	/**
	 * Showing the no-results fragment goes through this handler, so the dialog appears on a later
	 * message-loop turn rather than inside onLoadFinished.
	 */
	private Handler showNoResultsDialog = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if ( msg.what == MSG_SHOW_DIALOG ) {
				showNoResultsDialog();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String title = getIntent().getStringExtra("com.renbera.modules.ccb.title");
		((TextView) findViewById(R.id.groupfinder_results_title)).setText(title);

		RelativeLayout header = findViewById(R.id.groupfinder_results_header);
		if (header != null)
		{
			// Color.parseColor throws IllegalArgumentException for an unparseable color string.
			// The null check skips the tint when the layout has no such header.
			header.setBackgroundColor(Color.parseColor(appSetupManager.getDarkAccentColor()));
		}
		// May be null if the caller sends no descriptor; it is passed to the loader as is.
		queryDescriptor = (QueryDescriptor) getIntent().getSerializableExtra("QueryDescriptor");

		openProgressDialog();
		Bundle bundle = getAuthenticatedBundle(getIntent());
		bundle.putInt("RequestType", CCBLoader.RequestType.GROUP_SEARCH.ordinal());
		bundle.putSerializable("QueryDescriptor", queryDescriptor);
		// restartLoader discards any earlier loader 0 and its result, so each creation of the
		// activity issues a fresh search.
		getSupportLoaderManager().restartLoader(0, bundle, this);
	}

	@Override
	protected int getLayoutRes() { return R.layout.ccb_groupfinder_results_activity; }

	@Override
	public void inflateViewBinding() {
		binding = CcbGroupfinderResultsActivityBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());
	}

	@Override
	public RecyclerView getNavigationList() { return binding.navigationContent.rightDrawer; }

	@Override
	public DrawerLayout getNavigationDrawer() { return binding.navigationDrawer; }

	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, CCBGroupDetailsActivity.class);
		// position indexes smallGroups, the same list handed to the adapter, so rows and groups
		// line up.
		intent.putExtra(CCBGroupDetailsActivity.SMALL_GROUP_EXTRA, smallGroups.get(position));

		intent.putExtra("com.renbera.modules.id", getIntent().getStringExtra("com.renbera.modules.id"));

		startActivity(intent);
		// Drops loader 0 and its result once the details screen is launched.
		getSupportLoaderManager().destroyLoader(0);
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
	public Loader<RestMessage> onCreateLoader(int id, Bundle args) {
		return new CCBLoader(this, args);
	}

	@Override
	public void onLoadFinished(Loader<RestMessage> loader, RestMessage message) {
		// Casting a null message yields null without error, so the null check below still holds
		// after the cast.
		groupsMessage = (GroupsRestMessage) message;

		closeProgressDialog();

		// Checks run in this order: a missing message or response goes to dialogHandler, then
		// empty items without errors show no-results, then errors.
		if ( message == null || groupsMessage.response == null ) {
			dialogHandler.sendEmptyMessage(CCBDialogHandler.SERVER_ERROR);
		} else if ( groupsMessage.response.errors == null && ( groupsMessage.response.items == null || groupsMessage.response.items.size() == 0 ) ) {
			showNoResultsDialog.sendEmptyMessage(MSG_SHOW_DIALOG);
		} else if ( groupsMessage.response.errors != null ) {
			Message dialogMessage = CCBDialogHandler.getMessage(groupsMessage.response);
			dialogHandler.sendMessage(dialogMessage);
		} else {
			ListView groupsList = findViewById(R.id.results_list);
			CCBGroupAdapter adapter = new CCBGroupAdapter(this);
			// Stored before the listener is attached, so onItemClick reads the list that is on
			// screen.
			smallGroups = groupsMessage.response.items;
			adapter.setData(groupsMessage.response.items);
			groupsList.setAdapter(adapter);
			groupsList.setOnItemClickListener(this);
		}
	}
	
	private void showNoResultsDialog() {
		CCBNoResultsDialogFragment fragment = CCBNoResultsDialogFragment.newInstance("Group Search", "There are no groups matching your search criteria.");
		fragment.show(getSupportFragmentManager(), "no_results_found");
	}

	@Override
	public void onLoaderReset(Loader<RestMessage> loader) {
	}

	public void close() { finish(); }

	private void openProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Loading...");
		progressDialog.show();
	}

	/**
	 * Nulling the field makes repeated calls harmless. openProgressDialog here does not close an
	 * earlier dialog first.
	 */
	private void closeProgressDialog() {
		if ( progressDialog != null ) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	/**
	 * Copies the username, password and base URL extras under the loader's bundle keys. A null
	 * intent gives an empty bundle, and missing extras are stored as null.
	 */
	private Bundle getAuthenticatedBundle(Intent intent) {
		Bundle bundle = new Bundle();
		if ( intent == null )
			return bundle;
		bundle.putString("Username", intent.getStringExtra("com.renbera.modules.ccb.username"));
		bundle.putString("Password", intent.getStringExtra("com.renbera.modules.ccb.password"));
		bundle.putString("BaseUrl", intent.getStringExtra("com.renbera.modules.ccb.baseurl"));
		return bundle;
	}
}

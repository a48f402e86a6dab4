/*
 * Shows one small group passed in the intent as a serialized SmallGroup. onCreate copies its text
 * fields into labelled views and loads its HTML description into a WebView. When the leader has a
 * primary email, the leader view becomes tappable, and onClick starts an ACTION_SEND intent
 * addressed to that email. The static helpers need no activity instance and turn a group's date
 * and its start and end times into display text.
 */
package com.renbera.modules.ccb.smallgroups;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.renbera.general.R;
import com.renbera.general.base.FeatureActivity;
import com.renbera.general.databinding.CcbGroupdetailsActivityBinding;
import com.renbera.modules.ccb.model.smallgroups.SmallGroup;

import hirondelle.date4j.DateTime;

import java.util.Locale;

public class CCBGroupDetailsActivity extends FeatureActivity<CcbGroupdetailsActivityBinding> implements View.OnClickListener {
	public static final String TAG = CCBGroupDetailsActivity.class.getName();

	public static final String BUNDLE_GROUP_ID = "BundleId";
	public static final String SMALL_GROUP_EXTRA = "SmallGroup";

	private SmallGroup smallGroup = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without this extra the method returns before any view is filled, so the views keep their
		// layout contents and no leader listener is attached.
		smallGroup = (SmallGroup) getIntent().getSerializableExtra(SMALL_GROUP_EXTRA);
		if ( smallGroup == null ) {
			return;
		}

		((TextView) findViewById(com.caldroid.R.id.title)).setText(smallGroup.name == null ? "" : smallGroup.name);

		((TextView) findViewById(R.id.typelbl)).setText("type");
		((TextView) findViewById(R.id.type)).setText(smallGroup.group_type_name == null ? "" : smallGroup.group_type_name);

		((TextView) findViewById(R.id.locationlbl)).setText("location");
		((TextView) findViewById(R.id.location)).setText(smallGroup.area_name == null ? "" : smallGroup.area_name);

		((TextView) findViewById(R.id.daylbl)).setText("day");
		((TextView) findViewById(R.id.day)).setText(smallGroup.meet_day_name == null ? "" : smallGroup.meet_day_name);

		((TextView) findViewById(R.id.timelbl)).setText("time");
		((TextView) findViewById(com.caldroid.R.id.time)).setText(smallGroup.meet_time_name == null ? "" : smallGroup.meet_time_name);

		((TextView) findViewById(R.id.leaderlbl)).setText("leader");
		((TextView) findViewById(R.id.leader)).setText(smallGroup.owner_name != null ? smallGroup.owner_name : "");

		// The WebView is loaded only when a description exists; otherwise it stays empty.
		if(smallGroup.description!=null) {
			((WebView) findViewById(R.id.description)).loadData(smallGroup.description, "text/html; charset=UTF-8", null);
		}
		// Alpha 0 makes the WebView background fully transparent, so the layout behind it shows
		// through. This runs even when no description was loaded.
		findViewById(R.id.description).setBackgroundColor(Color.argb(0,0,0,0));

		// With no email, the leader's compound drawables are cleared and no listener is set, so
		// the view shows plain text and ignores taps.
		if ( smallGroup.owner_email_primary == null ) {
			((TextView) findViewById(R.id.leader)).setCompoundDrawables(null, null, null, null);
		} else
			findViewById(R.id.leader).setOnClickListener(this);

	}

	@Override
	public void inflateViewBinding() {
		binding = CcbGroupdetailsActivityBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());
	}

	@Override
	protected int getLayoutRes() { return R.layout.ccb_groupdetails_activity; }

	@Override
	public RecyclerView getNavigationList() { return binding.navigationContent.rightDrawer; }

	@Override
	public DrawerLayout getNavigationDrawer() { return binding.navigationDrawer; }

	/**
	 * Maps 1 to Sunday through 7 to Saturday, and any other value returns "Error". A null argument
	 * throws NullPointerException when the switch unboxes it.
	 */
	public String getWeekDay( Integer weekday ) {
		switch ( weekday ) {
		case 1: return "Sunday";
		case 2: return "Monday";
		case 3: return "Tuesday";
		case 4: return "Wednesday";
		case 5: return "Thursday";
		case 6: return "Friday";
		case 7: return "Saturday";
		}
		return "Error";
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
	public void onClick(View src) {
		// The intent addresses the single leader email, uses "Re: " plus the group name as the
		// subject and leaves the body empty.
		if ( src.getId() == R.id.leader ) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { smallGroup.owner_email_primary });
			intent.putExtra(Intent.EXTRA_SUBJECT, "Re: "+smallGroup.name);
			intent.putExtra(Intent.EXTRA_TEXT, "");
			startActivity(intent);
			getSupportLoaderManager().destroyLoader(0);
		}
	}
	
	/**
	 * Returns "" when there is no date. Otherwise it formats with date4j in US English as an
	 * abbreviated month, an unpadded day and a four-digit year.
	 */
	public static String getDateStr(SmallGroup group) {
		if ( group.date == null )
			return "";
		DateTime date = new DateTime(group.date);
		return date.format("MMM D, YYYY", Locale.US);
	}
	
	/**
	 * Each end is formatted as a 12-hour hour, minutes and a lowercased am/pm marker, and the dash
	 * is added only when both ends exist. For example, only end_time at 21:30 gives "9:30 pm", and
	 * neither time gives "".
	 */
	public static String getTimeStr(SmallGroup group) {
		//8:00 pm - 9:30 pm
		String result = "";
		if ( group.start_time != null ) {
			DateTime time = new DateTime(group.start_time);
			result = time.format("h12:mm", Locale.US) + time.format(" a", Locale.US).toLowerCase();
		}
		if ( group.end_time != null ) {
			DateTime time = new DateTime(group.end_time);
			if ( group.start_time != null )
				result += " - ";
			result += time.format("h12:mm", Locale.US) + time.format(" a", Locale.US).toLowerCase();
		}
		return result;

	}
}

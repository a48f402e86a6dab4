/*
 * Drives the small-group screens under Robolectric: the chooser that lists groups and builds a
 * search, the finder that shows matches for a QueryDescriptor, and the details screen for one
 * group. results and filter build and run finder queries. The details test reuses results to get a
 * real SmallGroup to pass as an extra. Screens are opened through the statically imported open and
 * intent, and settle is called before lists are read.
 */
package com.renbera.modules.ccb.smallgroups;

import static com.renbera.modules.ccb.Ccb.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.*;

import com.renbera.general.R;
import com.renbera.modules.ccb.model.smallgroups.SmallGroup;
import com.renbera.modules.ccb.service.CCBLoader.RequestType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class CCBGroupsTest {

    /**
     * Starts the finder with the query as its "QueryDescriptor" extra and returns its results list
     * after settle, so each call opens a fresh activity.
     */
    private static ListView results(QueryDescriptor query) throws InterruptedException {
        ListView list = open(CCBGroupFinderActivity.class, intent(CCBGroupFinderActivity.class)
                .putExtra("QueryDescriptor", query)).findViewById(R.id.results_list);
        settle();
        return list;
    }

    /**
     * Puts a SmallGroup carrying only an id under the given request type. A second call with the
     * same type replaces the earlier choice, because the map is keyed by type.
     */
    private static void filter(QueryDescriptor query, RequestType type, String id) {
        SmallGroup choice = new SmallGroup();
        choice.id = id;
        query.map.put(type, choice);
    }

    @Test
    public void chooserListsAllGroupsAndSearchesByTheChosenDay() throws Exception {
        CCBGroupQueryChooserActivity a = open(CCBGroupQueryChooserActivity.class, intent(CCBGroupQueryChooserActivity.class));
        settle();
        ListView all = a.findViewById(R.id.all_groups_list);
        assertEquals(5, all.getAdapter().getCount());
        assertEquals(0xFF1F3A93, ((ColorDrawable) a.findViewById(R.id.groupfinder_header).getBackground()).getColor());
        all.performItemClick(null, 0, 0);
        assertEquals("North Side Bible Study", ((SmallGroup) shadowOf(a).getNextStartedActivity().getSerializableExtra("SmallGroup")).name);

        a.findViewById(R.id.filter_show_hide_button).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.filter_container).getVisibility());
        ListView criteria = a.findViewById(R.id.search_criteria_list);
        assertEquals("by Day", criteria.getAdapter().getItem(1));
        criteria.performItemClick(null, 1, 1);
        // The day picker is an AlertDialog whose list may not exist yet, so both the dialog and
        // its ListView are awaited before item 2 is read.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Wednesday", ((SmallGroup) picker.getListView().getAdapter().getItem(2)).name);
        shadowOf(picker).clickOnItem(2);
        settle();
        // Choosing a day replaces the "by Day" row text with the day's name, here "Wednesday" from
        // picker position 2.
        assertEquals("Wednesday", criteria.getAdapter().getItem(1));

        a.findViewById(R.id.groupsearch_button).performClick();
        Intent search = shadowOf(a).getNextStartedActivity();
        // The search intent carries the chosen day under GROUP_SEARCH_DAY_LIST, and picking
        // "Wednesday" yields id "4".
        assertEquals("4", ((QueryDescriptor) search.getSerializableExtra("QueryDescriptor")).map.get(RequestType.GROUP_SEARCH_DAY_LIST).id);
    }

    @Test
    public void finderListsOnlyMatchesOrShowsNoResults() throws Exception {
        QueryDescriptor query = new QueryDescriptor();
        query.map = new HashMap<>();
        filter(query, RequestType.GROUP_SEARCH_DAY_LIST, "4");
        filter(query, RequestType.GROUP_SEARCH_TIME_LIST, "3");
        ListView list = results(query);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("South Side Bible Study", ((SmallGroup) list.getAdapter().getItem(0)).name);

        // Adding a where filter to the same map narrows day "4" and time "3" further. The freshly
        // opened finder is then expected to report no results through a dialog titled "Group
        // Search".
        filter(query, RequestType.GROUP_SEARCH_WHERE_LIST, "1");
        results(query);
        assertEquals("Group Search", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void detailsShowTheGroupAndMailTheLeader() throws Exception {
        SmallGroup group = (SmallGroup) results(new QueryDescriptor()).getAdapter().getItem(0);
        CCBGroupDetailsActivity a = open(CCBGroupDetailsActivity.class,
                intent(CCBGroupDetailsActivity.class).putExtra("SmallGroup", group));
        int[] ids = {R.id.title, R.id.type, R.id.location, R.id.day, R.id.time, R.id.leader};
        String texts = "North Side Bible Study|Bible Study|North Side|Tuesday|Evening|Ben Leader";
        for (int i = 0; i < ids.length; i++) {
            // The expected texts are one pipe-separated string. The pipe is escaped because split
            // takes a regular expression, and index i pairs each text with ids[i].
            assertEquals(texts.split("\\|")[i], ((TextView) a.findViewById(ids[i])).getText().toString());
        }
        a.findViewById(R.id.leader).performClick();
        assertEquals(group.owner_email_primary, shadowOf(a).getNextStartedActivity().getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }
}

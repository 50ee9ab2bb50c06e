/*
 * Asserts nothing. It waits for either a set adapter or a visible error, prints the error text in
 * the second case, and otherwise walks the expandable adapter group by group, indenting each child
 * by four spaces.
 */
package com.nortero;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches the app under Robolectric, its host here, against the job site's stand-in,
 * and prints the rubrieken and subrubrieken that the home screen lists.
 * Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Activity home = App.launch();
        final ExpandableListView list = (ExpandableListView) home.findViewById(R.id.rubrieken_list);
        final TextView error = (TextView) home.findViewById(R.id.error);
        // It waits on the two outcomes of RubriekenList, an adapter being set or the error being
        // shown, rather than on the spinner.
        App.waitFor(() -> list.getExpandableListAdapter() != null || error.getVisibility() == View.VISIBLE);
        if (list.getExpandableListAdapter() == null) {
            System.out.println(error.getText());
            return;
        }

        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            // A null convertView makes the adapter inflate a fresh row for each line.
            System.out.println(App.text(adapter.getGroupView(group, true, null, list), android.R.id.text1));
            for (int child = 0; child < adapter.getChildrenCount(group); child++) {
                System.out.println("    " + App.text(adapter.getChildView(group, child, false, null, list), android.R.id.text1));
            }
        }
    }
}

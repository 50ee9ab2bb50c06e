/*
 * Drives VacatureList the way a user reaches it, and supplies the open and search helpers that
 * VacatureDetailTest uses. The cases cover a subrubriek list with its icon and rows, the tap that
 * hands the position and all ids to the detail, and the newest vacancies. They also cover the
 * search overlay and its five last searches, refresh and home from the menu, the empty, failed and
 * offline states, and the tablet rows. Each helper waits for the spinner to stop, so callers get a
 * screen that has been answered.
 */
package com.nortero;

import static com.nortero.App.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Adapters.TabletVacatureAdapter;
import Util.LastSearched;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class VacatureListTest {

    /** The home screen, then a tap on the subrubriek: its list of vacatures, answered. */
    static Activity open(String subrubriek) throws Exception {
        Activity home = App.loaded(App.launch());
        ExpandableListView rubrieken = (ExpandableListView) home.findViewById(R.id.rubrieken_list);
        // The expanded groups put every subrubriek on screen, so clicking by its text reaches it.
        shadowOf(rubrieken).clickFirstItemContainingText(subrubriek);
        return App.loaded(App.next(home));
    }

    /** A search typed into the overlay of the screen and sent with its button: the results, answered. */
    static Activity search(Activity screen, String query) throws Exception {
        // The menu item opens the overlay; the view with the same id inside the overlay is its
        // send button.
        shadowOf(screen).clickMenuItem(R.id.action_search);
        View overlay = screen.findViewById(R.id.search_overlay);
        ((EditText) overlay.findViewById(R.id.search_box_text)).setText(query);
        overlay.findViewById(R.id.action_search).performClick();
        // The results open as a new VacatureList started from this screen.
        return App.loaded(App.next(screen));
    }

    @Test
    public void subrubriekShowsItsVacaturesAndOpensOne() throws Exception {
        Activity list = open("Software-ontwikkeling");
        ListView rows = (ListView) list.findViewById(R.id.listview);

        assertEquals("Vacatures Software-ontwikkeling", text(list, R.id.vacaturen_list_rubriek_omschrijving));
        ImageView icon = (ImageView) list.findViewById(R.id.vacaturen_list_rubriek_image);
        assertEquals(R.drawable.vacatures_automatisering, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(3, rows.getCount());
        // A null convertView makes the adapter inflate row 1 afresh.
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("Junior Android-ontwikkelaar", text(row, R.id.vacature_list_item_titel));
        assertEquals("2026-12-09", text(row, R.id.vacature_list_item_datum));

        shadowOf(rows).performItemClick(1);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(VacatureDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("1002", detail.getStringExtra("vacaturenr"));
        // The position travels as a String, and the full id list lets the detail page through the
        // vacancies without another list request.
        assertEquals("1", detail.getStringExtra("position"));
        assertEquals(Arrays.asList("1001", "1002", "1003"), detail.getStringArrayListExtra("vacatureList"));
    }

    @Test
    public void newVacaturesFromTheMenu() throws Exception {
        Activity list = open("Verpleging");
        shadowOf(list).clickMenuItem(R.id.action_new);
        Activity nieuw = App.loaded(App.next(list));

        assertEquals("Nieuwe vacatures", text(nieuw, R.id.vacaturen_list_rubriek_omschrijving));
        // The newest list belongs to no subrubriek, so its icon is gone rather than shown.
        assertEquals(View.GONE, nieuw.findViewById(R.id.vacaturen_list_rubriek_image).getVisibility());
        ListView rows = (ListView) nieuw.findViewById(R.id.listview);
        assertEquals(5, rows.getCount());
        assertEquals("Verkoopmedewerker", text(rows.getAdapter().getView(0, null, rows), R.id.vacature_list_item_titel));
    }

    @Test
    public void searchFromTheOverlay() throws Exception {
        Activity list = open("Verpleging");
        View overlay = list.findViewById(R.id.search_overlay);
        // The menu item toggles: the first tap shows the overlay and the second sets it to GONE.
        shadowOf(list).clickMenuItem(R.id.action_search);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        shadowOf(list).clickMenuItem(R.id.action_search);
        assertEquals(View.GONE, overlay.getVisibility());

        // The button with an empty box does nothing.
        overlay.findViewById(R.id.action_search).performClick();
        assertNull(shadowOf(list).getNextStartedActivity());

        // The query is trimmed before it is stored and shown: the outer spaces go, the inner one
        // stays.
        Activity results = search(list, "  een pré ");
        assertEquals("een pré", LastSearched.LastSearchedListSorted.get(0));
        assertEquals("Vacatures een pré", text(results, R.id.vacaturen_list_rubriek_omschrijving));
        assertEquals(2, ((ListView) results.findViewById(R.id.listview)).getCount());

        // The keyboard's search action; a query without hits.
        EditText box = (EditText) results.findViewById(R.id.search_box_text);
        box.setText("loodgieter");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Activity none = App.loaded(App.next(results));
        // A search without hits shows the no-results string, not the load error.
        assertEquals(none.getString(R.string.geen_resultaten_selectie), text(none, R.id.error));
        assertEquals("loodgieter", LastSearched.LastSearchedListSorted.get(0));
    }

    @Test
    public void lastSearchesListFiveNewestFirstAndSearchAgain() throws Exception {
        Activity screen = open("Verpleging");
        // Six searches against a cap of five drop the oldest, zorg.
        for (String query : new String[] {"zorg", "java", "tester", "monteur", "boekhouder", "verkoop"}) {
            screen = search(screen, query);
        }
        shadowOf(screen).clickMenuItem(R.id.action_search);
        ListView last = (ListView) screen.findViewById(R.id.last_searched);
        assertEquals(5, last.getCount());
        // Newest first: verkoop at 0, and java, the second search, at 4.
        assertEquals("verkoop", last.getItemAtPosition(0));
        assertEquals("java", last.getItemAtPosition(4));

        // Row 3 is tester. Tapping it moves it to the front while the other four keep their order.
        shadowOf(last).performItemClick(3);
        Activity again = App.loaded(App.next(screen));
        assertEquals("Vacatures tester", text(again, R.id.vacaturen_list_rubriek_omschrijving));
        assertEquals(Arrays.asList("tester", "verkoop", "boekhouder", "monteur", "java"), LastSearched.LastSearchedListSorted);
    }

    @Test
    public void refreshLoadsAgainAndHomeReturnsToTheRubrieken() throws Exception {
        Activity list = open("Verpleging");
        final ListView rows = (ListView) list.findViewById(R.id.listview);
        shadowOf(list).clickMenuItem(R.id.action_refresh);
        // The rows hide while reloading and show again once the answer is in.
        assertEquals(View.INVISIBLE, rows.getVisibility());
        App.waitFor(() -> rows.getVisibility() == View.VISIBLE);
        assertEquals(2, rows.getCount());

        shadowOf(list).clickMenuItem(R.id.action_home);
        Intent home = shadowOf(list).getNextStartedActivity();
        assertEquals(RubriekenList.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // Going home also finishes this screen.
        assertTrue(list.isFinishing());
    }

    @Test
    public void failedAndEmptyLists() throws Exception {
        // A subrubriek with no vacancies gets its own message, distinct from a failed load.
        Activity empty = open("Systeembeheer");
        assertEquals(empty.getString(R.string.momenteel_geen_vacatures), text(empty, R.id.error));

        // Started directly with a code that no subrubriek has, without passing through the home
        // screen.
        Intent unknownCode = new Intent(empty, VacatureList.class)
                .putExtra("subrubriekcode", "onbekend").putExtra("subrubriekoms", "Onbekend");
        Activity failed = App.loaded(App.start(unknownCode));
        assertEquals("Sorry, de lijst kan niet geladen worden.", text(failed, R.id.error));
        assertEquals(View.INVISIBLE, failed.findViewById(R.id.listview).getVisibility());

        App.goOffline();
        Activity offline = App.loaded(App.start(unknownCode));
        assertEquals("Er is geen netwerkverbinding.", text(offline, R.id.error));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletUsesItsOwnLayoutAndRows() throws Exception {
        Activity list = open("Verpleging");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, list.getRequestedOrientation());
        ListView rows = (ListView) list.findViewById(R.id.listview);
        // On a large screen the rows come from TabletVacatureAdapter, whose layout still carries
        // the title id.
        assertTrue(rows.getAdapter() instanceof TabletVacatureAdapter);
        assertEquals("Verpleegkundige", text(rows.getAdapter().getView(0, null, rows), R.id.vacature_list_item_titel));
    }
}

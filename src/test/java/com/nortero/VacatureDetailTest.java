/*
 * Exercises VacatureDetail reached as a user reaches it, through the home screen and a vacancy
 * list. It covers the shown fields and HTML text, the logo in its three states, paging along the
 * ids that the list hands over, the menu and search overlay, the error messages, the stopping of
 * Volley threads on destroy and the tablet layout. Every open goes through VacatureListTest.open
 * and a row tap, so these cases rely on the same JobSite content as the list tests.
 */
package com.nortero;

import static com.nortero.App.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class VacatureDetailTest {

    /** The subrubriek's list, then a tap on its row: the vacature's screen, answered. */
    private static Activity open(String subrubriek, int row) throws Exception {
        return open(VacatureListTest.open(subrubriek), row);
    }

    private static Activity open(Activity list, int row) throws Exception {
        // The tap makes VacatureList start the detail with the row's number, its position and all
        // listed ids.
        shadowOf((ListView) list.findViewById(R.id.listview)).performItemClick(row);
        return App.loaded(App.next(list));
    }

    private static void waitForNumber(final Activity detail, final String number) throws InterruptedException {
        // Paging keeps the same activity, so a changed number is the only sign that the new answer
        // has arrived; the two spaces match the screen's format.
        App.waitFor(() -> text(detail, R.id.generic_detail_vacature_nr).equals("Vacature nr.  " + number));
    }

    @Test
    public void showsTheVacancyWithItsText() throws Exception {
        Activity detail = open("Verpleging", 0);

        // Row 0 of the Verpleging list is vacancy 1004.
        assertEquals("Vacature nr.  1004", text(detail, R.id.generic_detail_vacature_nr));
        assertEquals("Vacature: Verpleegkundige", text(detail, R.id.generic_detail_vacature_titel));
        assertEquals(" (2026-12-12)", text(detail, R.id.generic_detail_vacature_date));
        WebView tekst = (WebView) detail.findViewById(R.id.generic_detail_vacature_text);
        // The text is loaded into the WebView as data, and the accented word shows the characters
        // survive the round trip.
        assertTrue(shadowOf(tekst).getLastLoadData().data.startsWith("<p>Voor onze afdeling geriatrie"));
        assertTrue(shadowOf(tekst).getLastLoadData().data.contains("café op de afdeling"));
    }

    @Test
    public void logoLoadsFailsOrIsAbsent() throws Exception {
        // Row 2 of this list is 1003, whose logo request fails, so the error drawable is set.
        final Activity detail = open("Software-ontwikkeling", 2);
        final ImageView logo = (ImageView) detail.findViewById(R.id.generic_detail_logo);
        App.waitFor(() -> logo.getDrawable() != null);
        assertEquals(R.drawable.image_load_error, shadowOf(logo.getDrawable()).getCreatedFromResId());

        // Without a src no request is sent: the cleared logo stays empty.
        detail.findViewById(R.id.vacature_detail_vorige).performClick();
        waitForNumber(detail, "1002");
        // The sleep and one last idle give any late image answer time to land; a drawable now
        // would mean a request had been sent.
        Thread.sleep(500);
        App.waitFor(() -> true);
        assertNull(logo.getDrawable());

        // Back once more to 1001, whose logo loads.
        detail.findViewById(R.id.vacature_detail_vorige).performClick();
        App.waitFor(() -> logo.getDrawable() != null);
        assertNotEquals(R.drawable.image_load_error, shadowOf(logo.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void pagingStepsThroughTheListedIds() throws Exception {
        Activity detail = open("Software-ontwikkeling", 0);
        View vorige = detail.findViewById(R.id.vacature_detail_vorige);
        View volgende = detail.findViewById(R.id.vacature_detail_volgende);
        // At the first of three ids there is nothing before it, so vorige is hidden and volgende
        // is shown.
        assertEquals(View.INVISIBLE, vorige.getVisibility());
        assertEquals(View.VISIBLE, volgende.getVisibility());

        volgende.performClick();
        waitForNumber(detail, "1002");
        assertEquals(View.VISIBLE, vorige.getVisibility());
        assertEquals(View.VISIBLE, volgende.getVisibility());
        volgende.performClick();
        waitForNumber(detail, "1003");
        // 1003 is the last id, so volgende hides.
        assertEquals(View.INVISIBLE, volgende.getVisibility());
        vorige.performClick();
        waitForNumber(detail, "1002");

        // A list of one vacancy hides both buttons.
        Activity only = open("Financieel en administratief", 0);
        assertEquals(View.INVISIBLE, only.findViewById(R.id.vacature_detail_vorige).getVisibility());
        assertEquals(View.INVISIBLE, only.findViewById(R.id.vacature_detail_volgende).getVisibility());
    }

    @Test
    public void menuAndSearchOverlay() throws Exception {
        // Reached from a search, which the overlay's list of last searches then holds.
        final Activity detail = open(VacatureListTest.search(VacatureListTest.open("Verpleging"), "verpleeg"), 1);
        final WebView tekst = (WebView) detail.findViewById(R.id.generic_detail_vacature_text);
        // Keeping the LoadData object lets the wait spot a new load by identity, even when the
        // text is the same.
        final ShadowWebView.LoadData first = shadowOf(tekst).getLastLoadData();
        shadowOf(detail).clickMenuItem(R.id.action_refresh);
        App.waitFor(() -> shadowOf(tekst).getLastLoadData() != first);
        // Refresh loads the same vacancy again.
        assertEquals("Vacature nr.  1005", text(detail, R.id.generic_detail_vacature_nr));

        shadowOf(detail).clickMenuItem(R.id.action_new);
        assertEquals("Nieuwe vacatures", text(App.loaded(App.next(detail)), R.id.vacaturen_list_rubriek_omschrijving));

        Activity results = VacatureListTest.search(detail, "java");
        assertEquals("Vacatures java", text(results, R.id.vacaturen_list_rubriek_omschrijving));

        EditText box = (EditText) detail.findViewById(R.id.search_box_text);
        // Setting the text and then firing the editor action follows the keyboard's path instead
        // of the button.
        box.setText("monteur");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Vacatures monteur", text(App.loaded(App.next(detail)), R.id.vacaturen_list_rubriek_omschrijving));

        shadowOf((ListView) detail.findViewById(R.id.last_searched)).performItemClick(0);
        assertEquals("Vacatures verpleeg", text(App.loaded(App.next(detail)), R.id.vacaturen_list_rubriek_omschrijving));

        shadowOf(detail).clickMenuItem(R.id.action_home);
        Intent home = shadowOf(detail).getNextStartedActivity();
        assertEquals(RubriekenList.class.getName(), home.getComponent().getClassName());
        // CLEAR_TASK leaves home as the only screen in the task.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void unknownVacancyAndNoNetwork() throws Exception {
        Activity home = App.launch();
        // An id that JobSite does not know, with a one-id list, so paging has nothing to step to.
        Intent unknown = new Intent(home, VacatureDetail.class).putExtra("vacaturenr", "9999").putExtra("position", "0")
                .putStringArrayListExtra("vacatureList", new ArrayList<>(Collections.singletonList("9999")));
        Activity failed = App.loaded(App.start(unknown));
        assertEquals("Sorry, de vacature kan niet geladen worden.", text(failed, R.id.error));
        // The content container is hidden while the error shows.
        assertEquals(View.INVISIBLE, failed.findViewById(R.id.vacature_containet).getVisibility());

        App.goOffline();
        // The same intent while offline gives the network message instead.
        Activity offline = App.loaded(App.start(unknown));
        assertEquals("Er is geen netwerkverbinding.", text(offline, R.id.error));
    }

    /** Volley's dispatcher threads that are running now. */
    private static Set<Thread> dispatchers() {
        // Matching on Volley's thread classes finds the dispatchers of every queue in the JVM, so
        // the test compares sets taken before and after.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread instanceof NetworkDispatcher || thread instanceof CacheDispatcher)
                .collect(Collectors.toSet());
    }

    @Test
    public void leavingTheScreenStopsItsRequestThreads() throws Exception {
        Activity list = VacatureListTest.open("Verpleging");
        shadowOf((ListView) list.findViewById(R.id.listview)).performItemClick(0);
        // Taken before the detail is built, so the threads of its queue are the only new ones.
        Set<Thread> before = dispatchers();
        ActivityController<VacatureDetail> detail =
                Robolectric.buildActivity(VacatureDetail.class, shadowOf(list).getNextStartedActivity()).setup();
        App.loaded(detail.get());
        final Set<Thread> own = dispatchers();
        own.removeAll(before);
        // A non-empty set shows the detail runs its own queue.
        assertFalse(own.isEmpty());

        detail.pause().stop().destroy();
        // The threads end only after destroy; waitFor fails after ten seconds if any is still
        // alive.
        App.waitFor(() -> own.stream().noneMatch(Thread::isAlive));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletUsesItsOwnLayout() throws Exception {
        Activity detail = open("Verpleging", 0);
        // On a tablet the screen asks for landscape, following the sensor.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, detail.getRequestedOrientation());
        assertNotNull(detail.findViewById(R.id.generic_detail_vacature_text));
    }
}

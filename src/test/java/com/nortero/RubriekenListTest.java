/*
 * Drives the launcher screen against JobSite. One test reads every row of the expanded list and
 * taps a subrubriek. The other makes the request fail and checks both error texts.
 */
package com.nortero;

import static com.nortero.App.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RubriekenListTest {

    @Test
    public void listsEachRubriekWithItsSubrubriekenAndOpensOne() throws Exception {
        Activity home = App.loaded(App.launch());
        ExpandableListView list = (ExpandableListView) home.findViewById(R.id.rubrieken_list);
        List<String> shown = new ArrayList<>();
        // With every group expanded, the flat count covers groups and children, so rubrieken come
        // out with their subrubrieken right after them.
        for (int i = 0; i < list.getCount(); i++) {
            shown.add(text(list.getAdapter().getView(i, null, list), android.R.id.text1));
        }
        assertEquals(Arrays.asList("Automatisering en ICT", "Software-ontwikkeling", "Systeembeheer",
                "Zorg en welzijn", "Verpleging",
                "Bedrijfsleven", "Financieel en administratief", "Productie en techniek", "Verkoop"), shown);

        // The first match is the child row, since no rubriek's text contains this word.
        shadowOf(list).clickFirstItemContainingText("Verkoop");
        Intent vacatures = shadowOf(home).getNextStartedActivity();
        assertEquals(VacatureList.class.getName(), vacatures.getComponent().getClassName());
        // The code comes from the parsed XML, not from the visible text.
        assertEquals("verk", vacatures.getStringExtra(home.getString(R.string.subrubriekcode)));
        assertEquals("Verkoop", vacatures.getStringExtra(home.getString(R.string.subrubriekoms)));
    }

    @Test
    public void failedLoadShowsTheMessage() throws Exception {
        // The first launch makes sure JobSite is running before the proxy port is read and saved.
        Activity home = App.loaded(App.launch());
        String port = System.getProperty("http.proxyPort");
        // Port 0 picks a free port, and closing the socket at the end of the try leaves nothing
        // listening there, so requests through the proxy are refused.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            // Online, the refused request gives the load message.
            assertEquals("Sorry, de lijst kan niet geladen worden.", text(App.loaded(App.launch()), R.id.error));

            App.goOffline();
            // The same failure while offline gives the network message, because showError checks
            // the connection only when it fails.
            assertEquals("Er is geen netwerkverbinding.", text(App.loaded(App.launch()), R.id.error));
        } finally {
            // Restored in finally, so later tests reach JobSite again.
            System.setProperty("http.proxyPort", port);
        }
    }
}

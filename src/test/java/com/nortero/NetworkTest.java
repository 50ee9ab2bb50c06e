/*
 * Pins two rules the screens rest on. Each parser returns null for XML whose root holds no
 * element, which the screens show as a load error. GetSearchLink percent-encodes the query into
 * the search path.
 */
package com.nortero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import Network.RequestURLBuilder;
import Network.XMLParserHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules that the screens' requests and parsing rest on. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    @Test
    public void noElementGivesNull() {
        String empty = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><vacatures></vacatures>";
        assertNull(XMLParserHelper.GetRubrieken(empty));
        assertNull(XMLParserHelper.GetVacatures(empty));
        assertNull(XMLParserHelper.GetVacatureDetails(empty));
    }

    @Test
    public void searchLinkIsPercentEncoded() {
        // The space becomes %20 rather than a plus, é becomes its two UTF-8 bytes, and the
        // ampersand is encoded so it cannot end the parameter.
        assertEquals("rub-zoek.xml?q=een%20pr%C3%A9%26meer", RequestURLBuilder.GetSearchLink("een pré&meer"));
    }
}

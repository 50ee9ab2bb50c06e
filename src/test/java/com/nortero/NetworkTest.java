package com.nortero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import Models.Rubriek;

import Network.RequestURLBuilder;
import Network.XMLParserHelper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules that the screens' requests and parsing rest on. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    @Test
    public void eachRubriekGetsItsOwnSubrubrieken() {
        List<Rubriek> rubrieken = XMLParserHelper.GetRubrieken("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rubrieken>"
                + "<rubriek><rubriekcode>a</rubriekcode><rubriekoms>A</rubriekoms>"
                + "<subrubriek><subrubriekcode>a1</subrubriekcode><subrubriekoms>A1</subrubriekoms></subrubriek>"
                + "<subrubriek><subrubriekcode>a2</subrubriekcode><subrubriekoms>A2</subrubriekoms></subrubriek></rubriek>"
                + "<rubriek><rubriekcode>b</rubriekcode><rubriekoms>B</rubriekoms>"
                + "<subrubriek><subrubriekcode>b1</subrubriekcode><subrubriekoms>B1</subrubriekoms></subrubriek></rubriek>"
                + "</rubrieken>").getRubrieken();

        assertEquals(2, rubrieken.size());
        assertEquals("a", rubrieken.get(0).getRubriekcode());
        assertEquals(2, rubrieken.get(0).getSubrubriek().size());
        assertEquals("A2", rubrieken.get(0).getSubrubriek().get(1).getSubrubriekoms());
        assertEquals(1, rubrieken.get(1).getSubrubriek().size());
        assertEquals("b1", rubrieken.get(1).getSubrubriek().get(0).getSubrubriekcode());
    }

    @Test
    public void noElementGivesNull() {
        String empty = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><vacatures></vacatures>";
        assertNull(XMLParserHelper.GetRubrieken(empty));
        assertNull(XMLParserHelper.GetVacatures(empty));
        assertNull(XMLParserHelper.GetVacatureDetails(empty));
    }

    @Test
    public void searchLinkIsPercentEncoded() {
        assertEquals("rub-zoek.xml?q=een%20pr%C3%A9%26meer", RequestURLBuilder.GetSearchLink("een pré&meer"));
    }
}

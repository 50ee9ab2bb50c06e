/*
 * Turns XML response text into model objects with the DOM parser. Each of the three methods builds
 * a fresh parser, encodes the string as ISO-8859-1 bytes, normalizes the tree and reads elements
 * by tag name. They share no state and can be called in any order. GetRubrieken nests the direct
 * subrubriek children under each rubriek. GetVacatures returns list entries holding title, date
 * and number. GetVacatureDetails fills one Vacature with all six fields. Caught parser or IO
 * errors, or no matching elements, give null.
 */
package Network;

import Models.Rubriek;
import Models.Rubrieken;
import Models.SubRubriek;
import Models.Vacature;
import Models.VacatureRubriek;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Parser klasse om xml responses te parsen.
 *
 */

public final class XMLParserHelper {

    /**
     * Methode om de rubrieken en subrubrieken te laden.
     */
    public static Rubrieken GetRubrieken(String response)
    {
        // Returns null when there are no rubriek elements or parsing throws. A null response
        // throws NullPointerException out of this method.
        Rubrieken result = new Rubrieken();

        // The result is created up front and set to null on each failure path, so a caller gets
        // either a filled object or null.
        try
        {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            // Keeps references to declared entities as reference nodes in the tree instead of
            // inlining their replacement text.
            dbFactory.setExpandEntityReferences(false);
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            // Characters outside Latin-1 become '?' bytes. An UnsupportedEncodingException is an
            // IOException and lands in the IO catch below.
            Document doc = dBuilder.parse(new ByteArrayInputStream(response.getBytes("ISO-8859-1")));

            //optional, but recommended
            if(doc == null)
            {
                result = null;
            }
            else
            {
                // Merges adjacent text nodes and drops empty ones across the tree.
                doc.getDocumentElement().normalize();

                //Get Rubriek
                NodeList rubriekList = doc.getElementsByTagName("rubriek");

                // Matches rubriek elements at any depth, in document order. With none found the
                // method returns null rather than an empty list.
                if(rubriekList.getLength() == 0)
                {
                    result = null;
                }
                else
                {
                    List<Rubriek> rubrieken = new ArrayList<>();
                    List<SubRubriek> subRubrieken = new ArrayList<>();

                    if ( rubriekList != null && rubriekList.getLength() > 0 )
                    {
                        for (int i = 0; i < rubriekList.getLength(); i++ )
                        {
                            Node rubriekNode = rubriekList.item(i);
                            Rubriek rubriek = new Rubriek();

                            if (rubriekNode.getNodeType() == Node.ELEMENT_NODE)
                            {
                                Element eElement = (Element) rubriekNode;
                                // The lookup searches all descendants, so the first rubriekcode in
                                // document order wins. If the tag is missing, item(0) is null and
                                // the resulting NullPointerException is not one of the caught
                                // types.
                                rubriek.setRubriekcode( eElement.getElementsByTagName("rubriekcode").item(0).getTextContent() );
                                rubriek.setRubriekoms( eElement.getElementsByTagName("rubriekoms").item(0).getTextContent() );
                            }

                            //Get subrubriek
                            NodeList subRubriekList = rubriekList.item(i).getChildNodes();

                            // getChildNodes yields only direct children, including whitespace text
                            // nodes, hence the element-type check. A subrubriek nested deeper is
                            // ignored.
                            for (int j = 0; j < subRubriekList.getLength(); j++)
                            {
                                SubRubriek sr = new SubRubriek();
                                Node n = subRubriekList.item(j);

                                if (n.getNodeType() == Node.ELEMENT_NODE)
                                {
                                    Element e = (Element) n;

                                    // Example: a rubriek holding rubriekcode, rubriekoms and two
                                    // subrubriek children gives a list of two entries. The code
                                    // and description siblings are skipped by this name test.
                                    if ("subrubriek".equals(e.getNodeName()))
                                    {
                                        sr.setSubrubriekcode( e.getElementsByTagName("subrubriekcode").item(0).getTextContent() );
                                        sr.setSubrubriekoms( e.getElementsByTagName("subrubriekoms").item(0).getTextContent() );
                                        // Each subrubriek must contain both tags, or item(0)
                                        // returns null and the call throws.
                                        subRubrieken.add(sr);
                                    }
                                }
                            }
                            rubriek.setSubrubriek(subRubrieken);
                            rubrieken.add(rubriek);
                            // A fresh list is needed here because the previous one now belongs to
                            // the Rubriek just added. Reusing it would pile every later
                            // subcategory into the earlier categories.
                            subRubrieken = new ArrayList<SubRubriek>();
                        }
                    }
                    // Categories keep document order, each holding only its own subcategories.
                    result.setRubrieken(rubrieken);
                }
            }
        }
        catch (ParserConfigurationException e)
        {
            e.printStackTrace();
            // The stack trace goes to standard error, and the caller sees only null.
            result = null;
        }
        catch (SAXException e)
        {
            e.printStackTrace();
            result = null;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            result = null;
        }

        // Either a filled Rubrieken or null.
        return result;
    }

    /**
     * Methode om de vacatures te laden
     */
    public static VacatureRubriek GetVacatures(String response)
    {
        // Returns null when there are no vacature elements or parsing throws.
        VacatureRubriek result = new VacatureRubriek();

        try
        {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            dbFactory.setExpandEntityReferences(false);
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            // Same Latin-1 conversion as above. Unlike the other two methods, there is no null
            // check on the document before use.
            Document doc = dBuilder.parse(new ByteArrayInputStream(response.getBytes("ISO-8859-1")));

            //optional, but recommended
            doc.getDocumentElement().normalize();

            //Get Vacature
            NodeList nList = doc.getElementsByTagName("vacature");

            // No vacature elements gives null, not an empty list.
            if (nList.getLength() == 0) {
                result = null;
            } else {
                List<Vacature> vacatures = new ArrayList<>();

                if (nList != null && nList.getLength() > 0) {
                    for (int i = 0; i < nList.getLength(); i++) {
                        Node vacatureNode = nList.item(i);
                        Vacature vacature = new Vacature();

                        if (vacatureNode.getNodeType() == Node.ELEMENT_NODE) {
                            Element eElement = (Element) vacatureNode;
                            // Only title, date and number are read for list entries. Any missing
                            // tag throws a NullPointerException that is not caught.
                            vacature.setVacaturetitel(eElement.getElementsByTagName("vacaturetitel").item(0).getTextContent());
                            vacature.setVacaturedatum(eElement.getElementsByTagName("vacaturedatum").item(0).getTextContent());
                            vacature.setVacaturenr(eElement.getElementsByTagName("vacaturenr").item(0).getTextContent());
                        }
                        // Each matched node adds one entry, in document order.
                        vacatures.add(vacature);
                    }

                    result.setVacatures(vacatures);
                }
            }
        }
        catch (ParserConfigurationException e)
        {
            e.printStackTrace();
            result = null;
        }
        catch (SAXException e)
        {
            e.printStackTrace();
            result = null;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            result = null;
        }

        // Null on failure or when nothing matched.
        return result;
    }

    /**
     * Methode om vacature details te laden
     */
    public static Vacature GetVacatureDetails(String response)
    {
        // A parse error or no vacature element gives null.
        Vacature result = new Vacature();

        try
        {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            dbFactory.setExpandEntityReferences(false);
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            // Same parser setup and Latin-1 conversion as the other methods.
            Document doc = dBuilder.parse( new ByteArrayInputStream( response.getBytes("ISO-8859-1")) );

            //optional, but recommended
            if(doc == null)
            {
                result = null;
            }
            else
            {
                doc.getDocumentElement().normalize();

                //Get Vacature Details
                NodeList nList = doc.getElementsByTagName("vacature");

                if(nList.getLength() == 0)
                {
                    // A detail response without a vacature element yields null.
                    result = null;
                }
                else
                {
                    if (nList != null && nList.getLength() > 0)
                    {
                        // Every vacature element writes into the same result object. With two
                        // elements, the second one's six fields are returned.
                        for (int i = 0; i < nList.getLength(); i++)
                        {
                            Node vacatureNode = nList.item(i);

                            if (vacatureNode.getNodeType() == Node.ELEMENT_NODE)
                            {
                                Element eElement = (Element) vacatureNode;
                                // All six tags must be present under the element, or item(0) is
                                // null and the call throws.
                                result.setSite(eElement.getElementsByTagName("site").item(0).getTextContent());
                                result.setVacaturenr(eElement.getElementsByTagName("vacaturenr").item(0).getTextContent());
                                result.setVacaturedatum(eElement.getElementsByTagName("vacaturedatum").item(0).getTextContent());
                                result.setLogo(eElement.getElementsByTagName("logo").item(0).getTextContent());
                                result.setVacaturetitel(eElement.getElementsByTagName("vacaturetitel").item(0).getTextContent());
                                result.setVacaturetekst(eElement.getElementsByTagName("vacaturetekst").item(0).getTextContent());
                            }
                        }
                    }
                }
            }
        }
        catch (ParserConfigurationException e)
        {
            e.printStackTrace();
            result = null;
        }
        catch (SAXException e)
        {
            e.printStackTrace();
            result = null;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            result = null;
        }

        // A single Vacature with all six fields set, or null.
        return result;
    }
}

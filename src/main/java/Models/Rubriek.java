/*
 * Serializable bean for one category: a code, a description and the list of its subcategories. The
 * setter stores the given list reference itself, so the caller and this object share the same
 * list.
 */
package Models;

import java.io.Serializable;
import java.util.List;

public class Rubriek implements Serializable{

    private String rubriekcode;
    private String rubriekoms;

    private List<SubRubriek> subrubriek;

    public String getRubriekcode() {
        return rubriekcode;
    }

    public void setRubriekcode(String rubriekcode) {
        this.rubriekcode = rubriekcode;
    }

    public String getRubriekoms() {
        return rubriekoms;
    }

    public void setRubriekoms(String rubriekoms) {
        this.rubriekoms = rubriekoms;
    }

    public List<SubRubriek> getSubrubriek() {
        return subrubriek;
    }

    public void setSubrubriek(List<SubRubriek> subrubriek) {
        this.subrubriek = subrubriek;
    }

}

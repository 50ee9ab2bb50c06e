/*
 * Serializable pair of strings for one subcategory. The no-argument constructor leaves both fields
 * null for later setter calls, which is how the XML parser builds it; the two-argument constructor
 * sets both at once.
 */
package Models;

import java.io.Serializable;

/**
 * A subcategory code and description.
 */
public class SubRubriek implements Serializable{
    private String subrubriekcode;
    private String subrubriekoms;

    public SubRubriek(){}

    public SubRubriek(String subrubriekcode, String subrubriekoms)
    {
        this.subrubriekcode = subrubriekcode;
        this.subrubriekoms = subrubriekoms;
    }

    public String getSubrubriekcode() {
        return subrubriekcode;
    }

    public void setSubrubriekcode(String subrubriekcode) {
        this.subrubriekcode = subrubriekcode;
    }

    public String getSubrubriekoms() {
        return subrubriekoms;
    }

    public void setSubrubriekoms(String subrubriekoms) {
        this.subrubriekoms = subrubriekoms;
    }
}

package Models;

import java.io.Serializable;

/**
 * A subcategory code and description; the description accessors read and write the field
 * subrubriekkoms.
 */
public class SubRubriek implements Serializable{
    private String subrubriekcode;
    private String subrubriekkoms;

    /**
     * The parser uses this and fills the fields through the setters.
     */
    public SubRubriek(){}

    public SubRubriek(String subrubriekcode, String subrubriekkoms)
    {
        this.subrubriekcode = subrubriekcode;
        this.subrubriekkoms = subrubriekkoms;
    }

    public String getSubrubriekcode() {
        return subrubriekcode;
    }

    public void setSubrubriekcode(String subrubriekcode) {
        this.subrubriekcode = subrubriekcode;
    }

    public String getSubrubriekoms() {
        return subrubriekkoms;
    }

    public void setSubrubriekoms(String subrubriekkoms) {
        this.subrubriekkoms = subrubriekkoms;
    }
}

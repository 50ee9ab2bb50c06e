/*
 * Serializable bean for one job posting, with every field kept as the raw text read from the XML.
 * The list parser fills only title, date and number, and leaves logo, site and text null. The
 * detail parser fills all six fields. The date is a plain String, so its format is never checked
 * or parsed here.
 */
package Models;

import java.io.Serializable;

public class Vacature implements Serializable{
    private String logo;
    private String site;
    private String vacaturedatum;
    private String vacaturenr;
    private String vacaturetekst;
    private String vacaturetitel;

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getVacaturenr() {
        return vacaturenr;
    }

    public void setVacaturenr(String vacaturenr) {
        this.vacaturenr = vacaturenr;
    }

    public String getVacaturedatum() {
        return vacaturedatum;
    }

    public void setVacaturedatum(String vacaturedatum) {
        this.vacaturedatum = vacaturedatum;
    }

    public String getVacaturetitel() {
        return vacaturetitel;
    }

    public void setVacaturetitel(String vacaturetitel) {
        this.vacaturetitel = vacaturetitel;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getVacaturetekst() {
        return vacaturetekst;
    }

    public void setVacaturetekst(String vacaturetekst) {
        this.vacaturetekst = vacaturetekst;
    }
}

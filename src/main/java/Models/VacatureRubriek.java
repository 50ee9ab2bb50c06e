/*
 * Serializable holder for a list of Vacature; getVacatures hands back the stored list itself, or
 * null before setVacatures has run.
 */
package Models;

import java.io.Serializable;
import java.util.List;

/**
 * The vacancies of one list: a subcategory, the newest ones or a search.
 */
public class VacatureRubriek implements Serializable{

    private List<Vacature> vacatures;

    public List<Vacature> getVacatures() {
        return vacatures;
    }

    public void setVacatures(List<Vacature> vacatures) {
        this.vacatures = vacatures;
    }
}

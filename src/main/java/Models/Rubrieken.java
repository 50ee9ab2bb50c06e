/*
 * Serializable holder for the list of Rubriek; the list is null until setRubrieken is called, and
 * RubriekenList iterates it without a check.
 */
package Models;

import java.io.Serializable;
import java.util.List;

/**
 * All categories, as the home request's parser returns them.
 */
public class Rubrieken implements Serializable{

    private List<Rubriek> rubrieken;

    public List<Rubriek> getRubrieken() {
        return rubrieken;
    }

    public void setRubrieken(List<Rubriek> rubrieken) {
        this.rubrieken = rubrieken;
    }
}

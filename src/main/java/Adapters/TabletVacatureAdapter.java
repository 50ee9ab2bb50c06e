/*
 * Adds no code to PhoneVacatureAdapter: the tablet rows differ only through the row layout id
 * passed in, which must hold the same title and date ids.
 */
package Adapters;

import Models.Vacature;

import android.content.Context;

import java.util.List;

/**
 * The rows of the vacancy list on a tablet, in the row layout handed in: the tablet's puts title
 * and date side by side.
 */
public class TabletVacatureAdapter extends PhoneVacatureAdapter {

    public TabletVacatureAdapter(Context context, int resource, List<Vacature> vacatures) {
        super(context, resource, vacatures);
    }
}

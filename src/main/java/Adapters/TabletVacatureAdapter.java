package Adapters;

import Models.Vacature;

import android.content.Context;

import com.nortero.R;

import java.util.List;

/**
 * The rows of the vacancy list on a tablet: title and date side by side.
 */
public class TabletVacatureAdapter extends PhoneVacatureAdapter {

    public TabletVacatureAdapter(Context context, int resource, List<Vacature> vacatures) {
        super(context, resource, vacatures, R.layout.tablet_vacature_list_item);
    }
}

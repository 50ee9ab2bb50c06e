/*
 * Fills one list row per Vacature from the adapter's backing list. getView reuses the row that the
 * list recycles, or otherwise inflates the layout id kept from the constructor, and then writes
 * the item's title and date into the row's two text views; TabletVacatureAdapter relies on this
 * same getView.
 */
package Adapters;

import Models.Vacature;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nortero.R;

import java.util.List;

/**
 * The rows of the vacancy list on a phone: each shows the vacancy's title and date in the row
 * layout handed in.
 */
public class PhoneVacatureAdapter extends ArrayAdapter<Vacature> {

    /**
     * getView inflates this id for every new row, so a subclass gets its own row look just by
     * passing another id, which must hold both text view ids.
     */
    private final int mResource;

    public PhoneVacatureAdapter(Context context, int resource, List<Vacature> vacatures) {
        super(context, resource, vacatures);
        mResource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A recycled row already has this layout, so only its two texts are replaced.
        if (row == null) {
            // Passing false leaves attaching to the ListView, while parent still supplies the
            // layout params.
            row = LayoutInflater.from(getContext()).inflate(mResource, parent, false);
        }

        Vacature vacature = getItem(position);
        ((TextView) row.findViewById(R.id.vacature_list_item_titel)).setText(vacature.getVacaturetitel());
        ((TextView) row.findViewById(R.id.vacature_list_item_datum)).setText(vacature.getVacaturedatum());
        return row;
    }
}

/*
 * Builds one text row per item in the shared static nearbyDrivers list and shows the rows in a
 * ListView. A row is the item's name, with the distance in miles appended when both the last known
 * position and the item's latitude are present.
 */
package cyralix.servo;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cyralix.eventsofferia.R;
import cyralix.servo.api.model.SaleItem;
import cyralix.servo.location.Location2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists the nearby drivers (the delivery offers loaded for category 209), each with its distance
 * when both locations are known.
 */
public class DeliveryDetailsFragment extends Fragment {

    /**
     * Static and mutable: the view shows whatever other code has put here when it is created. The
     * rows are copied once, so later changes don't reach an existing list.
     */
    public static List<SaleItem> nearbyDrivers = new ArrayList<SaleItem>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_delivery_details, container, false);
        Location2 here = LocationHelper.getInstance().getLastPosition();
        List<String> rows = new ArrayList<String>();
        for (SaleItem driver : nearbyDrivers) {
            String row = driver.getName();
            if (here != null && driver.getLatitude() != null) {
                Location2 there = new Location2().setLatitude(driver.getLatitude()).setLongitude(driver.getLongitude());
                // Locale.US keeps a dot as the decimal mark on any device, so 2.345 miles becomes
                // " (2.3 miles)".
                row += String.format(Locale.US, " (%.1f miles)", ServoUtils.distanceInMiles(there, here));
            }
            rows.add(row);
        }
        ListView list = (ListView) view.findViewById(R.id.drivers_list);
        // The ListView shows this view instead of the list when the adapter has no rows, which
        // happens when nearbyDrivers is empty.
        list.setEmptyView(view.findViewById(R.id.drivers_empty));
        list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
        return view;
    }
}

/*
 * Supplies the list rows for choosing a satellite. At construction it computes, for every
 * Satellite in Satellite.finderObjects, the azimuth and elevation seen from the given coordinates.
 * It keeps only satellites above the horizon and sorts them by their text form, and the list does
 * not change after that. getView inflates a row and fills in the name, elevation, azimuth and a
 * direction label built from getLaengengrad.
 */
package com.velradex.satellitedirector.models;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velradex.satellitedirector.R;
import com.velradex.satellitedirector.helpers.Position;
import com.velradex.satellitedirector.helpers.Satellite;
import com.velradex.satellitedirector.helpers.SatellitePosition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SatelliteSelectionAdapter extends BaseAdapter {

    private ArrayList<SatellitePosition> _dataSource;
    private Context _context;
    private LayoutInflater _Inflater;


    /**
     * Sorts alphabetically by the satellite's toString, which is the same text shown as the row
     * name.
     */
    final Comparator<SatellitePosition> comp = new Comparator<SatellitePosition>() {

        @Override
        public int compare(SatellitePosition satPosition1, SatellitePosition satPosition2) {

            return satPosition1.getSatellite().toString().compareTo(satPosition2.getSatellite().toString());
        }
    };


    public SatelliteSelectionAdapter(Context context, Double aktPositionLong, Double aktPositionLat) {

        _context = context;
        _dataSource = new ArrayList<SatellitePosition>();

        // Only satellites above the horizon are listed.
        for (FinderObject item : Satellite.finderObjects) {
            if (!(item instanceof Satellite)) continue;
            // The observer position is built as new Position(aktPositionLong, aktPositionLat), in
            // that argument order.
            SatellitePosition arrObj = new SatellitePosition((Satellite) item, new Position(aktPositionLong, aktPositionLat));

            // intValue truncates, so 0.7 becomes 0 and -0.5 also becomes 0. Only satellites at 1
            // degree of elevation or more are kept.
            if (arrObj.getElevation().intValue() <= 0) continue;
            _dataSource.add(arrObj);
        }

        Collections.sort(_dataSource, comp);
        _Inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {

        return _dataSource.size();
    }

    public Object getItem(int position) {
        // The index refers to the sorted, filtered list, not to Satellite.finderObjects.
        return _dataSource.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = _Inflater.inflate(R.layout.layout_sat_select, parent, false);


        if (rowView == null) {
            return null;
        }
        SatellitePosition arrObj;
        TextView txtName, txtAzimut, txtElevation, txtDirection;
        txtAzimut = (TextView) rowView.findViewById(R.id.txtAzimut);
        txtElevation = (TextView) rowView.findViewById(R.id.txtElevation);
        txtDirection = (TextView) rowView.findViewById(R.id.txtangle);
        arrObj = (SatellitePosition) getItem(position);


        txtName = (TextView) rowView.findViewById(R.id.txtSatName);
        txtName.setText(arrObj.getSatellite().toString());

        // The full Double is shown without rounding, unlike FinderModel.getElevation.
        txtElevation.setText(arrObj.getElevation().toString() + "°");
        txtAzimut.setText(arrObj.getAzimut().toString() + "°");


        Double aktLaengengrad = arrObj.getSatellite().getLaengengrad();

        String Number = Double.toString(Math.abs(aktLaengengrad));
        // A positive value takes the ost string, and zero or a negative value takes the west
        // string. The number is shown without a sign, so -5.0 appears as the west string followed
        // by 5.0°.
        if (aktLaengengrad > 0) {

            txtDirection.setText("(" + _context.getResources().getString(R.string.ost) + " " + Number + "°)");
        } else {

            txtDirection.setText("(" + _context.getResources().getString(R.string.west) + " " + Number + "°)");
        }

        return rowView;
    }


}

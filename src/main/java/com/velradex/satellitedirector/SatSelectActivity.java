/*
 * Shows satellites for the position passed in the starting intent and returns the tapped one to
 * the caller. The latitude and longitude extras default to 0 when absent and are handed to
 * SatelliteSelectionAdapter, whose items are SatellitePosition objects. A tap puts that entry's
 * satellite into the result intent and finishes with RESULT_OK, while onCancleClick finishes with
 * RESULT_CANCELED.
 */
package com.velradex.satellitedirector;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.velradex.satellitedirector.helpers.Satellite;
import com.velradex.satellitedirector.helpers.SatellitePosition;
import com.velradex.satellitedirector.models.SatelliteSelectionAdapter;

import java.util.Comparator;

public class SatSelectActivity extends AppCompatActivity {
	public static final String KEY_CLICK_COUNT = "MyPrefs";
	ListView satListView;
	SatelliteSelectionAdapter adapter=null;
	final Comparator<SatellitePosition> comp = new Comparator<SatellitePosition>(){

		@Override
		public int compare(SatellitePosition a, SatellitePosition b) {
			Satellite lhs=a.getSatellite();
			Satellite rhs=b.getSatellite();

			return lhs.toString().compareTo(rhs.toString());
		}

	};




	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sat_select);

		setTitle(R.string.Select_Satellite);
		Intent intent = getIntent();


		// Longitude is passed before latitude.
		adapter =new SatelliteSelectionAdapter(this, 
				intent.getDoubleExtra("MESSAGE_LONGITUDE", 0),
				intent.getDoubleExtra("MESSAGE_LATITUDE", 0)
				);

		satListView = (ListView) findViewById(R.id.satList);

		satListView.setAdapter(adapter);

		satListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
            	
            	SatellitePosition item=(SatellitePosition) adapter.getItem(position);
            	
        	      Intent returnIntent = new Intent();
        		  // The key must match the one SatFinderMainActivity.onActivityResult reads back
        		  // with getSerializableExtra.
        		  returnIntent.putExtra("MESSAGE_SELECTED_SATELLITE",item.getSatellite());
        		  setResult(RESULT_OK,returnIntent);     
        		  finish();
            }
          });
	}

	public void onSatSelect(View view){
	}
	public void onCancleClick(View view){
		setResult(RESULT_CANCELED);
		finish();
	}
};

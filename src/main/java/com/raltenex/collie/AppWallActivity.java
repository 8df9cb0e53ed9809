/*
 * Lists the titles of the ads DGAdApi returns and, on a tap, starts an ACTION_VIEW intent for that
 * ad's link. The ads list read in onCreate is final and shared with the click listener, so a row's
 * position leads straight back to its ad.
 */
package com.raltenex.collie;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.diggds.adapi.AdData;
import com.diggds.adapi.DGAdApi;
import com.ixnovio.platform.helper.KLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The app wall: one row for each ad that DGAdApi has loaded; a tap opens that ad's link.
 */
public class AppWallActivity extends Activity {
    private static final String TAG = "AppWallActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Titles are copied out once here, so the rows stay as they were when the activity was
        // created.
        final List<AdData> ads = DGAdApi.getInstance(getApplicationContext(), "YOUR_DGAD_APP_ID", "YOUR_DGAD_SLOT_ID").getAds();
        List<String> titles = new ArrayList<String>();
        for (AdData ad : ads) {
            titles.add(ad.getTitle());
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                KLog.d(TAG, "open " + ads.get(position).getLink());
                // The position indexes ads directly, which holds because titles were built from
                // ads in the same order with none skipped.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ads.get(position).getLink())));
            }
        });
        setContentView(listView);
    }
}

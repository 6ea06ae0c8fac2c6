/*
 * Live list of all posted requests. A lasting listener on Post/All rebuilds the list and its
 * adapter on every change, newest first, and closes the loading dialog once data or an error
 * arrives. The requests list is shared with the item click handler, which opens MapsActivityFinal
 * for one request with its fields as extras. The map icon opens it with only the post code. The
 * listener is detached in onDestroy.
 */
package com.welvavik.plasma.donation;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RequestListActivity extends AppCompatActivity {

    ListView requestListView;
    ImageView mapImage;
    ProgressDialog progressDialog;
    List<GetterSetterFinal> requests;
    /**
     * Kept so that onDestroy can remove the same listener object that was registered.
     */
    ValueEventListener requestListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_list);

        requestListView = findViewById(R.id.listViewRequest);
        mapImage = findViewById(R.id.imageViewMaps);
        requests = new ArrayList<>();

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        // Taps outside do not close the dialog; the data and error callbacks close it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        requestListener = FirebaseDatabase.getInstance().getReference("Post/All").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Each update delivers the whole Post/All node, so clearing first keeps repeated
                // updates from piling up duplicates.
                requests.clear();
                for (DataSnapshot child : snapshot.getChildren()) {
                    requests.add(child.getValue(GetterSetterFinal.class));
                }
                // push keys sort oldest first
                Collections.reverse(requests);
                // A new adapter is built over the same requests list that the click handler
                // indexes, so a tapped position maps to the request shown there.
                requestListView.setAdapter(new DonorListAdapter(RequestListActivity.this, requests));
                // Later updates call dismiss again on a dialog that is already closed, which has
                // no effect.
                progressDialog.dismiss();
            }

            @Override
            public void onCancelled(DatabaseError error) {
                progressDialog.dismiss();
                Toast.makeText(RequestListActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        requestListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GetterSetterFinal request = requests.get(position);
                Intent intent = new Intent(RequestListActivity.this, MapsActivityFinal.class);
                intent.putExtra("post", 2);
                // "One" marks a single request; the intent sent from the map icon leaves this
                // extra out.
                intent.putExtra("postCount", "One");
                intent.putExtra("postLat", request.getLat());
                intent.putExtra("postLon", request.getLon());
                intent.putExtra("postLocation", request.getLoc());
                intent.putExtra("postPhone", request.getPhN());
                intent.putExtra("postBG", request.getbG());
                intent.putExtra("postCountry", request.getCnty());
                intent.putExtra("postDistrict", request.getDis());
                intent.putExtra("postType", request.getIs());
                startActivity(intent);
            }
        });

        mapImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RequestListActivity.this, MapsActivityFinal.class);
                intent.putExtra("post", 2);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Same path and listener as in onCreate. Without this the listener keeps firing and
        // updating views of a destroyed activity.
        FirebaseDatabase.getInstance().getReference("Post/All").removeEventListener(requestListener);
    }
}

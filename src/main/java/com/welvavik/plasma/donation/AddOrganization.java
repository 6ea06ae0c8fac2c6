/*
 * Registers an organisation. The submit handler checks that each of the six fields is non-empty,
 * in a fixed order, and shows only the first failure as a toast. It then builds a
 * GetterSetterPrivate record with a hashed password and writes it under Services/adminInfo, keyed
 * by the phone number. A one-shot read of that key runs first, so an existing entry is never
 * overwritten. Only when the key is absent is the record written and this activity replaced by
 * ListActivity, with the organisation's fields passed as extras.
 */
package com.welvavik.plasma.donation;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class AddOrganization extends AppCompatActivity {
    /**
     * Starting limit for every new organisation. It is stored in the record and also sent to
     * ListActivity as the "limit" extra, so the two agree at creation; the total starts at 0
     * beside it.
     */
    static final int FREE_LIMIT = 20;

    EditText nameEdit, districtEdit, locationEdit, phoneEdit, passwordEdit, emailEdit;
    Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_organization);

        nameEdit = findViewById(R.id.editTextName);
        districtEdit = findViewById(R.id.editTextDistrict);
        locationEdit = findViewById(R.id.editTextLocation);
        phoneEdit = findViewById(R.id.editTextPhoneNum);
        passwordEdit = findViewById(R.id.editTextPassword);
        emailEdit = findViewById(R.id.editTextEmail);
        submitButton = findViewById(R.id.buttonSubmit);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PrivateDonorActivity searches names by an upper-cased prefix
                String name = nameEdit.getText().toString().trim().toUpperCase();
                // Apart from the name, the fields are only trimmed, not changed in case. A value
                // of spaces alone becomes empty and fails the checks below.
                String district = districtEdit.getText().toString().trim();
                String location = locationEdit.getText().toString().trim();
                String phoneNumber = phoneEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString().trim();
                String email = emailEdit.getText().toString().trim();

                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(AddOrganization.this, "Invalid Organization Name !", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(district)) {
                    Toast.makeText(AddOrganization.this, "invalid District  !", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(location)) {
                    Toast.makeText(AddOrganization.this, "Invalid Address !", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(phoneNumber)) {
                    Toast.makeText(AddOrganization.this, "Invalid Phone Number  !", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(password)) {
                    Toast.makeText(AddOrganization.this, "Invalid Password !", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(email)) {
                    Toast.makeText(AddOrganization.this, "Invalid E-mail !", Toast.LENGTH_SHORT).show();
                } else {
                    // PasswordHash.hash adds a fresh random salt on every call, so the same
                    // password gives a different stored string each time. getPass() below
                    // therefore returns that salted hash, not the typed text.
                    final GetterSetterPrivate organization = new GetterSetterPrivate(name, district, location, phoneNumber, FREE_LIMIT, 0, PasswordHash.hash(password), email);
                    // The phone number is the database key, so it doubles as the duplicate check
                    // and two organisations cannot share one number. It is used as typed after
                    // trimming, with no country code added.
                    final DatabaseReference organizationRef = FirebaseDatabase.getInstance().getReference("Services/adminInfo").child(phoneNumber);
                    organizationRef.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            // An existing node at this number means the number is taken: the toast
                            // is shown and nothing is written.
                            if (snapshot.exists()) {
                                Toast.makeText(AddOrganization.this, "Already Registered !", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The write is started without a completion listener, so the toast and
                            // navigation below run straight away rather than after the server
                            // confirms it.
                            organizationRef.setValue(organization);
                            Toast.makeText(AddOrganization.this, "Successfully Added", Toast.LENGTH_LONG).show();

                            Intent intent = new Intent(AddOrganization.this, ListActivity.class);
                            // Code 8 and these extra keys are the same ones
                            // SignInActivity.openList sends. ListActivity therefore receives a
                            // fresh registration in the same shape as a signed-in organisation.
                            intent.putExtra("post", 8);
                            intent.putExtra("phoneNum", phoneNumber);
                            intent.putExtra("pass", organization.getPass());
                            intent.putExtra("name", name);
                            intent.putExtra("dis", district);
                            intent.putExtra("loc", location);
                            intent.putExtra("e", email);
                            intent.putExtra("limit", FREE_LIMIT);
                            intent.putExtra("total", 0);
                            // Finishing before starting the list keeps this filled-in form off the
                            // back stack, so Back from the list does not return to it.
                            finish();
                            startActivity(intent);
                        }

                        @Override
                        public void onCancelled(DatabaseError error) {
                            Toast.makeText(AddOrganization.this, error.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
    }
}

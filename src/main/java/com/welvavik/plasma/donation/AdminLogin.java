/*
 * Admin sign-in. A one-shot read compares the typed password with the value stored at
 * Info/AdminPassword. A match sets the "admin" flag in the private "admin" preferences and opens
 * MainActivity. Any mismatch, including a missing stored value, only shows a toast.
 */
package com.welvavik.plasma.donation;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class AdminLogin extends AppCompatActivity {

    EditText passwordEdit;
    Button loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_login);

        passwordEdit = findViewById(R.id.editTextPassword);
        loginButton = findViewById(R.id.buttonLogin);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password is trimmed before the comparison, so spaces around the typed
                // password are ignored.
                final String password = passwordEdit.getText().toString().trim();

                FirebaseDatabase.getInstance().getReference("Info/AdminPassword").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // Calling equals on the typed string gives false, without throwing, when
                        // the stored value is null. It also requires the stored value to be a
                        // String: a stored number would not match even with the same digits.
                        if (password.equals(snapshot.getValue())) {
                            // The flag lives in preferences, so it outlasts this activity; apply()
                            // saves it asynchronously.
                            SharedPreferences.Editor editor = getSharedPreferences("admin", MODE_PRIVATE).edit();
                            editor.putBoolean("admin", true);
                            editor.apply();
                            Toast.makeText(AdminLogin.this, "Admin Login Successful.", Toast.LENGTH_LONG).show();
                            startActivity(new Intent(AdminLogin.this, MainActivity.class));
                        } else
                            Toast.makeText(AdminLogin.this, "Wrong Password !", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        Toast.makeText(AdminLogin.this, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }
}

/*
 * Screen with one button that opens RegisterActivity2, passing on the "first" string extra it was
 * started with. This activity stays on the back stack.
 */
package com.welvavik.plasma.donation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class SkipActivity extends AppCompatActivity {

    Button skipButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skip);

        skipButton = findViewById(R.id.buttonSkip);

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SkipActivity.this, RegisterActivity2.class);
                // A missing "first" extra is passed on as null.
                intent.putExtra("first", getIntent().getStringExtra("first"));
                startActivity(intent);
            }
        });
    }
}

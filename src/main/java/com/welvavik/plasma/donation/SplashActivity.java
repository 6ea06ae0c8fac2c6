/*
 * Shows a splash screen whose red progress bar fills on a background thread, then chooses the next
 * screen from a stored profile string. The thread runs animateProgress and then openNextScreen in
 * that order, so navigation waits for the fill to finish.
 */
package com.welvavik.plasma.donation;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {

    ProgressBar progressBar;
    int progress;

    public void animateProgress(){
        // The bar moves through 100 steps of 15 ms each, about 1.5 seconds in all, and the last
        // value it shows is 99.
        for (progress = 0; progress <100 ; progress += 1) {
            try {
                Thread.sleep(15);
                progressBar.setProgress(progress);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void openNextScreen(){

        SharedPreferences prefs = getSharedPreferences("myPrefsKey",MODE_PRIVATE);
        // The default "0" has length 1, so a device with no stored profile takes the first-time
        // branch below.
        String profileKey = prefs.getString("keyProfile", "0");

        Intent intent;
        // A stored profile of five characters or fewer counts as not set up yet
        if (profileKey.length()<=5) {
            intent = new Intent(SplashActivity.this,SkipActivity.class);
            intent.putExtra("first","onetime");
            // Entering the first-time path also sets the admin flag to false, in a separate
            // "admin" preferences file.
            clearAdminFlag();
        }
        else {
             intent = new Intent(SplashActivity.this,MainActivity.class);
        }

        // Finishing first removes the splash screen from the back stack, so Back does not return
        // to it.
        finish();
        startActivity(intent);
    }
    public void clearAdminFlag (){
        SharedPreferences.Editor editor = getSharedPreferences("admin",MODE_PRIVATE).edit();
        editor.putBoolean("admin",false);
        editor.apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);


        progressBar = findViewById(R.id.progressBar2);

        progressBar.getProgressDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                animateProgress();
                openNextScreen();
            }
        });
        thread.start();
    }
}

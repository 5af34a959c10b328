/*
 * Shows the activity_petunjuk layout when the activity is created; there is no other logic, state
 * or input handling here.
 */
package com.talnonor.karaoke.laguindo.karaokeindonesiaoffline;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class PetunjukActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_petunjuk);
    }
}

/*
 * Shows the activity_pattern_lock layout and nothing else. No pattern is read or checked in this
 * activity.
 */
package com.jalreria.antitheftalarm.Password;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jalreria.antitheftalarm.R;

public class PatternLock extends AppCompatActivity  {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pattern_lock);
    }
}

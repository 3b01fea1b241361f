/*
 * Routes the user onward from a single screen: the start button opens HomeActivity and back opens
 * ExitActivity. Both paths finish this activity right after starting the next one, so it does not
 * stay beneath either.
 */
package com.jalreria.antitheftalarm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Screen between launch and the home menu. Its button opens HomeActivity; back opens ExitActivity.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btnStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, HomeActivity.class));
                // Finishing here removes this screen, so it is not left on the back stack under
                // the home menu.
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(MainActivity.this, ExitActivity.class));
        finish();
    }
}

package com.jalreria.antitheftalarm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README), not one of the tests: runs the app under Robolectric as a phone
 * would, from MyApplication and the launcher activity of the manifest, does only the system's part
 * (grants the permission request, lets the splash's 3 s pass) and prints the screen it lands on.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Context app = Phone.app();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        launch.setClassName(app, app.getPackageManager().resolveActivity(launch, 0).activityInfo.name);
        Activity activity = Phone.open(launch);
        Phone.grantPermissions(activity);
        Phone.idle(3000);
        Intent next;
        while ((next = Phone.next(activity)) != null) {
            activity = Phone.open(next);
        }
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        TextView title = activity.findViewById(R.id.tv_title);
        System.out.println("Screen: " + activity.getClass().getName());
        System.out.println("Title: " + (title != null ? title.getText() : activity.getTitle()));
        System.out.println("Texts:" + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                texts.append(" [").append(shown).append(']');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

/*
 * Shows the exit confirmation screen together with a grid of advertised apps that are not
 * installed on the device. When a network is connected, onCreate starts GetImagebennerIcon. Its
 * background step downloads a JSON list, keeps entries whose package is missing, and stores them
 * in the static SplashActivity.packArr2. Its UI step records success, shows or hides the ad area
 * and attaches an AdvicAdapter over that list. onResume drops entries installed since then,
 * reshuffles and refreshes the grid; Yes closes the task's activities, while No and Back go to
 * MainActivity.
 */
package com.jalreria.antitheftalarm;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitActivity extends Activity {
   View yes, no;
   TextView text;
    AdView adView;
   private GridView gridViewapps;
   private AdvicAdapter adapter;
    private LinearLayout add_scroll;
   RelativeLayout rrad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_exit);
// get pakages name
        getAppIcons();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        yes = findViewById(R.id.btn_ok);
        no = findViewById(R.id.btn_cancel);
        text = findViewById(R.id.tvtext);
        if (SplashActivity.isPlay) {
            loadBanner();
        }


        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Finishes this activity and every activity below it in the task that shares its
                // affinity, so the whole app closes.
                finishAffinity();

            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });



    }
    private void loadBanner() {
        adView = findViewById(R.id.adView);
        if (SplashActivity.isPlay)
            adView.loadAd(ConsentSDK.getAdRequest(this));
        }
   @Override
    public void onBackPressed() {
        // super finishes this screen; MainActivity is then started, so Back and No lead there
        // instead of to whatever screen came before.
        super.onBackPressed();
        startActivity(new Intent(ExitActivity.this,MainActivity.class));
        finish();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Matches are collected first and removed after the loop, because removing while indexing
        // forward would shift later entries and skip some.
        ArrayList<String> ar= new ArrayList<String>();
        try {

            // drop advertised apps that are already installed
            for (int i = 0; i < SplashActivity.packArr2.size(); i++) {
                try {
                    if (checkPackageExist(SplashActivity.packArr2.get(i).split("_")[0])) {
                        ar.add(SplashActivity.packArr2.get(i));
                    }
                } catch (Exception e) {

                }

            }

            // removeAll matches by equals, so every copy of an installed entry is dropped.
            SplashActivity.packArr2.removeAll(ar);

            Collections.shuffle(SplashActivity.packArr2);
            // Until onPostExecute has built it, adapter is null; the outer catch then absorbs the
            // exception after the list itself has already been filtered and shuffled.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {

        }
    }
    private void getAppIcons() {

        add_scroll = findViewById(R.id.adIconView);
        add_scroll.setVisibility(View.GONE);
        gridViewapps = findViewById(R.id.gridView);
        rrad = findViewById(R.id.rrad);

        // Offline, both ad containers are GONE and take no space; the fetch is not retried if a
        // connection appears later while this screen is open.
        if (isNetworkAvailable()) {
            add_scroll.setVisibility(View.VISIBLE);
            try {

                new GetImagebennerIcon().execute(getResources().getString(R.string.icon_id_exitscreen));
            } catch (Exception e) {

            }
        } else {

            add_scroll.setVisibility(View.GONE);

            rrad.setVisibility(View.GONE);
            Toast.makeText(this, "Please connect to Internet", Toast.LENGTH_SHORT).show();
        }
    }
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // offline.
        if (activeNetworkInfo != null) {
            return activeNetworkInfo.isConnected();
        }
        return false;
    }
    private void setDynamicWidth(GridView gridView) {
        ListAdapter gridViewAdapter = gridView.getAdapter();
        if (gridViewAdapter == null) {
            return;
        }
        int numberOfColumns = gridViewAdapter.getCount();
        int totalWidth = 0;
        View listItem = gridViewAdapter.getView(0, null, gridView);
        listItem.measure(0, 0);
        totalWidth += listItem.getMeasuredWidth() * numberOfColumns;
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.width = totalWidth;
        gridView.setLayoutParams(params);
    }
    private boolean checkPackageExist(String name) {
        PackageManager pm = getPackageManager();
        try {
            // Throws NameNotFoundException when the package is not installed, which becomes false.
            pm.getPackageInfo(name, PackageManager.GET_META_DATA);
        } catch (Exception e) {

            return false;

        }

        return true;
    }
    /**
     * Expects {"data":{"posts":[...]}} with string entries, and keeps only entries whose package
     * is not installed. An entry that throws is skipped alone, while a JSON error returns whatever
     * was collected, which is empty when the error comes before the loop.
     */
    private ArrayList<String> getAppList(String result) {
        ArrayList<String> arr1 = new ArrayList<>();
        try {
            JSONObject mobileJson = new JSONObject(result);
            JSONObject mobileObj = mobileJson.getJSONObject("data");
            if (mobileObj != null) {

// getting pakages
                arr1.clear();
                JSONArray arr = mobileObj.getJSONArray("posts");


                for (int i = 0; i < arr.length(); i++) {
                    try {

                        if (checkPackageExist(arr.getString(i).split("_")[0])) {

                        } else {
                            arr1.add(arr.getString(i));
                        }
                    } catch (Exception e) {


                    }
                }
            }

        } catch (JSONException e) {
        }

        return arr1;
    }

    public class GetImagebennerIcon extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute(){
        }
        @Override
        protected Boolean doInBackground(String... params){
            try {

                if (params[0] != null && !(params[0].equalsIgnoreCase(""))) {

                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url("https://ads-server.example/getappads.php?package="
                                    + params[0])
                            .get()
                            .addHeader("Content-Type", "application/json")
                            .addHeader("cache-control", "no-cache")
                            .build();
                    // Reset before the request so a failed call leaves an empty list, never the
                    // previous one.
                    SplashActivity.packArr2 = new ArrayList<>();

                    try {
                        Response response = client.newCall(request).execute();
                        if (!response.isSuccessful())
                        {
                            response.close();
                            // A non-success status closes the response and throws; the catch below
                            // then leaves the list empty.
                            throw new Exception("Unexpected code " + response);
                        }
                        SplashActivity.packArr2 = getAppList(response.body().string());
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                } else {
                    SplashActivity.packArr2 = new ArrayList<>();
                }

                // True only when at least one uninstalled app remains.
                if (SplashActivity.packArr2.size() > 0) {
                    return true;

                } else {

                    return false;
                }

            } catch (Exception e) {

                return false;
            }


        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the UI thread and stores the outcome in the static packageisLoad2.
            SplashActivity.packageisLoad2 = result;
            try {


                if (SplashActivity.packArr2.size() == 0) {
                    // INVISIBLE keeps the area's space, unlike the GONE used when offline.
                    rrad.setVisibility(View.INVISIBLE);

                } else {
                    rrad.setVisibility(View.VISIBLE);

                }
                gridViewapps.setNumColumns(3);
                adapter = new AdvicAdapter(ExitActivity.this);

                // Shuffled before the adapter is attached so the first drawing is already in
                // random order.
                Collections.shuffle(SplashActivity.packArr2);

                gridViewapps.setAdapter(adapter);


            } catch (Exception e) {

            }
        }
    }
}

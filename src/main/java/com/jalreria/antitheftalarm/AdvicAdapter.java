/*
 * Fills each cell of the exit screen's app grid with one advertised app from the static list
 * SplashActivity.packArr2, which ExitActivity downloads, filters and shuffles. Each entry is a
 * string: the part before the first underscore is a store package id, and the next
 * underscore-separated part, cut at its last dot, is the shown title. getView reuses row views
 * through ViewHolder, loads the icon with Glide, overlays a randomly chosen frame bitmap, and
 * makes both the row and its install button open that package's store page.
 */
package com.jalreria.antitheftalarm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.Random;

public class AdvicAdapter extends BaseAdapter {
    /**
     * Must be an Activity because both click handlers call startActivityForResult on it.
     */
    Activity context;
    int width = 0;

    public AdvicAdapter(Activity context) {
        this.context = context;
        width = (context.getResources().getDisplayMetrics().widthPixels) / 3;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Random rad = new Random();
        // nextInt(3) yields 0, 1 or 2, so every call of getView, including one for a recycled row,
        // may show a different frame than that row had before.
        final int frameIndex = rad.nextInt(3);
        // pick one of the frame drawables frm0..frm2 at random
        String name = context.getPackageName();
        // A fully qualified "package:drawable/frmN" name needs no separate type or package
        // arguments; getIdentifier returns 0 when no such drawable exists.
        int resId = context.getResources().getIdentifier(name + ":drawable/frm" + frameIndex, null, null);
        Bitmap frameBitmap = BitmapFactory.decodeResource(context.getResources(), resId);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A view is inflated only when the grid has none to recycle; the looked-up children are
        // cached in the tag so recycled rows skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_ic_advertize, null);
            holder = new ViewHolder();
            holder.imageView = convertView
                    .findViewById(R.id.icon);
            holder.img = convertView.findViewById(R.id.img);
            holder.tvTitle = convertView.findViewById(R.id.title);
            holder.btndownload = convertView.findViewById(R.id.btn_install);
            holder.ll_row = convertView.findViewById(R.id.ll_row);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {

            // The whole list entry, including the part after its last dot, becomes the last path
            // segment of the icon URL.
            String iconUrl = "https://ads-server.example/AdsIcon/" +
                    context.getResources().getString(R.string.icon_id_exitscreen) +
                    "/" + SplashActivity.packArr2.get(position);
            Animation a;
            a = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.animation);
            Glide.with(context).load(iconUrl).into(holder.imageView);
            holder.imageView.startAnimation(a);
            // Selecting the title is what starts marquee scrolling when the layout gives it
            // marquee ellipsizing.
            holder.tvTitle.setSelected(true);
            // For an entry "a.b.c_Some Title.png", split("_")[1] is "Some Title.png" and the
            // substring before its last dot is "Some Title". An entry with no underscore or no dot
            // throws here, and the catch leaves the title as the recycled view had it.
            holder.tvTitle.setText(SplashActivity.packArr2.get(position).split("_")[1].substring(0, SplashActivity.packArr2.get(position).split("_")[1].lastIndexOf(".")));

        } catch (Exception e) {
        }
        // Set outside the try, so the frame is shown even when the entry is malformed.
        holder.img.setImageBitmap(frameBitmap);

        // Listeners are replaced on every bind so they use this call's position, not that of the
        // view's earlier row.
        holder.btndownload.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                try {

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Only the package id before the first underscore goes into the store URI.
                        intent.setData(Uri.parse("market://details?id=" + SplashActivity.packArr2.get(position).split("_")[0]));
                        context.startActivityForResult(intent, 159);


                } catch (Exception anfe) {
                }
            }
        });


        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                try {


                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("market://details?id=" + SplashActivity.packArr2.get(position).split("_")[0]));
                    // If no app handles the market URI, the exception is swallowed and the tap
                    // does nothing.
                    context.startActivityForResult(intent, 159);
                } catch (Exception anfe) {
                }

            }
        });
        return convertView;
    }

    @Override
    public int getCount() {
        // The static field is read on every call, so the count follows whatever list it points to
        // at that moment.
        return SplashActivity.packArr2.size();
    }

    @Override
    public Object getItem(int arg0) {
        return SplashActivity.packArr2.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    private class ViewHolder {
        ImageView img;
        ImageView imageView;
        TextView tvTitle;
        LinearLayout ll_row;
        Button btndownload;
    }
}

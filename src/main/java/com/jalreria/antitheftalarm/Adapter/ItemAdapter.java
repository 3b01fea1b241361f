/*
 * Shows a list of option strings as rows with a radio image and marks the row whose index equals
 * itemPosition as pressed. Taps go to a TonesListener. For type 1, tapping a different row plays
 * that tone, stores its index under "alert_tone" in "myPrefs" and redraws the list, and tapping
 * the selected row asks the listener to dismiss the dialog. For any other type, a tap redraws and
 * calls dismissDialogBox_Grace. EnterPin later reads "alert_tone" as an index into
 * Constants.tones.
 */
package com.jalreria.antitheftalarm.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalreria.antitheftalarm.R;
import com.jalreria.antitheftalarm.SettingActivity;
import com.jalreria.antitheftalarm.Utils.HelperResizer;

public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.UserHolder> {

    private Context context;
    String[] optionsTones;
    TonesListener tonesListener;
    /**
     * Static, so all ItemAdapter instances share one selection, and each constructor call
     * overwrites it with its own argument.
     */
    public static int itemPosition;
    /**
     * Type 1 turns on the top margin and the saving of the selection in a tap. Every other value
     * takes the grace path.
     */
    int type;
    boolean flag = false;

    public ItemAdapter(@NonNull Context context, String[] optionsTones, TonesListener tonesListener, int itemPosition, int type) {
        this.context = context;
        this.optionsTones = optionsTones;
        this.tonesListener = tonesListener;
        this.itemPosition = itemPosition;
        this.type = type;
    }

    @NonNull
    @Override
    public UserHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.lay_item, parent, false);
        return new UserHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final UserHolder holder, final int position) {
        // The editor is fetched on every bind but is only used by the type 1 tap handler.
        final SharedPreferences.Editor editor = context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit();
        // Both branches set the image because holders are recycled, so a reused row must lose an
        // old pressed state.
        if (itemPosition == position) {
            holder.imgRadio.setImageResource(R.drawable.pressed);
        } else {
            holder.imgRadio.setImageResource(R.drawable.unpressed);
        }

        if (type==1) {
            HelperResizer.getheightandwidth(context);
            HelperResizer.setHeight(1080);
            HelperResizer.setMargin(holder.lay, 0, 35, 0, 0);
        }

        String getItem = optionsTones[position];
        // Capitalises the first letter and lowercases the rest, so "ALARM" becomes "Alarm". An
        // empty string throws here because substring(0, 1) needs at least one character.
        getItem = getItem.substring(0, 1).toUpperCase() + getItem.substring(1).toLowerCase();
        holder.tvText.setText(getItem);
        holder.lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    if (itemPosition != position) {
                        flag = true;
                        // The index is updated before it is saved, so "alert_tone" holds the newly
                        // chosen row.
                        itemPosition = position;
                        tonesListener.playTones(position);
                        editor.putInt("alert_tone", itemPosition);
                        editor.commit();
                        // Redraws every row, so the row selected before is rebound with the
                        // unpressed image.
                        notifyDataSetChanged();
                    } else {
                        flag = false;
                        // A tap on the row that is already selected plays nothing and only asks
                        // the listener to close the dialog.
                        tonesListener.dismissDialogBox_Tones(position);
                        notifyDataSetChanged();
                    }
                } else {
                    notifyDataSetChanged();
                    tonesListener.dismissDialogBox_Grace(position);
                }
            }
        });
    }

    private void getToast(String s) {
        if (SettingActivity.toast != null && SettingActivity.toast.getView().isShown()) {
            SettingActivity.toast.cancel();
        }
        SettingActivity.toast = Toast.makeText(context, s, Toast.LENGTH_SHORT);
        SettingActivity.toast.show();
    }

    @Override
    public int getItemCount() {
        // One row per string in optionsTones.
        return optionsTones.length;
    }

    /**
     * The host that shows the list implements this. It receives the tapped position for playback
     * or for dismissing the dialog.
     */
    public interface TonesListener {
        void playTones(int position);

        void dismissDialogBox_Tones(int position);

        void dismissDialogBox_Grace(int position);
    }

    /**
     * The radio image is sized once, when the holder is created, not on every bind.
     */
    public class UserHolder extends RecyclerView.ViewHolder {
        TextView tvText;
        ImageView imgRadio;
        LinearLayout lay;

        public UserHolder(@NonNull View itemView) {
            super(itemView);
            lay = itemView.findViewById(R.id.lay);
            imgRadio = itemView.findViewById(R.id.imgRadio);
            tvText = itemView.findViewById(R.id.tvText);
            HelperResizer.getheightandwidth(context);
            HelperResizer.setSize(imgRadio, 50, 50, true);
        }
    }
}

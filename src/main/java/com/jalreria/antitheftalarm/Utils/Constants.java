/*
 * Central store of shared-preference key strings, a table mapping alert-tone indexes to sound
 * resources, and a lookup that turns a grace option index into milliseconds.
 */
package com.jalreria.antitheftalarm.Utils;

import com.jalreria.antitheftalarm.R;

public class Constants {
    public static final String PASSWORD  = "password";
    public static final String MYPREFERANCES = "myPrefs";
    
    /**
     * Key strings for stored values: changing one makes any value already saved under the old key
     * unreachable.
     */
    public static final String IS_ACTIVATED  = "is_activated";
    public static final String IS_PATTERN_SET  = "is_pattern_set";
    public static final String IS_FORGET  = "is_forget";
    public static final String GRACE_TIME  = "grace_time";
    public static final String ALERT_TONE  = "alert_tone";
    public static final String DEFAULT_VOLUME  = "default_volume";
    public static final String PATTERN  = "pattern";
    
    public static final String IS_PATTERN_ACTIVE  = "is_pattern_active";
    public static final String IS_THUMB_ACTIVE  = "is_thumb_active";
    
    /**
     * The stored key is "counter", which differs from the constant's name.
     */
    public static final String AdCounter  = "counter";
    

    
    /**
     * In the order of SettingActivity.optionsTones: position 0 plays tone_1, so reordering
     * changes which tone each index selects.
     */
    public static int[] tones = {
            R.raw.tone_1,
            R.raw.tone_2,
            R.raw.tone_3,
            R.raw.tone_4,
            R.raw.tone_5,
            R.raw.tone_6,
            R.raw.tone_7,
            R.raw.tone_8,
    };
    
    // Grace period in milliseconds for the selected option; unknown positions fall back to 5 seconds
    public static long getGraceTime(int position){
        // Positions 0 to 3 rise in steps of 5000 ms, so position 2 gives 15000.
        if(position ==  0)
          return 5000;
        else if(position ==  1)
            return 10000;
        else if(position ==  2)
            return 15000;
        else if(position ==  3)
            return 20000;
    
        // Negative or out-of-range positions such as 4 or -1 reach this line and get the same
        // value as position 0.
        return 5000;
    }

}

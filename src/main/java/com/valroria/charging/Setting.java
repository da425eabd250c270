/*
 * Static accessors over one private SharedPreferences file named by NAME. It stores the charge and
 * unplug sound paths, the battery-voice and sound on/off flags, and the set of owned sound names.
 * Each call looks up the preferences again. Writes use apply(), which updates memory at once and
 * saves to disk asynchronously.
 */
package com.valroria.charging;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.ArraySet;
import android.widget.Toast;

import java.util.Set;

public class Setting {
    public final  static String NAME = "charging";

    public static void setMusicPath(Context context,String path){
        SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("path",path).apply();
    }

    public static String getMusicPath(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        // When no path has been saved, "demo.mp3" is returned; the unplug path uses the same
        // default.
        return sharedPreferences.getString("path","demo.mp3");
    }

    public static void setUnChargeMusicPath(Context context,String path){
        SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("unChargePath",path).apply();
    }

    public static String getUnChargeMusicPath(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString("unChargePath","demo.mp3");
    }

    public static void setEnableBatteryVoice(Context context,boolean bool){
        SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("enable_battery_voice",bool).apply();
    }

    public static boolean isEnableBatteryVoice(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        // The battery-voice flag, like the sound flag below, is off until it is first set.
        return sharedPreferences.getBoolean("enable_battery_voice",false);
    }

    public static void setEnableSound(Context context,boolean bool){
        SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("enable_sound",bool).apply();
    }

    public static boolean isEnableSound(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("enable_sound",false);
    }

    public static void addOwnSound(Context context,String path){
        SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        // copy the stored set: editing the instance returned by SharedPreferences is not persisted
        Set<String> ownSound = new ArraySet<>(getOwnSound(context));
        // Adding a name that is already owned leaves the set unchanged, but the toast is still
        // shown.
        ownSound.add(path);
        sharedPreferences.edit().putStringSet("own_sound",ownSound).apply();
        Toast.makeText(context, "购买音效 "+path, Toast.LENGTH_LONG).show();
    }

    /**
     * This returns the set held by SharedPreferences, which callers must not modify. addOwnSound
     * therefore copies it before adding. When nothing is stored, a fresh empty set is returned.
     */
    public static Set<String> getOwnSound(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getStringSet("own_sound",new ArraySet<>());
    }

    /**
     * A linear scan with equals(). With an empty set it returns false. With a non-empty set, a
     * null soundName throws NullPointerException.
     */
    public static boolean isOwnSound(Context context,String soundName){
        SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        Set<String> own_sound = sharedPreferences.getStringSet("own_sound", new ArraySet<>());
        for (String s : own_sound){
            if (soundName.equals(s))
                return true;
        }
        return false;
    }
}

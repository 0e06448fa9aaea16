/*
 * Keeps game statistics as ints and preferences as booleans in two static maps. init fills the
 * maps from a private app file, and save writes them back. init must run before any other method,
 * because it creates the maps; if the file does not exist, createFile fills in defaults and saves
 * them. The file is a sequence of records, each a writeUTF key followed by an int or a boolean.
 * The reader tells the two apart only by the key's "pref " prefix, so every preference key must
 * start with it and no statistic key may.
 */
package com.leff.i180;

import android.content.Context;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

public class ConfFile implements Constants
{
    /**
     * These strings are the keys stored in the file, so renaming one orphans the value saved under
     * the old name.
     */
    public static final String TOTAL_TIME_PLAYED = "time played";
    public static final String HIGHEST_LEVEL = "level";
    public static final String HIGHEST_SCORE_ENDLESS = "endless";
    public static final String HIGHEST_SCORE_SCORE_ATTACK = "score attack";
    public static final String HIGHEST_SCORE_DROP_ATTACK = "drop attack";
    public static final String FASTEST_TIME_ATTACK = "time attack";
    public static final String LOWEST_DEPTH = "depth";
    public static final String TOTAL_COINS = "coins";
    public static final String TOTAL_FULL_CLEARS = "full clears";
    public static final String LARGEST_COMBO = "combo";
    public static final String LONGEST_CHAIN = "chain";
    public static final String TOTAL_SPEED_UPS = "speed ups";
    public static final String TOTAL_SAVES = "saves";
    public static final String SELECTED_CHARACTER = "character";
    public static final String PREF_USE_SOUND = "pref use sound";
    public static final String PREF_HARD_MODE = "pref hard mode";    
    public static final String PREF_SHOW_HINTS = "pref show hint";
    public static final String PREF_SHOW_ADS = "pref show ads";
    public static final String PREF_FORCE_RESOLUTION = "pref force hd";
    public static final String PREF_FORCE_SD = "pref force sd";
    
    private static final String FILE_PATH = "180.conf";
    
    /**
     * Both maps stay null until init runs; any accessor called earlier throws
     * NullPointerException.
     */
    private static HashMap<String, Boolean> sPreferences;
    private static HashMap<String, Integer> sStatistics;
    
    private ConfFile()
    {
    }
    
    public static void addToValue(String id, int value)
    {
        // A key that is not stored counts as 0. If it was absent and 5 is added, the stored value
        // becomes 5. The sum wraps around like any Java int.
        Integer current = sStatistics.get(id);
        
        if(current == null)
        {
            current = 0;
        }
        
        sStatistics.put(id, current + value);
    }
    
    public static void createFile(Context context) throws IOException
    {
        Log.i(TAG, "Creating new conf file...");
        
        // Level starts at 1, while every other statistic starts at 0, which setValueIfMin treats
        // as no record yet.
        sStatistics.put(HIGHEST_LEVEL, 1);
        sStatistics.put(HIGHEST_SCORE_ENDLESS, 0);
        sStatistics.put(HIGHEST_SCORE_SCORE_ATTACK, 0);
        sStatistics.put(HIGHEST_SCORE_DROP_ATTACK, 0);
        sStatistics.put(FASTEST_TIME_ATTACK, 0);
        sStatistics.put(LOWEST_DEPTH, 0);
        sStatistics.put(TOTAL_COINS, 0);
        sStatistics.put(LARGEST_COMBO, 0);
        sStatistics.put(LONGEST_CHAIN, 0);
        sStatistics.put(TOTAL_SPEED_UPS, 0);
        sStatistics.put(TOTAL_SAVES, 0);
        sStatistics.put(TOTAL_FULL_CLEARS, 0);
        sStatistics.put(TOTAL_TIME_PLAYED, 0);
        // The default character is KANE, id 3.
        sStatistics.put(SELECTED_CHARACTER, KANE);
        sPreferences.put(PREF_HARD_MODE, false);
        sPreferences.put(PREF_USE_SOUND, true);
        sPreferences.put(PREF_SHOW_HINTS, true);
        sPreferences.put(PREF_SHOW_ADS, true);
        sPreferences.put(PREF_FORCE_RESOLUTION, false);
        sPreferences.put(PREF_FORCE_SD, false);
        
        save(context);
    }
    
    public static boolean getPreference(String pref)
    {
        Boolean preference = sPreferences.get(pref);

        
        // An absent preference reads as false, even for preferences that createFile defaults to
        // true, such as PREF_USE_SOUND.
        if(preference == null)
        {
            return false;
        }
        else
        {
            return preference;
        }
    }
    
    public static int getValue(String id)
    {
        Integer value = sStatistics.get(id);
        
        if(value == null)
            return 0;
        else
            return value;
    }
    
    public static void init(Context context) throws IOException
    {
        Log.v(TAG, "Initializing...");
        
        DataInputStream in = null;
        // New maps replace any values held in memory, so changes made but not yet saved are lost
        // on re-init.
        sStatistics = new HashMap<String, Integer>();
        sPreferences = new HashMap<String, Boolean>();
        
        try
        {
            in = new DataInputStream(context.openFileInput(FILE_PATH));
            
            // Keys starting with "pref " hold booleans, all others hold ints
            while(in.available() > 0)
            {
                String attribute = in.readUTF();
                
                if(attribute.startsWith("pref "))
                {
                    // The record type follows from the key alone, so a statistic whose key began
                    // with "pref " would be read back as a boolean and throw the rest of the file
                    // out of step.
                    boolean value = in.readBoolean();
                    sPreferences.put(attribute, value);
                }
                else
                {
                    int value = in.readInt();
                    sStatistics.put(attribute, value);
                }
            }
        }
        catch(FileNotFoundException e)
        {
            // The stream was never opened here, so in stays null, and any IOException from
            // createFile's save passes on to the caller.
            createFile(context);
        }
        catch(EOFException e)
        {
            // Truncated file: keep whatever was read
        }
        finally
        {
            if(in != null)
                in.close();
        }
    }
    
    public static void save(Context context) throws IOException
    {
        // MODE_PRIVATE replaces the whole file on each save.
        DataOutputStream out = new DataOutputStream(context.openFileOutput(FILE_PATH,
                Context.MODE_PRIVATE));
        
        // HashMap iteration order is unspecified, but the reader depends only on each record's
        // key, not on record order.
        for(String s : sStatistics.keySet())
        {
            out.writeUTF(s);
            out.writeInt(sStatistics.get(s));
        }
        
        for(String s : sPreferences.keySet())
        {
            out.writeUTF(s);
            out.writeBoolean(sPreferences.get(s));
        }
        
        out.close();
        
    }
    
    public static void setPreference(String pref, boolean value)
    {
        sPreferences.put(pref, value);
    }
    
    public static void setValue(String id, int value)
    {
        sStatistics.put(id, value);
    }
    
    public static void setValueIfMax(String id, int value)
    {
        // A missing key counts as 0, so for an unset key a value of 0 or below is never stored.
        // For example, -3 is skipped while 7 is stored.
        Integer current = sStatistics.get(id);
        
        if(current == null)
        {
            current = 0;
        }
        
        if(value > current)
            sStatistics.put(id, value);
    }
    
    public static void setValueIfMin(String id, int value)
    {
        Integer current = sStatistics.get(id);
        
        // 0 counts as unset, so the first value always sticks. With current 0 and value 40 the
        // result is 40; then 55 leaves 40, while 30 replaces it.
        if(current == null || current == 0)
        {
            sStatistics.put(id, value);
        }
        else if(current > value)
            sStatistics.put(id, value);
    }
}

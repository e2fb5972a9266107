/*
 * Stores the ad-free flag in a private SharedPreferences file, writing through one editor made in
 * the constructor and reading back with a default of true.
 */
package com.taltator.chakrameditation.utility;

import android.content.Context;
import android.content.SharedPreferences;

    public class PrefManager {
        public static final String PREF_AD_FREE = "ad_free";

        private SharedPreferences sharedPreferences;
        private SharedPreferences.Editor sharedEditor;
        private Context context;

        public PrefManager(Context context) {
            this.context = context;
            String PREF_NAME = "DeepMediationApp";
            sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            sharedEditor = sharedPreferences.edit();
        }

        public void setPrefAdFree(boolean is_free) {
            sharedEditor.putBoolean(PREF_AD_FREE, is_free);
            // apply() updates the in-memory values at once and writes to disk later, so
            // isPrefAdFree sees the new value right away.
            sharedEditor.apply();
        }

        public boolean isPrefAdFree() {
            // Reports true when the key has never been written.
            return sharedPreferences.getBoolean(PREF_AD_FREE, true);
        }
    }

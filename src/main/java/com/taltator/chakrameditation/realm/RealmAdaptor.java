/*
 * Opens the app's named Realm file, calling Realm.init first on every call so callers need no
 * separate setup step.
 */
package com.taltator.chakrameditation.realm;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class RealmAdaptor {
    public static Realm getInstance(Context context) {
        Realm.init(context);
        RealmConfiguration realmConfiguration = new RealmConfiguration.Builder()
                .name("ChakraMeditation.realm")
                .schemaVersion(0)
                .deleteRealmIfMigrationNeeded()
                .build();
        return Realm.getInstance(realmConfiguration);
    }
}

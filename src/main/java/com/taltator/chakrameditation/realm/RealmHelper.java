/*
 * Wraps one Realm, opened through RealmAdaptor at construction, for reading and writing Chakra and
 * AppConfig records. Writes go through copyToRealmOrUpdate, so a record whose primary key already
 * exists replaces the stored one instead of adding another. Reads return either the first query
 * match or a new RealmList filled with every match.
 */
package com.taltator.chakrameditation.realm;

import android.content.Context;
import android.util.Log;

import com.taltator.chakrameditation.model.AppConfig;
import com.taltator.chakrameditation.model.Chakra;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

public class RealmHelper {

    private static final String TAG = RealmHelper.class.getSimpleName();

    /**
     * A Realm instance belongs to the thread that opened it, so this helper must be used on the
     * thread that constructed it.
     */
    public Realm realm;
    public Context context;

    public RealmHelper(Context context) {
        realm = RealmAdaptor.getInstance(context);
        this.context = context;
    }

    public Realm getRealmObject() {
        return realm;
    }

    /**
     * If a transaction is already open, the copy joins it and this method commits it; otherwise it
     * opens and commits its own. Exceptions are only logged, so the caller gets no failure signal.
     */
    public void addChakra(RealmList<Chakra> listChakras) {
        if (realm.isInTransaction()) {
            try {
                realm.copyToRealmOrUpdate(listChakras);
                realm.commitTransaction();
            } catch (Exception e) {
                Log.e(TAG, "addChakra Exception : " + e.toString());
            }
        } else {
            try {
                realm.beginTransaction();
                realm.copyToRealmOrUpdate(listChakras);
                realm.commitTransaction();
            } catch (Exception e) {
                Log.e(TAG, "addChakra Exception : " + e.toString());
            }
        }
    }

    /**
     * Copies all stored Chakra records into a new list; the elements themselves are still the
     * managed objects from this Realm.
     */
    public RealmList<Chakra> getChakraList() {
        RealmResults<Chakra> results = realm.where(Chakra.class).findAll();
        RealmList<Chakra> arrayList = new RealmList<>();
        arrayList.addAll(results);
        return arrayList;
    }

    /**
     * Returns null when no Chakra has that id.
     */
    public Chakra getChakraItemById(int id) {
        return realm.where(Chakra.class).equalTo("id", id).findFirst();
    }

    /**
     * Runs the same query and copy as getChakraList, so it also returns every stored Chakra.
     */
    public RealmList<Chakra> getChakraListByTy() {
        RealmResults<Chakra> results = realm.where(Chakra.class).findAll();
        RealmList<Chakra> arrayList = new RealmList<>();
        arrayList.addAll(results);
        return arrayList;
    }

    /**
     * Returns the first stored AppConfig, or null when none has been saved.
     */
    public AppConfig getAppConfig() {
        return realm.where(AppConfig.class).findFirst();
    }

    /**
     * Same transaction handling as addChakra: an already open transaction is committed here.
     */
    public void addAppConfig(AppConfig appConfig) {
        if (realm.isInTransaction()) {
            try {
                realm.copyToRealmOrUpdate(appConfig);
                realm.commitTransaction();
            } catch (Exception e) {
                Log.e(TAG, "addAppConfig Exception : " + e.toString());
            }
        } else {
            try {
                realm.beginTransaction();
                realm.copyToRealmOrUpdate(appConfig);
                realm.commitTransaction();
            } catch (Exception e) {
                Log.e(TAG, "addAppConfig Exception : " + e.toString());
            }
        }
    }
}

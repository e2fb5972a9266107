/*
 * Holds the app's remote configuration as one Realm record: a privacy policy value, banner,
 * interstitial, native and rewarded ad identifiers, and a sound URL, each read and written through
 * plain getters and setters.
 */
package com.taltator.chakrameditation.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class AppConfig extends RealmObject {

    /**
     * Realm primary key, so no two stored configs can share an id.
     */
    @PrimaryKey
    int id;
    String privacy_policy;
    String banner_ad;
    String interstitial_ad;
    String native_ad;
    String rewarded_id;
    String soundUrl;


    public String getPrivacy_policy() {
        return privacy_policy;
    }

    public void setPrivacy_policy(String privacy_policy) {
        this.privacy_policy = privacy_policy;
    }

    public String getBanner_ad() {
        return banner_ad;
    }

    public String getInterstitial_ad() {
        return interstitial_ad;
    }

    public String getNative_ad() {
        return native_ad;
    }

    public String getRewarded_id() {
        return rewarded_id;
    }

    public void setBanner_ad(String banner_ad) {
        this.banner_ad = banner_ad;
    }

    public void setInterstitial_ad(String interstitial_ad) {
        this.interstitial_ad = interstitial_ad;
    }

    public void setNative_ad(String native_ad) {
        this.native_ad = native_ad;
    }

    public void setRewarded_id(String rewarded_id) {
        this.rewarded_id = rewarded_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSoundUrl(String soundUrl) {
        this.soundUrl = soundUrl;
    }

    /**
     * Returns a fixed Firebase Storage prefix for the Sound folder and does not read the soundUrl
     * field, so setSoundUrl does not change this result.
     */
    public String getSoundUrl() {
        return "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/Sound%2F";
    }

}

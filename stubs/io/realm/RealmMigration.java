// Stand-in for Realm's migration callback (Realm's core cannot load on this host).
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}

// Stand-in for Realm's base class of stored models (Realm's core cannot load on this host).
package io.realm;

public abstract class RealmObject {
}

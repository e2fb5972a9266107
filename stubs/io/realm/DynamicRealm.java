// Stand-in for Realm's schema-level view handed to a migration (Realm's core cannot load on this
// host). The in-memory stand-in has no schema versions, so nothing hands one on.
package io.realm;

public class DynamicRealm {
}

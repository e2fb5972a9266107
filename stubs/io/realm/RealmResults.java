// Stand-in for Realm's query results (Realm's core cannot load on this host): the matching objects
// at the time of the query.
package io.realm;

import java.util.ArrayList;

public class RealmResults<E> extends ArrayList<E> {
}

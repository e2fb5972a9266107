// Stand-in for Realm's list (Realm's core cannot load on this host): a plain list of objects.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}

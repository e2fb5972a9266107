/*
 * Realm schema migration whose migrate step changes nothing; it keeps the version given to its
 * constructor and a helper that looks up a column index by name.
 */
package com.taltator.chakrameditation.realm;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;
import io.realm.internal.Table;

public class Migration implements RealmMigration {

    int newVersion;

    public Migration(int version) {
        newVersion = version;
    }

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
    }

    /**
     * Scans the columns in order and returns the first index whose name matches exactly, or -1
     * when none matches.
     */
    private long getIndexForProperty(Table table, String name) {
        for (int i = 0; i < table.getColumnCount(); i++) {
            if (table.getColumnName(i).equals(name)) {
                return i;
            }
        }
        return -1;
    }
}

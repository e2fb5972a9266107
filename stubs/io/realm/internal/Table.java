// Stand-in for Realm's internal table (Realm's core cannot load on this host): a list of column
// names.
package io.realm.internal;

public class Table {
    private final String[] columnNames;

    public Table(String... columnNames) {
        this.columnNames = columnNames;
    }

    public long getColumnCount() {
        return columnNames.length;
    }

    public String getColumnName(long columnIndex) {
        return columnNames[(int) columnIndex];
    }
}

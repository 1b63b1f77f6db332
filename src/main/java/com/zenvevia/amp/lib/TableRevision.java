/*
 * Pairs a table name with a revision number, storing the name in lowercase so later comparisons
 * need no case handling; ("Event", 12) prints as "event: 12".
 */
package com.zenvevia.amp.lib;

public class TableRevision {

    private String tableName;
    private int revisionNumber;

    public TableRevision(String tableName, int revisionNumber) {
        super();
        setTableName(tableName);
        setRevisionNumber(revisionNumber);
    }

    public void setTableName(String tableName) {
        // A null name throws here.
        this.tableName = tableName.toLowerCase();
    }

    public String getTableName() {
        return tableName;
    }

    public void setRevisionNumber(int revisionNumber) {
        this.revisionNumber = revisionNumber;
    }

    public int getRevisionNumber() {
        return revisionNumber;
    }

    @Override
    public String toString(){
        return tableName + ": " + revisionNumber;
    }


}

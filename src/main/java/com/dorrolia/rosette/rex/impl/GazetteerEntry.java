/*
 * Holds one gazetteer entity string with its type. Ordering, equality and hashing all use the
 * string alone, so a sorted set keeps at most one entry per string, and DynamicGazetteerBuilder
 * relies on this to replace a string's type.
 */
package com.dorrolia.rosette.rex.impl;

final class GazetteerEntry implements Comparable<GazetteerEntry> {
    private final String entityString;
    private final String entityType;

    GazetteerEntry(String entityString, String entityType) {
        this.entityString = entityString;
        this.entityType = entityType;
    }

    String getEntityString() {
        return entityString;
    }

    String getEntityType() {
        return entityType;
    }

    @Override
    public int compareTo(GazetteerEntry other) {
        return entityString.compareTo(other.entityString);
    }

    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        if (other instanceof GazetteerEntry) {
            return entityString.equals(((GazetteerEntry) other).entityString);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return entityString.hashCode();
    }
}

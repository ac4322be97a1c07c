package com.dorrolia.rosette.rex.impl;

/**
 * Equality, hash and ordering use only the entity string, so two entries with the same string and
 * different types count as the same entry.
 */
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
    public int compareTo(GazetteerEntry arg0) {
        return entityString.compareTo(arg0.entityString);
    }

    @Override
    public boolean equals(Object arg0) {
        if (arg0 == null) {
            return false;
        }
        if (arg0 instanceof GazetteerEntry) {
            return entityString.equals(((GazetteerEntry) arg0).entityString);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return entityString.hashCode();
    }
}

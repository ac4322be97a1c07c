package com.dorrolia.rosette.osgi;

/**
 * The kinds of linguistics component that a {@link RosetteComponentService} produces. No
 * component service is part of this library, so no kind is named here.
 */
public enum RosetteComponentType {
}

package com.dorrolia.rosette.osgi;

import com.dorrolia.rosette.RosetteException;

/**
 * OSGi service for acquiring and setting the license bus.
 */
public interface Bus {
    /**
     * Service property key whose value names the component type; the value type and who sets it
     * are not fixed by this interface.
     */
    String COMPONENT_TYPE_PROPERTY = "component-name";

    /**
     * Returns the license content for this bus.
     * 
     * @return the license bus
     * @throws RosetteException
     */
    String getLicense() throws RosetteException;

    /**
     * Loads the license and submits the license content to the bus.
     * 
     * @param licenseFile
     * @return true if the license content was successfully loaded on the bus.
     */
    boolean setLicense(final String licenseFile);

}

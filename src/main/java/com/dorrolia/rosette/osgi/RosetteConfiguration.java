package com.dorrolia.rosette.osgi;

/**
 * Interface for configuration objects that may be passed in to a Factory.
 * 
 */
public interface RosetteConfiguration {

}

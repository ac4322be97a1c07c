package com.dorrolia.rosette.osgi;

/**
 * Interface for RosetteConfigurationKeys
 * 
 */
public interface RosetteConfigurationKey {

}

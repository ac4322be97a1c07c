package com.dorrolia.rosette.osgi;

import java.util.Map;

/**
 * A Prospective producer of Annotator implementations. An OSGi service instance of this interface may be used to obtain
 * a configured factory that can, in turn, be used to create an Annotator. <br>
 * Service implementations provide APIs to create component factories for one or more linguistics components.
 */
public interface RosetteComponentService {

	/**
	 * Creates a component factory for the given service instance and configuration.
	 * 
	 * @param config
	 *            the initializing configuration
	 * @return factory associated with the target linguistics component.
	 */
	RosetteComponentFactory createFactory(final RosetteConfiguration config);

	/**
	 * Creates a component factory for the given service instance and configuration.
	 * 
	 * @param componentName
	 *            A component name
	 * @return the component factory for this service instance
	 */
	RosetteComponentFactory createFactory(final String componentName);

	/**
	 * Creates a component factory for the given service instance and 
	 * injected properties.
	 * 
	 * @param options
	 *            A Map of options key and for the component factory
	 *            
	 * @return a component factory configured with the given options
	 */
	<T extends Enum<T> & RosetteConfigurationKey> RosetteComponentFactory createFactory(
			final Map<T, Object> options);

	/**
	 * Creates a component factory. 
	 * 
	 * @return the component factory for the top level service instance
	 */
	RosetteComponentFactory createFactory();

	/**
	 *
	 * @return initialized component type
	 */
	RosetteComponentType componentType();


	/**
	 * @return the Rosette component version
	 */
	String version();
}

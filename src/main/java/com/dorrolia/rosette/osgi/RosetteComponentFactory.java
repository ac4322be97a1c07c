package com.dorrolia.rosette.osgi;

import com.dorrolia.rosette.dm.Annotator;

import java.util.Map;

/**
 * Creates linguistics components.
 * <br> A factory obtained via a {@link RosetteComponentService} may be used to create new instances of an associated 
 * component. See {@link RosetteComponentService#componentType()} for the type of component created.
 */
public interface RosetteComponentFactory {

	/**
	 * Creates a component that has not yet been initialized.
	 * 
	 * @return the configured Annotator instance
	 */
	Annotator createComponent();

	/**
	 * Creates an Annotator initialized with optional language, e.g. "zho".
	 * 
	 * @param language
	 *            the language of the text passed into this Annotator
	 * @return the Annotator instance associated with the target language.
	 */
	Annotator createComponent(final String language);

	/**
	 * Creates an Annotator initialized with applicable options. The appropriate options key is determined by the
	 * component type.
	 * 
	 * @param config
	 *            the initializing configuration
	 * @return the Annotator instance.
	 */
	Annotator createComponent(final RosetteConfiguration config);

	/**
	 * Creates an Annotator initialized with a Map of applicable options. The appropriate keys are determined by the
	 * component type and implement #RosetteConfigurationKey.
	 * 
	 * @param options
	 *            A Map of appropriate options keys and values
	 * @return the Annotator instance
	 */
	public <T extends Enum<T> & RosetteConfigurationKey> Annotator createComponent(final Map<T, Object> options);
}

package org.eclipse.update.core;

/** Stand-in for the Update Manager's IFeatureContentConsumer: where a feature is installed to. */
public interface IFeatureContentConsumer {

	/** The feature as installed on the target site. */
	IFeature getFeature();
}

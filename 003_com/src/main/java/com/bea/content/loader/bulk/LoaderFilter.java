package com.bea.content.loader.bulk;

import java.io.File;
import java.util.Properties;

/**
 * Filter interface to determine content properties for a given content
 * file.
 */

public interface LoaderFilter
{
	/**
	 * Given a content file, load the property set. For files that do not
	 * qualify for this filter, simply return (without setting any
	 * properties).
	 *
	 * @param file   file to load properties for
	 * @param p      the property set to load attributes into
	 * @param loader the bulk loader in use
	 */
	public void loadProperties(File file, Properties p, BulkLoader loader);
}

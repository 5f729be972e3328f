package com.fenvetro.localization.api;

import java.net.URL;
import java.util.List;
import java.util.Locale;

/**
 * Locates resource for bundle.
 */
public interface ResourceBundleLocator {

    /**
     * Returns resources for bundle with given parameters.
     *
     * @param classLoader classloader.
     * @param baseName base name.
     * @param locale locale.
     * @return resources.
     */
    List<URL> locate(ClassLoader classLoader, String baseName, Locale locale);
}

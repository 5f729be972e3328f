/*
 * Builds candidate properties file names from the base name, the locale's language and country and
 * an optional postfix, asks the class loader for each, and returns the URLs found, most specific
 * first; names with no resource are skipped, so the list may be empty.
 */
package com.fenvetro.localization.api;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Default locator that tries variants (in that order):
 * <pre>
 * &lt;base&gt;_&lt;lang&gt;_&lt;country&gt;_&lt;postfix&gt;.properties
 * &lt;base&gt;_&lt;lang&gt;_&lt;postfix&gt;.properties
 * &lt;base&gt;_&lt;lang&gt;_&lt;country&gt;.properties
 * &lt;base&gt;_&lt;lang&gt;.properties
 * </pre>
 */
public class DefaultResourceBundleLocator implements ResourceBundleLocator {

    private static final String EXTENSION = ".properties";
    private static final String DELIMITER = "_";

    /**
     * Null means no postfix variants are tried.
     */
    private String postfix;

    public void setPostfix(String postfix) {
        this.postfix = postfix;
    }

    /**
     * tries different resource names and returns resources obtained with each of them.
     *
     * @see DefaultResourceBundleLocator
     */
    @Override
    public List<URL> locate(ClassLoader classLoader, String baseName, Locale locale) {
        // Dots become slashes to form a resource path; for example com.x.msgs with locale en_US
        // and postfix dev yields com/x/msgs_en_US_dev.properties, com/x/msgs_en_dev.properties,
        // com/x/msgs_en_US.properties and com/x/msgs_en.properties.
        baseName = baseName.replace('.', '/') + DELIMITER + locale.getLanguage();
        List<String> bundleNames = new ArrayList<>();
        String country = locale.getCountry() != null && locale.getCountry().trim().length() > 0
            ? locale.getCountry().trim()
            : null;
        if (postfix != null && country != null)
            bundleNames.add(createResourceName(baseName, country, postfix));
        if (postfix != null)
            bundleNames.add(createResourceName(baseName, null, postfix));
        if (country != null)
            bundleNames.add(createResourceName(baseName, country, null));
        // The language-only name is always a candidate, even without country or postfix.
        bundleNames.add(createResourceName(baseName, null, null));
        List<URL> resources = new ArrayList<>();
        for (String resourceName : bundleNames) {
            // getResource gives at most one URL per name, the first the loader finds.
            URL url = classLoader.getResource(resourceName);
            if (url != null)
                resources.add(url);
        }
        return resources;
    }

    private static String createResourceName(String baseName, String country, String postfix) {
        StringBuilder sb = new StringBuilder(baseName);
        if (country != null && country.trim().length() > 0)
            sb.append(DELIMITER).append(country);
        if (postfix != null)
            sb.append(DELIMITER).append(postfix);
        return sb.append(EXTENSION).toString();
    }

}

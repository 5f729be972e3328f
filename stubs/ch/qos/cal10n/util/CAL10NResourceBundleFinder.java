/*
 * Replacement for the one cal10n member that no served cal10n version has:
 * getBundle(List<URL>, String), which DefaultMessageConveyor calls with the resources that its
 * ResourceBundleLocator found. It reads them into the served CAL10NResourceBundle.
 */
package ch.qos.cal10n.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;

/**
 * Reads message bundles from located resources.
 */
public class CAL10NResourceBundleFinder {

    /**
     * Reads the resources, most specific first, into bundles chained so that each one's parent
     * is the next one.
     *
     * @param resources the resources, most specific first.
     * @param charset the charset name the files are decoded with.
     * @return the first bundle, or null when the list is empty.
     */
    public static CAL10NResourceBundle getBundle(List<URL> resources, String charset) {
        CAL10NResourceBundle bundle = null;
        for (int i = resources.size() - 1; i >= 0; i--) {
            CAL10NResourceBundle child = read(resources.get(i), charset);
            child.setParent(bundle);
            bundle = child;
        }
        return bundle;
    }

    private static CAL10NResourceBundle read(URL url, String charset) {
        try (Reader reader = new InputStreamReader(url.openStream(), charset)) {
            // Only a file on disk can be checked for changes; a resource inside a jar has none.
            File file = "file".equals(url.getProtocol()) ? new File(url.toURI()) : null;
            return new CAL10NResourceBundle(reader, file);
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException(String.format("Cannot read %s", url), e);
        }
    }
}

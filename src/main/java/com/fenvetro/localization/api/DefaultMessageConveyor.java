/*
 * Resolves messages for one locale from properties bundles that the locator finds through the
 * class loader the resolver gives for the key's class. Enum keys take their base name from an
 * override or the class annotation; LocalizedMessage keys take the override or their own base
 * name. Loaded bundles go into a shared cache, and override bundles are loaded in the constructor
 * so later lookups find them there by class name.
 */
package com.fenvetro.localization.api;

import ch.qos.cal10n.util.AnnotationExtractor;
import ch.qos.cal10n.util.CAL10NResourceBundle;
import ch.qos.cal10n.util.CAL10NResourceBundleFinder;

import java.net.URL;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Message file bundle.
 */
class DefaultMessageConveyor implements MessageConveyor {
    /**
     * Keyed by class name, or for a LocalizedMessage's own base name by class and base name. Only
     * found bundles are stored, so a missing bundle is searched for again on every call.
     */
    private final Map<String, CAL10NResourceBundle> cache = new ConcurrentHashMap<>();

    private final Locale locale;
    private final String defaultCharset;
    private final ResourceBundleLocator resourceLocator;
    private final ClassLoaderResolver classLoaderResolver;
    /**
     * Override base names by key class, copied from the builder's map; consulted only when a
     * cached enum bundle has changed.
     */
    private final Map<Class<?>, String> overrides;

    DefaultMessageConveyor(Locale locale, String defaultCharset, ResourceBundleLocator resourceLocator, ClassLoaderResolver classLoaderResolver, Map<? extends Class<?>, String> overrides) {
        this.locale = locale;
        this.defaultCharset = defaultCharset;
        this.resourceLocator = resourceLocator;
        this.classLoaderResolver = classLoaderResolver;
        this.overrides = new HashMap<>(overrides);

        // Must run after the fields above are set, since loading reads the locale, charset,
        // locator and resolver; a resolver that returns null makes construction fail with
        // IllegalStateException.
        applyOverrides(overrides);
    }

    @Override
    public <E extends Enum<?>> String getMessage(E key, Object... args) {
        String declaringClassName = key.getDeclaringClass().getName();
        CAL10NResourceBundle rb = cache.get(declaringClassName);
        // A changed bundle is reloaded through the override's base name, if one is set and found,
        // else through the annotation's.
        if (rb == null || rb.hasChanged()) {
            // When nothing is cached the override is skipped and only the annotation is tried, so
            // an override bundle not found at construction never applies.
            String override = rb == null ? null : overrides.get(key.getDeclaringClass());
            rb = override == null ? null : loadResourceBundle(declaringClassName, key.getDeclaringClass(), override);
            if (rb == null) {
                rb = lookupByAnnotation(key.getDeclaringClass());
            }
        }
        if (rb == null) {
            return null;
        }
        // The bundle is searched by toString(), which equals name() unless the enum overrides it.
        String value = rb.getString(key.toString());
        if (value == null) {
            return null;
        }
        if (args == null || args.length == 0) {
            return value;
        }
        // Only with arguments does the text pass through MessageFormat, where single quotes act as
        // quoting; for example Hello {0} with Bob gives Hello Bob.
        return MessageFormat.format(value, args);
    }

    @Override
    public String getMessage(LocalizedMessage key, Object... args) {
        if (key == null) {
            return null;
        }
        Class<?> clazz = key.getClass();
        // An override for the class comes first; else each base name has its own bundle.
        CAL10NResourceBundle rb = cache.get(clazz.getName());
        // For example class com.x.Msgs with base name msgs gives com.x.Msgs#msgs. Bundles here are
        // not checked with hasChanged, so once cached they stay.
        String cacheKey = clazz.getName() + '#' + key.getResourceBaseName();
        if (rb == null) {
            rb = cache.get(cacheKey);
        }
        if (rb == null) {
            rb = loadResourceBundle(cacheKey, clazz, key.getResourceBaseName());
        }
        if (rb != null) {
            // A failing lookup or a bad pattern, which makes MessageFormat throw
            // IllegalArgumentException, yields null so the composite tries its next source.
            try {
                String message = rb.getString(key.getLocalizedMessageKey());
                return formatMessage(message, args);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    @Override
    public String getMessage(MessageParameterHolder message) {
        if (message == null) {
            return null;
        }
        if (message.isEnum()) {
            return getMessage(message.getEnumMessageKey(), message.getArgs());
        }
        return getMessage(message.getLocalizedMessageKey(), message.getArgs());
    }

    private CAL10NResourceBundle lookupByAnnotation(Class<? extends Enum<?>> clazz) {
        String baseName = AnnotationExtractor.getBaseName(clazz);
        if (baseName == null) {
            return null;
        }
        return loadResourceBundle(clazz.getName(), clazz, baseName);
    }

    private void applyOverrides(Map<? extends Class<?>, String> overrides) {
        for (Map.Entry<? extends Class<?>, String> entry : overrides.entrySet()) {
            loadResourceBundle(entry.getKey().getName(), entry.getKey(), entry.getValue());
        }
    }

    private CAL10NResourceBundle loadResourceBundle(String cacheKey, Class<?> clazz, String baseName) {
        // A missing or empty annotated charset falls back to the builder's default.
        String charset = AnnotationExtractor.getCharset(clazz, locale);
        if (charset == null || charset.length() == 0) {
            charset = defaultCharset;
        }
        // Failure to get a class loader throws here instead of returning null, in every caller.
        List<URL> resources = resourceLocator.locate(getClassLoader(clazz), baseName, locale);
        CAL10NResourceBundle rb = CAL10NResourceBundleFinder.getBundle(resources, charset);
        if (rb != null) {
            cache.put(cacheKey, rb);
        }
        return rb;
    }

    private ClassLoader getClassLoader(Class<?> clazz) {
        final ClassLoader classLoader = classLoaderResolver.resolveClassLoader(clazz);
        if (classLoader == null) {
            throw new IllegalStateException(String.format("No classloader available for the %s", clazz));
        }
        return classLoader;
    }

    private String formatMessage(String message, Object... args) {
        if (message == null) {
            return null;
        }
        if (args == null || args.length == 0) {
            return message;
        }
        return MessageFormat.format(message, args);
    }
}

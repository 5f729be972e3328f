/*
 * Collects settings with defaults and builds a composite conveyor that tries one
 * DefaultMessageConveyor per locale in list order, followed by a TrivialMessageConveyor when
 * nonNull is set. All per-locale conveyors share the same locator, resolver and override map. Each
 * createMessageConveyor call builds fresh conveyors, each loading its override bundles at once.
 */
package com.fenvetro.localization.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * Message bundle builder.
 */
public class MessageConveyorBuilder {

    private List<Locale> locales = Collections.singletonList(Locale.ENGLISH);
    /**
     * Charset name used when a key class's annotation gives none.
     */
    private String defaultCharset = "UTF8";
    private ResourceBundleLocator resourceLocator = new DefaultResourceBundleLocator();
    private Map<? extends Class<?>, String> overrides = Collections.emptyMap();
    private ClassLoaderResolver classLoaderResolver = ClassLoaderResolver.DEFAULT;
    /**
     * When true, a key-echoing conveyor is appended, so a key found in no bundle comes back as its
     * key text rather than null.
     */
    private boolean nonNull = true;

    public MessageConveyorBuilder setLocale(Locale locale) {
        if (locale == null)
            throw new NullPointerException("locale");
        this.locales = Collections.singletonList(locale);
        return this;
    }

    public MessageConveyorBuilder setLocales(List<Locale> locales) {
        // Null and empty both raise NullPointerException; the list is copied, so later changes to
        // the caller's list are not seen.
        if (locales == null || locales.isEmpty())
            throw new NullPointerException("locales");
        this.locales = Collections.unmodifiableList(new ArrayList<>(locales));
        return this;
    }

    public MessageConveyorBuilder setDefaultCharset(String defaultCharset) {
        if (defaultCharset == null)
            throw new NullPointerException("defaultCharset");
        this.defaultCharset = defaultCharset;
        return this;
    }

    public MessageConveyorBuilder setResourceLocator(ResourceBundleLocator resourceLocator) {
        if (resourceLocator == null)
            throw new NullPointerException("resourceLocator");
        this.resourceLocator = resourceLocator;
        return this;
    }

    public MessageConveyorBuilder setOverrides(Map<? extends Class<?>, String> overrides) {
        if (overrides == null)
            throw new NullPointerException("overrides");
        // Stored as given; each conveyor copies it when built, so changes made to the map before
        // createMessageConveyor are seen.
        this.overrides = overrides;
        return this;
    }

    public MessageConveyorBuilder setOverride(Class<?> clazz, String resource) {
        if (clazz == null || resource == null)
            throw new NullPointerException("override");
        // Replaces every earlier override instead of adding one; calling this twice keeps only the
        // second mapping, and it also discards a map from setOverrides.
        this.overrides = Collections.singletonMap(clazz, resource);
        return this;
    }

    public MessageConveyorBuilder setNonNull(boolean nonNull) {
        this.nonNull = nonNull;
        return this;
    }

    /**
     * Sets the classloader resolver for this conveyor.
     *
     * @param classLoaderResolver   The classloader resolver to be set for this conveyor
     * @return the builder with the resolver set
     */
    public MessageConveyorBuilder setClassLoaderResolver(ClassLoaderResolver classLoaderResolver) {
        Objects.requireNonNull(classLoaderResolver, "classLoaderResolver");

        this.classLoaderResolver = classLoaderResolver;
        return this;
    }

    /**
     * Builds the message conveyor from the parameters previously set.
     *
     * @return the message conveyor
     */
    public MessageConveyor createMessageConveyor() {
        if (locales.size() == 0)
            throw new IllegalArgumentException("Empty locales list");
        List<MessageConveyor> sources = createSources(locales, defaultCharset, resourceLocator, classLoaderResolver, overrides, nonNull);
        return new CompositeMessageConveyor(sources);
    }

    private List<MessageConveyor> createSources(
        List<Locale> locales,
        String defaultCharset,
        ResourceBundleLocator resourceLocator,
        ClassLoaderResolver classLoaderResolver,
        Map<? extends Class<?>, String> overrides,
        boolean nonNull)
    {
        List<MessageConveyor> conveyors = new ArrayList<>(locales.size());
        for (Locale locale : locales) {
            // Construction loads override bundles immediately, so a resolver returning null fails
            // here with IllegalStateException.
            conveyors.add(new DefaultMessageConveyor(locale, defaultCharset, resourceLocator, classLoaderResolver, overrides));
        }
        if (nonNull) {
            // Last in the list so it is asked only after every locale conveyor has returned null
            // or, for enum keys, failed.
            conveyors.add(new TrivialMessageConveyor());
        }
        return conveyors;
    }
}

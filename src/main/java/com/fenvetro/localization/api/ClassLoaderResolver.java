package com.fenvetro.localization.api;

/**
 * Enables runtime resolution of class loaders.
 * Used by {@link DefaultMessageConveyor} to find the classloader for a message key class.
 */
public interface ClassLoaderResolver {

    /**
     * Default implementation uses {@code Class.getClassLoader()} to resolve the classloader.
     */
    ClassLoaderResolver DEFAULT = new DefaultClassLoaderResolver();

    /**
     * Resolves a corresponding classloader at runtime using the given {@code messageKeyClass}.
     *
     * @param messageKeyClass    The class extracted from {@code Enum} or from {@code LocalizedMessage}
     *
     * @return the classloader or {@code null}, if resolution has failed
     */
    ClassLoader resolveClassLoader(Class<?> messageKeyClass);

    /**
     * Creates a primitive resolver simply returning the classloader of the given class.
     *
     * @param clazz   The class whose classloader this resolver always returns.
     *
     * @return the resolver
     */
    static ClassLoaderResolver of(Class<?> clazz) {
        ClassLoader classLoader = clazz.getClassLoader();
        // Classes from the bootstrap loader report null here; rejecting them up front means this
        // resolver never returns null, which DefaultMessageConveyor would turn into an
        // IllegalStateException on every lookup.
        if (classLoader == null) {
            throw new IllegalArgumentException(String.format("Cannot use class loaded by bootstrap classloader: %s", clazz));
        }
        // The argument is ignored: every key class resolves to the one loader captured above.
        return ignored -> classLoader;
    }
}

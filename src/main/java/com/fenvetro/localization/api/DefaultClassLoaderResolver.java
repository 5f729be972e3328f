package com.fenvetro.localization.api;

/**
 * The classloader resolver default implementation.
 *
 * Simply returns {@code Class.getClassLoader()} on the given {@code Class}.
 */
final class DefaultClassLoaderResolver implements ClassLoaderResolver {
    @Override
    public ClassLoader resolveClassLoader(Class<?> messageKeyClass) {
        // Null for bootstrap-loaded classes; DefaultMessageConveyor then throws
        // IllegalStateException.
        return messageKeyClass.getClassLoader();
    }
}

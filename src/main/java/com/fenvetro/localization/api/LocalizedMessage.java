package com.fenvetro.localization.api;

/**
 * This interface is designed to be used for typesafe constructing of L10N messages in type ilogging model.
 *
 * This API can be used custom classes that implement this interface to build
 * typesafe L&N messages when ilogger is used as a facade, but an underline implementation is the default one
 * that uses L&N messages. Then you can use an MessageBundle lookup for converting L&N message holders
 * into real messages on the client side according to the arranged locale.
 */
public interface LocalizedMessage {
    /**
     * Returns a base file name for resource bundles
     *
     * @return the base name
     */
    String getResourceBaseName();

    /**
     * Returns a message name that will be used as a template name to find message in the bundle file.
     *
     * @return the message name
     */
    String getLocalizedMessageKey();
}

package com.fenvetro.localization.api;

/**
 * This interface is designed to be used for typesafe constructing of L10N messages in type ilogging model.
 *
 * This API can be used custom classes that implement this interface to build
 * typesafe L10N messages when ilogger is used as a facade, but an underline implementation is the default one
 * that uses L10N messages. Then you can use a MessageConveyor lookup for converting L10N message holders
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

package com.fenvetro.localization.api;

/**
 * Message bundle interface.
 */
public interface MessageConveyor {

    /**
     * Returns message for the specified key and context.
     *
     * @param key enumerated type key.
     * @param args optional arguments.
     * @return formatted message.
     */
    <E extends Enum<?>> String getMessage(E key, Object... args);

    /**
     * Returns a message for localized message that has all necessary meta data.
     *
     * @param key localized message marker.
     * @param args optional arguments.
     * @return formatted message.
     */
    String getMessage(LocalizedMessage key, Object... args);

    /**
     * Returns formatted message for the specified parameter object.
     *
     * @param messageParameters message parameter object.
     *
     * @return formatted message.
     */
    String getMessage(MessageParameterHolder messageParameters);
}

/*
 * Carries either an enum key or a LocalizedMessage key with its arguments; each constructor sets
 * one key and leaves the other null, and isEnum tells conveyors which lookup to use.
 */
package com.fenvetro.localization.api;

/**
 * The wrapper object for convenient extracting message keys and parameters for dynamic message translation.
 */
public class MessageParameterHolder {

    private final Enum<?> enumMessageKey;
    private final LocalizedMessage localizedMessageKey;
    private Object[] args;

    public MessageParameterHolder(LocalizedMessage messageKey, Object... args) {
        this.localizedMessageKey = messageKey;
        this.enumMessageKey = null;
        this.args = args;
    }

    public MessageParameterHolder(Enum<?> messageKey, Object... args) {
        this.enumMessageKey = messageKey;
        this.localizedMessageKey = null;
        this.args = args;
    }

    public boolean isEnum() {
        // Only the enum field is tested, so a holder built with a null enum is treated as a
        // LocalizedMessage holder with a null key.
        return enumMessageKey != null;
    }

    public Enum<?> getEnumMessageKey() {
        return enumMessageKey;
    }

    public LocalizedMessage getLocalizedMessageKey() {
        return localizedMessageKey;
    }

    public Object[] getArgs() {
        return args;
    }

    public String getKey() {
        return isEnum() ? enumMessageKey.name() : localizedMessageKey.getLocalizedMessageKey();
    }
}

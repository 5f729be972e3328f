package com.fenvetro.localization.api;

/**
 * Default message bundle that returns message keys as messages.
 */
public class TrivialMessageConveyor implements MessageConveyor {

    @Override
    public <E extends Enum<?>> String getMessage(E key, Object... args) {
        // Arguments are ignored. A null key throws NullPointerException, which
        // CompositeMessageConveyor swallows only for enum keys.
        return key.name();
    }

    @Override
    public String getMessage(LocalizedMessage key, Object... args) {
        return key.getLocalizedMessageKey();
    }

    @Override
    public String getMessage(MessageParameterHolder holder) {
        return holder.getKey();
    }
}

/*
 * Asks each source conveyor in list order and returns the first non-null message, or null when
 * every source gives null. The builder puts one conveyor per locale first and, optionally, a
 * key-echoing conveyor last, so earlier locales win and the last source acts as a fallback.
 */
package com.fenvetro.localization.api;

import java.util.List;

/**
 * Composite message bundle.
 */
public class CompositeMessageConveyor implements MessageConveyor {

    /**
     * Kept as passed, not copied, so changes to the caller's list change which sources are asked.
     */
    private final List<MessageConveyor> sources;

    public CompositeMessageConveyor(List<MessageConveyor> sources) {
        this.sources = sources;
    }

    @Override
    public <E extends Enum<?>> String getMessage(E key, Object... args) {
        for (MessageConveyor bundle : sources) {
            // This overload, and the holder one for an enum key, catch a source's exception and move
            // on to the next source; the LocalizedMessage one lets it propagate.
            String message = getMessageInternal(bundle, key, args);
            if (message != null)
                return message;
        }
        return null;
    }

    @Override
    public String getMessage(LocalizedMessage key, Object... args) {
        for (MessageConveyor bundle : sources) {
            String message = bundle.getMessage(key, args);
            if (message != null)
                return message;
        }
        return null;
    }

    @Override
    public String getMessage(MessageParameterHolder holder) {
        for (MessageConveyor bundle : sources) {
            final String message;
            try {
                message = bundle.getMessage(holder);
            } catch (RuntimeException e) {
                if (!holder.isEnum())
                    throw e;
                continue;
            }
            if (message != null) {
                return message;
            }
        }
        return null;
    }

    /**
     * Any Exception, checked or not, becomes null so the loop tries the next source; Errors still
     * propagate.
     */
    private <E extends Enum<?>> String getMessageInternal(MessageConveyor bundle, E key, Object... args) {
        try {
            return bundle.getMessage(key, args);
        } catch (Exception e) {
            return null;
        }
    }
}

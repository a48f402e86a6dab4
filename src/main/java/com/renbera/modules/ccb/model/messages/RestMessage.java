package com.renbera.modules.ccb.model.messages;

import java.io.Serializable;

/**
 * What a CCBLoader delivers. Each subclass declares its own typed {@code response} (Gson rejects a
 * field declared again in a superclass), and the whole message is Serializable because the
 * calendar hands an EventsRestMessage to the day's events screen as an intent extra.
 */
public class RestMessage implements Serializable {
    private static final long serialVersionUID = 1L;
}

package com.renbera.modules.ccb.model.messages;

import com.renbera.modules.ccb.model.events.CheckIn;
import com.renbera.modules.ccb.model.messages.response.AirealResponse;

import java.util.List;

/**
 * Answer of the event registration service: the HTTP status in {@code response} (set by the
 * loader, not read from the body) and the registrations from the body's {"list": [...]}.
 */
public class AirealRestMessage extends RestMessage {
    private static final long serialVersionUID = 1L;

    public AirealResponse response;
    public List<CheckIn> list;
}

package com.renbera.modules.ccb.model.messages;

import com.renbera.modules.ccb.model.messages.response.EventsResponse;

/**
 * Answer to an EVENTS_LIST or CALENDAR_LIST request: {"response": {"items": [...]}}.
 */
public class EventsRestMessage extends RestMessage {
    private static final long serialVersionUID = 1L;

    public EventsResponse response;
}

/*
 * The events of an EVENTS_LIST or CALENDAR_LIST answer, beside the shared error texts.
 */
package com.renbera.modules.ccb.model.messages.response;

import com.renbera.modules.ccb.model.events.Event;

import java.util.List;

public class EventsResponse extends CCBResponse {
    private static final long serialVersionUID = 1L;

    public List<Event> items;
}

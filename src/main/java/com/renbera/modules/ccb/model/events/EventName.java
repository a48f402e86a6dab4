package com.renbera.modules.ccb.model.events;

import java.io.Serializable;

/**
 * An event's name with the CCB id of the event profile: {"ccb_id": "101", "value": "Sunday Worship"}.
 */
public class EventName implements Serializable {
    private static final long serialVersionUID = 1L;

    public String ccb_id;
    public String value;
}

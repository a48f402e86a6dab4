package com.renbera.modules.ccb.model.events;

import java.io.Serializable;

/**
 * An attendance record of an event. The events screen only declares a list of them.
 */
public class Attendance implements Serializable {
    private static final long serialVersionUID = 1L;
}

package com.renbera.modules.ccb.model.events;

import java.io.Serializable;

/**
 * A registration for an event: the check-in form as sent to the registration service, and each
 * registration it lists back (then with its {@code aireal_id}). {@code event_timestamp} holds the
 * event's date.
 */
public class CheckIn implements Serializable {
    private static final long serialVersionUID = 1L;

    public String ccb_id;
    public String event_timestamp;
    public String event_name;
    public String name;
    public String email;
    public String count_adult;
    public String count_child;
    public String comments;
    public String aireal_id;

    /**
     * A check-in equals the Event it registers for (same CCB id and date): the events screen finds
     * a registration's event with {@code events.contains(checkin)}, which calls this method with
     * each Event. Two check-ins are equal when they register the same email for the same event.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof Event) {
            Event event = (Event) o;
            return ccb_id != null && event.event_name != null && ccb_id.equals(event.event_name.ccb_id)
                    && event_timestamp != null && event_timestamp.equals(event.date);
        }
        if (o instanceof CheckIn) {
            CheckIn other = (CheckIn) o;
            return ccb_id != null && ccb_id.equals(other.ccb_id)
                    && event_timestamp != null && event_timestamp.equals(other.event_timestamp)
                    && email != null && email.equalsIgnoreCase(other.email);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = ccb_id == null ? 0 : ccb_id.hashCode();
        return 31 * h + (event_timestamp == null ? 0 : event_timestamp.hashCode());
    }
}

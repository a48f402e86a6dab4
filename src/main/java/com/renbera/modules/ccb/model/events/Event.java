package com.renbera.modules.ccb.model.events;

import java.io.Serializable;

/**
 * One event occurrence. {@code date} is "yyyy-MM-dd", {@code start_time} and {@code end_time} are
 * "yyyy-MM-dd HH:mm:ss". {@code isRegistered} and {@code aireal_id} are filled in on the device
 * from the user's registrations.
 */
public class Event implements Serializable {
    private static final long serialVersionUID = 1L;

    public EventName event_name;
    public String date;
    public String start_time;
    public String end_time;
    public String location;
    public String event_type;
    public String group_name;
    public String leader_name;
    public String leader_email;
    public String event_description;

    public boolean isRegistered = false;
    public String aireal_id;

    private String ccbId() {
        return event_name == null ? null : event_name.ccb_id;
    }

    /**
     * The same occurrence: same CCB id, day and start time. The calendar relies on this to keep a
     * reloaded month from listing an event twice.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Event)) {
            return false;
        }
        Event other = (Event) o;
        return ccbId() != null && ccbId().equals(other.ccbId())
                && same(date, other.date) && same(start_time, other.start_time);
    }

    @Override
    public int hashCode() {
        int h = ccbId() == null ? 0 : ccbId().hashCode();
        h = 31 * h + (date == null ? 0 : date.hashCode());
        return 31 * h + (start_time == null ? 0 : start_time.hashCode());
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}

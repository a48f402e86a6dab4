package com.renbera.modules.ccb.model.smallgroups;

import java.io.Serializable;

/**
 * A small group from a group search, or one entry (id and name only) of the area, day, time and
 * type lists that the group finder filters by.
 */
public class SmallGroup implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String group_type_name;
    public String area_name;
    public String meet_day_name;
    public String meet_time_name;
    public String owner_name;
    public String owner_email_primary;
    public String description;
    public String date;
    public String start_time;
    public String end_time;
}

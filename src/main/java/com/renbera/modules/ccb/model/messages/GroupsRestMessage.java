package com.renbera.modules.ccb.model.messages;

import com.renbera.modules.ccb.model.messages.response.GroupsResponse;

/**
 * Answer to a GROUP_SEARCH request and to the four filter lists (area, day, time, type), whose
 * items are SmallGroups carrying only id and name.
 */
public class GroupsRestMessage extends RestMessage {
    private static final long serialVersionUID = 1L;

    public GroupsResponse response;
}

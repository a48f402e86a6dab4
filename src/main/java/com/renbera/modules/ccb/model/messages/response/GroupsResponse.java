/*
 * The groups, or the filter entries, of a group search or a filter list answer, beside the shared
 * errors.
 */
package com.renbera.modules.ccb.model.messages.response;

import com.renbera.modules.ccb.model.smallgroups.SmallGroup;

import java.util.List;

public class GroupsResponse extends CCBResponse {
    private static final long serialVersionUID = 1L;

    public List<SmallGroup> items;
}

package com.renbera.modules.ccb.smallgroups;

import com.renbera.modules.ccb.model.smallgroups.SmallGroup;
import com.renbera.modules.ccb.service.CCBLoader;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The group finder's filters: for each filter list request type (area, day, time, type) the entry
 * the user picked. A missing or null entry means no filter.
 */
public class QueryDescriptor implements Serializable {
    private static final long serialVersionUID = 1L;

    public HashMap<CCBLoader.RequestType, SmallGroup> map;
}

package com.renbera.modules.ccb.model.messages;

import com.renbera.modules.ccb.model.messages.response.CheckInResponse;

/**
 * Answer to a LOGIN request: {"response": {"individuals": [...]}} or {"response": {"errors": [...]}}.
 */
public class CheckInRestMessage extends RestMessage {
    private static final long serialVersionUID = 1L;

    public CheckInResponse response;
}

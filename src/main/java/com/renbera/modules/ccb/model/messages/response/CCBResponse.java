package com.renbera.modules.ccb.model.messages.response;

import java.io.Serializable;
import java.util.List;

/**
 * The part every CCB answer shares: the server's error texts, null when the request succeeded.
 * CCBDialogHandler.getMessage turns them into a dialog.
 */
public class CCBResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<String> errors;
}

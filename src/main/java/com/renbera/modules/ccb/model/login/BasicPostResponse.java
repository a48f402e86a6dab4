package com.renbera.modules.ccb.model.login;

import com.renbera.modules.ccb.model.messages.RestMessage;

/**
 * Answer to a form post (SIGNUP, PASSWORD_RESET): the page the server returned, which the screens
 * search for their success texts, and whether the server refused a signup because the individual
 * already exists (HTTP 409).
 */
public class BasicPostResponse extends RestMessage {
    private static final long serialVersionUID = 1L;

    public String rawHtml = "";
    public boolean individualAlreadyExists = false;
}

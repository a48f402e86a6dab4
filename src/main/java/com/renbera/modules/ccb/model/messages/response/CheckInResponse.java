package com.renbera.modules.ccb.model.messages.response;

import java.util.List;

/**
 * The individuals matching a login; empty (or a first user_id of "0") when the login failed.
 */
public class CheckInResponse extends CCBResponse {
    private static final long serialVersionUID = 1L;

    public List<Individual> individuals;
}

package com.renbera.modules.ccb.model.messages.response;

import java.io.Serializable;

/**
 * The HTTP status of a registration service call: 201 for a created registration, 200 for a
 * listing or a cancellation.
 */
public class AirealResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int code;

    public AirealResponse(int code) {
        this.code = code;
    }

    public int code() {
        return code;
    }
}

package com.renbera.modules.ccb.model.messages.response;

import java.io.Serializable;

/**
 * One CCB individual as a login answers it.
 */
public class Individual implements Serializable {
    private static final long serialVersionUID = 1L;

    public String user_id;
    public String full_name;
    public String email;
}

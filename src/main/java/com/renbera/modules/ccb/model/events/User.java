package com.renbera.modules.ccb.model.events;

import java.io.Serializable;

/**
 * The person using the CCB screens: an account (email and password), a guest (email and name) or
 * a signup form (first/last name, email, phone). Passed between screens as an intent extra.
 */
public class User implements Serializable {
    private static final long serialVersionUID = 1L;

    public String email;
    public String password;
    public String name;
    public String full_name;
    public String first_name;
    public String last_name;
    public String contact_phone;
}

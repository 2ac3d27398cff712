/*
 * getParams returns the group's own mutable list, so parameters are added with
 * getParams().add(...). The description is fixed at construction.
 */
package com.cymelia.mobileprint;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled group of accounting parameters.
 */
public class AccountingUiGroup {
    private final String description;
    private final List<AccountingUiParam> params = new ArrayList<>();

    public AccountingUiGroup(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public List<AccountingUiParam> getParams() {
        return params;
    }
}

package com.cymelia.mobileprint;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounting input form of a printer: groups of parameters the user fills in before printing,
 * over the printer's AccountingInfo.
 */
public class AccountingUi {
    private final AccountingInfo accounting;
    private final List<AccountingUiGroup> groups = new ArrayList<>();

    public AccountingUi(AccountingInfo accounting) {
        this.accounting = accounting;
    }

    public AccountingInfo getAccounting() {
        return accounting;
    }

    public List<AccountingUiGroup> getGroups() {
        return groups;
    }
}

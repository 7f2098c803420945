package com.taltevo.android.vendor.main.view;

import com.taltevo.android.modual.address.standard.AddressHelper;
import com.taltevo.android.modual.address.standard.AddressModel;

public class AddressSwitchDialog {

    /** The current address's member status (a GroupMemberStatus code), or null without one. */
    public static Byte getAddressStatus() {
        AddressModel current = AddressHelper.getCurrent();
        return current == null ? null : current.getMemberStatus();
    }
}

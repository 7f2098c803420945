package com.taltevo.android.access;

public enum Access {
    /** Only a signed-in user may go on. */
    AUTH
}

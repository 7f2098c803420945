/*
 * Maps profile gender byte codes to enum values; code 0 is UNDISCLOSED, which is also the
 * fallback.
 */
package com.taltevo.android.user.profile;

public enum Gender {
    UNDISCLOSED((byte) 0), MALE((byte) 1), FEMALE((byte) 2);

    private final byte code;

    Gender(byte code) {
        this.code = code;
    }

    /** Any code other than MALE's or FEMALE's gives UNDISCLOSED. */
    public static Gender fromCode(Byte code) {
        for (Gender gender : values()) {
            // The null check comes first because comparing with a null Byte would throw on
            // unboxing.
            if (code != null && gender.code == code) {
                return gender;
            }
        }
        return UNDISCLOSED;
    }
}

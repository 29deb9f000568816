/** Stand-in for the NIM IM SDK's chat room MemberType (stubs/): a room's creator, its admins, everyone else a guest. */
package com.netease.nimlib.sdk.chatroom.constant;

public enum MemberType {
    GUEST(-1), CREATOR(1), ADMIN(2);

    private final int value;

    MemberType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** GUEST for a value no type has. */
    public static MemberType typeOfValue(int value) {
        for (MemberType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return GUEST;
    }
}

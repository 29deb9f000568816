/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.netease.im.chatroom.module;

public class ChatRoomMessageCustomer {
}

/*
 * Lazily created, process-wide map of room id to account to member record. Every method is
 * synchronized, on the class for getInstance and on the instance for the rest, so callers on
 * different threads see a consistent map. Records enter only through saveMyMember, are read by
 * getChatRoomMember, and are all dropped by clear.
 */
package com.netease.im.chatroom.helper;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天室成员缓存：roomId -> (account -> 成员)
 */
public class ChatRoomMemberCache {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static ChatRoomMemberCache instance;

    private final Map<String, Map<String, ChatRoomMember>> cache = new HashMap<>();

    public static synchronized ChatRoomMemberCache getInstance() {
        if (instance == null) {
            instance = new ChatRoomMemberCache();
        }
        return instance;
    }

    /**
     * 缓存自己进入聊天室后的成员信息，member 的 roomId 须已设置
     */
    public synchronized void saveMyMember(ChatRoomMember member) {
        // The inner map for a room is made the first time a member of that room is saved.
        Map<String, ChatRoomMember> members = cache.get(member.getRoomId());
        if (members == null) {
            members = new HashMap<>();
            cache.put(member.getRoomId(), members);
        }
        // Saving the same account again in the same room replaces the earlier record.
        members.put(member.getAccount(), member);
    }

    /**
     * 没有缓存时返回 null
     */
    public synchronized ChatRoomMember getChatRoomMember(String roomId, String account) {
        Map<String, ChatRoomMember> members = cache.get(roomId);
        // Returns null both when the room has no saved members and when the account is missing
        // from the room.
        return members == null ? null : members.get(account);
    }

    public synchronized void clear() {
        cache.clear();
    }
}

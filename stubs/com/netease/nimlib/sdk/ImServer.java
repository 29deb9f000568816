/** Stand-in for the NIM IM server (stubs/): users, friends, rooms and their members, blacklists and mutes in memory, plus this client's connection (signed-in account, held profiles, observers). */
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ImServer {
    /** A refused request; the futures report it as onFailed(code), the try-out methods throw it. */
    public static class Failure extends RuntimeException {
        public final int code;

        public Failure(int code) {
            super("IM request refused, code " + code);
            this.code = code;
        }
    }

    /** Observer kinds of ChatRoomServiceObserver. */
    public static final int RECEIVE_MESSAGE = 0, ONLINE_STATUS = 1;

    private static class Room {
        final String id;
        final String name;
        final String creator;
        final Map<String, String> members = new LinkedHashMap<>(); // account -> nick
        final Set<String> blacklist = new HashSet<>();
        final Set<String> muted = new HashSet<>();
        final List<ChatRoomMessage> history = new ArrayList<>();

        Room(String id, String name, String creator) {
            this.id = id;
            this.name = name;
            this.creator = creator;
        }
    }

    private static final ImServer INSTANCE = new ImServer();
    private static Handler main;

    private final Map<String, NimUserInfo> users = new LinkedHashMap<>();
    private final Map<String, Set<String>> friends = new HashMap<>();
    private final Map<String, Room> rooms = new HashMap<>();
    private final Map<String, List<CustomNotification>> inboxes = new HashMap<>();
    // this client
    private String account;
    private final Set<String> held = new LinkedHashSet<>();
    private final Map<String, Integer> enterErrors = new HashMap<>();
    private final List<List<Observer<Object>>> observers = new ArrayList<>();

    private ImServer() {
        for (int i = 0; i <= ONLINE_STATUS; i++) {
            observers.add(new ArrayList<Observer<Object>>());
        }
    }

    public static ImServer get() {
        return INSTANCE;
    }

    static void onMain(Runnable r) {
        synchronized (ImServer.class) {
            if (main == null) {
                main = new Handler(Looper.getMainLooper());
            }
        }
        main.post(r);
    }

    /** Forgets everything, the signed-in account and the observers too. */
    public synchronized void reset() {
        users.clear();
        friends.clear();
        rooms.clear();
        inboxes.clear();
        account = null;
        held.clear();
        enterErrors.clear();
        for (List<Observer<Object>> list : observers) {
            list.clear();
        }
    }

    // ---------------- the app server, tests and try-outs ----------------

    /** Does nothing when the room exists. */
    public synchronized void createRoom(String roomId, String name, String creator) {
        if (!rooms.containsKey(roomId)) {
            rooms.put(roomId, new Room(roomId, name, creator));
        }
    }

    /** A member in the room is put out (member-out to the others). */
    public synchronized void blacklist(String roomId, String account) {
        Room r = room(roomId);
        r.blacklist.add(account);
        if (r.members.containsKey(account)) {
            part(r, account);
        }
    }

    public synchronized void mute(String roomId, String account) {
        room(roomId).muted.add(account);
    }

    /** Replaces the profile of a known account; avatar and gender are not kept (no caller reads them). */
    public synchronized void addUser(String account, String name, String avatarUrl, int gender, String mobile) {
        users.put(account, new NimUserInfo(account, name, mobile));
    }

    /** Friendship goes both ways. */
    public synchronized void addFriend(String account, String friendAccount) {
        friendsOf(account).add(friendAccount);
        friendsOf(friendAccount).add(account);
    }

    /** Another member enters; throws Failure (404, 13003) as the server would refuse it. */
    public synchronized void enterAs(String roomId, String account, String nick) {
        join(room(roomId), account, nick);
    }

    public synchronized void leaveAs(String roomId, String account) {
        part(room(roomId), account);
    }

    /** Another member's text; throws Failure (404, 13002 not in the room, 13004 muted). */
    public synchronized void sendTextAs(String roomId, String account, String text) {
        Room r = room(roomId);
        checkSender(r, account);
        deliver(r, new ChatRoomMessage(roomId, account, r.members.get(account), MsgTypeEnum.text, text, null));
    }

    /** Accounts in the room, in order of entry. */
    public synchronized List<String> members(String roomId) {
        Room r = rooms.get(roomId);
        return r == null ? new ArrayList<String>() : new ArrayList<>(r.members.keySet());
    }

    /** Messages (not notifications) sent in the room. */
    public synchronized int messageCount(String roomId) {
        Room r = rooms.get(roomId);
        int count = 0;
        if (r != null) {
            for (ChatRoomMessage m : r.history) {
                if (m.getMsgType() != MsgTypeEnum.notification) {
                    count++;
                }
            }
        }
        return count;
    }

    /** This client's signed-in account, or null. */
    public synchronized String currentAccount() {
        return account;
    }

    // ---------------- used by the stand-in services ----------------

    /** Signing in as another account first signs the old one out; own and friends' profiles are held afterwards. */
    public synchronized void login(LoginInfo info) {
        if (isEmpty(info.getAccount()) || isEmpty(info.getToken())) {
            throw new Failure(ResponseCode.RES_EUIDPASS);
        }
        if (account != null && !account.equals(info.getAccount())) {
            logout();
        }
        account = info.getAccount();
        if (!users.containsKey(account)) {
            users.put(account, new NimUserInfo(account, account, null));
        }
        held.add(account);
        held.addAll(friendsOf(account));
    }

    public synchronized void logout() {
        if (account == null) {
            return;
        }
        for (Room r : rooms.values()) {
            part(r, account);
        }
        account = null;
        held.clear();
        enterErrors.clear();
    }

    public synchronized EnterChatRoomResultData enter(String roomId) {
        try {
            signedIn();
            Room r = room(roomId);
            String nick = users.get(account).getName() != null ? users.get(account).getName() : account;
            join(r, account, nick);
            enterErrors.remove(roomId);
            ChatRoomInfo info = new ChatRoomInfo();
            info.setRoomId(r.id);
            info.setName(r.name);
            info.setCreator(r.creator);
            info.setOnlineUserCount(r.members.size());
            post(ONLINE_STATUS, new ChatRoomStatusChangeData(roomId, StatusCode.LOGINED));
            return new EnterChatRoomResultData(info, new ChatRoomMember(roomId, account,
                    account.equals(r.creator) ? MemberType.CREATOR : MemberType.GUEST));
        } catch (Failure f) {
            enterErrors.put(roomId, f.code);
            throw f;
        }
    }

    public synchronized int enterErrorCode(String roomId) {
        Integer code = enterErrors.get(roomId);
        return code == null ? 0 : code;
    }

    public synchronized void exit(String roomId) {
        Room r = rooms.get(roomId);
        if (r != null && account != null) {
            part(r, account);
        }
    }

    /** Stores the message in its room and stamps the sender's room nick; it goes to the other members. */
    public synchronized void send(ChatRoomMessage message) {
        signedIn();
        Room r = room(message.getSessionId());
        checkSender(r, account);
        message.setSenderNick(r.members.get(account));
        deliver(r, message);
    }

    public synchronized List<String> friendAccounts() {
        return account == null ? new ArrayList<String>() : new ArrayList<>(friendsOf(account));
    }

    /** Profiles this client holds among the accounts (all held ones for null). */
    public synchronized List<NimUserInfo> heldUsers(List<String> accounts) {
        List<NimUserInfo> list = new ArrayList<>();
        for (String a : accounts == null ? new ArrayList<>(held) : accounts) {
            if (held.contains(a) && users.containsKey(a)) {
                list.add(users.get(a));
            }
        }
        return list;
    }

    public synchronized List<NimUserInfo> fetchUsers(List<String> accounts) {
        signedIn();
        List<NimUserInfo> list = new ArrayList<>();
        for (String a : accounts) {
            if (users.containsKey(a)) {
                held.add(a);
                list.add(users.get(a));
            }
        }
        return list;
    }

    /** Only this client's account is online here, so an online-only notification to anyone else is dropped. */
    public synchronized void sendNotification(CustomNotification n) {
        signedIn();
        if (!users.containsKey(n.getSessionId())) {
            throw new Failure(ResponseCode.RES_ENONEXIST);
        }
        if (n.isSendToOnlineUserOnly() && !n.getSessionId().equals(account)) {
            return;
        }
        List<CustomNotification> inbox = inboxes.get(n.getSessionId());
        if (inbox == null) {
            inbox = new ArrayList<>();
            inboxes.put(n.getSessionId(), inbox);
        }
        inbox.add(n);
    }

    @SuppressWarnings("unchecked")
    public synchronized void observe(int kind, Observer<?> observer, boolean register) {
        List<Observer<Object>> list = observers.get(kind);
        list.remove(observer);
        if (register) {
            list.add((Observer<Object>) observer);
        }
    }

    // ---------------- inside ----------------

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    private void signedIn() {
        if (account == null) {
            throw new Failure(ResponseCode.RES_EXCEPTION);
        }
    }

    private Room room(String roomId) {
        Room r = rooms.get(roomId);
        if (r == null) {
            throw new Failure(ResponseCode.RES_ENONEXIST);
        }
        return r;
    }

    private Set<String> friendsOf(String account) {
        Set<String> set = friends.get(account);
        if (set == null) {
            set = new LinkedHashSet<>();
            friends.put(account, set);
        }
        return set;
    }

    private void checkSender(Room r, String account) {
        if (!r.members.containsKey(account)) {
            throw new Failure(ResponseCode.RES_CHATROOM_STATUS_EXCEPTION);
        }
        if (r.muted.contains(account)) {
            throw new Failure(ResponseCode.RES_CHATROOM_MUTED);
        }
    }

    /** Entering a room one is already in changes nothing. */
    private void join(Room r, String account, String nick) {
        if (r.blacklist.contains(account)) {
            throw new Failure(ResponseCode.RES_CHATROOM_BLACKLIST);
        }
        if (!r.members.containsKey(account)) {
            r.members.put(account, nick);
            notifyMember(r, NotificationType.ChatRoomMemberIn, account, nick);
        }
    }

    private void part(Room r, String account) {
        boolean member = r.members.containsKey(account);
        String nick = r.members.remove(account);
        if (member) {
            notifyMember(r, NotificationType.ChatRoomMemberExit, account, nick);
        }
    }

    private void notifyMember(Room r, NotificationType type, String account, String nick) {
        ChatRoomNotificationAttachment attachment = new ChatRoomNotificationAttachment(type,
                new ArrayList<>(Collections.singletonList(account)), new ArrayList<>(Collections.singletonList(nick)));
        deliver(r, new ChatRoomMessage(r.id, account, nick, MsgTypeEnum.notification, null, attachment));
    }

    /** Keeps the message in the room; this client gets it when it is another member of the room. */
    private void deliver(Room r, ChatRoomMessage m) {
        r.history.add(m);
        if (account != null && !account.equals(m.getFromAccount()) && r.members.containsKey(account)) {
            post(RECEIVE_MESSAGE, new ArrayList<>(Collections.singletonList(m)));
        }
    }

    /** Delivers on the main looper to the observers registered at that time. */
    private void post(final int kind, final Object event) {
        onMain(new Runnable() {
            @Override
            public void run() {
                List<Observer<Object>> now;
                synchronized (ImServer.this) {
                    now = new ArrayList<>(observers.get(kind));
                }
                for (Observer<Object> o : now) {
                    o.onEvent(event);
                }
            }
        });
    }
}

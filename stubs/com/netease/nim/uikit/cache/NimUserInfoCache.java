/* Stand-in for the NIM UI kit's NimUserInfoCache (stubs/): user infos by account, filled from the IM stand-in's UserService. */
package com.netease.nim.uikit.cache;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NimUserInfoCache {

    private static final NimUserInfoCache instance = new NimUserInfoCache();

    private final Map<String, NimUserInfo> account2UserMap = new ConcurrentHashMap<>();

    public static NimUserInfoCache getInstance() {
        return instance;
    }

    /** Caches every profile the IM client holds (after sign-in: the account's own and its friends'). */
    public void buildCache() {
        putAll(NIMClient.getService(UserService.class).getAllUserInfo());
    }

    public void clear() {
        account2UserMap.clear();
    }

    /** The cached info, else the UserService's (then cached), else null. */
    public NimUserInfo getUserInfo(String account) {
        if (account == null) {
            return null;
        }
        NimUserInfo info = account2UserMap.get(account);
        if (info == null) {
            info = NIMClient.getService(UserService.class).getUserInfo(account);
            if (info != null) {
                account2UserMap.put(account, info);
            }
        }
        return info;
    }

    /** The user's name, or the account when the user or the name is unknown. */
    public String getUserName(String account) {
        NimUserInfo info = getUserInfo(account);
        if (info == null || info.getName() == null || info.getName().length() == 0) {
            return account;
        }
        return info.getName();
    }

    private void putAll(List<NimUserInfo> infos) {
        if (infos == null) {
            return;
        }
        for (NimUserInfo info : infos) {
            if (info != null) {
                account2UserMap.put(info.getAccount(), info);
            }
        }
    }
}

/*
 * Adds a chat action that, on each tap, picks one of three hand gestures at random and sends it as
 * a text message built for getAccount().
 */
package com.netease.im.session.action;

import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;

import java.util.Random;

/**
 * 猜拳：随机出石头、剪刀或布，作为一条消息发到当前会话
 */
public class GuessAction extends BaseAction {

    private static final String[] GUESSES = {"石头", "剪刀", "布"};

    public GuessAction() {
        super(android.R.drawable.ic_menu_help, "猜拳");
    }

    @Override
    public void onClick() {
        // nextInt(3) gives 0, 1 or 2 with equal chance, so each gesture is equally likely.
        String guess = GUESSES[new Random().nextInt(GUESSES.length)];
        sendMessage(ChatRoomMessageBuilder.createChatRoomTextMessage(getAccount(), "猜拳：" + guess));
    }
}

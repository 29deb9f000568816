/*
 * Shows a panel of tiles for a guest room, each opening a room-related screen such as guest
 * dialogue, sofa guests, paid eavesdropping, own answers and questions, history, or time changes.
 * init takes the GuestRoom and news id, stores the room id, then looks up and wires the views,
 * showing the modify tile only when the current user created the room. Clicks are handled in
 * onClick by view id; the history and modify screens are started for a result through the host
 * activity with request codes from VipInteractActivity, so their results go to the activity.
 * changeAllImg switches the icons to their history variants and hides the modify and history
 * tiles.
 */
package com.netease.im.chatroom.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.netease.im.NeteaseCache;
import com.netease.im.chatroom.activity.GuestActivity;
import com.netease.im.chatroom.activity.HistoryGuestRoomActivity;
import com.netease.im.chatroom.activity.ModifyRoomTimeActivity;
import com.netease.im.chatroom.activity.MyAnswerActivity;
import com.netease.im.chatroom.activity.MyquestionActivity;
import com.netease.im.chatroom.activity.PaidEavesdropActivity;
import com.netease.im.chatroom.activity.SofaGuestActivity;
import com.netease.im.chatroom.activity.VipInteractActivity;
import com.netease.im.chatroom.module.GuestRoom;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.garrolix.R;

/*
* 图标
* */
public class VipInteractFragment extends TFragment implements View.OnClickListener {
    private View view;
    /**
     * Passed to GuestActivity when the dialogue tile is clicked, so setIsSpeak must be called
     * before that click for it to have effect.
     */
    private boolean isSpeak;
    /**
     * Sent to the sofa guest screen and, as "NEWS_ID", to the history screen.
     */
    private String newsId;
    private String roomId;
    private RelativeLayout relativeLayout;
    private ImageView speech_balloon_id;
    private RelativeLayout chair_layout_id;
    private ImageView online_guest_img;
    private ImageView paid_eavesdropping_img;
    private ImageView my_answer_img;
    private ImageView my_question_img;
    private RelativeLayout history_layout_id;
    private ImageView history_id;

    private RelativeLayout paid_eavesdrop_layout_id;
    private RelativeLayout gratis_eavesdrop_layout_id;
    private RelativeLayout modify_layout_id;
    private RelativeLayout my_question_layout_id;
    private RelativeLayout my_answer_layout_id;
    /**
     * Kept whole so the modify screen can receive it as a Serializable extra.
     */
    private GuestRoom guestRoom;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.chat_room_vip_interact_fragment, container, false);
        return view;
    }

    /**
     * init overwrites this with the id from the GuestRoom, so a value set here only lasts until
     * init runs.
     */
    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setIsSpeak(boolean isSpeak) {
        this.isSpeak = isSpeak;
    }

    /**
     * The view lookups happen here rather than in onCreateView, so changeAllImg and the click
     * handlers rely on init having run after the view was created.
     */
    public void init(GuestRoom guestRoom, String newsId) {
        roomId = guestRoom.getRoom().getRoomId();
        this.newsId = newsId;
        this.guestRoom = guestRoom;
        initView(isModify(guestRoom.getNewCreatUserId()));
    }

    private boolean isModify(String creatRoomUserId) {
        // True only when the current user id equals the room creator's id; that result decides
        // whether the modify tile is visible.
        if (NeteaseCache.getUserId().equals(creatRoomUserId)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Every tile layout uses this fragment as its click listener, and onClick tells them apart by
     * view id.
     */
    private void initView(boolean isShow) {
        relativeLayout = (RelativeLayout) view.findViewById(R.id.speech_balloon_layout_id);
        relativeLayout.setOnClickListener(this);

        chair_layout_id = (RelativeLayout) view.findViewById(R.id.chair_layout_id);
        chair_layout_id.setOnClickListener(this);
        history_layout_id = (RelativeLayout) view.findViewById(R.id.history_layout_id);
        history_layout_id.setOnClickListener(this);
        paid_eavesdrop_layout_id = (RelativeLayout) view.findViewById(R.id.paid_eavesdrop_layout_id);
        paid_eavesdrop_layout_id.setOnClickListener(this);
        gratis_eavesdrop_layout_id = (RelativeLayout) view.findViewById(R.id.gratis_eavesdrop_layout_id);
        gratis_eavesdrop_layout_id.setOnClickListener(this);

        my_answer_layout_id = (RelativeLayout) view.findViewById(R.id.my_answer_layout_id);
        my_answer_layout_id.setOnClickListener(this);

        my_question_layout_id = (RelativeLayout) view.findViewById(R.id.my_question_layout_id);
        my_question_layout_id.setOnClickListener(this);
        modify_layout_id = (RelativeLayout) view.findViewById(R.id.modify_layout_id);
        modify_layout_id.setOnClickListener(this);
        // Runs before the image views are looked up; it only needs modify_layout_id, which was
        // found just above.
        isShowModify(isShow);
        speech_balloon_id = (ImageView) view.findViewById(R.id.speech_balloon_id);
        online_guest_img = (ImageView) view.findViewById(R.id.online_guest_img);
        paid_eavesdropping_img = (ImageView) view.findViewById(R.id.paid_eavesdropping_img);
        my_answer_img = (ImageView) view.findViewById(R.id.my_answer_img);
        my_question_img = (ImageView) view.findViewById(R.id.my_question_img);
        history_id = (ImageView) view.findViewById(R.id.history_id);
    }

    public void isShowModify(boolean isShow) {
        // The null check lets this be called before init without failing; in that case nothing
        // changes.
        if (modify_layout_id != null) {
            if (isShow) {
                modify_layout_id.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE hides the tile but keeps its space in the layout, unlike GONE.
                modify_layout_id.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Switches to the history icons and hides the modify and history tiles; the image views must
     * already be set by init.
     */
    public void changeAllImg() {
        speech_balloon_id.setImageResource(R.mipmap.guest_dialogue_history);
        online_guest_img.setImageResource(R.mipmap.online_guest_history);
        paid_eavesdropping_img.setImageResource(R.mipmap.paid_eavesdropping_history);
        my_answer_img.setImageResource(R.mipmap.my_answer_history);
        my_question_img.setImageResource(R.mipmap.my_question_history);
        isShowModify(false);
        hideHistoryLayout();

    }

    private void hideHistoryLayout() {
        history_layout_id.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //嘉宾对话
            case R.id.speech_balloon_layout_id:
                // The dialogue screen gets the room id and the speak flag set by setIsSpeak.
                GuestActivity.start(getActivity(), roomId, isSpeak);
                break;
            case R.id.chair_layout_id:
                SofaGuestActivity.start(getActivity(), roomId, newsId);
                break;
            case R.id.paid_eavesdrop_layout_id:
                PaidEavesdropActivity.start(getActivity(), roomId);
                break;
            // The free eavesdrop tile opens the same screen with the same room id as the paid
            // tile.
            case R.id.gratis_eavesdrop_layout_id:
                PaidEavesdropActivity.start(getActivity(), roomId);
                break;
            case R.id.my_answer_layout_id:
                MyAnswerActivity.start(getActivity(), roomId);
                break;
            case R.id.my_question_layout_id:
                MyquestionActivity.start(getActivity(), roomId);
                break;
            case R.id.history_layout_id:
                Intent intent = new Intent();
                intent.setClass(getActivity(), HistoryGuestRoomActivity.class);
                intent.putExtra("NEWS_ID", newsId);
                // The history screen gets the news id, and SINGLE_TOP stops a copy being opened on
                // top if it is already at the top of the stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                getActivity().startActivityForResult(intent, VipInteractActivity.HISTORY_REQ_CODE);
                break;
            case R.id.modify_layout_id:
                Intent modifyIntent = new Intent(getActivity(), ModifyRoomTimeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("guestRoom", guestRoom);
                modifyIntent.putExtras(bundle);
                // Started from the host activity, so the UPDATE_TIME_CODE result is delivered to
                // the activity's onActivityResult.
                getActivity().startActivityForResult(modifyIntent, VipInteractActivity.UPDATE_TIME_CODE);
                break;


            default:
                break;
        }
    }

}

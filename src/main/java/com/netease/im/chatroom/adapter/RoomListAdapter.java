/*
 * Backs a ListView of chat rooms with one row per ChatRoomInfo, showing the room's name, its
 * online count and a load label derived from that count. Rows for rooms with fewer than 200 online
 * users carry the room on their join button. A single shared click listener hands that room's id
 * to the RoomCallBack given at construction. View holders live in each row view's tag, and
 * notifyDateChanges swaps in a new list and redraws.
 */
package com.netease.im.chatroom.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.garrolix.R;

import java.util.ArrayList;

public class RoomListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<ChatRoomInfo> roomList;
    private RoomCallBack mRoomCallBack;

    public RoomListAdapter(Context context, ArrayList<ChatRoomInfo> list, RoomCallBack roomCallBack) {
        inflater = LayoutInflater.from(context);
        roomList = list;
        mRoomCallBack = roomCallBack;
    }

    @Override
    public int getCount() {
        return roomList.size();
    }

    @Override
    public Object getItem(int position) {
        return roomList.get(position);
    }

    @Override
    public long getItemId(int postion) {
        return postion;
    }

    @Override
    public View getView(int postion, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.room_list_item_layout, null);
        }
        ViewHolder viewHolder = getViewHolder(convertView);
        ChatRoomInfo roomItem = (ChatRoomInfo) getItem(postion);
        viewHolder.roomname.setText(roomItem.getName());
        viewHolder.parsonNum.setText(roomItem.getOnlineUserCount() + "");
        viewHolder.states.setText(getSates(roomItem.getOnlineUserCount()));
        // Join is wired only below 200 users. At 200 or more the tag is set to null, so onClick
        // does nothing, even on a recycled row that still has the listener from an earlier room.
        if (roomItem.getOnlineUserCount() < 200) {
            viewHolder.joinBtn.setOnClickListener(jionOnclik);
            viewHolder.joinBtn.setTag(roomItem);
        } else {
            viewHolder.joinBtn.setTag(null);
        }
        viewHolder.joinBtn.setText("加入");

        Log.e("gondogn", "getviewgondgong");
        convertView.setTag(viewHolder);
        return convertView;
    }

    public ViewHolder getViewHolder(View convertView) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.roomname = (TextView) convertView.findViewById(R.id.room_name);
            holder.parsonNum = (TextView) convertView.findViewById(R.id.parson_num);
            holder.states = (TextView) convertView.findViewById(R.id.room_states);
            holder.joinBtn = (TextView) convertView.findViewById(R.id.room_join);

        }
        return holder;
    }

    public void notifyDateChanges(ArrayList<ChatRoomInfo> list) {
        roomList = list;
        this.notifyDataSetChanged();
    }

    static class ViewHolder {
        TextView roomname;
        TextView parsonNum;
        TextView states;
        TextView allNum;
        TextView joinBtn;//加入
    }

    /**
     * One listener serves every row. It reads the room from the clicked button's tag rather than
     * capturing it, which keeps it correct as rows are recycled.
     */
    View.OnClickListener jionOnclik = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ChatRoomInfo room = (ChatRoomInfo) view.getTag();
            if (room != null) {
                mRoomCallBack.enterRooms(room.getRoomId());
            }
        }
    };

    /**
     * Maps the online count to one of four labels by range: below 100, 100 to 169, 170 to 199, and
     * 200 or more. For example, 150 falls in the second range.
     */
    private String getSates(int personNum) {
        return personNum < 100 ? "流畅" :
                personNum >= 100 && personNum < 170 ? "良好" :
                        personNum >= 170 && personNum < 200 ? "暴满" :
                                personNum >= 200 ? "已满" : "未知";
    }

    public interface RoomCallBack {
        void enterRooms(String id);
    }
}

/*
 * Shows one question passed in as a serialized extra: its time, amount and text, the answerer's
 * avatar and name, and the answers listed below. The screen closes with a short message if the
 * intent or the question is missing. The layout is inflated only once the question is known, so
 * initView can read it straight away. Leaving by the back key or the back button stops answer
 * audio.
 */
package com.netease.im.chatroom.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.im.audio.AudioControl;
import com.netease.im.chatroom.module.QuestionInfo;
import com.netease.im.chatroom.viewholder.QuestionDetailViewHolder;
import com.netease.im.chatroom.widget.HeadIconView;
import com.netease.im.utils.DateUtils;
import com.netease.nim.uikit.common.adapter.TAdapter;
import com.netease.nim.uikit.common.adapter.TAdapterDelegate;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.garrolix.R;
import com.garrolix.base.msg.MsgUtil;

/**
 * 问题详情
 */

public class QuestionDetailsActivity extends Activity {
    private TextView titleText;
    private HeadIconView head_icon;
    private TextView answer_name;
    private ListView audio_lv;
    private TextView qstTime;
    private TextView money_tv;
    private TextView qstContent;
    private TAdapter tAdapter;
    private QuestionInfo questionInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent mIntent = getIntent();
        if (mIntent == null) {
            MsgUtil.showMsgShort(this, "进入问题详情失败");
            finish();
            return;
        }
        // The question is read from the "qst_info" extra; if it is absent the result is null and
        // the screen closes.
        questionInfo = (QuestionInfo) mIntent.getSerializableExtra("qst_info");
        if (questionInfo == null) {
            MsgUtil.showMsgShort(this, "进入问题详情失败");
            finish();
            return;
        }
        setContentView(R.layout.question_details_layout);
        initView();
    }

    private void initView() {
        findViewById(R.id.back_linear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioControl.getInstance().stopPlay();
                finish();
            }
        });
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText("我的提问");
        qstTime = (TextView) findViewById(R.id.my_qst_time_id);
        money_tv = (TextView) findViewById(R.id.money_tv);
        qstContent = (TextView) findViewById(R.id.my_qst_content_id);
        head_icon = (HeadIconView) findViewById(R.id.head_icon);
        answer_name = (TextView) findViewById(R.id.answer_name);
        audio_lv = (ListView) findViewById(R.id.audio_lv);

        // The creation time is handed to DateUtils as milliseconds for display.
        qstTime.setText(DateUtils.msecToDate(questionInfo.getCreateTime()));
        // The amount is shown as stored, prefixed with the yuan sign.
        money_tv.setText("¥" + questionInfo.getMoney());
        qstContent.setText(questionInfo.getContent());
        head_icon.loadBuddyAvatar(questionInfo.getUserImg());
        answer_name.setText(questionInfo.getNickName());
        // The answer list is bound only when it has items; an empty list leaves the list view
        // without an adapter. The question must carry a list, since a null one would throw here.
        if (questionInfo.getQuestionAnswerList().size() > 0) {
            initAdapter();
        }
    }

    /**
     * One row type: every answer uses the same holder and all rows are clickable.
     */
    TAdapterDelegate questionDelegate = new TAdapterDelegate() {
        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public Class<? extends TViewHolder> viewHolderAtPosition(int position) {
            return QuestionDetailViewHolder.class;
        }

        @Override
        public boolean enabled(int position) {
            return true;
        }
    };

    private void initAdapter() {
        // The adapter reads the question's own answer list as returned by the getter.
        tAdapter = new TAdapter<>(this, questionInfo.getQuestionAnswerList(), questionDelegate);
        audio_lv.setAdapter(tAdapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back stops answer audio playback, as the back_linear button does.
            AudioControl.getInstance().stopPlay();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

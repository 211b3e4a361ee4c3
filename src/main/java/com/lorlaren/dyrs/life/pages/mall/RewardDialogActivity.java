/*
 * Shows a full-screen reward popup whose score and message come from the Intent extras set by
 * startActivity. Both buttons close it, and the second also opens DongCoinsActivity. finish swaps
 * in fade animations for the closing transition, and getPageId returns null.
 */
package com.lorlaren.dyrs.life.pages.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;

/**
 * 奖励弹窗
 */
public class RewardDialogActivity extends AppBaseActivity {

    private TextView tvScore;
    private TextView tvRewardDialogContent;
    private TextView tvRewardDialogBtn;
    private TextView tvRewardDialogToDetail;

    private String score;
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window is stretched to fill the screen in both directions before the content is set.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.activity_reward_dialog);
        initHead();
        initView();
    }

    private void initHead() {
    }

    private void initView() {
        Intent mIntent = getIntent();
        // If an extra is missing, its field stays null and setText receives null.
        if (mIntent != null) {
            score = mIntent.getStringExtra("score");
            content = mIntent.getStringExtra("content");
        }

        tvScore = findViewById(R.id.tv_score);
        tvRewardDialogContent = findViewById(R.id.tv_reward_dialog_content);
        tvRewardDialogBtn = findViewById(R.id.tv_reward_dialog_btn);
        tvRewardDialogToDetail = findViewById(R.id.tv_reward_dialog_to_detail);

        tvScore.setText(score);
        tvRewardDialogContent.setText(content);

        tvRewardDialogBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvRewardDialogToDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish runs first, so this popup is already closing when the next screen starts.
                finish();
                DongCoinsActivity.startActivity(RewardDialogActivity.this);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // The fade animations replace the default transition and are applied after super.finish,
        // as overridePendingTransition requires.
        overridePendingTransition(R.anim.fast_fade_in, R.anim.fast_fade_out);
    }

    @Override
    public String getPageId() {
        return null;
    }

    public static void startActivity(Context context, String score, String content) {
        Intent intent = new Intent(context, RewardDialogActivity.class);
        intent.putExtra("score", score);
        intent.putExtra("content", content);
        // FLAG_ACTIVITY_NEW_TASK lets callers start this popup from a context that is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

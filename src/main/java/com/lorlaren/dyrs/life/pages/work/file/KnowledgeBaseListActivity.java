/*
 * Hosts a FileListFragment in R.id.container under a white header titled 文件库 whose left arrow
 * closes the screen. Whatever extras the launching Intent carries are handed to the fragment as
 * its arguments.
 */
package com.lorlaren.dyrs.life.pages.work.file;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.raltetor.base.common.widget.HeadView;
import com.lorlaren.dyrs.life.R;

/**知识库*/
public class KnowledgeBaseListActivity extends AppCompatActivity {

    public static void startActivity(Context context){
        Intent intent = new Intent();
        intent.setClass(context, KnowledgeBaseListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_base_list);
        initHeadView();
        initView();
    }


    private void initView() {
        // getExtras gives null when the Intent has no extras, as with startActivity above, so the
        // fragment then receives null arguments.
        Bundle bundle = getIntent().getExtras();
        FileListFragment fragment = new FileListFragment();
        fragment.setArguments(bundle);
        // commitNow runs the transaction synchronously, so the fragment is attached before
        // onCreate returns; replace removes any fragment already in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitNow();


    }

    private void initHeadView() {
        HeadView headView = findViewById(R.id.head_view);
        headView.setTitle("文件库");
        headView.setBackgroundColor(Color.parseColor("#ffffff"));

        headView.setLeftBtn(R.mipmap.arrow_left_back, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

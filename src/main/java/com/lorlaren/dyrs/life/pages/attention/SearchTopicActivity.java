/*
 * Screen with no layout of its own: onCreate only calls the base class, and the screen reports no
 * page id.
 */
package com.lorlaren.dyrs.life.pages.attention;

import android.os.Bundle;

import com.lorlaren.dyrs.life.pages.AppBaseActivity;

public class SearchTopicActivity extends AppBaseActivity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }


  @Override public String getPageId() {
    return null;
  }

}

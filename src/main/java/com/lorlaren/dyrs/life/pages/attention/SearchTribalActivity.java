/*
 * Screen that only shows the shared refresh-recycler layout; this class sets up no data or
 * listeners for it and reports no page id.
 */
package com.lorlaren.dyrs.life.pages.attention;

import android.os.Bundle;

import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;

public class SearchTribalActivity extends AppBaseActivity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_refresh_recycler_view);
  }

  @Override public String getPageId() {
    return null;
  }

}

/*
 * Builds and shows Android dialogs that fill the window on a transparent background. The content
 * is either a view the caller passes in, a title and message with two buttons, a list of items, or
 * a one- or two-button alert set up through a builder. Each path that builds a dialog wraps its
 * view in a new Dialog with the loading_dialog style and stores it in the one static field before
 * calling show, so the field names the most recently built dialog. Button and item clicks call the
 * caller's listener first and then close a dialog through the dismissDialog overloads, which clear
 * the field. AlertDialogBuilder collects texts, colours and a line count and passes itself to the
 * private show methods, and any exception while building is logged and swallowed.
 */
package com.raltetor.base.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raltetor.base.common.R;
import com.raltetor.base.common.utils.JLog;

import java.util.List;

/**
 * All members are static, so every caller shares one tracked dialog. Creating and showing dialogs
 * must run on the UI thread, as Android requires for views.
 */
public class AlertDialogUtil {

	/**
	 * Holds the dialog most recently built by a show method, or null after dismissDialog(). The
	 * show methods overwrite it without dismissing the earlier dialog, so an earlier one still on
	 * screen closes only through its own buttons, the back key, or dismissDialog(Dialog) with its
	 * reference.
	 */
	private static Dialog alertDialog;


    public static void showCustomViewDialog(Context activity, View view) {

        try {

            // Dropping the reference does not close a dialog that may still be showing; it only
            // frees the field for the new one.
            if (alertDialog != null) {

                alertDialog = null;
            }

            // A View may have only one parent, and setContentView would throw
            // IllegalStateException while the view is still attached, for example to the dialog
            // from an earlier call with the same view.
            if(view.getParent() != null){
                ((ViewGroup)view.getParent()).removeView(view);
            }

            // After the reset above this test always passes, so a new dialog is built on every
            // call.
            if (alertDialog == null) {

                alertDialog = new Dialog(activity, R.style.loading_dialog);

                // A fully transparent window background lets the content view's own layout supply
                // any shape or padding.
                alertDialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.parseColor("#00000000")));

                // The back key can close the dialog, but that close does not clear the field,
                // which is why dismissDialog() checks isShowing first.
                alertDialog.setCancelable(true);

                // MATCH_PARENT in both directions sizes the view to the dialog window, whose real
                // bounds come from the loading_dialog style.
                alertDialog.setContentView(view, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
            }

            alertDialog.show();

        } catch (Exception e) {

            // Failures are only logged, so the caller gets no exception and may see no dialog.
            JLog.e("ProgressDialogUtil", e.toString());

        }
    }

	 /**
	  * Inflates alert_dialog, fills in the title and message, and wires two buttons that report to
	  * listenr and then close this dialog. listenr may be null, in which case the buttons only
	  * close it.
	  */
	 public static void showLoadingDialog(Activity activity, String title,
			 
	                                                    String content, final OnClickListener listenr) {
	
	         try {
	        	 
	                    if (alertDialog != null) {
	 
	                        alertDialog = null;
	                    }
	        
	                  if (alertDialog == null) {
	           	  
	                  // Inflated with a null parent; setContentView below supplies the layout
	                  // params.
	                  View view = LayoutInflater.from(activity).inflate(
	                                           R.layout.alert_dialog, null);
	          
	                  alertDialog = new Dialog(activity, R.style.loading_dialog);
	           
	                   alertDialog.getWindow().setBackgroundDrawable(
	                                           new ColorDrawable(Color.parseColor("#00000000")));
	           
	                   alertDialog.setCancelable(true);
	           
	                   alertDialog.setContentView(view, new LinearLayout.LayoutParams(
		                                           LinearLayout.LayoutParams.MATCH_PARENT,
		                                           LinearLayout.LayoutParams.MATCH_PARENT));
	           
	                   // Captured so each button closes the dialog it belongs to, even after the
	                   // field has moved on to a later dialog.
	                   final Dialog dialog = alertDialog;

	                   TextView tv_title = (TextView) view
		                                           .findViewById(R.id.dialog_title);
	           
	                   TextView tv_content = (TextView) view
		                                           .findViewById(R.id.dialog_content);
	           
	                   TextView tv_right_button = (TextView) view
	                                          .findViewById(R.id.dialog_right_btn);
	           
	                   TextView tv_left_button = (TextView) view
	                                          .findViewById(R.id.dialog_left_btn);
	           
	                       // A null or empty title hides the title row; for example, title ""
	                       // gives a dialog with only the message and buttons.
	                       if (TextUtils.isEmpty(title)) {
		           
	                                tv_title.setVisibility(View.GONE);

	                       } else {
	           
	                                tv_title.setVisibility(View.VISIBLE);
		           
	                                tv_title.setText(title);
	                        }
	           
	                        // With no content the message view keeps whatever visibility the
	                        // layout declares, because there is no else branch that hides it.
	                        if (!TextUtils.isEmpty(content)) {
		           
	                                tv_content.setVisibility(View.VISIBLE);
	           
	                                tv_content.setText(content);
	                         }
	           
	                        tv_right_button.setOnClickListener(new View.OnClickListener() {
		           
	                           @Override
	                           public void onClick(View v) {
		        
	                                  if (listenr != null) {
			 
	                                       listenr.onRightButtonClickListener();
			  
	                                   }
		         
	                                  // The listener runs before the dismiss. Only the dialog
	                                  // whose button was pressed is closed, even if the listener
	                                  // opened another dialog through this class.
	                                  dismissDialog(dialog);
	       
	                             }
	                         });
	          
	                        tv_left_button.setOnClickListener(new View.OnClickListener() {
		          
	                                @Override
	                                public void onClick(View v) {
		         
	                                         if (listenr != null) {
			 
	                                            listenr.onLeftButtonClickListener();
			 
	                                         }
		         
	                                         // Same order as the right button: the callback runs
	                                         // first, then only this dialog is dismissed.
	                                         dismissDialog(dialog);
	        
	                           }
                          });
             }
	         
	         // Any exception from show is caught below and logged like a build failure.
	         alertDialog.show();
	 
	         } catch (Exception e) {
	 
	              JLog.e("ProgressDialogUtil", e.toString());
	    }
 }

    /**
     * Builder-driven list dialog. It puts the given adapter on dialog_listview, applies the
     * builder's title, content and line count, and on a tap reports the position and then closes
     * the tracked dialog.
     */
    private static void showMultiItemDialog(Activity activity, AlertDialogBuilder builder, BaseAdapter adapter, final OnItemClickListener itemClickListener) {
        try {
            if (alertDialog != null) {

                alertDialog = null;
            }

            if (alertDialog == null) {

                View view = LayoutInflater.from(activity).inflate(
                        R.layout.alert_multi_item_dialog, null);

                alertDialog = new Dialog(activity, R.style.loading_dialog);

                alertDialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.parseColor("#00000000")));

                alertDialog.setCancelable(true);

                alertDialog.setContentView(view, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));

                TextView tv_title = view.findViewById(R.id.dialog_title);
                TextView tv_content = view.findViewById(R.id.dialog_content);
                ListView listView = view.findViewById(R.id.dialog_listview);

                // The adapter supplies the rows, and the position passed to the listener is the
                // adapter position of the tapped row.
                listView.setAdapter(adapter);

                // Both text views start hidden and are shown again below only when the builder has
                // text for them.
                tv_title.setVisibility(View.GONE);
                tv_content.setVisibility(View.GONE);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // itemClickListener is called without a null check, so this path needs a
                        // listener.
                        itemClickListener.onItemClick(position);
                        // The no-argument dismiss closes whichever dialog the field holds at tap
                        // time and then clears the field.
                        dismissDialog();
                    }
                });

                if (TextUtils.isEmpty(builder.title)) {
                    tv_title.setVisibility(View.GONE);
                } else {
                    tv_title.setVisibility(View.VISIBLE);
                    tv_title.setText(builder.title);
                }

                if (TextUtils.isEmpty(builder.content)) {
                    tv_content.setVisibility(View.GONE);
                } else {
                    tv_content.setVisibility(View.VISIBLE);
                    tv_content.setText(builder.content);
                }

                // Zero keeps the layout's line setting; setLineCount(3), for example, fixes the
                // content view at three lines high whatever the text length.
                if (builder.lineCount != 0) {
                    tv_content.setLines(builder.lineCount);
                }
            }

            alertDialog.show();

        } catch (Exception e) {

            JLog.e("ProgressDialogUtil", e.toString());

        }
    }

    /**
     * Wraps the strings in an ArrayAdapter with the platform one-line item layout and reuses the
     * adapter overload, so both builder list paths share one build.
     */
    private static void showMultiItemDialog(Activity activity, AlertDialogBuilder builder, List<String> list, final OnItemClickListener itemClickListener) {
        try {
            // Each row shows the string at its index, so tapping the third row reports position 2.
            ArrayAdapter arrayAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, list);

            showMultiItemDialog(activity, builder, arrayAdapter, itemClickListener);

        } catch (Exception e) {

            JLog.e("ProgressDialogUtil", e.toString());

        }
    }

    /**
     * Public list dialog that takes the title and content directly instead of through a builder.
     * Unlike the builder path, it never hides the content row when content is empty and never
     * applies a line count.
     */
    public static void showMultiItemDialog(Activity activity, String title, String content, List<String> list, final OnItemClickListener itemClickListener) {
        try {
            if (alertDialog != null) {

                alertDialog = null;
            }

            if (alertDialog == null) {

                View view = LayoutInflater.from(activity).inflate(
                        R.layout.alert_multi_item_dialog, null);

                alertDialog = new Dialog(activity, R.style.loading_dialog);

                alertDialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.parseColor("#00000000")));

                alertDialog.setCancelable(true);

                alertDialog.setContentView(view, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));

                TextView tv_title = view.findViewById(R.id.dialog_title);
                TextView tv_content = view.findViewById(R.id.dialog_content);
                ListView listView = view.findViewById(R.id.dialog_listview);

                ArrayAdapter arrayAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, list);
                listView.setAdapter(arrayAdapter);

                if (TextUtils.isEmpty(title)) {

                    tv_title.setVisibility(View.GONE);

                } else {

                    // This branch sets the text without changing visibility, so the title shows
                    // only if the layout leaves it visible by default.
                    tv_title.setText(title);
                }

                if (!TextUtils.isEmpty(content)) {

                    tv_content.setVisibility(View.VISIBLE);

                    tv_content.setText(content);
                }

                // Reports the zero-based position, then closes and clears the tracked dialog.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        itemClickListener.onItemClick(position);
                        dismissDialog();
                    }
                });
            }

            alertDialog.show();

        } catch (Exception e) {

            JLog.e("ProgressDialogUtil", e.toString());

        }
    }

	/**
	 * Closes the given dialog, and clears the tracked field only when it still points at it.
	 */
	private static void dismissDialog(Dialog dialog) {

		// Compares references. If the button's dialog is still the tracked one, the no-argument
		// overload closes it and clears the field; otherwise only the older dialog is closed and
		// the field, which now names a newer dialog, is kept.
		if (dialog == alertDialog) {

			dismissDialog();

		} else {

			try {

				// isShowing skips a dialog that is already closed, for example by the back key.
				if (dialog.isShowing()) {

					dialog.dismiss();

				}

			} catch (Exception e) {

				JLog.e("ProgressDialogUtil", e.toString());

			}
		}
	}

	/**
	 * Closes the tracked dialog. Built-in list items call this after their callback, and
	 * buttons reach it when their dialog is still the tracked one.
	 */
	public static void dismissDialog() {

		try {

			// The field can hold a dialog already cancelled with the back key, so isShowing
			// decides whether dismiss is needed.
			if (alertDialog != null && alertDialog.isShowing()) {

				alertDialog.dismiss();

			}

			// Cleared even when nothing was showing, so a second call finds null and does nothing.
			alertDialog = null;

		} catch (Exception e) {

			JLog.e("ProgressDialogUtil", e.toString());

		}

	}

    /**
     * Builds alert_new_dialog with left and right buttons from the builder's settings. Each button
     * reports to listener, which may be null, and then closes the dialog it was created with.
     */
    private static void showNewTwoButtonDialog(Activity activity,final AlertDialogBuilder builder, final OnClickListener listener) {
        try {
            if (alertDialog != null) {
                alertDialog = null;
            }

            if (alertDialog == null) {
                View view = LayoutInflater.from(activity).inflate(
                        R.layout.alert_new_dialog, null);
                alertDialog = new Dialog(activity, R.style.loading_dialog);
                alertDialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.parseColor("#00000000")));
                alertDialog.setCancelable(true);
                alertDialog.setContentView(view, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));

                TextView tv_title = view.findViewById(R.id.tv_dialog_title);
                TextView tv_content = view.findViewById(R.id.tv_dialog_content);
                TextView tv_left_button = view.findViewById(R.id.tv_dialog_left_btn);
                TextView tv_right_button = view.findViewById(R.id.tv_dialog_right_btn);

                // Captured so the buttons can close this exact dialog later.
                final Dialog dialog = alertDialog;

                // Fixed default labels, replaced below only when the builder holds non-empty
                // strings.
                tv_left_button.setText("取消");
                tv_right_button.setText("确定");

                if (!TextUtils.isEmpty(builder.leftBtnStr)) {
                    tv_left_button.setText(builder.leftBtnStr);
                }

                if (!TextUtils.isEmpty(builder.rightBtnStr)) {
                    tv_right_button.setText(builder.rightBtnStr);
                }

                // -1 is the builder's marker for no override. Opaque white packs to 0xFFFFFFFF,
                // which is -1 as an int, so asking for white also leaves the layout colour in
                // place.
                if (builder.leftBtnColor != -1) {
                    tv_left_button.setTextColor(builder.leftBtnColor);
                }

                if (builder.rightBtnColor != -1) {
                    tv_right_button.setTextColor(builder.rightBtnColor);
                }

                // Null or empty builder text hides the row, and non-empty text forces it visible
                // whatever the layout default is.
                if (TextUtils.isEmpty(builder.title)) {
                    tv_title.setVisibility(View.GONE);
                } else {
                    tv_title.setVisibility(View.VISIBLE);
                    tv_title.setText(builder.title);
                }

                if (TextUtils.isEmpty(builder.content)) {
                    tv_content.setVisibility(View.GONE);
                } else {
                    tv_content.setVisibility(View.VISIBLE);
                    tv_content.setText(builder.content);
                }

                // Zero leaves the height to the layout; any other value fixes the content at that
                // many lines.
                if (builder.lineCount != 0) {
                    tv_content.setLines(builder.lineCount);
                }

                tv_left_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onLeftButtonClickListener();
                        }
                        // Closes the captured dialog and clears the field only if it still points
                        // at that dialog.
                        dismissDialog(dialog);
                    }
                });

                tv_right_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onRightButtonClickListener();
                        }
                        dismissDialog(dialog);
                    }
                });
            }

            alertDialog.show();

        } catch (Exception e) {

            JLog.e("ProgressDialogUtil", e.toString());

        }
    }

    /**
     * Uses the same layout and builder handling as the two-button version, but hides the left
     * button so only the right one can be pressed.
     */
    private static void showNewOneButtonDialog(Activity activity,AlertDialogBuilder builder, final OnClickListener listener) {
        try {
            if (alertDialog != null) {
                alertDialog = null;
            }

            if (alertDialog == null) {
                View view = LayoutInflater.from(activity).inflate(
                        R.layout.alert_new_dialog, null);
                alertDialog = new Dialog(activity, R.style.loading_dialog);
                alertDialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.parseColor("#00000000")));
                alertDialog.setCancelable(true);
                alertDialog.setContentView(view, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));

                TextView tv_title = view.findViewById(R.id.tv_dialog_title);
                TextView tv_content = view.findViewById(R.id.tv_dialog_content);
                TextView tv_left_button = view.findViewById(R.id.tv_dialog_left_btn);
                TextView tv_right_button = view.findViewById(R.id.tv_dialog_right_btn);

                tv_left_button.setText("取消");
                // The left button's text, colour and click handler are still applied below, but it
                // stays hidden, so none of them show.
                tv_left_button.setVisibility(View.GONE);
                tv_right_button.setText("确定");

                if (!TextUtils.isEmpty(builder.leftBtnStr)) {
                    tv_left_button.setText(builder.leftBtnStr);
                }

                if (!TextUtils.isEmpty(builder.rightBtnStr)) {
                    tv_right_button.setText(builder.rightBtnStr);
                }

                if (builder.leftBtnColor != -1) {
                    tv_left_button.setTextColor(builder.leftBtnColor);
                }

                if (builder.rightBtnColor != -1) {
                    tv_right_button.setTextColor(builder.rightBtnColor);
                }

                if (TextUtils.isEmpty(builder.title)) {
                    tv_title.setVisibility(View.GONE);
                } else {
                    tv_title.setVisibility(View.VISIBLE);
                    tv_title.setText(builder.title);
                }

                if (TextUtils.isEmpty(builder.content)) {
                    tv_content.setVisibility(View.GONE);
                } else {
                    tv_content.setVisibility(View.VISIBLE);
                    tv_content.setText(builder.content);
                }

                if (builder.lineCount != 0) {
                    tv_content.setLines(builder.lineCount);
                }

                tv_left_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onLeftButtonClickListener();
                        }
                        // Unlike the two-button version, both handlers close the dialog tracked at
                        // click time instead of a captured one.
                        dismissDialog();
                    }
                });

                tv_right_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onRightButtonClickListener();
                        }
                        dismissDialog();
                    }
                });
            }

            alertDialog.show();

        } catch (Exception e) {

            JLog.e("ProgressDialogUtil", e.toString());

        }
    }

	/**
	 * Callbacks for two-button dialogs; each runs on the click before its dialog is closed.
	 */
	public interface OnClickListener {

		void onLeftButtonClickListener();

		void onRightButtonClickListener();

	}

    /**
     * Receives the tapped row's zero-based adapter position.
     */
    public interface OnItemClickListener {

        void onItemClick(int position);

    }

    /**
     * Mutable, chainable settings: each setter returns this, and the show methods pass the builder
     * itself, so its values are read at the moment the dialog is built.
     */
    public static class AlertDialogBuilder {

        /**
         * -1 means keep the layout's text colour; see the colour checks in the show methods.
         */
        int leftBtnColor = -1;
        int rightBtnColor = -1;
        /**
         * A null or empty title or content hides that text view in builder-driven dialogs.
         */
        String title;
        String content;
        /**
         * A null or empty label keeps the fixed default label.
         */
        String leftBtnStr;
        String rightBtnStr;
        /**
         * Zero, the default, leaves the content view's line count to the layout.
         */
        int lineCount;

        public AlertDialogBuilder() {

        }

        public AlertDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public AlertDialogBuilder setContent(String content) {
            this.content = content;
            return this;
        }

        public AlertDialogBuilder setLeftBtnStr(String leftBtnStr) {
            this.leftBtnStr = leftBtnStr;
            return this;
        }

        public AlertDialogBuilder setRightBtnStr(String rightBtnStr) {
            this.rightBtnStr = rightBtnStr;
            return this;
        }

        public AlertDialogBuilder setLineCount(int count) {
            this.lineCount = count;
            return this;
        }

        public AlertDialogBuilder setLeftBtnColor(int color) {
            this.leftBtnColor = color;
            return this;
        }

        public AlertDialogBuilder setRightBtnColor(int color) {
            this.rightBtnColor = color;
            return this;
        }

        /**
         * Shows the two-button alert with the current settings; listener may be null.
         */
        public void showAlertDialog(Activity activity, final OnClickListener listener) {

            showNewTwoButtonDialog(activity, this, listener);
        }

        /**
         * Shows the strings as a list with the builder's title and content, hiding either one when
         * it is empty.
         */
        public void showMultiAlertDialog(Activity activity, List<String> list, final OnItemClickListener itemClickListener) {
            showMultiItemDialog(activity, this, list, itemClickListener);

        }

        /**
         * Shows rows from the caller's adapter, so custom row views are possible; taps report
         * adapter positions.
         */
        public void showMultiAlertDialog(Activity activity, BaseAdapter baseAdapter, final OnItemClickListener itemClickListener) {
            showMultiItemDialog(activity, this, baseAdapter, itemClickListener);
        }

        /**
         * Shows the alert with only the right button visible; listener may be null.
         */
        public void showOneButtonAlertDialog(Activity activity, final OnClickListener listener) {
            showNewOneButtonDialog(activity, this, listener);
        }
    }
}

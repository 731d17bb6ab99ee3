/*
 * A LinearLayout that inflates the base dialog layout into itself, looks up the title, content
 * area, OK and cancel buttons and OK image, and gives both buttons click handlers once during
 * construction. Each handler runs the listener stored by setPositiveButton or setNegativeButton,
 * then dismisses the Dialog given to setDialog. Because the listeners and the Dialog are fields
 * read at click time, they can be set in any order after construction. Each visibility setter
 * changes a view only when that view exists and its visibility differs.
 */
package com.ixvoro.cash.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.earn.giftbox.R;

public class BaseDialogView extends LinearLayout {

	private LinearLayout dialogLayout;
	private LinearLayout contentLayout;
	private TextView  mTitle;
	private TextView cancelButton;
	private TextView okButton;
	private LinearLayout okLayout;
	private LinearLayout cancelLayout;
	private ImageView okImage;
	
	/**
	 * Read by the cancel handler at click time; when null, a cancel click only dismisses the
	 * dialog.
	 */
	private OnClickListener negativeListener;
	private OnClickListener positiveListener;
	
	/**
	 * Null until setDialog is called; while null, button clicks run their listeners but close
	 * nothing.
	 */
	private Dialog mDialog;

	public BaseDialogView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// With a non-null root the layout is attached as children and the root itself is returned,
		// so view is this and later findViewById calls on this also reach the divider views.
		View view = inflater.inflate(R.layout.base_dialog_layout, this);
		
		dialogLayout = view.findViewById(R.id.base_dialog);
		contentLayout = view.findViewById(R.id.base_dialog_content);
		mTitle = view.findViewById(R.id.base_title);
		cancelButton = view.findViewById(R.id.base_cancel);
		okButton = view.findViewById(R.id.base_ok);
		cancelLayout = view.findViewById(R.id.cancel_layout);
		okLayout = view.findViewById(R.id.ok_layout);
		okImage = view.findViewById(R.id.base_ok_img);
		// Must come after the lookups above, because a button field that is still null gets no
		// click handler at all.
		bindButtonListeners();

	}


	/**
	 * The dialog that holds this view; the ok and cancel buttons dismiss it after their listeners.
	 */
	public void setDialog(Dialog dialog){
		mDialog = dialog;
	}

	public void setTitle(String title){
		if (mTitle != null){
			mTitle.setText(title);
		}
	}

	/**
	 * A string Color.parseColor rejects, such as "notacolor", throws inside the try block, so the
	 * title keeps its old colour and the stack trace is printed.
	 */
	public void setTitleColor(String color){
		try{
			if (mTitle != null){
				mTitle.setTextColor(Color.parseColor(color));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void setTitleVisible(int visibility){
		if (mTitle != null && mTitle.getVisibility() != visibility){
			mTitle.setVisibility(visibility);
		}
	}
	
	public void setTitleDividerVisible(int visibility){
		// The divider is looked up by id on each call; if the layout has no such view the call
		// does nothing.
		if (findViewById(R.id.divider_title) != null && findViewById(R.id.divider_title).getVisibility() != visibility){
			findViewById(R.id.divider_title).setVisibility(visibility);
		}
	}
	
	public void setVerticalDividerVisible(int visibility){
		if (findViewById(R.id.divider_vertical) != null && findViewById(R.id.divider_vertical).getVisibility() != visibility){
			findViewById(R.id.divider_vertical).setVisibility(visibility);
		}
	}
	public void setHorizontalDividerVisible(int visibility){
		if (findViewById(R.id.divider_horizontal) != null && findViewById(R.id.divider_horizontal).getVisibility() != visibility){
			findViewById(R.id.divider_horizontal).setVisibility(visibility);
		}
	}

	
	public void setContentViewVisible(int visibility){
		if(contentLayout != null && contentLayout.getVisibility() != visibility){
			contentLayout.setVisibility(visibility);
		}
	}

	/**
	 * The listener is stored only if the cancel button was found; otherwise it is dropped and
	 * clicks cannot reach it.
	 */
	public void setNegativeButton(View.OnClickListener listener){
		if (cancelButton != null){
			negativeListener = listener;
		}
	}
	public void setCancelLayoutVisible(int visibility){
		if(cancelLayout != null && cancelLayout.getVisibility() != visibility){
			cancelLayout.setVisibility(visibility);
		}
	}
	public void setOkLayoutVisible(int visibility){
		if(okLayout != null && okLayout.getVisibility() != visibility){
			okLayout.setVisibility(visibility);
		}
	}
	public void setNegativeButtonVisible(int visibility){
		if (cancelButton != null && cancelButton.getVisibility() != visibility){
			cancelButton.setVisibility(visibility);
		}
	}
	public void setPositiveButton(View.OnClickListener listener){
		if (okButton != null){
			positiveListener = listener;
		}
	}
	public void setPositiveButtonVisible(int visibility){
		if (okButton != null && okButton.getVisibility() != visibility){
			okButton.setVisibility(visibility);
		}
	}
	private void bindButtonListeners(){
		if (cancelButton != null){
			cancelButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The caller's listener runs before the dismiss, so it still sees the dialog
					// open.
					if (negativeListener != null){
						negativeListener.onClick(v);
					}
					if (mDialog != null){
						mDialog.dismiss();
					}
				}
			});
		}
		
		if (okButton != null){
			okButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (positiveListener != null){
						positiveListener.onClick(v);
					}
					if (mDialog != null){
						mDialog.dismiss();
					}
				}

			});

		}
	}
	public void setOkImgVisible(int visibility){
		if(okImage != null&& okImage.getVisibility() != visibility){
			okImage.setVisibility(visibility);
		}
	}
	/**
	 * Only GONE is changed to VISIBLE before the image is set; an image that is INVISIBLE stays
	 * hidden.
	 */
	public void setOkImg(int res){
		if(okImage != null){
			if(okImage.getVisibility() == View.GONE){
				okImage.setVisibility(View.VISIBLE);
			}
			okImage.setImageResource(res);
		}
	}
}

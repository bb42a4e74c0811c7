/*
 * A frameless dialog fragment whose head image and two message strings depend on the "gender"
 * argument: 1 selects the girl set and any other value the man set. It then replaces the image
 * with a circular bitmap decoded from the hosting activity's "location_url" intent extra, when one
 * can be decoded. show avoids adding the fragment twice and falls back to a state-loss commit when
 * the normal show throws. onDestroy recycles the bitmap.
 */
package com.app.widget.dialog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.yy.util.image.ImageUtil;

public class RegisterQaGuidanceDialog extends DialogFragment {

	private Bitmap mBitmap;

	/**
	 * The gender goes into the arguments bundle so that it survives when the fragment is
	 * recreated.
	 */
	public static RegisterQaGuidanceDialog newInstance(int gender) {
		RegisterQaGuidanceDialog dialog = new RegisterQaGuidanceDialog();
		Bundle bundle = new Bundle();
		bundle.putInt("gender", gender);
		dialog.setArguments(bundle);
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AgePickerTheme);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with the application context and no parent.
		View view = View.inflate(YYApplication.getInstance(), R.layout.register_qa_guidance_layout, null);
		
		ImageView headImageView = (ImageView) view.findViewById(R.id.head);
		TextView message = (TextView) view.findViewById(R.id.message_next);
		TextView message1 = (TextView) view.findViewById(R.id.message_next_1);
		if (getArguments().getInt("gender")== 1){
			headImageView.setImageResource(R.drawable.space_girl_head);
			message.setText(getActivity().getString(R.string.str_register_ok_desc_g_2));
			message1.setText(getActivity().getString(R.string.str_register_ok_desc_g_3));
		} else {
			headImageView.setImageResource(R.drawable.space_man_head);
			message.setText(getActivity().getString(R.string.str_register_ok_desc_2));
			message1.setText(getActivity().getString(R.string.str_register_ok_desc_3));
		}
		
		// 加载保存的头像
		String currentPhotoPath = getActivity().getIntent().getStringExtra("location_url");
		// The view has not been laid out yet, so both sizes passed here are 0.
		mBitmap = ImageUtil.getBitmapFromFile(currentPhotoPath, headImageView.getWidth(), headImageView.getHeight());
		if (mBitmap != null) {
			// Only the circular bitmap is kept in mBitmap, which onDestroy later recycles.
			mBitmap = ImageUtil.getCircleBitmap(mBitmap);
			headImageView.setImageBitmap(mBitmap);
		}

		Button btnOk = (Button) view.findViewById(R.id.btn_i_know);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		return view;
	}
	

	public void show(FragmentManager manager) {
		show(manager, "dialog");
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		try {
			// The isAdded check makes a second call on a shown dialog do nothing.
			if (!isAdded()) {
				super.show(manager, tag);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
			// super.show throws IllegalStateException once the manager's state is saved;
			// committing with state loss still adds the dialog, but it may not be restored
			// afterwards.
			FragmentTransaction ft = manager.beginTransaction();
			ft.add(this, tag);
			ft.commitAllowingStateLoss();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Recycled at most once; clearing the field keeps a later check from touching a recycled
		// bitmap.
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}

}

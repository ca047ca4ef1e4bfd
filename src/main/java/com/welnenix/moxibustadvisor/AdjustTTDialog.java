/*
 * A dialog for adjusting one channel's temperature and duration, built and shown as soon as the
 * constructor runs. Temperature moves in steps of one between 38 and 56 and is drawn red from 53
 * up. Duration is shown in whole minutes from 0 to 99 but is taken in and handed back in seconds.
 * The plus and minus buttons step once per click and keep stepping while held. Confirm dismisses
 * the dialog and reports the values through AdjustTTListener, with a flag for applying them to all
 * channels.
 */
package com.welnenix.moxibustadvisor;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.welnenix.moxa.R;
import com.welnenix.moxibustadvisor.LongClickButton.RepeatListener;

public class AdjustTTDialog {

	/**
	 * One-element holders for the channel index, temperature, minutes and apply-to-all flag. The
	 * button handlers change them, and Confirm reports them.
	 */
	final int index[] = new int[1];
	final int wendu[] = new int[1];
	final int shijian[] = new int[1];
	final boolean forall[] = new boolean[1];
	/**
	 * Repeat intervals handed to each LongClickButton for held presses; the time buttons get the
	 * shorter one.
	 */
	final int WENDU_COUNT_INTERVAL = 200;
	final int SHIJIAN_COUNT_INTERVAL = 80;
	final TextView wdTextView;
	final TextView sjTextView;

	private String mDuStr = null;

	private String mFenStr = null;

	public AdjustTTDialog(Context context,int i,int wd,int sj,final AdjustTTListener listener) {

		final Dialog dialog = new Dialog(context, R.style.dialog_border);

		mDuStr = context.getResources().getString(R.string.moxa_du);

		mFenStr = context.getResources().getString(R.string.moxa_fen);

		dialog.setContentView(R.layout.adjust_tt_popwin);

		dialog.show();

		dialog.setCanceledOnTouchOutside(true);

		Window window = dialog.getWindow();

		window.setGravity(Gravity.CENTER);

		window.setWindowAnimations(R.style.dialog_popup_anim);

		wdTextView = (TextView) window.findViewById(R.id.wendu_tv);

		sjTextView = (TextView) window.findViewById(R.id.shijian_tv);

		// Seconds are truncated to minutes: 150 gives 2, which is reported back as 120.
		index[0] = i;

		wendu[0] = wd;

		shijian[0] = sj/60;

		wdTextView.setText(wendu[0]+mDuStr);

		// Pads single digits by hand, so 5 shows as "05".
		if (shijian[0]<10) 
			sjTextView.setText("0" + shijian[0]+mFenStr);
		else
			sjTextView.setText(""+shijian[0]+mFenStr);

		LongClickButton wdAddButton = (LongClickButton)window.findViewById(R.id.wd_add_button);
		wdAddButton.setRepeatListener(new RepeatListener() {
			@Override
			public void onRepeat(View v, long duration, int repeatcount) {
				addWenDu();
			}
		}, WENDU_COUNT_INTERVAL);
		wdAddButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				addWenDu();
			}
		});

		LongClickButton wdDecButton = (LongClickButton)window.findViewById(R.id.wd_dec_button);
		wdDecButton.setRepeatListener(new RepeatListener() {
			@Override
			public void onRepeat(View v, long duration, int repeatcount) {
				decWenDu();
			}
		}, WENDU_COUNT_INTERVAL);
		wdDecButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				decWenDu();
			}
		});


		LongClickButton sjAddButton = (LongClickButton)window.findViewById(R.id.sj_add_button);
		sjAddButton.setRepeatListener(new RepeatListener() {
			@Override
			public void onRepeat(View v, long duration, int repeatcount) {
				addShiJian();
			}
		}, SHIJIAN_COUNT_INTERVAL);
		sjAddButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				addShiJian();
			}
		});

		LongClickButton sjDecButton = (LongClickButton)window.findViewById(R.id.sj_dec_button);
		sjDecButton.setRepeatListener(new RepeatListener() {
			@Override
			public void onRepeat(View v, long duration, int repeatcount) {
				decShiJian();
			}
		}, SHIJIAN_COUNT_INTERVAL);
		sjDecButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				decShiJian();
			}
		});
		CheckBox forAllChannelCB = (CheckBox) window
				.findViewById(R.id.for_all_channel_cb);
		forAllChannelCB
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						forall[0] = isChecked;
					}
				});



		window.findViewById(R.id.confirm_button).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Only Confirm reaches the listener; touching outside closes the dialog
						// without reporting anything.
						dialog.dismiss();
						if (listener != null)
							listener.whenSetTT(index[0], wendu[0], shijian[0] * 60,
									forall[0]);
					}
				});

		// The starting colour follows the same threshold that the step methods keep.
		if (wendu[0] >= 53) {
			wdTextView.setTextColor(Color.RED);
		}
	}

	private void addWenDu(){
		// The colour changes just before the step that crosses the threshold: at 52 the text turns
		// red and the value becomes 53. Values stop at 56.
		if (wendu[0] == 52)
			wdTextView.setTextColor(Color.RED);
		if (wendu[0] < 56) {
			++wendu[0];
		}
		wdTextView.setText(wendu[0]+mDuStr);

	}

	private void decWenDu (){
		// Mirrors addWenDu: at 53 the text turns black and the value becomes 52. Values stop at
		// 38.
		if (wendu[0] == 53)
			wdTextView.setTextColor(Color.BLACK);
		if (wendu[0] > 38) {
			--wendu[0];
		}
		wdTextView.setText(wendu[0]+mDuStr);
	}

	private void addShiJian (){
		// Minutes stop at 99, so the two-digit display is never exceeded by stepping.
		if (shijian[0] < 99) {
			++shijian[0];
		}
		if (shijian[0]<10) 
			sjTextView.setText("0" + shijian[0]+mFenStr);
		else
			sjTextView.setText(""+shijian[0]+mFenStr);

	}

	private void decShiJian(){
		// Minutes stop at 0, so repeated presses never go negative.
		if (shijian[0] > 0) {
			--shijian[0];
		}

		if (shijian[0]<10) 
			sjTextView.setText("0" + shijian[0]+mFenStr);
		else
			sjTextView.setText(""+shijian[0]+mFenStr);
	}

	/**
	 * shijian arrives here in seconds, always a multiple of 60.
	 */
	public interface AdjustTTListener {
		public void whenSetTT(int index,int wendu,int shijian,boolean forall);
	}

}

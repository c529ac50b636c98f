/*
 * Shows a full-screen star-rating dialog whose result decides what comes next. Five stars opens an
 * app store and stops all future prompts. One to four stars opens the in-app feedback screen and
 * stops prompts for this version. Zero keeps the dialog open with a toast, and closing it also
 * stops prompts for this version. The "flag" argument from RateManager.showRateDialog is used only
 * in the five-star statistics event.
 */
package com.brilanor.supercleaner.lib.rate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;

import androidx.fragment.app.DialogFragment;

import com.brilanor.supercleaner.R;
import com.brilanor.supercleaner.base.util.StatisticsReporter;
import com.brilanor.supercleaner.base.util.ToastUtil;

import java.util.HashMap;

public class RateDialogFragment extends DialogFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Defaults to 1 when there are no arguments or no "flag" key.
		int flag = 1;
		if (getArguments() != null) {
			flag = getArguments().getInt("flag", 1);
		}

		View view = inflater.inflate(R.layout.lib_dialog_rate, container);
		final Button nextButton = view.findViewById(R.id.next_lib_rate);
		final RatingBar ratingBar = view.findViewById(R.id.ratebar_lib_rate);
		ImageView closeImageView = view.findViewById(R.id.close_lib_rate);
		closeImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				RateManager.setVersionNeverShow(true);
				dismiss();
			}
		});

		// Copied into an effectively final local so the click listener can capture it.
		int finalFlag = flag;
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Ratings are whole numbers by now, because the change listener below rounds every
				// user change, so exact float comparison works.
				if (ratingBar.getRating() == 5) {
					HashMap<String, Object> params = new HashMap<>();
					params.put("value", String.valueOf(finalFlag));
					StatisticsReporter.reportEventWithParams("fivestar_click_star", params);

					RateManager.setNeverShow(true);
					RateManager.openStoreForRating();
				} else if (ratingBar.getRating() == 0) {
					// Returns before dismiss, so the dialog stays up until a star is chosen.
					ToastUtil.showToast("点亮五颗星星评分");
					return;
				} else {
					RateManager.openRateScreen(getActivity());
					RateManager.setVersionNeverShow(true);
				}
				dismiss();
			}
		});
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				if (fromUser) {
					// Rounds half up, so 3.5 becomes 4 and 4.4 becomes 4. The setRating call fires
					// this listener again with fromUser false, so it does not recurse.
					int v = (int) (rating + 0.5f);
					ratingBar.setRating(v);

					if (v == 5) {
						nextButton.setText("去鼓励");
					} else {
						nextButton.setText("去吐槽");
					}
				}
			}
		});
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set in onCreate, before the view is built, so the full-screen style applies to the
		// dialog window.
		setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);
	}

}

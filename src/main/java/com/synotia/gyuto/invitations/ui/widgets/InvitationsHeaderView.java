/*
 * Header shown above the invitations, with the reward earned, the number of invitations left and a
 * button that opens the tutorial dialog. The constructor inflates and binds the layout and calls
 * setRewardedAmount(0), so the reward label stays hidden until a nonzero amount is set.
 */
package com.synotia.gyuto.invitations.ui.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synotia.gyuto.R;
import com.synotia.gyuto.invitations.ui.TutorialDialog;

public class InvitationsHeaderView extends RelativeLayout {

	private Context context;

	@BindView(R.id.reward_label) TextView rewardsLabel;
	@BindView(R.id.available_invitations) TextView availableInvitationsLabel;

	public InvitationsHeaderView(Context context) {
		super(context);
		this.context = context;
		setupLayout();
	}

	private void setupLayout () {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.widget_invitations_header, this, true);
		ButterKnife.bind(this, view);
		setRewardedAmount(0);
	}

	public void setRewardedAmount (int rewardedAmount) {
		// Only zero hides the label; a negative amount is still formatted and shown.
		if (rewardedAmount == 0) {
			rewardsLabel.setVisibility(GONE);
		} else {
			// The amount is in hundredths: 1250 becomes 1250/100f = 12.5 and is formatted as
			// "12.50". The default locale is used, so the decimal separator can differ between
			// devices.
			String formattedRewardedAmount = String.format("%.2f", rewardedAmount/100f);
			String text = context.getString(R.string.rewarded_amount, formattedRewardedAmount);
			rewardsLabel.setText(text);
			rewardsLabel.setVisibility(View.VISIBLE);
		}
	}

	public void setRemainingInvitations (int count) {
		String numAvailable = context.getString(R.string.remaining_invitations, count);
		availableInvitationsLabel.setText(numAvailable);
	}

	@OnClick(R.id.show_tutorial_button)
	public void onShowTutorialButtonClick(View v) {
		new TutorialDialog(getContext()).show();
	}
}

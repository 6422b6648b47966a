/*
 * Displays one invitation row. The constructors inflate the row layout into this view and bind its
 * child views; callers then fill in the contact picture, name, sent date and status. setStatus
 * first restores all three status labels to their plain look and then highlights them according to
 * the status, so a recycled view never keeps highlighting from an earlier invitation.
 */
package com.synotia.gyuto.invitations.ui.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synotia.gyuto.R;
import com.synotia.gyuto.invitations.domain.Invitation;
import com.squareup.picasso.Picasso;

public class InvitationView extends RelativeLayout {

	private Context context;

	@BindView(R.id.contact_image) ImageView contactImageView;
	@BindView(R.id.name) TextView contactNameView;
	@BindView(R.id.status_received) TextView statusReceivedView;
	@BindView(R.id.status_sent) TextView statusSentView;
	@BindView(R.id.status_success) TextView statusSuccessView;
	@BindView(R.id.sent_date) TextView sentDateView;

	public InvitationView(Context context) {
		super(context);
		this.context = context;
		setupLayout();
	}

	public InvitationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setupLayout();
	}


	/**
	 * Inflating with attachToRoot true makes the layout's views children of this view. Binding has
	 * to come after inflation, because the bound fields are only set once the views exist.
	 */
	public void setupLayout () {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.widget_invitation, this, true);
		ButterKnife.bind(this, view);
	}

	public void setContactImage(Uri uri){
		// Picasso loads the image in the background and shows the placeholder drawable until the
		// image arrives.
		Picasso.with(context).load(uri).placeholder(R.drawable.contact_list).into(contactImageView);
	}

	public void setName(String name){
		contactNameView.setText(name);
	}

	public void setSentDate(String date){
		sentDateView.setText(date);
	}

	public void setStatus(Invitation.Status status) {
		// The switch below only adds highlighting, so the reset has to run first. Without it,
		// calling SENT after SUCCESS would leave the received and success labels bold and
		// coloured.
		resetStatus();
		// Cases fall through: a later status also highlights every earlier step
		switch (status) {
			case SUCCESS: {
				statusSuccessView.setText(R.string.free_credit_received);
				statusSuccessView.setTextColor(getResources().getColor(R.color.red_darkest));
				statusSuccessView.setTypeface(Typeface.DEFAULT_BOLD);
			}
			case RECEIVED: {
				statusReceivedView.setTextColor(getResources().getColor(R.color.green_darkest));
				statusReceivedView.setTypeface(Typeface.DEFAULT_BOLD);
			}
			case SENT: {
				statusSentView.setTextColor(getResources().getColor(R.color.green_darkest));
				statusSentView.setTypeface(Typeface.DEFAULT_BOLD);
			}
		}

	}

	private void resetStatus() {
		statusSuccessView.setText(R.string.free_balance);
		statusSuccessView.setTextColor(getResources().getColor(R.color.text_color_light));
		statusReceivedView.setTextColor(getResources().getColor(R.color.text_color_light));
		statusSentView.setTextColor(getResources().getColor(R.color.text_color_light));
		statusSuccessView.setTypeface(Typeface.DEFAULT);
		statusReceivedView.setTypeface(Typeface.DEFAULT);
		statusSentView.setTypeface(Typeface.DEFAULT);
	}
}

/*
 * A row view for an uploaded document, showing an icon, a name, a submission date and an expiry
 * label. A radio button, an options button and a divider are exposed through getters for the
 * caller to wire up. The text setters hide their label when given null, and string setters also
 * hide it when given an empty string. setExpirationDate turns an absolute expiry time into a
 * relative label whose unit and colour depend on how far away it is.
 */
package controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cymelia.mobileprint.AppUtils;
import com.cymelia.mobileprint.AppUtils2;
import com.cymelia.mobileprint.FileExtensionUtils;
import com.cymelia.mobileprint.OptionsMenuHelper;
import com.cymelia.mobileprint.R;
import com.cymelia.mobileprint.ResourceHelper;

import java.util.Calendar;
import java.util.Date;

public class UploadedItemCell extends LinearLayout {
    private RadioButton radioButton;
    private View divider;
    private ImageView icon;
    private TextView nameText;
    private TextView submissionDateText;
    private TextView expireDateText;
    private ImageButton optionsMenuButton;

    public OptionsMenuHelper uploadedItem;
    public OptionsMenuHelper.ItemClickListener itemCallback;

    public UploadedItemCell(Context context) {
        super(context);
        initViews();
    }

    public UploadedItemCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

	public View getDivider() {
		return divider;
	}

	public TextView getExpireDate() {
		return expireDateText;
    }

    public ImageView getIcon() {
        return icon;
    }

    public TextView getName() {
        return nameText;
	}

    public ImageButton getOptionsMenuIcon() {
		return optionsMenuButton;
	}

    public RadioButton getRadioButton() {
		return radioButton;
    }

    /**
     * Null hides the label, and a time already past shows the expired text in red.
     */
    public void setExpirationDate(Date date) {
        expireDateText.setVisibility(date == null ? View.GONE : View.VISIBLE);
        if (date != null) {
            if (date.getTime() < Calendar.getInstance().getTimeInMillis()) {
                expireDateText.setTextColor(ResourceHelper.getColor(getContext(), R.color.xrx_red_500));
                expireDateText.setText(getContext().getString(R.string.SDE_EXPIRED));
            } else {
                // Minutes and hours are truncated by long division, while days stay fractional.
                // For example, 90 minutes gives diffHours 1 and diffDays 0.0625, so the one-hour
                // text is shown.
                double diff = date.getTime() - Calendar.getInstance().getTimeInMillis();
                long diffMinutes = (long)diff / (60 * 1000);
                long diffHours = (long)diff / (60 * 60 * 1000);
                double diffDays = diff / (24 * 60 * 60 * 1000);
                // Days are rounded rather than truncated: 1.4 days shows the single-day text and
                // 1.6 days shows 2 days. Only this branch uses gray; shorter spans are red.
                if (diffDays >= 1.0) {
                    expireDateText.setTextColor(ResourceHelper.getColor(getContext(), R.color.xrx_gray_600));
                    long diffDaysRound = Math.round(diffDays);
                    expireDateText.setText(diffDaysRound == 1 ? getContext().getString(R.string.SDE_EXPIRES_1_DAY)
                        : String.format(getContext().getString(R.string.SDE_EXPIRES_PCTDAYS), diffDaysRound));
                } else if (diffHours >= 1) {
                    expireDateText.setTextColor(ResourceHelper.getColor(getContext(), R.color.xrx_red_500));
					    expireDateText.setText(diffHours == 1 ? getContext().getString(R.string.SDE_EXPIRES_1_HOUR)
						    : String.format(getContext().getString(R.string.SDE_EXPIRES_PCTHOURS), diffHours));
                } else {
                    expireDateText.setTextColor(ResourceHelper.getColor(getContext(), R.color.xrx_red_500));
					    expireDateText.setText(diffMinutes == 1 ? getContext().getString(R.string.SDE_EXPIRES_1_MINUTE)
						    : String.format(getContext().getString(R.string.SDE_EXPIRES_PCTMINUTES), diffMinutes));
                }
            }
        }
	}

    public void setExpireDate(String date) {
        expireDateText.setVisibility(visibilityFor(date));
        expireDateText.setText(date);
    }

    public void setIcon(String imageName) {
        icon.setImageResource(FileExtensionUtils.getIconResource(imageName));
    }

    public void setIcon(int resId) {
        icon.setImageResource(resId);
    }

    public void setLeftPadding(int leftPadding) {
        // Converts the dp value to pixels and keeps the current top, right and bottom padding.
        setPadding(AppUtils2.dpToPx(getContext(), leftPadding), getPaddingTop(), getPaddingRight(), getPaddingBottom());
	}

    public void setName(String name) {
		nameText.setVisibility(visibilityFor(name));
        // Keeps only the text after the last backslash, so docs\report.pdf becomes report.pdf.
        // Visibility was already decided from the full name above.
        if (name != null && name.contains("\\")) {
            int slashIndex = name.lastIndexOf("\\");
            name = name.substring(slashIndex + 1);
        }
		nameText.setText(name);
	}

    public void setSubmissionDate(Date date) {
        submissionDateText.setVisibility(date == null ? View.GONE : View.VISIBLE);
        // The formatted date is inserted into the SDE_ADDED_PCT string format.
        String localDate = AppUtils.formatDate(date);
        submissionDateText.setText(getContext().getString(R.string.SDE_ADDED_PCT, localDate));
    }

    public void setSubmissionDate(String date) {
        submissionDateText.setVisibility(visibilityFor(date));
		submissionDateText.setText(date);
    }

    /**
     * Used for names as well as dates: null or empty gives GONE, and anything else gives VISIBLE.
     */
    private int visibilityFor(String date) {
        return date == null || date.isEmpty() ? View.GONE : View.VISIBLE;
    }

    private void initViews() {
        // Attach is true, so the lookups below find the inflated children inside this view.
        LayoutInflater.from(getContext()).inflate(R.layout.uploaded_item_cell, this, true);
        icon = (ImageView)findViewById(R.id.docIcon);
        nameText = (TextView)findViewById(R.id.txtDocName);
        submissionDateText = (TextView)findViewById(R.id.txtSubmissionDate);
        expireDateText = (TextView)findViewById(R.id.docExpiration);
        radioButton = (RadioButton)findViewById(R.id.docRadio);
        optionsMenuButton = (ImageButton) findViewById(R.id.imgDocMenu);
        divider = findViewById(R.id.divider);
    }
}

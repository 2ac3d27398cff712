/*
 * Binds one job's display data into the inflated job_cell layout. Each setter writes one child
 * view and hides it (GONE) when its value is null or empty, so empty fields take no space in the
 * row. The child view references are looked up once in initViews, which both constructors call,
 * and the setters dereference them without checks, so inflation must come first.
 * setActiveProgressStatus ties the progress bar's visibility to the status text, and
 * setExpirationDate turns the time left into a day, hour or minute message coloured by urgency.
 */
package controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cymelia.mobileprint.AppUtils;
import com.cymelia.mobileprint.AppUtils2;
import com.cymelia.mobileprint.FileExtensionUtils;
import com.cymelia.mobileprint.R;
import com.cymelia.mobileprint.ResourceHelper;

import java.util.Calendar;
import java.util.Date;

/**
 * JobCell is a custom LinearLayout which shows the display info for a job.
 */

public class JobCell extends LinearLayout {
    /**
     * Child views of the inflated layout, assigned in initViews; every setter writes into one of
     * these.
     */
    private ImageView icon;
    private TextView nameView;
    private TextView statusView;
    private TextView submissionDateView;
    private TextView expirationView;
    private TextView confCodeView;
    private ProgressBar progressBar;

    public JobCell(Context context) {
        super(context);
        // Inflating here means the setters can be called right after construction.
        initViews();
    }

    public JobCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public void setActiveProgressStatus(String value) {
        // The bar is shown only while there is a non-empty status; the same value then goes to
        // setStatusString, which also picks its colour.
        progressBar.setVisibility(value == null || value.isEmpty() ? GONE : VISIBLE);
        setStatusString(value);
    }

    public void setConfirmationCode(String value) {
        confCodeView.setVisibility(value == null || value.isEmpty() ? GONE : VISIBLE);
        // Example: "1234" shows as the localized release-code label, a colon and 1234; an empty or
        // null value clears the text as well as hiding it.
        confCodeView.setText((value == null || value.isEmpty()) ? "" :
                String.format("%s: %s", getContext().getString(R.string.SDE_RELEASE_CODE), value));
    }

    /**
     * Shows a preformatted expiry string as given, with no colour change; setExpirationDate
     * derives the text from a Date instead.
     */
    public void setExpireDate(String value) {
        expirationView.setVisibility(value == null || value.isEmpty() ? GONE : VISIBLE);
        expirationView.setText(value);
    }

    public void setExpirationDate(Date value) {
        expirationView.setVisibility(value == null ? GONE : VISIBLE);

        if (value != null) {
            // A date already in the past shows the expired text in red.
            if (value.getTime() < Calendar.getInstance().getTimeInMillis()) {
                expirationView.setTextColor(ResourceHelper.getColor(getContext(), R.color.xrx_red_500));
                expirationView.setText(getContext().getString(R.string.SDE_EXPIRED));
            } else {
                // Kept as a double so the day count can be fractional, while minutes and hours
                // below are truncated by integer division.
                double remaining = value.getTime() - Calendar.getInstance().getTimeInMillis();

                long expirationMilliseconds = (long)remaining;
                long expirationMinutes = expirationMilliseconds / (long)60000;
                long expirationHours = expirationMilliseconds / (long)3600000;
                // milliseconds per day
                double totalDays = remaining / 8.64E07;

                // Days take priority over hours: with 36 h left totalDays is 1.5, Math.round gives
                // 2, and the grey plural-days text is shown; with 1.4 days it rounds to 1 and the
                // one-day text is used. Under one day the text turns red.
                if (totalDays >= 1) {
                    expirationView.setTextColor(ResourceHelper.getColor(getContext(), R.color.xrx_gray_600));
                    long expirationDays = Math.round(totalDays);
                    String expirationString = expirationDays == 1 ? getContext().getString(R.string.SDE_EXPIRES_1_DAY) : String.format(getContext().getString(R.string.SDE_EXPIRES_PCTDAYS), expirationDays);
                    expirationView.setText(expirationString);
                } else if (expirationHours >= 1) {
                    expirationView.setTextColor(ResourceHelper.getColor(getContext(), R.color.xrx_red_500));
                    String expirationString = expirationHours == 1 ? getContext().getString(R.string.SDE_EXPIRES_1_HOUR) : String.format(getContext().getString(R.string.SDE_EXPIRES_PCTHOURS), expirationHours);
                    expirationView.setText(expirationString);
                } else {
                    expirationView.setTextColor(ResourceHelper.getColor(getContext(), R.color.xrx_red_500));
                    String expirationString = expirationMinutes == 1 ? String.format(getContext().getString(R.string.SDE_EXPIRES_1_MINUTE)) : String.format(getContext().getString(R.string.SDE_EXPIRES_PCTMINUTES), expirationMinutes);
                    expirationView.setText(expirationString);
                }
            }
        }
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // attachToRoot true adds the layout's views as children of this cell, so the findViewById
        // calls below search them.
        inflater.inflate(R.layout.job_cell, this, true);

        icon = (ImageView)findViewById(R.id.docIcon);
        nameView = (TextView)findViewById(R.id.txtDocName);
        submissionDateView = (TextView) findViewById(R.id.txtSubmissionDate);
        expirationView = (TextView) findViewById(R.id.docExpiration);
        confCodeView = (TextView)findViewById(R.id.docConfCode);

        progressBar = (ProgressBar)findViewById(R.id.docProgress);
        statusView = (TextView)findViewById(R.id.docStatus);
    }

    /**
     * Puts the bar at 0 of 100 with the secondary progress full; does nothing if the layout had no
     * docProgress view.
     */
    public void resetProgress() {
        if(progressBar != null) {
            progressBar.setMax(100);
            progressBar.setProgress(0);
            progressBar.setSecondaryProgress(100);
        }
    }

    /**
     * The size becomes the maximum, so progress must be in the same unit; e.g. 512 of 1024 fills
     * half the bar.
     */
    public void updateProgress(int progress, long size) {
        if(progressBar != null) {
            progressBar.setMax((int)size);
            progressBar.setProgress(progress);
        }
    }

    public void setIcon(int resourceId) {
        icon.setImageResource(resourceId);
    }

    /**
     * The argument is taken in dp and converted to pixels; only the left padding changes, the
     * other three sides are kept.
     */
    public void setLeftPadding(int topPadding) {
        final int leftPadding = AppUtils2.dpToPx(this.getContext(), topPadding);

        this.setPadding(leftPadding, this.getPaddingTop(),
                this.getPaddingRight(), this.getPaddingBottom());
    }

    public void setName(String name) {
        nameView.setVisibility(name == null || name.isEmpty() ? GONE : VISIBLE);

        // Example: "folder\report.pdf" displays as "report.pdf"; a name with no backslash is shown
        // unchanged.
        String contentString = name;
        if (name != null) {
            if (name.contains("\\")) {    // Does the name contain a directory separator? (could be under a directory, including an archive)
                int x = name.lastIndexOf("\\");            // get the index of the last occurrence of the character (so the name, not the directory path is displayed.
                contentString = name.substring(x + 1);
            }
        }
        nameView.setText(contentString);
    }

    /**
     * percent is a fraction: a negative value shows an empty bar with full secondary progress,
     * values from 0 up to below 1 show percent times 100 (0.42 gives 42), exactly 1 hides the bar,
     * and values above 1 change nothing.
     */
    public void setProgress(double percent) {
        if(percent < 0) {
            progressBar.setVisibility(VISIBLE);
            progressBar.setMax(100);
            progressBar.setProgress(0);
            progressBar.setSecondaryProgress(100);
        } else if(percent < 1) {
            progressBar.setVisibility(VISIBLE);
            progressBar.setMax(100);
            progressBar.setProgress((int)(percent * 100));
            progressBar.setSecondaryProgress(0);
        } else if(percent == 1) {
            progressBar.setVisibility(GONE);
        }
    }

    public void setStatusString(String value) {
        // Text is red only when it equals the localized failed string exactly, grey otherwise; a
        // null value hides the view but keeps the old text and colour.
        statusView.setVisibility(value == null || value.isEmpty() ? GONE : VISIBLE);
        if (value != null) {
            statusView.setText(value);
            statusView.setTextColor(
                    ResourceHelper.getColor(
                            getContext(),
                            value.equals(getContext().getString(R.string.SDE_FAILED)) ? R.color.xrx_red_500 : R.color.xrx_gray_600));
        }
    }

    public void setSubmissionDate(String date) {
        submissionDateView.setVisibility(date == null || date.isEmpty() ? GONE : VISIBLE);
        submissionDateView.setText(date);
    }
    public void setSubmissionDate(Date date) {
        submissionDateView.setVisibility(date == null ? GONE : VISIBLE);
        // The date goes through the shared app date formatter and is placed into the localized
        // "added" template.
        submissionDateView.setText(getContext().getString(R.string.SDE_ADDED_PCT, AppUtils.formatDate(date)));
    }
    /**
     * The icon resource is chosen from the file name's extension.
     */
    public void setIcon(String filename) { this.icon.setImageResource(FileExtensionUtils.getIconResource(filename));}
}

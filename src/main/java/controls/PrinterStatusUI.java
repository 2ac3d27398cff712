/*
 * Shows a printer's status as an icon and a text, with a progress bar that can take their place
 * while the status loads. Each of the three constructors inflates printer_status_layout and caches
 * the three views. showProgress hides the icon and text, and setStatus and setLocalPrinterStatus
 * bring them back, choosing the glyph and its tint from an integer code. A free-form tag string
 * can also be stored and read back.
 */
package controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.microsoft.intune.mam.client.widget.MAMRelativeLayout;
import com.cymelia.mobileprint.R;
import com.cymelia.mobileprint.ResourceHelper;
import com.cymelia.mobileprint.ResourceLoader;

public final class PrinterStatusUI extends MAMRelativeLayout{
    private Context context;
    private ProgressBar progressBar;
    private TextView textView;
    private ImageView iconView;


    public PrinterStatusUI(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public PrinterStatusUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public PrinterStatusUI(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // In edit mode nothing is inflated and all view fields stay null.
        if(! isInEditMode()) {
            // Inflates without attaching and then adds the row with addView, so the layout root
            // becomes a single child of this view.
            View rowView = LayoutInflater.from(context).inflate(R.layout.printer_status_layout, this, false);
            addView(rowView);

            iconView = findViewById(R.id.status_ic_cstm_lay);
            textView = findViewById(R.id.status_textV_cstm_lay);
            progressBar = findViewById(R.id.status_progb_cstm_lay);
        }
    }
    /**
     * hideProgress and hideSpinner both make the bar INVISIBLE, which keeps its space in the
     * layout, unlike GONE.
     */
    public void hideProgress() {
        progressBar.setVisibility(View.INVISIBLE);
    }
    private String tagText;
    public String getTagTxt(){
        return this.tagText; }
    public void hideSpinner() { progressBar.setVisibility(View.INVISIBLE);
    }
    public void showProgress() {
        iconView.setVisibility(View.INVISIBLE);
        textView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }




    public void setLocalPrinterStatus(int localPrinterStatus) {
        iconView.setVisibility(View.VISIBLE);
        textView.setVisibility(View.VISIBLE);
        // Uses GONE here, where setStatus uses INVISIBLE, so the bar no longer takes up layout
        // space once a local status is shown.
        progressBar.setVisibility(View.GONE);

        // Codes 3 and 4 share the green checkmark and differ only in text, and 5 shows the red
        // issue glyph. Any other value, including 0 or a negative one, falls to the blue help
        // glyph and the unknown text. Example: 4 gives the checkmark with the processing string.
        switch (localPrinterStatus){
            case (3):
                iconView.setImageDrawable(ResourceLoader.loadDrawable(getContext(), R.drawable.xglyph_checkmark_circle_alt));
                iconView.setColorFilter(ResourceHelper.getColor(getContext(), R.color.xrx_green_400));
                textView.setText(R.string.SDE_UP_RUNNING);
                break;
            case (4):
                iconView.setImageDrawable(ResourceLoader.loadDrawable(getContext(), R.drawable.xglyph_checkmark_circle_alt));
                iconView.setColorFilter(ResourceHelper.getColor(getContext(), R.color.xrx_green_400));
                textView.setText(R.string.SDE_PROCESSING);
                break;
            case (5):
                iconView.setImageDrawable(ResourceLoader.loadDrawable(getContext(), R.drawable.xglyph_issue_alt));
                iconView.setColorFilter(ResourceHelper.getColor(getContext(), R.color.xrx_red_500));
                textView.setText(R.string.SDE_STOPPED1);
                break;
            default:
                iconView.setImageDrawable(ResourceLoader.loadDrawable(getContext(), R.drawable.xglyph_help));
                iconView.setColorFilter(ResourceHelper.getColor(getContext(), R.color.xrx_blue_400));
                textView.setText(R.string.SDE_UNKNOWN);
                break;
        }
    }





    public void setStatus(int status, String text) {
        iconView.setVisibility(View.VISIBLE);
        textView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);

        // The caller's text is shown as given; the status code only chooses the icon and its tint.
        textView.setText(text);

        // Any code other than 2, 3 or 4, such as 1 or 5, gets the help glyph in blue.
        switch (status) {
            case 2: // online
                iconView.setImageDrawable(ResourceLoader.loadDrawable(getContext(), R.drawable.xglyph_checkmark_circle_alt));
                iconView.setColorFilter(ResourceHelper.getColor(getContext(), R.color.xrx_green_400));
                break;
            case 3:// warning
                iconView.setImageDrawable(ResourceLoader.loadDrawable(getContext(), R.drawable.xglyph_alert_48));
                iconView.setColorFilter(ResourceHelper.getColor(getContext(), R.color.xrx_gold_400));
                break;
            case 4: // error
                iconView.setImageDrawable(ResourceLoader.loadDrawable(getContext(), R.drawable.xglyph_issue_alt));
                iconView.setColorFilter(ResourceHelper.getColor(getContext(), R.color.xrx_red_500));
                break;
            default:
                iconView.setImageDrawable(ResourceLoader.loadDrawable(getContext(), R.drawable.xglyph_help));
                iconView.setColorFilter(ResourceHelper.getColor(getContext(), R.color.xrx_blue_400));
                break;
        }

    }
    public void setTagTxt (String tagTxt){
        this.tagText = tagTxt;
    }
}

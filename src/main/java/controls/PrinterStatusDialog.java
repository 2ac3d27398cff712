/*
 * Shows a dialog with an icon and colour chosen from an integer status code, plus a message text.
 * A missing message is replaced by a failure string. The layout is set before its views are looked
 * up, and the dialog closes on an outside touch.
 */
package controls;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymelia.mobileprint.BehaviorDialog;
import com.cymelia.mobileprint.R;
import com.cymelia.mobileprint.ResourceHelper;
import com.cymelia.mobileprint.ResourceLoader;

final class PrinterStatusDialog extends BehaviorDialog {
    PrinterStatusDialog(Context context, int status, String message) {
        super(context);

        setCanceledOnTouchOutside(true);
        setTitle(R.string.SDE_PRINTER_STATUS);
        setContentView(R.layout.ctrl_device_status);

        setStatusIcon(status);

        TextView statusMessage = (TextView)findViewById(R.id.device_status_text);
        // Both null and an empty string fall back to the failure text.
        if (message == null || message.length() == 0) {
            message = getContext().getString(R.string.SDE_FAILED_RETRIEVE_PRINTER);
        }
        statusMessage.setText(message);
    }

    private void setStatusIcon(int status) {
        ImageView statusIcon = (ImageView)findViewById(R.id.device_status_image);

        // 2 and 3 get their own icons, 0 and 4 the error icon, anything else the help icon
        switch (status) {
            case 3:
                statusIcon.setImageDrawable(ResourceLoader.loadDrawable(getContext(), R.drawable.xglyph_alert));
                statusIcon.setColorFilter(ResourceHelper.getColor(getContext(), R.color.xrx_gold_400));
                break;
            case 2:
                statusIcon.setImageDrawable(ResourceLoader.loadDrawable(getContext(), R.drawable.xglyph_checkmark_circle_alt));
                statusIcon.setColorFilter(ResourceHelper.getColor(getContext(), R.color.xrx_green_400));
                break;
            // The default label sits before cases 0 and 4, but Java matches labels by value, so 0
            // and 4 still reach the error icon. Only unlisted codes, such as 1 or 5, get the help
            // icon.
            default:
                statusIcon.setImageDrawable(ResourceLoader.loadDrawable(getContext(), R.drawable.xglyph_help));
                statusIcon.setColorFilter(ResourceHelper.getColor(getContext(), R.color.xrx_blue_400));
                break;
            case 0:
            case 4:
                statusIcon.setImageDrawable(ResourceLoader.loadDrawable(getContext(), R.drawable.xglyph_issue_alt));
                statusIcon.setColorFilter(ResourceHelper.getColor(getContext(), R.color.xrx_red_500));
                break;
        }
    }


}

/*
 * Inflates a capabilities layout and fills its inner container with a row of 20dp icons that
 * describe a device. setPrinterCapabilities clears the container and rebuilds it. createIcon uses
 * the shared hasIcon flag to give every icon after the first an 8dp left margin. hide collapses
 * the container and resets the flag. Only devices of type Device or Local get icons; for any other
 * type the container is left visible but empty.
 */
package controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cymelia.mobileprint.R;
import com.cymelia.mobileprint.models.devices.DisplayableDevice;

public class CapabilityCell extends LinearLayout {
    boolean hasIcon;
    private LinearLayout container;
    private Context context;

    public CapabilityCell(Context context, AttributeSet attrs) {
        super(context, attrs);
		 this.context = context;

        LayoutInflater.from(context).inflate(R.layout.capabilities, this);
        container = findViewById(R.id.capabilities_layout);


    }


    /**
     * Converts dp to pixels with rounding: at density 2.0, 20*2+0.5 = 40.5 gives 40 px, and the
     * 8dp margin gives 16 px.
     */
    private ImageView createIcon(int drawableId) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        int dpWidthInPx = (int) (20 * scale + 0.5f);
        int dpHeightInPx = (int) (20 * scale + 0.5f);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dpWidthInPx, dpHeightInPx);

        // The first icon in a row has no margin; setting hasIcon afterwards makes each later icon
        // spaced from the one before it.
        if (hasIcon)
            lp.setMargins((int) (8 * scale + 0.5f), 0, 0, 0);
        ImageView icon = new ImageView(context);
        icon.setLayoutParams(lp);
        icon.setImageResource(drawableId);
        hasIcon = true;
        return icon;
    }


    public void hide() {
        hasIcon = false;
        container.setVisibility(View.GONE);
    }

    public void setPrinterCapabilities(DisplayableDevice device) {
        // The flag must be reset before rebuilding, or the first new icon would inherit the margin
        // from the previous row.
        hasIcon = false;
        container.setVisibility(View.VISIBLE);
        container.removeAllViews();

        // Duplex, staple and colour each choose one of two glyphs, so a row always has three
        // icons, plus a fourth when the accounting mode is above 0.
        if (device.getType() == DisplayableDevice.DeviceType.Device || device.getType() == DisplayableDevice.DeviceType.Local) {
            LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            container.setLayoutParams(containerLayoutParams);
            container.setOrientation(LinearLayout.HORIZONTAL);

            if (device.isDuplexSupport()) {
                container.addView(createIcon(R.drawable.xglyph_duplex_alt));
            } else {
                container.addView(createIcon(R.drawable.xglyph_simplex_alt));
            }
            if (device.isStapleSupport()) {
                container.addView(createIcon(R.drawable.xglyph_staple));
            } else {
                container.addView(createIcon(R.drawable.xglyph_no_staple));
            }
            if (device.isColor()) {
                container.addView(createIcon(R.drawable.xglyph_color));
            } else {
                container.addView(createIcon(R.drawable.xglyph_black_white));
            }
            if (device.getAccountingMode() > 0) {
                container.addView(createIcon(R.drawable.xglyph_usage_counter));
            }
        }

    }
}

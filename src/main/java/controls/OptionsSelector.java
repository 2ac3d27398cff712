/*
 * Inflates a row with a title, subtitle and icon, and exposes setters for the two texts by
 * resource id or by string. The enabled and dimmed states also change the icon's accessibility
 * description: enabling sets the "more options" text, while disabling or dimming clears it.
 */
package controls;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.core.widget.ImageViewCompat;
import com.cymelia.mobileprint.R;
import com.cymelia.mobileprint.ResourceHelper;

/**
 * OptionsSelector is a custom ConstraintLayout that represents a selectable item with a title, a subtitle and an icon.
 */
public class OptionsSelector extends ConstraintLayout {
    private TextView titleView;
    private TextView subtitleView;
    private ImageView iconView;

    public OptionsSelector(Context context) {
        super(context);
        initView(context);
    }

    public OptionsSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.ctrl_options_item, this, true);
        titleView = rootView.findViewById(R.id.title_tv);
        subtitleView = rootView.findViewById(R.id.subtitle_tv);
        iconView = rootView.findViewById(R.id.icon_iv);
    }

    public String getSubTitle() { return subtitleView.getText().toString(); }

    public void setDimmed(boolean isDimmed) {
        // Dimmed tints the icon light grey and clears its description; undimming only restores the
        // darker tint, the description comes back only through setEnabled(true).
        ImageViewCompat.setImageTintList(iconView, ColorStateList.valueOf(ResourceHelper.getColor(getContext(), isDimmed ? R.color.xrx_gray_300 : R.color.xrx_gray_600)));
        if(isDimmed && iconView != null) {
            iconView.setContentDescription("");
        }
    }

    @Override
    public void setEnabled(boolean flag) {
        // Besides the base enabled state, only the icon's spoken description changes here.
        super.setEnabled(flag);
        if(flag) {
            if (iconView != null) {
                iconView.setContentDescription(getContext().getString(R.string.SDE_MORE_OPTIONS_AVAILABLE));
            }
        } else {
            if(iconView != null) {
                iconView.setContentDescription("");
            }
        }
    }

    public void setSubTitle(int resId) { subtitleView.setText(resId); }

    public void setText(int titleRes, int subTitleRes) {
        titleView.setText(titleRes);
        subtitleView.setText(subTitleRes);
    }

    public void setTitle(int resId) { titleView.setText(resId); }

    public void setSubTitle(String subtitle) { subtitleView.setText(subtitle); }

    public void setTitle(String title) { titleView.setText(title); }

    public void setText(String title, String subTitle) {
        titleView.setText(title);
        subtitleView.setText(subTitle);
    }
}

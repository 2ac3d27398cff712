/*
 * Shows a title and a content text inflated from ctrl_settings_cell. When the cell is built from
 * XML, the Settings styleable supplies the title and whether the content starts visible. Title and
 * content can then be set from strings, from a Spanned, or for the title from a resource id.
 */
package controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymelia.mobileprint.R;

public class SettingsCell extends LinearLayout {
    private TextView contentView;
    private boolean contentVisible;
    private TextView titleView;

    public SettingsCell(Context context) {
        super(context);
        // With no attributes, initViews returns early and both views keep the layout's defaults.
        initViews(context, null);
    }

    public SettingsCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.ctrl_settings_cell, this, true);

        titleView = findViewById(R.id.ctrl_settings_title);
        contentView = findViewById(R.id.ctrl_settings_content);

        if (attrs == null)
            return;

        TypedArray attributes = null;

        try {
            attributes = context.obtainStyledAttributes(attrs, R.styleable.Settings);

            setTitle(attributes.getString(R.styleable.Settings_settings_title));
            // Defaults to true when the attribute is missing, so the content shows unless the XML
            // turns it off.
            contentVisible = attributes.getBoolean(R.styleable.Settings_settings_content_visible, true);
            if (contentVisible) {
                contentView.setVisibility(VISIBLE);
            } else {
                contentView.setVisibility(GONE);
            }
        } finally {
            if (attributes != null) {
                attributes.recycle();
            }
        }
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    /**
     * Takes a View visibility constant and ignores contentVisible, which is read only during
     * construction.
     */
    public void setContentVisible(int visible) {
        contentView.setVisibility(visible);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleVisible(int visible) {
        titleView.setVisibility(visible);
    }

    /**
     * Accepts styled text, whose spans are shown as formatted.
     */
    public void setContent(Spanned content) {
        contentView.setText(content);
    }

    public void setTitle(int resID) {
        titleView.setText(resID);
    }
}

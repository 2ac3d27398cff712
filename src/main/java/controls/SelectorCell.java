/*
 * Shows a title, an optional subtitle and at most one status icon, inflated from
 * ctrl_selector_cell, with title and subtitle optionally preset from XML attributes of the
 * SelectorCell styleable. The subtitle view is shown only when it holds text, and setIconState
 * picks which status icon is visible.
 */
package controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymelia.mobileprint.R;

public class SelectorCell extends LinearLayout {

    public SelectorCell(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.ctrl_selector_cell, this, true);
        if (!isInEditMode()) {
            applyAttributes(attrs);
        }
    }

    public void clearSubtitle() {
        TextView subtitle = findViewById(R.id.ctrl_cell_subtitle);
        // Clears the text and hides the view, the reverse of setSubtitle.
        subtitle.setText("");
        subtitle.setVisibility(GONE);
    }

    private void applyAttributes(AttributeSet attrs) {
        TypedArray typedArray = null;
        try {
            // Load attributes
            typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SelectorCell);

            String title = typedArray.getString(R.styleable.SelectorCell_cell_title);
            String subtitle = typedArray.getString(R.styleable.SelectorCell_cell_subtitle);

            // Absent attributes come back null and are skipped, which leaves the layout's own
            // text.
            if (title != null)
                setTitle(title);
            if (subtitle != null)
                setSubtitle(subtitle);

        } finally {
            if (typedArray != null)
                typedArray.recycle();
        }
    }

    public void setIconState(int state)
    {
        View ok = findViewById(R.id.status_icon_ok);
        View attn = findViewById(R.id.status_icon_attn);
        // 0 hides both icons, 1 shows only the ok icon and 2 only the attention icon; any other
        // value leaves both as they were.
        switch(state) {
            case 0:
                ok.setVisibility(GONE);
                attn.setVisibility(GONE);
                break;
            case 1:
                ok.setVisibility(VISIBLE);
                attn.setVisibility(GONE);
                break;
            case 2:
                ok.setVisibility(GONE);
                attn.setVisibility(VISIBLE);
                break;
        }
    }

    public void setSubtitle(String subtitle) {
        // Null or empty input is ignored, so this cannot clear a subtitle already shown;
        // clearSubtitle does that.
        if (subtitle == null || subtitle.isEmpty())
            return;

        TextView subtitleView = findViewById(R.id.ctrl_cell_subtitle);
        subtitleView.setText(subtitle);
        subtitleView.setVisibility(View.VISIBLE);
    }

    public void setTitle(String title) {
        TextView titleView = findViewById(R.id.ctrl_cell_title);
        titleView.setText(title);
    }
}

/*
 * A compound view that inflates a title, a detail text and a divider into itself. Both
 * constructors run the same setup, so the view works whether built in code or from XML. The
 * visibility setters take View constants such as View.GONE, and each one affects a single child.
 */
package controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymelia.mobileprint.R;

public class TitleDetail extends LinearLayout {
    private TextView titleView;
    private TextView detailView;
    private View dividerView;

    public TitleDetail(Context context) {
        super(context);
        initViews(context);
    }

    public TitleDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public void setDetail(String detail) {
        detailView.setText(detail);
    }

    public void setDetailVisible(int visibility) {
        detailView.setVisibility(visibility);
    }

    public void setDividerVisible(int visibility) {
        dividerView.setVisibility(visibility);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleVisible(int visibility) {
        titleView.setVisibility(visibility);
    }

    private void initViews(Context context) {
        // Attach is true, so the inflated children become children of this LinearLayout before
        // they are looked up.
        LayoutInflater.from(context).inflate(R.layout.ctrl_title_detail, this, true);
        titleView = (TextView) findViewById(R.id.title);
        detailView = (TextView) findViewById(R.id.detail);
        dividerView = findViewById(R.id.detail_divider);
    }
}

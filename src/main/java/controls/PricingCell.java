/*
 * Shows a price and a name in two text views inflated from ctrl_pricing_cell. Both constructors
 * call initViews, so the views exist before any setter runs, and each setter only forwards to one
 * of them.
 */
package controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymelia.mobileprint.R;

public class PricingCell extends LinearLayout {
    private TextView priceView;
    private TextView nameView;

    public PricingCell(Context context) {
        super(context);
        initViews(context);
    }

    public PricingCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ctrl_pricing_cell, this, true);

        priceView = findViewById(R.id.ctrl_pricing_price);
        nameView = findViewById(R.id.ctrl_pricing_name);
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    /**
     * Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE and passes it straight
     * to the name view; setPriceVisible does the same for the price.
     */
    public void setNameVisible(int visibility) {
        nameView.setVisibility(visibility);
    }

    public void setPrice(String price) {
        priceView.setText(price);
    }

    public void setPriceVisible(int visibility) {
        priceView.setVisibility(visibility);
    }
}

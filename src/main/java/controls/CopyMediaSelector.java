/*
 * Media row for the copy panel that can be emptied and that passes its enabled state down to its
 * title and subtitle views.
 */
package controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cymelia.mobileprint.R;

public class CopyMediaSelector extends MediaSelector {

	private View title;
	private View subtitle;

	/**
	 * The two child views are looked up after the MediaSelector constructor has run, so they must
	 * exist by then.
	 */
	public CopyMediaSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		title = findViewById(R.id.ctrl_cell_title);
		subtitle = findViewById(R.id.ctrl_cell_subtitle);
	}

	/**
	 * Clears the shown media name and its id tag.
	 */
	public void resetMedia() {
		((android.widget.TextView) subtitle).setText("");
		subtitle.setTag(null);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		title.setEnabled(enabled);
		subtitle.setEnabled(enabled);
	}
}

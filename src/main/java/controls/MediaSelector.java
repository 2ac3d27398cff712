/*
 * A selector cell that shows the chosen media's name as its subtitle, keeps the Media object for
 * getMediaProperties, and stores the media id as the subtitle view's tag, which getMediaTag reads
 * back as a String.
 */
package controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cymelia.mobileprint.Media;
import com.cymelia.mobileprint.R;

public class MediaSelector extends SelectorCell {
    private TextView subtitleView;
    private Media media;

    public MediaSelector(Context context, AttributeSet attrs) {
        super(context, attrs);

        subtitleView = findViewById(R.id.ctrl_cell_subtitle);
        findViewById(R.id.media_size_more).setVisibility(VISIBLE);
    }

    public Media getMediaProperties() { return this.media; }
    public String getMediaTag() { return (String) this.subtitleView.getTag(); }

    public void setMedia(Media media) {
        this.media = media;

        subtitleView.setVisibility(VISIBLE);
        subtitleView.setText(media.getName());
        subtitleView.setTag(media.getId());
        findViewById(R.id.media_size_more).setContentDescription(getContext().getString(R.string.SDE_MORE_OPTIONS_AVAILABLE));
    }
}

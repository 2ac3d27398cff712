/*
 * Lists media names for the user to pick one and returns the choice to the caller. The caller
 * passes a Bundle under bundle_media holding the serialized media list and the current selection,
 * plus an optional title resource; the adapter highlights the current selection by name. A click
 * looks up the Media at the clicked position, puts it on the launching intent as the RESULT_OK
 * data, and finishes.
 */
package controls;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cymelia.mobileprint.BaseActivity;
import com.cymelia.mobileprint.Media;
import com.cymelia.mobileprint.MediaSizeAdapter;
import com.cymelia.mobileprint.R;

import java.util.ArrayList;
import java.util.List;

public class MediaSelectionActivity extends BaseActivity implements MediaSizeAdapter.OnItemClickListener {
    private ArrayList mediaList;
    private Media selectedMedia;
    private int selectedIndex;

    /**
     * A null list gives an empty name list, so the adapter always receives a list.
     */
    private List getMediaNames(List<Media> mediaList) {
        List mediaNameList = new ArrayList<String>();
        if (mediaList != null)
        {
            for (Media media : mediaList) {
                mediaNameList.add(media.getName());
            }
        }
        return mediaNameList;
    }

    private Media getSelectedMedia() {
        // The position indexes mediaList directly, because the adapter's names were built from it
        // in the same order.
        return (Media)mediaList.get(selectedIndex);
    }

    private void setupView() {
        RecyclerView mediaListView = (RecyclerView)findViewById(R.id.media_size_list);
        mediaListView.setLayoutManager(new LinearLayoutManager(this));

        MediaSizeAdapter adapter = new MediaSizeAdapter(this, getMediaNames(mediaList));
        adapter.setOnItemClickListener(this);
        if (selectedMedia != null)
            adapter.setSelectedSize(selectedMedia.getName());
        mediaListView.setAdapter(adapter);
    }

    @Override
    protected int getChildLayout() {
        return R.layout.media_size_list;
    }

    @Override
    public void onItemClick(View view, int position) {
        selectedIndex = position;

        Intent intent = getIntent();
        intent.putExtra("bundle_media_selected_item", getSelectedMedia());
        setResult(RESULT_OK, intent);

        finish();
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);

        if (getIntent() != null) {
            if (getIntent().getBundleExtra("bundle_media") != null) {
                Bundle bundle = getIntent().getBundleExtra("bundle_media");

                mediaList = (ArrayList) bundle.getSerializable("bundle_media_list");
                selectedMedia = (Media) bundle.getSerializable("bundle_media_selected_item");
            }
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Falls back to the default media-size title when the caller gives no title extra.
            actionBar.setTitle(getIntent().getIntExtra("bundle_media_title", R.string.SDE_SELECT_MEDIA_SIZE));
        }

        setupView();
    }
}

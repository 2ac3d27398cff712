/*
 * Inflates the ctrl_preview_cell layout into this LinearLayout and keeps its image view, so
 * callers can show a bitmap through setBitMap or reach the ImageView directly.
 */
package controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cymelia.mobileprint.R;

public class PreviewCell extends LinearLayout {
    private ImageView imageView = null;
    Context context = null;

    public PreviewCell(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.ctrl_preview_cell, this, true);
        this.context = context;
        // Has to run after inflation, or findViewById would not find the image view.
        init();
    }

    public ImageView getImageView(){
        return this.imageView; }

    public void setBitMap(Bitmap bmp) {
        imageView.setImageBitmap(bmp);
    }

    private void init(){
        imageView = findViewById(R.id.image);
    }
}

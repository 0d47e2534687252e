package com.lorlara.app.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlara.domain.Station;
import com.lorlara.domain.request.AlbumArtRequest;
import com.lorlara.network.ArtworkLoader;
import com.prostreaming.ubmradio.R;

/**
 * A row of the station chooser: the station's logo and name; the whole row is clickable.
 */
public class StationView extends FrameLayout {

    private final ImageView imageView;
    private final TextView textView;
    /**
     * Set through setImageLoader; setImage and recycle both need it set first.
     */
    private ArtworkLoader imageLoader;

    public StationView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_station, this, true);
        imageView = (ImageView) findViewById(R.id.station_view_image_view);
        textView = (TextView) findViewById(R.id.station_view_text_view);
    }

    /**
     * The loader's artwork is shown in this row's image view.
     */
    public void setImageLoader(ArtworkLoader imageLoader) {
        this.imageLoader = imageLoader;
        imageLoader.setPlaceholder(R.drawable.logo_radio);
        // The artwork type is ignored; every bitmap delivered goes to this row's image.
        imageLoader.setArtworkListener((type, bitmap) -> imageView.setImageBitmap(bitmap));
    }

    public void setImage(Station station) {
        // Only the station is passed; the song argument is null for station logos.
        imageLoader.loadArtwork(AlbumArtRequest.Type.THUMBNAIL, null, station);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setOnSurfaceClickListener(View.OnClickListener listener) {
        // Clicks anywhere on the row reach this listener, not only clicks on the image or text.
        setOnClickListener(listener);
    }

    /**
     * Cancels the artwork load and clears the image.
     */
    public void recycle() {
        // The load is cancelled before the image is cleared, so the row ends up empty.
        imageLoader.cancel();
        imageView.setImageDrawable(null);
    }
}

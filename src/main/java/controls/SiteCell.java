/*
 * A list cell for a site. It inflates its own layout, offers setters for name, address, town,
 * distance, device count, icon and logo, and hands capability display to a CapabilityCell.
 * getPosition reads a cached device location into fields that the getters return; it never
 * requests a new fix.
 */
package controls;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymelia.mobileprint.R;
import com.cymelia.mobileprint.SiteService;
import com.cymelia.mobileprint.app.MobilePrintApplication;
import com.cymelia.mobileprint.models.devices.DisplayableDevice;

import java.net.URL;

public final class SiteCell extends LinearLayout {
	private Context context;
    private TextView siteName;
    private ImageView siteIcon;
    private TextView siteAddress;
    private TextView siteTown;
    private TextView distance;
    private TextView deviceCount;
    /**
     * These stay 0.0 until getPosition finds a location.
     */
    private double curLatitude;
    private double curLongitude;

    private CapabilityCell capabilityCell;

    private boolean hasLocation = false;

    public SiteCell(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.ctrl_site_cell, this, true);
		this.context = context;
        siteName = (TextView)findViewById(R.id.txtSiteName);
        siteAddress = (TextView)findViewById(R.id.txtSiteAddress);
        siteTown = (TextView)findViewById(R.id.txtSiteTown);
        distance = (TextView)findViewById(R.id.distance_to_site);
        deviceCount = (TextView)findViewById(R.id.txtSiteDeviceCount);
			siteIcon = (ImageView)findViewById(R.id.site_icon);
        capabilityCell = (CapabilityCell)findViewById(R.id.capability_cell);
	}

    /**
     * The application context must be a MobilePrintApplication, because it is cast before fetching
     * the SiteService instance that loads the image.
     */
    private void loadProviderLogo(ImageView imageView, URL url) {
        if (imageView != null && url != null) {
            SiteService.getInstance((MobilePrintApplication)context.getApplicationContext()).loadImage(context, imageView, url);
        }
    }

    public double getCurLatitude() {
		return curLatitude;
    }

    public double getCurLongitude() {
		return curLongitude;
    }

	/**
	 * Takes the first enabled provider, in getProviders order, that has a cached fix. If none has
	 * one, the coordinates and hasLocation keep their earlier values.
	 */
	public void getPosition() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        if (locationManager == null) {
            return;
        }

        Location location = null;
		for (String provider : locationManager.getProviders(true)) {
            // The assignment inside the test keeps the found location for use after the loop.
            if ((location = locationManager.getLastKnownLocation(provider)) != null) {
                break;
            }
        }

        if (location != null) {
            curLatitude = location.getLatitude();
            curLongitude = location.getLongitude();
            hasLocation = true;
        }
    }

    public void setCapabilities(DisplayableDevice device) {
        // Hiding first resets a reused cell, so only Device-type entries show capabilities and all
        // others stay hidden.
        capabilityCell.hide();
        if (device.getType() == DisplayableDevice.DeviceType.Device) {
            capabilityCell.setPrinterCapabilities(device);
        }
    }

    public void setDeviceCount(int deviceCount) {
        // Zero or negative counts hide the label instead of showing a number.
        if (deviceCount > 0) {
			this.deviceCount.setText(String.valueOf(deviceCount));
			this.deviceCount.setVisibility(View.VISIBLE);
        } else {
			this.deviceCount.setVisibility(View.GONE);
        }
    }

    public void setDistanceToSite(String distance) {
        this.distance.setText(distance);
	}

    /**
     * Takes a View visibility constant and applies it to the whole container layout, not just to
     * the distance text.
     */
    public void setDistanceToSiteVisibility(int visibility) {
        findViewById(R.id.site_distance_device_layout).setVisibility(visibility);
	}

    public void setProviderLogo(URL providerIcon) {
        if (providerIcon != null) {
            loadProviderLogo(siteIcon, providerIcon);
        }
    }

    public void setSiteAddress(String address) {
        siteAddress.setText(address);
	}

    public void setSiteIcon(int iconId) {
        siteIcon.setImageResource(iconId);
	}

    public void setSiteName(String name) {
        siteName.setText(name);
	}

    public void setSiteTown(String town) {
        // Visibility is set to VISIBLE on every call, even for a null or empty town.
        siteTown.setVisibility(View.VISIBLE);
        siteTown.setText(town);
	}
}

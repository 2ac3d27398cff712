/*
 * Wraps a print location, either an XPR site or a Public Print site, as a DisplayableDevice so it
 * can be listed, mapped and chosen as a default printer. Each constructor copies its source record
 * into a PrinterDetails held in _siteInfo. Some address parts go into slots named for other
 * things, and the getters read them back from those same slots. Each constructor also builds an
 * android Location for map use, while callers set the distance, list index and map marker later.
 * The printing-related overrides return fixed false, zero or null values. ORMLite can store a site
 * in the "sites" table, and toJsonString renders it as quoted JSON.
 */
package com.cymelia.mobileprint.models.site;

import android.graphics.Bitmap;
import android.location.Location;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.cymelia.mobileprint.AccountingUi;
import com.cymelia.mobileprint.Distance;
import com.cymelia.mobileprint.Media;
import com.cymelia.mobileprint.PrintOptionState;
import com.cymelia.mobileprint.PrinterDetails;
import com.cymelia.mobileprint.PublicPrintSiteData;
import com.cymelia.mobileprint.SiteInfo;
import com.cymelia.mobileprint.models.devices.DisplayableDevice;

import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "sites")
public class Site extends DisplayableDevice implements Serializable {
	private static final long serialVersionUID = 2581813773927942256L;

	/**
	 * Compared case-insensitively, so a site name of "null", "NULL" or "Null" from the feed is
	 * treated as missing.
	 */
	private static final String NULL = "null";

	/**
	 * Column names for ORMLite: ID is the generated row key, and SITE_ID holds the site's own
	 * identifier, which must be unique across rows.
	 */
	public static final String ID = "id";
	public static final String SITE_ID = "site_id";
	
	private String 	_providerId = null;			// Provider Id
	private String 	_providerName = null;		// Provider Name
	private String 	_streetAddress2 = null;		// Street Address Line 2 for Site
	private String  _streetAddress3 = null;		// Street Address Line 3 for Site
	private int 	 _deviceCount = 0;			// Number of Devices supported by this Site
	private String 	_phoneNumber = null;		// Service provider Contact Number for Site (if available)
	private String 	_currencySymbol = null;		// Service provider Currency Symbol (if available)
	/**
	 * Each constructor sets this to XPRSite or PublicPrintSite, and getType returns it; it stays
	 * null for a site made with the no-argument constructor.
	 */
	private DeviceType _siteType = null;		// What type of site is this
	
	private PrinterDetails	   _siteInfo = null;			// Detailed info from Printer Device (or Site) 
	private boolean 	_isFavorite 	= false;			// Has favorite state been set
	/**
	 * Position of the site in a list; it stays 1 until setSiteIndex is called.
	 */
	private int 		siteIndex 		= 1;
	private Distance 	dist;
	/**
	 * Transient, so geoPoint and marker are not written by Java serialization and come back null
	 * on a deserialized copy; only the constructors rebuild geoPoint.
	 */
	private transient Location	geoPoint;
	private transient Bitmap 		marker;

	/**
	 * Database key that ORMLite fills in, separate from the string site id below.
	 */
	@DatabaseField(columnName = ID, generatedId=true)
	private int id;
	/**
	 * Unique site identifier column; getId overwrites it with the serial number from _siteInfo, so
	 * after any getId call it matches that value.
	 */
	@DatabaseField(columnName = SITE_ID, unique = true)
	private String	_id = null;				// Id of site or device

	
	/**
	 * Builds the map position with the site name as the Location provider string; the two
	 * overloads differ only in which accessor supplies the name.
	 */
	private Location getLocation(SiteInfo site){
		Location location = new Location(site.getName());
		
		location.setLatitude(site.getLatitude());
		location.setLongitude(site.getLongitude());
		
		return location;
	}
	
	
	private Location getLocation(PublicPrintSiteData site){
		Location location = new Location(site.getSiteName());
		
		location.setLatitude(site.getLatitude());
		location.setLongitude(site.getLongitude());
		
		return location;
	}
	
	public Site(){}
	
	/** 
	 * Support for XPR Site model 
	 * @param site 			Site information
	 */
	public Site(SiteInfo site) throws Exception {		
		_siteInfo = new PrinterDetails();

		_siteInfo.setName(site.getName());
		_siteInfo.setStreet(site.getCity());
        _siteInfo.setCountry(site.getCountry());
		_siteInfo.setSerialNumber(site.getId());
		_siteInfo.setCity(site.getStateProvince());
		_siteInfo.setModel(site.getStreetAddress1());
		_streetAddress2 = site.getStreetAddress2();
		_streetAddress3 = site.getStreetAddress3();
		_siteInfo.setPostalCode(site.getPostalCode());
		_deviceCount = site.getDeviceCount();
		_siteType = DeviceType.XPRSite;
		_siteInfo.setLongitude(site.getLongitude());
		_siteInfo.setLatitude(site.getLatitude());
		
		// Built from the source record's own coordinates, not from _siteInfo.
		this.geoPoint = getLocation(site);
	}	
	
	/** Support for Public Print sites */
	public Site(PublicPrintSiteData siteData)  throws Exception {	
		
		_siteInfo = new PrinterDetails();
		
		// Fall back to the provider name when the site has no name
		if (siteData.getSiteName() == null || siteData.getSiteName().equalsIgnoreCase(NULL) || siteData.getSiteName().equalsIgnoreCase(""))
			_siteInfo.setName( siteData.getProviderName() );
		else
			_siteInfo.setName( siteData.getSiteName() );
			
		// The provider name is kept apart from the site name so getName can still fall back to it
		// when the stored name is null.
		_providerName = siteData.getProviderName();
		_providerId = siteData.getProviderId();
		
		// The site id is stored as the serial number, and getId and getDeviceId read it from
		// there.
		_siteInfo.setSerialNumber( siteData.getSiteId() );
		_siteInfo.setStreet( siteData.getCity() );
		_siteInfo.setCity( siteData.getStateProvince() );
		_siteInfo.setModel( siteData.getStreetAddress1() );
		_streetAddress2 = siteData.getStreetAddress2();
		_streetAddress3 = siteData.getStreetAddress3();
		_siteInfo.setPostalCode( siteData.getPostalCode() );
		_phoneNumber = siteData.getPhoneNumber();
		_currencySymbol = siteData.getCurrencySymbol();
		_siteInfo.setLongitude( siteData.getLongitude() );
		_siteInfo.setLatitude( siteData.getLatitude() );
		_siteType = DeviceType.PublicPrintSite;		
		// Favorite state is kept in the PrinterDetails visible flag, which isFavorite reads.
		_siteInfo.setVisible(siteData.isFavorite());
		
		this.geoPoint = getLocation(siteData);
		_siteInfo.setUrl( siteData.getLogoUrl() );
	}
	
	/**
	 * Turns a coordinate into text and throws for NaN so callers can substitute an empty string;
	 * infinite values pass through as "Infinity".
	 */
	private String getValidDouble(double value) throws Exception{
		if(Double.isNaN(value)){
			throw new Exception("Bad Double Value "+value);
		}
		return Double.toString(value);
	}
	
	@Override
	public AccountingUi getAccountingUI() {
		return null;
	}

	@Override
	public int getAccessType() {
		return 0;
	}

	@Override
	public int getAccountingMode() {

		return 0;
	}

	public String getCountry() {
		return this._siteInfo.getCountry();
	}
	
	public String getCurrencySymbol(){
		return this._currencySymbol;
	}

	/**
	 * Reads the street slot, where both constructors put the city.
	 */
	public String getCity() {
		return this._siteInfo.getStreet();
	}

	public int getDeviceCount() {
		return this._deviceCount;
	}
	
	@Override
	public String getDeviceId() {
		return getId();
	}

	@Override
	public String getDeviceName() {
		// Returns the first street line, which the constructors store in the model slot.
		return this._siteInfo.getModel();
	}

	@Override
	public String getEulaURL() {
		return null;
	}

	@Override
	public Distance getDistance() {
		return this.dist;
	}
	
	public Location getGeoPoint(){
		return geoPoint;
	}
	
	/**
	 * Refreshes _id from the serial number before returning it, so the next call replaces any
	 * value given to set_id(String).
	 */
	public String getId() {
		this._id = this._siteInfo.getSerialNumber();
		return this._id;
	}
	
	public int get_id() {
		return id;
	}

	public Boolean getIsFavorite() {
		return this._isFavorite;
	}

	/**
	 * Returns the latitude as text, for example 45.5 gives "45.5", or an empty string when the
	 * value is NaN.
	 */
	public String getLatitude() {
		String out = "";
		try{
			out = this.getValidDouble(this._siteInfo.getLatitude());
		}catch (Exception ex){
			out = "";
		}
		return out;
	}

	/**
	 * Applies the same NaN-to-empty rule as getLatitude, to the longitude.
	 */
	public String getLongitude() {
		String out = "";
		try{
			out = this.getValidDouble(this._siteInfo.getLongitude());
		}catch (Exception ex){
			out = "";
		}
		return out;
	}

	public Bitmap getMapMarker(){
		return marker;
	}
	
	@Override
	public ArrayList<Media> getMediaList() {
		return null;
	}

	@Override
	public String getModelName() {
		// The formatted town line is reported as the model name; CloudPrintUser.setDefault stores
		// it as the device model for public print sites.
		return getTownInformation();
	}

	@Override
	public String getName() {
		// Falls back to the provider name when the stored name is null or the text "null" in any
		// case, but returns an empty name unchanged. An XPR site has no provider name, so in that
		// case the result is null.
		String name = _siteInfo.getName();
		if(name == null || name.equalsIgnoreCase("null")){
			name = getProviderName();
		}
		return name;
	}

	public String getPhoneNumber(){
		return this._phoneNumber;
	}
	
	public String getPostalCode() {
		return this._siteInfo.getPostalCode();
	}

	@Override
	public PrintOptionState getPrintPreferences() {
		return null;
	}

	public String getProviderId(){
		return this._providerId;
	}
	
	@Override
	public URL getProviderLogo() {
		return this._siteInfo.getUrl();
	}
	
	public String getProviderName(){
		return this._providerName;
	}


	@Override
	public String getReferenceId() {
		return null;
	}
	
	
	@Override
	public int getSecurePrintMaxLength() {
		return 0;
	}

	@Override
	public int getSecurePrintMinLength() {
		return 0;
	}

	@Override
	public int getSecurePrintMode() {
		return 0;
	}

	public int getSiteIndex(){
		return this.siteIndex;
	}
	
	@Override
	public PrinterDetails getSiteInfo() {
		return this._siteInfo;
	}

	@Override
	public String getSiteName() {
		return getName();
	}

	public String getStateProvince() {
		// Reads the city slot, which holds the state/province.
		return this._siteInfo.getCity();
	}
	
	public String getStreetAddress1(){
		return this._siteInfo.getModel();
	}
	
	public String getStreetAddress2(){
		return this._streetAddress2;
	}

	public String getStreetAddress3(){
		return this._streetAddress3;
	}
	
	
	/**
	 * Joins city, state/province and postal code as "City, State Postal", for example Springfield,
	 * IL and 62701 give "Springfield, IL 62701". State and postal are added only after a non-empty
	 * city, so a site with no city yields an empty string even when the other two are set.
	 */
	public String getTownInformation(){																		//Not A Model - Compound Information
		StringBuilder sb = new StringBuilder();
		
		// The street and city slots hold the city and the state/province, as the constructors fill
		// them.
		final String 	city = this._siteInfo.getStreet(),
					  state = this._siteInfo.getCity(),
					 postal = this._siteInfo.getPostalCode();
			
		if( (city != null) && (city.length()>0) ){
			sb.append(city);

			if( (state != null) && (state.length()>0) ){
				sb.append(", "); 
   		    	sb.append(state);
			}		//Add State if it Exists
				
			if((postal != null) && (postal.length()>0)){
      			sb.append(" ");
   	    		sb.append(postal);
			}		//Add Postal if it Exists
		}			//Add City if it exists
		return sb.toString();
	}
	
	@Override
	public DeviceType getType() {
		return this._siteType;
	}

	@Override
	public boolean isBlackAndWhite() {
		return false;
	}

	@Override
	public boolean isColor() {
		return false;
	}

	@Override
	public boolean isDuplexSupport() {
		return false;
	}

	@Override
	public boolean isFavorite() {
		return this._siteInfo.isVisible();
	}

	@Override
	public boolean isLongEdgeSupport() {
		return false;
	}

	@Override
	public boolean isSameDevice(DisplayableDevice device) {
		// Matches on id only: the result is true when the other device has a non-null id equal to
		// this site's serial number, and false for a null argument or a null other id.
		return device != null && device.getDeviceId() != null && getId().equals(device.getDeviceId());
	}

	@Override
	public boolean isSecurePrintRequired() {
		return false;
	}

	@Override
	public boolean isStapleSupport() {
		return false;
	}

	@Override
	public boolean isWiFi() {
		return false;
	}
	
	/**
	 * Wraps the distance in meters for getDistance, which returns null until this is called.
	 */
	public void setDistanceTo(float meters){
		this.dist = new Distance( meters );
	}
	
	public void setSiteIndex(int index){
		this.siteIndex = index;
	}

    public void setSiteMarker(Bitmap map){
        this.marker = map;
    }

	/**
	 * set_id(String) sets the unique site id column, and set_id(int) sets the generated row key.
	 */
	public void set_id(String id){
		this._id = id;
	}

	public void set_id(int id){
		this.id = id;
	}
	
	@Override
	public boolean isShortEdgeSupport() {
		return false;
	}

	/**
	 * Serializes the site as a single-quoted JSON string
	 * @return quoted JSON string
	 */
	public String toJsonString() {
		JSONObject jObject = new JSONObject();
		String jString = "";
		
		try {
			jObject.put("Name", getName());
			jObject.put("Id", getId());
			jObject.put("StreetAddress1", this.getStreetAddress1());
			jObject.put("StreetAddress2", this.getStreetAddress2());
			jObject.put("StreetAddress3", this.getStreetAddress3());
			jObject.put("City", this.getCity());
			jObject.put("StateProvince", this.getStateProvince());
			jObject.put("Country", this.getCountry());
			jObject.put("PostalCode", this.getPostalCode());
			// Coordinates go in as strings from getLatitude and getLongitude, so a NaN coordinate
			// becomes an empty string rather than a number.
			jObject.put("GPSLatitude", this.getLatitude());
			jObject.put("GPSLongitude", this.getLongitude());
			jObject.put("AvailableDeviceCount", this.getDeviceCount());
		} catch (JSONException e) {
			// Keep the fields added so far
		}
		
		jString = jObject.toString();
		
		// The result is wrapped in single quotes, for example '{"Name":"Main"}', so callers
		// receive a quoted literal rather than bare JSON.
		String jPassString = "'" + jString + "'";
				
		return jPassString;
	}
}

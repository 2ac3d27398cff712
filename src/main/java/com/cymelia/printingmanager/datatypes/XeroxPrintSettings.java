/*
 * Builds a job's print options in two forms at once. Each enum setter turns its choice into a
 * fixed keyword string, keeps it in a public field and appends an AttributeEntry with a matching
 * category to myAttrList. The name, ID, accounting and passcode setters only append. Setters
 * return this, so calls can be chained. Only the public string fields travel through the
 * Parcelable methods, so an instance rebuilt from a parcel keeps those values but starts with an
 * empty attribute list. Entries are appended and never replaced, so the order and number of setter
 * calls decide what getAttrList returns.
 */
package com.cymelia.printingmanager.datatypes;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cymelia.mobileprint.AttributeCategory;
import com.cymelia.mobileprint.AttributeEntry;

import java.util.LinkedList;
import java.util.List;

public class XeroxPrintSettings implements Parcelable {
    public String cloudJobId;
    /**
     * Stays -1 until setCloudDeviceId is called; this class only stores and returns it.
     */
    public int cloudDeviceId = -1;
    /**
     * A non-static inner class, so a SizePair can only be created through an XeroxPrintSettings
     * instance. Both dimensions stay strings and are passed to the attribute list unchanged.
     */
    public class SizePair
	{
		public String xDim;
		public String yDim;
		
		public SizePair(String _xDim, String _yDim) {
			xDim = _xDim;
			yDim = _yDim;
		}
	};

	/**
	 * Each enum below is turned into strings by its own setter. Only those strings reach the
	 * fields and the attribute list, never the enum names.
	 */
	public enum CollateSettings
	{
		Collate,
		Uncollate
	};
	
	public enum ColorEffectsTypeSettings
	{
		Color,
		Monochrome
	};
	
	public enum DuplexSettings
	{
		Off,
		LongEdgeBinding,
		ShortEdgeBinding
	};
	
	/**
	 * Each Reload variant maps to the keyword of its base type with a reloaded suffix. For
	 * example, GlossyCardstockReload becomes cardstock-glossy-reloaded and Reload becomes
	 * stationery-reloaded.
	 */
	public enum MediaTypeSettings
	{
		SystemDefault,
		Plain,
		LightWeightCardstock,
		LightWeightCardstockReload,	// Reload
		Cardstock,
		CardstockReload,			// Reload
		HeavyWeightCardstock,
		HeavyWeightCardstockReload,	// Reload
		LightGlossyCardstock,
		LightGlossyCardstockReload,	// Reload
		GlossyCardstock,
		GlossyCardstockReload,		// Reload
		HeavyWeightGlossyCardstock,
		HeavyWeightGlossyCardstockReload,	// Reload
		Envelope,
		FullCutTabs,
		Glossy,
		Labels,
		Letterhead,
		Lightweight,
		Postcard,
		PreCutTabs,
		PrePrinted,
		Punched,
		Recycled,
		Reload,						// Reload
		Bond,
		Transparency,
		Custom1,
		Custom2,
		Custom3,
		Custom4,
		Custom5,
		Custom6,
		Custom7
	};
	
	/**
	 * White has no case in setMediaColor and is sent through that method's preset value. Clear is
	 * sent as no-color.
	 */
	public enum MediaColorSettings
	{
		White,
		Blue,
		Yellow,
		Green,
		Pink,
		Clear,
		Ivory,
		Gray,
		Buff,
		Goldenrod,
		Red,
		Orange,
		Other,
		Custom1,
		Custom2,
		Custom3,
		Custom4,
		Custom5,
		Custom6,
		Custom7
	};
	
	/**
	 * setMediaSize has a case for every value listed here. A value added without a case leaves the
	 * size unchanged.
	 */
	public enum MediaSizeSettings
	{
		ISO_A0,
		ISO_A1,
		ISO_A10,
		ISO_A2,
		ISO_A3,
		ISO_A4,
		ISO_A5,
		ISO_A6,
		ISO_A7,
		ISO_A8,
		ISO_A9,
		ISO_B0,
		ISO_B1,
		ISO_B10,
		ISO_B2,
		ISO_B3,
		ISO_B4,
		ISO_B5,
		ISO_B6,
		ISO_B7,
		ISO_B8,
		ISO_B9,
		ISO_C0,
		ISO_C1,
		ISO_C10,
		ISO_C2,
		ISO_C3,
		ISO_C4,
		ISO_C5,
		ISO_C6,
		ISO_C7,
		ISO_C8,
		ISO_C9,
		JIS_B0,
		JIS_B1,
		JIS_B10,
		JIS_B2,
		JIS_B3,
		JIS_B4,
		JIS_B5,
		JIS_B6,
		JIS_B7,
		JIS_B8,
		JIS_B9,
		JIS_EXEC,
		JPN_CHOU2,
		JPN_CHOU3,
		JPN_CHOU4,
		JPN_HAGAKI,
		JPN_KAHU,
		JPN_KAHU2,
		JPN_OUFUKU,
		JPN_YOU4,
		NA_FOOLSCAP,
		NA_GOVT_LETTER,
		NA_INDEX_3X5,
		NA_INDEX_4X6,
		NA_INDEX_5X8,
		NA_JUNIOR_LEGAL,
		NA_LEDGER,
		NA_LEGAL,
		NA_LETTER,
		NA_MONARCH,
		NA_QUARTO,
		NA_TABLOID
	};
	
	public enum OrientationSettings
	{
		Portrait,
		Landscape
	};
	
	public enum PrintQualityLevelSettings
	{
		Automatic,
		Draft,
		Enhanced,
		FastColor,
		HiRes,
		HighSpeed,
		Photo,
		Standard,
		TonerSaver
	};
	
	/**
	 * setStaples sends these as numeric strings, not as names.
	 */
	public enum StapleSettings
	{
		None,
		Staple,
		TopLeft,
		BottomLeft,
		TopRight,
		BottomRight,
		DualLeft,
		DualTop,
		DualRight,
		DualBottom
	};
	
	public static final String XPSPrintQM			= "PrintQM";
    public static final String XPSDocumentName		= "DocName";
    public static final String XPSEmbedId			= "EmbedId";
    public static final String XPSSecurePrint		= "SecPrint";
    public static final String XPSCollate			= "Collate";
    public static final String XPSDuplex			= "Duplex";
    public static final String XPSPageOrient		= "PageOrient";
    public static final String XPSScale				= "Scale";
    public static final String XPSMediaType			= "MediaType";
    public static final String XPSMediaColor		= "MediaColor";
    public static final String XPSStaple			= "Staple";
    
    public XeroxPrintSettings(){
    }

    /**
     * Field initializers run first, so a parcelled copy has an empty myAttrList and cloudDeviceId
     * at -1 along with the fields read here.
     */
    public XeroxPrintSettings(Parcel source) {
        readFromParcel(source);
    }

    /**
     * Null until a setMediaSize overload finds a size, or when rebuilt from a parcel that holds
     * two null dimension strings.
     */
    public SizePair mediaSize;
    public String mediaColor;
    public String mediaType;
    /**
     * These fields hold the translated keyword strings rather than the enum values, so they can be
     * parcelled as plain strings. copies holds whatever string setCopies received.
     */
    public String copies;
    public String stapling;
    public String duplex;
    public String orientation;
    public String printQuality;
    public String collate;
    public String colorMode;

    /**
     * Order must match writeToParcel: x and y dimensions first, then the nine string fields.
     * Two null strings give back a null mediaSize.
     */
    private void readFromParcel(Parcel source) {
        String xDim = source.readString();
        String yDim = source.readString();
        // If only one of the two strings is null, a SizePair is still built and holds that null
        // dimension.
        mediaSize = (xDim == null && yDim == null) ? null : new SizePair(xDim, yDim);
        mediaColor = source.readString();
        mediaType = source.readString();
        copies = source.readString();
        stapling = source.readString();
        duplex = source.readString();
        orientation = source.readString();
        printQuality = source.readString();
        collate = source.readString();
        colorMode = source.readString();
    }

    @Override
    public int describeContents() {
        return 0; 
    }

    /**
     * A null mediaSize is written as two null strings. Only the setMediaSize overloads and the parcel constructor
     * assign it. myAttrList, cloudJobId and cloudDeviceId are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mediaSize == null ? null : mediaSize.xDim);
        dest.writeString(mediaSize == null ? null : mediaSize.yDim);
        dest.writeString(mediaColor);
        dest.writeString(mediaType);
        dest.writeString(copies);
        dest.writeString(stapling);
        dest.writeString(duplex);
        dest.writeString(orientation);
        dest.writeString(printQuality);
        dest.writeString(collate);
        dest.writeString(colorMode);
    }

    /**
     * createFromParcel rebuilds through the Parcel constructor. newArray returns an array of nulls
     * for the platform to fill.
     */
    public static final Creator CREATOR = new Creator() {

        @Override
        public XeroxPrintSettings createFromParcel(Parcel source) {
            return new XeroxPrintSettings(source);
        }

        @Override
        public XeroxPrintSettings[] newArray(int size) {
            return new XeroxPrintSettings[size];
        }
    };
    
	/**
	 * Package-private and never cleared here. Every setter call appends, so calling setCollate
	 * twice leaves two SheetCollate entries with the older one first.
	 */
	List<AttributeEntry> myAttrList = new LinkedList<AttributeEntry>();
	
	/**
	 * Makes a fresh AttributeEntry on each call and stores the value as given, including null. It
	 * returns this so the public setters can chain it.
	 */
	private XeroxPrintSettings setStringAttr(AttributeCategory category, String value) {
		AttributeEntry attr = new AttributeEntry();
		attr.category = category;
		attr.value = value;
		myAttrList.add(attr);
		return this;
	}

	/**
	 * Returns the list itself, so a caller's additions or removals change these settings directly.
	 */
	public List<AttributeEntry> getAttrList() {
		return myAttrList;
	}

    public int getCloudDeviceId() {
        return cloudDeviceId;
    }

    public String getCloudJobId() {
        return cloudJobId;
    }

    public void setCloudDeviceId( int deviceId ) {
        cloudDeviceId = deviceId;
    }

    public void setCloudJobId( String jobId ) {
        cloudJobId = jobId;
    }

    public XeroxPrintSettings setCollate( CollateSettings settingValue )
	{
		String tempStr;
		
		// No current value reaches the default branch, which gives collated just as Collate does.
		// A null argument throws NullPointerException at the switch before anything is stored, and
		// the same holds for every enum setter below.
		switch (settingValue)
		{
	        case Collate:		     
	        	tempStr = "collated";
	        	break;
	        	
	        case Uncollate:
	        	tempStr = "uncollated";
	        	break;
	        	
	        default:		
	        	tempStr = "collated";
	        	break;
		}
		
		// The field and the new attribute entry get the same string, so collate always matches the
		// most recent SheetCollate entry.
		collate = tempStr;
		this.setStringAttr(AttributeCategory.SheetCollate, tempStr);
		
		return this;
	}

    public XeroxPrintSettings setColorEffectsType( ColorEffectsTypeSettings settingValue )
	{
		String tempStr;
		
		switch (settingValue)
		{
	        case Color:		     
	        	tempStr = "color";
	        	break;
	        	
	        case Monochrome:
	        	// Monochrome is sent as monochrome-grayscale and stored the same way in colorMode.
	        	tempStr = "monochrome-grayscale";
	        	break;
	        	
	        default:		
	        	tempStr = "color";
	        	break;
		}
		
		colorMode = tempStr;
		this.setStringAttr(AttributeCategory.ColorEffectsType, tempStr);
		
		return this;
	}
	
    /**
     * The count is text and is not checked. Unlike the name and ID setters, an empty or null value
     * is still appended.
     */
    public XeroxPrintSettings setCopies (String settingValue)
	{
		copies = settingValue;
		this.setStringAttr(AttributeCategory.Copies, settingValue);
		return this;
	}
	
    public XeroxPrintSettings setDocumentName( String settingValue )
	{
		// TextUtils.isEmpty is true for null or a zero-length string, so such a name appends
		// nothing. The name is not kept in a field and is not parcelled.
		if(!TextUtils.isEmpty(settingValue)) {
			this.setStringAttr(AttributeCategory.DocumentName, settingValue);
		}
		return this;
	}
	
    public XeroxPrintSettings setDuplex( DuplexSettings settingValue )
	{
		String tempStr;
		
		// Example: LongEdgeBinding stores two-sided-long-edge in duplex and appends it under
		// Duplex. The default branch, reached by no current value, gives one-sided, the same as
		// Off.
		switch (settingValue)
		{
	        case Off:		     
	        	tempStr = "one-sided";
	        	break;
	        	
	        case LongEdgeBinding:
	        	tempStr = "two-sided-long-edge";
	        	break;
	        	
	        case ShortEdgeBinding:
	        	tempStr = "two-sided-short-edge";
	        	break;
	        	
	        default:		
	        	tempStr = "one-sided";
	        	break;
		}
		
		this.duplex = tempStr;
		this.setStringAttr(AttributeCategory.Duplex, tempStr);
		return this;
	}
	
    public XeroxPrintSettings setEmbedId (String settingValue)
	{
    	// Empty input is skipped. The value goes only to the attribute list under EmbedJobId.
    	if(!TextUtils.isEmpty(settingValue)) {
    		this.setStringAttr(AttributeCategory.EmbedJobId, settingValue);
    	}
    	return this;
	}

    public XeroxPrintSettings setJobAccounting( String IdStr, String UserIdStr )
	{
    	// Both parts must be non-empty. If either is empty, neither entry is added, so the two
    	// accounting entries are always appended as a pair with the ID first.
    	if(!TextUtils.isEmpty(IdStr) && !TextUtils.isEmpty(UserIdStr)){
    		this.setStringAttr(AttributeCategory.JObAccountingId, IdStr);
    		this.setStringAttr(AttributeCategory.JobAccountingUserId, UserIdStr);
    	}
    	
		return this;
	}

    public XeroxPrintSettings setMediaColor( MediaColorSettings selectedColor )
	{
		// The preset covers White, which has no case below; every other value overwrites it.
		// Examples: Clear gives no-color and Custom3 gives custom3. The final string is appended
		// once, after the switch.
		this.mediaColor = "white";
		switch (selectedColor) {
        case Blue:
        	this.mediaColor = "blue";
        	break;
        	
        case Clear:
        	this.mediaColor = "no-color";
        	break;
        	
        case Ivory:
        	this.mediaColor = "ivory";
        	break;
        	
        case Gray:
        	this.mediaColor = "gray";
        	break;
        	
        case Buff:
        	this.mediaColor = "buff";
        	break;
        	
        case Pink:
        	this.mediaColor = "pink";
        	break;
        	
        case Goldenrod:
        	this.mediaColor = "goldenrod";
        	break;
        	
        case Red:
        	this.mediaColor = "red";
        	break;
        	
        case Orange:
        	this.mediaColor = "orange";
        	break;
        	
        case Green:
        	this.mediaColor = "green";
        	break;
        	
        case Other:
        	this.mediaColor = "other";
        	break;
        	
        case Yellow:
        	this.mediaColor = "yellow";
        	break;
            case Custom1:
                this.mediaColor = "custom1";
                break;
            case Custom2:
                this.mediaColor = "custom2";
                break;
            case Custom3:
                this.mediaColor = "custom3";
                break;
            case Custom4:
                this.mediaColor = "custom4";
                break;
            case Custom5:
                this.mediaColor = "custom5";
                break;
            case Custom6:
                this.mediaColor = "custom6";
                break;
            case Custom7:
                this.mediaColor = "custom7";
                break;
        }
		
		this.setStringAttr(AttributeCategory.MediaColor, this.mediaColor);
		
		return this;
	}

    /**
     * Takes the dimensions as given, with no check for null or number format. It appends
     * XDimension before YDimension, and a later size call adds a second pair rather than replacing
     * the first.
     */
    public XeroxPrintSettings setMediaSize(String xDim, String yDim) {
        SizePair tempSize = new SizePair(xDim, yDim);
        mediaSize = tempSize;
        this.setStringAttr(AttributeCategory.XDimension, tempSize.xDim);
        this.setStringAttr(AttributeCategory.YDimension, tempSize.yDim);
        return this;
    }

    public XeroxPrintSettings setMediaSize(MediaSizeSettings selectedSize) {
        SizePair tempSize = null;
        // Each case gives a width and height pair as strings; for example, ISO_A4 yields 21000 and
        // 29700. NA_LEDGER is the only entry with the larger number first, and NA_TABLOID holds
        // the same two numbers the other way round. NA_GOVT_LETTER and NA_QUARTO map to the same
        // pair.
        switch (selectedSize) {
            case NA_LEDGER:
                tempSize = new SizePair("43180", "27940");
                break;
            case NA_LEGAL:
                tempSize = new SizePair("21590", "35560");
                break;
            case NA_LETTER:
                tempSize = new SizePair("21590", "27940");
                break;
            case ISO_A3:
                tempSize = new SizePair("29700", "42000");
                break;
            case ISO_A4:
                tempSize = new SizePair("21000", "29700");
                break;
            case NA_INDEX_3X5:
                tempSize = new SizePair("7620", "12700");
                break;
            case NA_INDEX_4X6:
                tempSize = new SizePair("10160", "15240");
                break;
            case NA_INDEX_5X8:
                tempSize = new SizePair("12700", "20320");
                break;
            case JPN_CHOU3:
                tempSize = new SizePair("12000", "23500");
                break;
            case JPN_CHOU4:
                tempSize = new SizePair("9000", "20500");
                break;
            case JPN_HAGAKI:
                tempSize = new SizePair("10000", "14800");
                break;
            case JPN_YOU4:
                tempSize = new SizePair("10500", "23500");
                break;
            case JIS_B4:
                tempSize = new SizePair("25700", "36400");
                break;
            case JPN_KAHU:
                tempSize = new SizePair("24000", "32210");
                break;
            case JPN_KAHU2:
                tempSize = new SizePair("24000", "33200");
                break;
            case NA_FOOLSCAP:
                tempSize = new SizePair("21590", "33020");
                break;
            case NA_GOVT_LETTER:
                tempSize = new SizePair("20320", "25400");
                break;
            case NA_JUNIOR_LEGAL:
                tempSize = new SizePair("12700", "20300");
                break;
            case NA_MONARCH:
                tempSize = new SizePair("18400", "26700");
                break;
            case NA_QUARTO:
                tempSize = new SizePair("20320", "25400");
                break;
            case NA_TABLOID:
                tempSize = new SizePair("27940", "43180");
                break;
            case ISO_A0:
                tempSize = new SizePair("84100", "118900");
                break;
            case ISO_A1:
                tempSize = new SizePair("59400", "84100");
                break;
            case ISO_A2:
                tempSize = new SizePair("42000", "59400");
                break;
            case ISO_B0:
                tempSize = new SizePair("100000", "141400");
                break;
            case ISO_B1:
                tempSize = new SizePair("70700", "100000");
                break;
            case ISO_B2:
                tempSize = new SizePair("50000", "70700");
                break;
            case ISO_B3:
                tempSize = new SizePair("35300", "50000");
                break;
            case ISO_C1:
                tempSize = new SizePair("64800", "91700");
                break;
            case ISO_C2:
                tempSize = new SizePair("45800", "64800");
                break;
            case ISO_C3:
                tempSize = new SizePair("32400", "45800");
                break;
            case ISO_C4:
                tempSize = new SizePair("22900", "32400");
                break;
            case ISO_C5:
                tempSize = new SizePair("16200", "22900");
                break;
            case ISO_C6:
                tempSize = new SizePair("11400", "16200");
                break;
            case ISO_C7:
                tempSize = new SizePair("8100", "11400");
                break;
            case ISO_C8:
                tempSize = new SizePair("5700", "8100");
                break;
            case ISO_C9:
                tempSize = new SizePair("4000", "5700");
                break;
            case ISO_C10:
                tempSize = new SizePair("2800", "4000");
                break;
            case ISO_C0:
                tempSize = new SizePair("91700", "129700");
                break;
            case JIS_B0:
                tempSize = new SizePair("103000", "145600");
                break;
            case JIS_B1:
                tempSize = new SizePair("72800", "103000");
                break;
            case JIS_B2:
                tempSize = new SizePair("51500", "72800");
                break;
            case JIS_B3:
                tempSize = new SizePair("36400", "51500");
                break;
            case JIS_B5:
                tempSize = new SizePair("18200", "25700");
                break;
            case JIS_B6:
                tempSize = new SizePair("12800", "18200");
                break;
            case JIS_B7:
                tempSize = new SizePair("9100", "12800");
                break;
            case JIS_B8:
                tempSize = new SizePair("6400", "9100");
                break;
            case JIS_B9:
                tempSize = new SizePair("4500", "6400");
                break;
            case JIS_B10:
                tempSize = new SizePair("3200", "4500");
                break;
            case JIS_EXEC:
                tempSize = new SizePair("21600", "33000");
                break;
            case ISO_A10:
                tempSize = new SizePair("2600", "3700");
                break;
            case ISO_A5:
                tempSize = new SizePair("14800", "21000");
                break;
            case ISO_A6:
                tempSize = new SizePair("10500", "14800");
                break;
            case ISO_A7:
                tempSize = new SizePair("7400", "10500");
                break;
            case ISO_A8:
                tempSize = new SizePair("5200", "7400");
                break;
            case ISO_A9:
                tempSize = new SizePair("3700", "5200");
                break;
            case ISO_B10:
                tempSize = new SizePair("3100", "4400");
                break;
            case ISO_B4:
                tempSize = new SizePair("25000", "35300");
                break;
            case ISO_B5:
                tempSize = new SizePair("17600", "25000");
                break;
            case ISO_B6:
                tempSize = new SizePair("12500", "17600");
                break;
            case ISO_B7:
                tempSize = new SizePair("8800", "12500");
                break;
            case ISO_B8:
                tempSize = new SizePair("6200", "8800");
                break;
            case ISO_B9:
                tempSize = new SizePair("4400", "6200");
                break;
            case JPN_CHOU2:
                tempSize = new SizePair("11110", "14600");
                break;
            case JPN_OUFUKU:
                tempSize = new SizePair("14800", "20000");
                break;
            // Reached by no current value and leaves tempSize null.
            default:
                break;

        }

        // With no size found, mediaSize and the attribute list are left as they were rather than
        // cleared.
        if (tempSize != null) {
            mediaSize = tempSize;
            this.setStringAttr(AttributeCategory.XDimension, tempSize.xDim);
            this.setStringAttr(AttributeCategory.YDimension, tempSize.yDim);
        }

        return this;

	}

    public XeroxPrintSettings setMediaType( MediaTypeSettings selectedType )
	{
		// The preset matches what Plain sends. Every current value has a case, so the preset only
		// shows for a value added without one.
		this.mediaType = "stationery";
		switch ( selectedType )
		{
	        case SystemDefault:		     
	        	this.mediaType = "system-default";
	        	break;
	        	
	        case Plain:
	        	this.mediaType = "stationery";
	        	break;
	        	
	        case Bond:
	        	this.mediaType = "bond";
	        	break;
	        	
	        case Cardstock:
	        	this.mediaType = "cardstock";
	        	break;
	        	
	        case Postcard:
	        	this.mediaType = "cardstock-postcard";
	        	break;
	        	
	        case LightWeightCardstock:
	        	this.mediaType = "cardstock-lightweight";
	        	break;
	        	
	        case HeavyWeightCardstock:
	        	this.mediaType = "cardstock-heavyweight";
	        	break;
	        	
	        case LightGlossyCardstock:
	        	this.mediaType = "cardstock-lightweight-glossy";
	        	break;
	        	
	        case HeavyWeightGlossyCardstock:
	        	this.mediaType = "cardstock-heavyweight-glossy";
	        	break;
	        	
	        case GlossyCardstock:
	        	this.mediaType = "cardstock-glossy";
	        	break;
	        	
	        case LightWeightCardstockReload:
	        	this.mediaType = "cardstock-lightweight-reloaded";
	        	break;
	        	
	        case HeavyWeightCardstockReload:
	        	this.mediaType = "cardstock-heavyweight-reloaded";
	        	break;
	        	
	        case LightGlossyCardstockReload:
	        	this.mediaType = "cardstock-lightweight-glossy-reloaded";
	        	break;
	        	
	        case HeavyWeightGlossyCardstockReload:
	        	this.mediaType = "cardstock-heavyweight-glossy-reloaded";
	        	break;
	        	
	        case GlossyCardstockReload:
	        	this.mediaType = "cardstock-glossy-reloaded";
	        	break;
	        	
	        case CardstockReload:
	        	this.mediaType = "cardstock-reloaded";
	        	break;
	        	
	        case Envelope:
	        	this.mediaType = "envelope";
	        	break;
	        	
	        case FullCutTabs:
	        	// FullCutTabs is sent as a heavyweight form of pre-cut-tabs rather than as a
	        	// keyword of its own.
	        	this.mediaType = "pre-cut-tabs-heavyweight";
	        	break;
	        	
	        case PreCutTabs:
	        	this.mediaType = "pre-cut-tabs";
	        	break;
	        	
	        case Glossy:
	        	this.mediaType = "stationery-glossy";
	        	break;
	        	
	        case Labels:
	        	this.mediaType = "labels";
	        	break;
	        	
	        case Letterhead:
	        	this.mediaType = "stationery-letterhead";
	        	break;
	        	
	        case Lightweight:
	        	this.mediaType = "stationery-lightweight";
	        	break;
	        	
	        case PrePrinted:
	        	this.mediaType = "stationery-pre-printed";
	        	break;
	        	
	        case Punched:
	        	this.mediaType = "stationery-pre-punched";
	        	break;
	        	
	        case Recycled:
	        	this.mediaType = "stationery-recycled";
	        	break;
	        	
	        case Reload:
	        	this.mediaType = "stationery-reloaded";
	        	break;
	        	
	        case Transparency:
	        	this.mediaType = "transparency";
	        	break;

            case Custom1:
                this.mediaType = "custom1";
                break;

            case Custom2:
                this.mediaType = "custom2";
                break;

            case Custom3:
                this.mediaType = "custom3";
                break;

            case Custom4:
                this.mediaType = "custom4";
                break;

            case Custom5:
                this.mediaType = "custom5";
                break;

            case Custom6:
                this.mediaType = "custom6";
                break;

            case Custom7:
                this.mediaType = "custom7";
                break;
        }

		this.setStringAttr(AttributeCategory.MediaType, this.mediaType);

		return this;
	}
	
    public XeroxPrintSettings setOrientation( OrientationSettings settingValue )
	{
		String tempStr;
		
		// The default branch gives portrait, as Portrait does, and no current value reaches it.
		switch (settingValue)
		{
	        case Portrait:		     
	        	tempStr = "portrait";
	        	break;
	        	
	        case Landscape:
	        	tempStr = "landscape";
	        	break;
	        	
	        default:		
	        	tempStr = "portrait";
	        	break;
		}
		this.orientation = tempStr;
		this.setStringAttr(AttributeCategory.PageOrientation, tempStr);
		return this;
	}
	
    public XeroxPrintSettings setPrintQualityMode( PrintQualityLevelSettings qualityLevel)
	{
		String tempStr;
		
		// Draft is sent as fast-draft, HiRes as highest-resolution and Photo as photographic. The
		// other names are lowercased and hyphenated; for example, TonerSaver becomes toner-saver.
		switch (qualityLevel)
		{
	        case Automatic:		     
	        	tempStr = "automatic";
	        	break;
	        	
	        case Draft:
	        	tempStr = "fast-draft";
	        	break;
	        	
	        case Enhanced:
	        	tempStr = "enhanced";
	        	break;
	        	
	        case FastColor:
	        	tempStr = "fast-color";
	        	break;
	        	
	        case HiRes:
	        	tempStr = "highest-resolution";
	        	break;
	        	
	        case HighSpeed:
	        	tempStr = "high-speed";
	        	break;
	        	
	        case Photo:
	        	tempStr = "photographic";
	        	break;
	        	
	        case Standard:
	        	tempStr = "standard";
	        	break;
	        	
	        case TonerSaver:
	        	tempStr = "toner-saver";
	        	break;
	        	
	        default:		
	        	tempStr = "automatic";
	        	break;
		}
		
		this.printQuality = tempStr;
		this.setStringAttr(AttributeCategory.PrintQualityMode, tempStr);
		
		return this;
	}
	
    public XeroxPrintSettings setSecurePrintPasscode( String passcode )
	{
		// An empty passcode appends nothing, so a job's needsXCPTHeaders stays false unless an
		// earlier call added a passcode. The passcode is kept only in the attribute list.
		if(!TextUtils.isEmpty(passcode)){
			this.setStringAttr(AttributeCategory.SecurePrintPasscode, passcode );	
		}
		return this;
	}

    public XeroxPrintSettings setStaples( StapleSettings selectedType )
	{
		String tempStr;
		
		// Values are passed on exactly as listed; for example, DualTop stores 29 in stapling. None
		// and the default branch both give 3.
		switch (selectedType)
		{
	        case None:		     
	        	tempStr = "3";
	        	break;
	        	
	        case Staple:
	        	tempStr = "4";
	        	break;
	        	
	        case TopLeft:
	        	tempStr = "20";
	        	break;
	        	
	        case BottomLeft:
	        	tempStr = "21";
	        	break;
	        	
	        case TopRight:
	        	tempStr = "22";
	        	break;
	        	
	        case BottomRight:
	        	tempStr = "23";
	        	break;
	        	
	        case DualLeft:
	        	tempStr = "28";
	        	break;
	        	
	        case DualTop:
	        	tempStr = "29";
	        	break;
	        	
	        case DualRight:
	        	tempStr = "30";
	        	break;
	        	
	        case DualBottom:
	        	tempStr = "31";
	        	break;
	        	
	        default:		
	        	tempStr = "3";
	        	break;
		}
		
		this.stapling = tempStr;
		this.setStringAttr(AttributeCategory.StaplingVal, tempStr);
		return this;
	}

    public XeroxPrintSettings setUserId( String UserIdStr ) {
        // One non-empty ID is appended twice, first under UserId and then under
        // JobOriginatingUserName. Empty or null input adds neither.
        if(!TextUtils.isEmpty(UserIdStr)) {
            setStringAttr(AttributeCategory.UserId, UserIdStr);
            setStringAttr(AttributeCategory.JobOriginatingUserName, UserIdStr);
        }
        return this;
    }
}

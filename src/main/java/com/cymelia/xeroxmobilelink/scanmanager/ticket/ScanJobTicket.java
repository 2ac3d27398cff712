/*
 * Holds every setting used to start a scan, renders them as a ScanJobTicket XML document in the
 * eipjobmodel namespace, and can be parceled. The constructor fills defaults, and setters change a
 * few fields. toXml creates the xmlWriter that all the private append methods share. It then
 * writes schemaVersion, JobDescription and JobProcessing, which holds Input followed by Output, so
 * the append methods can only run from inside toXml. writeToParcel and the Parcel constructor must
 * list fields in the same order.
 */
package com.cymelia.xeroxmobilelink.scanmanager.ticket;

import android.os.Parcel;
import android.os.Parcelable;

import com.cymelia.mobileprint.ColorMode;
import com.cymelia.mobileprint.CompressionType;
import com.cymelia.mobileprint.ContentType;
import com.cymelia.mobileprint.ContrastType;
import com.cymelia.mobileprint.DestinationType;
import com.cymelia.mobileprint.EdgeEraseUnits;
import com.cymelia.mobileprint.FileFormat;
import com.cymelia.mobileprint.FilingPolicy;
import com.cymelia.mobileprint.HostType;
import com.cymelia.mobileprint.ImageContent;
import com.cymelia.mobileprint.LoginSourceType;
import com.cymelia.mobileprint.MaskingRequired;
import com.cymelia.mobileprint.Orientation;
import com.cymelia.mobileprint.OriginalType;
import com.cymelia.mobileprint.PrintMediaSize;
import com.cymelia.mobileprint.Resolution;
import com.cymelia.mobileprint.XmlAttribute;
import com.cymelia.mobileprint.XmlWriter;
import com.cymelia.mobileprint.Duplex;

import java.util.ArrayList;

/**
 * This class hosts all the job settings for initiating a scan job
 *
 */
public class ScanJobTicket implements Parcelable {

	/**
	 * The three version strings have no default, so they stay null unless set; toXml writes them
	 * as MajorVersion, MinorVersion and Revision.
	 */
	private String schemaUrl;
	private String majorVersion;
	private String minorVersion;
	private String revision;

	private String jobName;

	// Document security
	private String masterPassword;

	// Layout Adjustment
	private Orientation inputOrientation;
	/**
	 * Optional: when null, appendLayoutAdjustment still writes InputMediaSize, but with no
	 * MediaSizeType child.
	 */
	private PrintMediaSize mediaSizeType;

	/**
	 * One margin set per side. Both default to inches with zero margins, and appendInputEdgeErase
	 * dereferences both, so neither may be null.
	 */
	private InputEdgeEraseSide side1Erase;
	private InputEdgeEraseSide side2Erase;

	// Image options
	private int darkness;
	private int sharpness;
	/**
	 * toXml calls toString on contrastType without a null check, and always writes manualContrast
	 * beside it as ManualValue.
	 */
	private ContrastType contrastType;
	private int manualContrast;
	private boolean autoExposure;
	private Resolution resolution;
	private int saturation;

	// Image Settings
	private CompressionType imageFormat;
	private int bitsPerPixel;
	private boolean optimizedForWebView;

	// original Type
	private OriginalType originalSubType;
	private ContentType documentImageMode;

	// Metadata
	private String metaDataPrompt;
	private String metaDataFieldName;
	private boolean metaDataRequiredEntry;
	private String metaDataType;
	/**
	 * metaDataMaskingRequired may be null for toXml, which then omits the element, but
	 * writeToParcel calls name() on it.
	 */
	private MaskingRequired metaDataMaskingRequired;

	// Destination
	private DestinationType destinationType;
	private String friendlyName;
	private LoginSourceType loginSourceType;
	private String userName;
	private String password;
	private FilingPolicy filingPolicy;
	private HostType host;
	private String path;
	private String share;
	private boolean validateCertificate;
	private String phoneNumber;
	private String scriptPath;
	private FileFormat documentFormat;
	/**
	 * toXml skips colorMode and sides when null, as it does originalSubType, documentImageMode and
	 * resolution; writeToParcel does not.
	 */
	private ColorMode colorMode;
	private Duplex sides;

	/**
	 * Replaced by each toXml call and used by every append method. It is null until toXml first
	 * runs, so no append method may be called before that.
	 */
	XmlWriter xmlWriter = null;

	private ImageContent contentType;

	/**
	 * Builds the whole document in one StringBuilder: an XML declaration line, the root element
	 * with the xsi, xsd and default eipjobmodel namespace attributes, then the three sections in
	 * schema order. includeAccount only decides whether Input ends with an Accounting block. It
	 * throws NullPointerException if inputOrientation was never set, because the constructor
	 * leaves it null and appendLayoutAdjustment calls toString on it.
	 */
	public String toXml(boolean includeAccount) {
		StringBuilder xml = new StringBuilder();
		xmlWriter = new XmlWriter();
		// header
		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("\n");

		ArrayList<XmlAttribute> attrList = new ArrayList<XmlAttribute>();
		attrList.add(new XmlAttribute("xmlns", "xsi",
				"http://www.w3.org/2001/XMLSchema-instance"));
		attrList.add(new XmlAttribute("xmlns", "xsd",
				"http://www.w3.org/2001/XMLSchema"));
		attrList.add(new XmlAttribute("xmlns",
				"http://schemas.cymelia.com/enterprise/eipjobmodel/1"));
		xml.append(xmlWriter.startTagWithAttributes("ScanJobTicket", attrList,
				true));
		appendSchemaVersion(xml);
		appendJobDescription(xml);
		appendJobProcessing(xml, includeAccount);
		xml.append(xmlWriter.endTagLine("ScanJobTicket"));
		return xml.toString();
	}

	private void appendJobDescription(StringBuilder xml) {
		xml.append(xmlWriter.startTag("JobDescription"));
		xml.append(xmlWriter.simpleElement("JobName", jobName));
		xml.append(xmlWriter.endTagLine("JobDescription"));
	}

	/**
	 * Input must come before Output inside JobProcessing.
	 */
	private void appendJobProcessing(StringBuilder xml, boolean includeAccount) {
		xml.append(xmlWriter.startTag("JobProcessing"));
		appendInput(xml, includeAccount);
		appendOutput(xml);
		xml.append(xmlWriter.endTagLine("JobProcessing"));
	}

	/**
	 * Defines name and version of schema used when processing job template
	 * 
	 * @param xml
	 *            output document
	 */
	private void appendSchemaVersion(StringBuilder xml) {
		xml.append(xmlWriter.startTag("schemaVersion"));
		xml.append(xmlWriter.simpleElement("MajorVersion", majorVersion));
		xml.append(xmlWriter.simpleElement("MinorVersion", minorVersion));
		xml.append(xmlWriter.simpleElement("Revision", revision));
		xml.append(xmlWriter.endTagLine("schemaVersion"));
	}

	/**
	 * ColorMode and Sides are written only when set. The sections after them come in a fixed
	 * order, with Accounting last and only when includeAccount is true.
	 */
	private void appendInput(StringBuilder xml, boolean includeAccount) {
		xml.append(xmlWriter.startTag("Input"));

		// ColorMode
		if (colorMode != null)
			xml.append(xmlWriter.simpleElement("ColorMode", colorMode
					.toString()));
		
		// Sides
		if(sides != null)
			xml.append(xmlWriter.simpleElement("Sides", sides.toString()));

		appendOriginalType(xml);
		appendImageOptions(xml);
		appendLayoutAdjustment(xml);
		appendImageSettings(xml);
		if (includeAccount)
			appendAccounting(xml);
		xml.append(xmlWriter.endTagLine("Input"));
	}

	/**
	 * OriginalType is always written, even when both children are null and it ends up empty.
	 */
	private void appendOriginalType(StringBuilder xml) {
		xml.append(xmlWriter.startTag("OriginalType"));

		if(originalSubType != null)
			xml.append(xmlWriter.simpleElement("OriginalSubType",
				originalSubType.toString()));
		if(documentImageMode != null)
			xml.append(xmlWriter.simpleElement("DocumentImageMode",
				documentImageMode.toString()));
		xml.append(xmlWriter.endTagLine("OriginalType"));
	}

	/**
	 * Numbers are written in decimal via String.valueOf. With constructor defaults this gives
	 * Darkness 0, Sharpness 0, ManualValue 0 and Saturation 0. Resolution appears only when
	 * non-null.
	 */
	private void appendImageOptions(StringBuilder xml) {
		xml.append(xmlWriter.startTag("ImageOptions"));

		xml.append(xmlWriter
				.simpleElement("Darkness", String.valueOf(darkness)));
		xml.append(xmlWriter
				.simpleElement("Sharpness", String.valueOf(sharpness)));

		xml.append(xmlWriter.startTag("Contrast"));
		xml.append(xmlWriter.simpleElement("ContrastType",
				contrastType.toString()));
		xml.append(xmlWriter.simpleElement("ManualValue",
				String.valueOf(manualContrast)));
		xml.append(xmlWriter.endTagLine("Contrast"));

		// Maps the flag to text: true gives Auto and false gives Off, so the default is Auto.
		xml.append(xmlWriter.simpleElement("AutoExposure", autoExposure ? "Auto"
				: "Off"));
		if(resolution!=null)
			xml.append(xmlWriter.simpleElement("Resolution",
				resolution.toString()));
		xml.append(xmlWriter
				.simpleElement("Saturation", String.valueOf(saturation)));
		xml.append(xmlWriter.endTagLine("ImageOptions"));
	}

	/**
	 * Side1 and Side2 share one structure: the unit text, then Top, Bottom, Left and Right inside
	 * ManualValue. With the default sides, each side gets the toString of EdgeEraseUnits.INCHES
	 * and four 0 values.
	 */
	private void appendInputEdgeErase(StringBuilder xml) {
		xml.append(xmlWriter.startTag("InputEdgeErase"));

		xml.append(xmlWriter.startTag("Side1"));
		xml.append(xmlWriter.simpleElement("SideEdgeEraseUnits", side1Erase
				.getUnits().toString()));
		xml.append(xmlWriter.startTag("ManualValue"));
		xml.append(xmlWriter.simpleElement("Top", String.valueOf(side1Erase
				.getTop())));
		xml.append(xmlWriter.simpleElement("Bottom", String.valueOf(side1Erase
				.getBottom())));
		xml.append(xmlWriter.simpleElement("Left", String.valueOf(side1Erase
				.getLeft())));
		xml.append(xmlWriter.simpleElement("Right", String.valueOf(side1Erase
				.getRight())));
		xml.append(xmlWriter.endTagLine("ManualValue"));
		xml.append(xmlWriter.endTagLine("Side1"));

		xml.append(xmlWriter.startTag("Side2"));
		xml.append(xmlWriter.simpleElement("SideEdgeEraseUnits", side2Erase
				.getUnits().toString()));
		xml.append(xmlWriter.startTag("ManualValue"));
		xml.append(xmlWriter.simpleElement("Top", String.valueOf(side2Erase
				.getTop())));
		xml.append(xmlWriter.simpleElement("Bottom", String.valueOf(side2Erase
				.getBottom())));
		xml.append(xmlWriter.simpleElement("Left", String.valueOf(side2Erase
				.getLeft())));
		xml.append(xmlWriter.simpleElement("Right", String.valueOf(side2Erase
				.getRight())));
		xml.append(xmlWriter.endTagLine("ManualValue"));
		xml.append(xmlWriter.endTagLine("Side2"));

		xml.append(xmlWriter.endTagLine("InputEdgeErase"));
	}

	/**
	 * InputOrientation is written with no null check, so inputOrientation must be set first.
	 * MediaSizeType is optional inside an InputMediaSize element that is always written, and the
	 * edge-erase block closes the section.
	 */
	private void appendLayoutAdjustment(StringBuilder xml) {
		xml.append(xmlWriter.startTag("LayoutAdjustment"));
		xml.append(xmlWriter.simpleElement("InputOrientation",
				inputOrientation.toString()));

		xml.append(xmlWriter.startTag("InputMediaSize"));
		if(mediaSizeType!=null)
			xml.append(xmlWriter.simpleElement("MediaSizeType",
				mediaSizeType.toString()));
		xml.append(xmlWriter.endTagLine("InputMediaSize"));

		appendInputEdgeErase(xml);

		xml.append(xmlWriter.endTagLine("LayoutAdjustment"));
	}

	/**
	 * Only bitsPerPixel and the web-view flag are written, the flag as true or false; the defaults
	 * give 8 and true.
	 */
	private void appendImageSettings(StringBuilder xml) {
		xml.append(xmlWriter.startTag("ImageSettings"));
		xml.append(xmlWriter.simpleElement("BitsPerPixel",
				String.valueOf(bitsPerPixel)));
		xml.append(xmlWriter.simpleElement("OptimizedForFastWebView",
				String.valueOf(optimizedForWebView)));
		xml.append(xmlWriter.endTagLine("ImageSettings"));
	}

	/**
	 * Both ids are the literal ScanToEmail, whatever the ticket's fields hold.
	 */
	private void appendAccounting(StringBuilder xml) {
		xml.append(xmlWriter.startTag("Accounting"));
		xml.append(xmlWriter.startTag("Jba"));
		xml.append(xmlWriter.simpleElement("JobAccountingUserId",
				"ScanToEmail"));
		xml.append(xmlWriter.simpleElement("JobAccountId", "ScanToEmail"));
		xml.append(xmlWriter.endTagLine("Jba"));
		xml.append(xmlWriter.endTag("Accounting", true));
	}

	/**
	 * Destination settings are written in a fixed order inside Destination/ManualValue, with
	 * userName and password written as stored into AuthenticatedUser. destinationType,
	 * loginSourceType, filingPolicy, host and documentFormat are dereferenced here and must be
	 * non-null. MetaData follows Destination: four of its children appear only when non-null, and
	 * MetaDataRequiredEntry is always written.
	 */
	private void appendOutput(StringBuilder xml) {
		xml.append(xmlWriter.startTag("Output"));
		xml.append(xmlWriter.startTag("Destination"));
		xml.append(xmlWriter.simpleElement("DestinationType",
				destinationType.toString()));

		xml.append(xmlWriter.startTag("ManualValue"));

		xml.append(xmlWriter.simpleElement("FriendlyName", friendlyName));
		xml.append(xmlWriter.startTag("LoginSource"));
		xml.append(xmlWriter.simpleElement("LoginSourceType",
				loginSourceType.toString()));

		xml.append(xmlWriter.startTag("AuthenticatedUser"));
		xml.append(xmlWriter.simpleElement("UserName", userName));
		xml.append(xmlWriter.simpleElement("Password", password));
		xml.append(xmlWriter.endTagLine("AuthenticatedUser"));
		xml.append(xmlWriter.endTagLine("LoginSource"));

		xml.append(xmlWriter.simpleElement("FilingPolicy",
				filingPolicy.toString()));
		xml.append(xmlWriter.simpleElement("Host", host.toString()));
		xml.append(xmlWriter.simpleElement("Path", path));
		xml.append(xmlWriter.simpleElement("Share", share));
		xml.append(xmlWriter.simpleElement("ValidateCertificate",
				String.valueOf(validateCertificate)));
		xml.append(xmlWriter.simpleElement("PhoneNumber", phoneNumber));
		xml.append(xmlWriter.simpleElement("ScriptPath", scriptPath));
		xml.append(xmlWriter.simpleElement("DocumentFormat",
				documentFormat.toString()));

		// The constructor leaves masterPassword null, so DocumentSecurity is left out unless it is
		// set.
		if (masterPassword != null) {
			xml.append(xmlWriter.startTag("DocumentSecurity"));
			xml.append(xmlWriter.simpleElement("MasterPassword",
					masterPassword.toString()));
			xml.append(xmlWriter.endTagLine("DocumentSecurity"));
		}

		xml.append(xmlWriter.endTagLine("ManualValue"));
		xml.append(xmlWriter.endTagLine("Destination"));

		xml.append(xmlWriter.startTag("MetaData"));
		if (metaDataPrompt != null)
			xml.append(xmlWriter.simpleElement("MetaDataPrompt", metaDataPrompt));
		if (metaDataFieldName != null)
			xml.append(xmlWriter.simpleElement("MetaDataFieldName",
					metaDataFieldName));
		xml.append(xmlWriter.simpleElement("MetaDataRequiredEntry",
				String.valueOf(metaDataRequiredEntry)));
		if (metaDataType != null)
			xml.append(xmlWriter.simpleElement("MetaDataType", metaDataType));
		if (metaDataMaskingRequired != null)
			xml.append(xmlWriter.simpleElement("MetaDataMaskingRequired",
					metaDataMaskingRequired.toString()));
		xml.append(xmlWriter.endTagLine("MetaData"));

		xml.append(xmlWriter.endTagLine("Output"));
	}

	public void setRevision(String v) {
		revision = v;
	}

	/**
	 * Sets whether the original is scanned one- or two-sided
	 * 
	 * @param side
	 */
	public void setSides(Duplex side) {
		sides = side;
	}

	/**
	 * Sets a default for every field that toXml or writeToParcel dereferences without a check,
	 * except inputOrientation and mediaSizeType, which stay null. The version strings and
	 * masterPassword also stay null, and saturation keeps the int default of 0.
	 */
	public ScanJobTicket() {

		jobName = "eipjobmodel:JobName";

		this.colorMode = ColorMode.FULL_COLOR;
		this.sides = Duplex.ONE_SIDED;
		this.originalSubType = OriginalType.PHOTOGRAPH_ORIGINAL;
		this.documentImageMode = ContentType.PHOTO;

		this.darkness = 0;
		this.sharpness = 0;
		this.contrastType = ContrastType.AUTO;
		this.manualContrast = 0;
		this.autoExposure = true;
		this.resolution = Resolution.R_300x300;

		// Both sides start with zero margins in inches.
		side1Erase = new InputEdgeEraseSide(EdgeEraseUnits.INCHES);
		side2Erase = new InputEdgeEraseSide(EdgeEraseUnits.INCHES);

		this.imageFormat = CompressionType.JPEG;
		this.bitsPerPixel = 8; 
		this.optimizedForWebView = true;
		this.contentType = ImageContent.IMAGE_ONLY;

		destinationType = DestinationType.XEROX_SCAN_WEBSERVICE;
		this.friendlyName = "WEB_SVC";
		loginSourceType = LoginSourceType.NONE;
		userName = "eipjobmodel:UserName";
		password = "eipjobmodel:Password";
		filingPolicy = FilingPolicy.NEW_AUTO_GENERATE;
		host = HostType.HOST_NAME;
		path = "eipjobmodel:Path";
		share = "eipjobmodel:Share";
		validateCertificate = false;
		phoneNumber = "eipjobmodel:PhoneNumber";
		scriptPath = "eipjobmodel:ScriptPath";

		documentFormat = FileFormat.PDF;

		metaDataPrompt = "";
		metaDataFieldName = "eipjobmodel:MetaDataFieldName";
		metaDataRequiredEntry = true;
		metaDataType = "eipjobmodel:MetaDataType";
		metaDataMaskingRequired = com.cymelia.mobileprint.MaskingRequired.MASK_ONLY;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes strings and primitives first, then enum names, then the two edge-erase sides. Each
	 * boolean goes as one byte, 1 for true and 0 for false, and the reader takes any nonzero byte
	 * as true. The Parcel constructor reads back in exactly this order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(majorVersion);
		dest.writeString(minorVersion);
		dest.writeString(revision);
		dest.writeString(jobName);
		dest.writeInt(darkness);
		dest.writeInt(sharpness);
		dest.writeInt(manualContrast);
		dest.writeByte((byte) (autoExposure ? 1 : 0));
		dest.writeInt(saturation);
		dest.writeInt(bitsPerPixel);
		dest.writeByte((byte) (optimizedForWebView ? 1 : 0));
		dest.writeString(friendlyName);
		dest.writeString(userName);
		dest.writeString(password);
		dest.writeString(path);
		dest.writeString(share);
		dest.writeByte((byte) (validateCertificate ? 1 : 0));
		dest.writeString(phoneNumber);
		dest.writeString(scriptPath);
		dest.writeString(metaDataPrompt);
		dest.writeString(metaDataFieldName);
		dest.writeByte((byte) (metaDataRequiredEntry ? 1 : 0));
		dest.writeString(metaDataType);
		dest.writeString(masterPassword);

		// Enums travel by name() and are read back with valueOf, so each must be non-null when
		// parceling, except inputOrientation and mediaSizeType: the default constructor leaves
		// them unset, and an unset one travels as null.
		dest.writeString(colorMode.name());
		dest.writeString(sides.name());
		dest.writeString(originalSubType.name());
		dest.writeString(documentImageMode.name());
		dest.writeString(resolution.name());
		dest.writeString(inputOrientation == null ? null : inputOrientation.name());
		dest.writeString(contrastType.name());
		dest.writeString(mediaSizeType == null ? null : mediaSizeType.name());
		dest.writeString(imageFormat.name());
		dest.writeString(contentType.name());
		dest.writeString(destinationType.name());
		dest.writeString(loginSourceType.name());
		dest.writeString(filingPolicy.name());
		dest.writeString(host.name());
		dest.writeString(documentFormat.name());
		dest.writeString(metaDataMaskingRequired.name());

		dest.writeParcelable(side1Erase, flags);
		dest.writeParcelable(side2Erase, flags);

	}

	/**
	 * Mirrors writeToParcel field for field. schemaUrl is not parceled, so it is null in the copy,
	 * and xmlWriter stays null until the copy's first toXml call.
	 */
	protected ScanJobTicket(Parcel in) {
		majorVersion = in.readString();
		minorVersion = in.readString();
		revision = in.readString();
		jobName = in.readString();
		darkness = in.readInt();
		sharpness = in.readInt();
		manualContrast = in.readInt();
		autoExposure = in.readByte() != 0;
		saturation = in.readInt();
		bitsPerPixel = in.readInt();
		optimizedForWebView = in.readByte() != 0;
		friendlyName = in.readString();
		userName = in.readString();
		password = in.readString();
		path = in.readString();
		share = in.readString();
		validateCertificate = in.readByte() != 0;
		phoneNumber = in.readString();
		scriptPath = in.readString();
		metaDataPrompt = in.readString();
		metaDataFieldName = in.readString();
		metaDataRequiredEntry = in.readByte() != 0;
		metaDataType = in.readString();
		masterPassword = in.readString();

		// valueOf throws IllegalArgumentException for an unknown name and NullPointerException for
		// null, so these names must be written non-null.
		colorMode = ColorMode.valueOf(in.readString());
		sides = Duplex.valueOf(in.readString());
		originalSubType = OriginalType.valueOf(in.readString());
		documentImageMode = ContentType.valueOf(in.readString());
		resolution = Resolution.valueOf(in.readString());
		// A null name read here leaves inputOrientation null instead of calling valueOf;
		// mediaSizeType below is handled the same way.
		String orientation = in.readString();
		inputOrientation = orientation == null ? null : Orientation.valueOf(orientation);
		contrastType = ContrastType.valueOf(in.readString());
		String mediaSize = in.readString();
		mediaSizeType = mediaSize == null ? null : PrintMediaSize.valueOf(mediaSize);
		imageFormat = CompressionType.valueOf(in.readString());
		contentType = ImageContent.valueOf(in.readString());
		destinationType = DestinationType.valueOf(in.readString());
		loginSourceType = LoginSourceType.valueOf(in.readString());
		filingPolicy = FilingPolicy.valueOf(in.readString());
		host = HostType.valueOf(in.readString());
		documentFormat = FileFormat.valueOf(in.readString());
		metaDataMaskingRequired = MaskingRequired.valueOf(in.readString());

		// Each side is rebuilt through InputEdgeEraseSide.CREATOR, found via that class's loader.
		side1Erase = in.readParcelable(InputEdgeEraseSide.class
				.getClassLoader());
		side2Erase = in.readParcelable(InputEdgeEraseSide.class
				.getClassLoader());
	}

	/**
	 * Used by readParcelable when a ScanJob is rebuilt from a parcel.
	 */
	public static final Creator<ScanJobTicket> CREATOR = new Creator<ScanJobTicket>() {
		@Override
		public ScanJobTicket createFromParcel(Parcel source) {
			return new ScanJobTicket(source);
		}

		@Override
		public ScanJobTicket[] newArray(int size) {
			return new ScanJobTicket[size];
		}
	};

	public void setDocumentFormat(FileFormat docFormat) {
		this.documentFormat = docFormat;
	}

	public ColorMode getColorMode() {
		return colorMode;
	}

	public PrintMediaSize getMediaSizeType() {
		return mediaSizeType;
	}

	public void setMediaSizeType(PrintMediaSize mediaSizeType) {
		this.mediaSizeType = mediaSizeType;
	}

	public Orientation getInputOrientation() {
		return inputOrientation;
	}

	public void setInputOrientation(Orientation orientation) {
		this.inputOrientation = orientation;
	}

	public Resolution getResolution() {
		return resolution;
	}

	public void setResolution(Resolution res) {
		this.resolution = res;
	}

	public void setColorMode(ColorMode mode) {
		this.colorMode = mode;
	}

	public FileFormat getDocumentFormat() {
		return documentFormat;
	}

	public Duplex getSides() {
		return sides;
	}

	public void setSchemaUrl(String schemaUrl) {
		this.schemaUrl = schemaUrl;
	}

	public void setMajorVersion(String majorVersion) {
		this.majorVersion = majorVersion;
	}

	public void setMinorVersion(String minorVersion) {

		this.minorVersion = minorVersion;
	}
}

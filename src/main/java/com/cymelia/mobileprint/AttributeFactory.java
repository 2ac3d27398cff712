/*
 * Builds MediaAttribute objects from an AttributeCategory. newAttributeOfType picks the concrete
 * class through one switch, and both public methods go through it. createAttribute returns that
 * object with no value set, while createAttributeWithValue also fills it from an AttributeEntry's
 * value. Every call constructs a new instance, and the factory itself holds no fields.
 */
package com.cymelia.mobileprint;

/**
 * Maps each AttributeCategory to a MediaAttribute; every call creates a fresh object.
 */
public class AttributeFactory {
    /**
     * Categories with no case here fall to default and yield null, so callers must be ready for a
     * null result. A null argument throws NullPointerException at the switch, as Java does for
     * enum switches on null.
     */
    private MediaAttribute newAttributeOfType(AttributeCategory mediaColKeyword) {
        MediaAttribute mediaAttribute = null;
        switch (mediaColKeyword) {
            case SecurePrintPasscode:
                mediaAttribute = new PasscodeAttribute();
                break;
            case SecurePrintPasscodeEncryption:
                mediaAttribute = new PasscodeEncryptionAttribute();
                break;
            case DocumentName:
                mediaAttribute = new DocumentNameAttribute();
                break;
            case JObAccountingId:
                mediaAttribute = new JobAccountingIdAttribute();
                break;
            case JobAccountingUserId:
                mediaAttribute = new JobAccountingUserIdAttribute();
                break;
            case JobOriginatingUserName:
                mediaAttribute = new JobOriginatingUserNameAttribute();
                break;
            case UserId:
                mediaAttribute = new UserIdAttribute();
                break;
            case Duplex:
                mediaAttribute = new DuplexAttribute();
                break;
            case PageOrientation:
                mediaAttribute = new DocumentReadingOrientationAttributes();
                break;
            case Copies:
                mediaAttribute = new CopiesAttribute();
                break;
            case ColorEffectsType:
                mediaAttribute = new ColorEffectsAttributeSchema();
                break;
            case PrintQualityMode:
                mediaAttribute = new PrintQualityOption();
                break;
            case MediaSize:
                mediaAttribute = new MediaSizeAttribute();
                break;
            case MediaColor:
                mediaAttribute = new MediaColorAttribute();
                break;
            case MediaType:
                mediaAttribute = new MediaTypeAttribute();
                break;
            // Both dimension categories share MediaSizeAttribute2 and differ only in the axis
            // passed to its constructor.
            case XDimension:
                mediaAttribute = new MediaSizeAttribute2(MediaSizeAttribute2.Axis.X);
                break;
            case YDimension:
                mediaAttribute = new MediaSizeAttribute2(MediaSizeAttribute2.Axis.Y);
                break;
            case SheetCollate:
                mediaAttribute = new SheetCollateAttribute();
                break;
            case Stapling:
                mediaAttribute = new StaplingAttribute();
                break;
            case StaplingVal:
                mediaAttribute = new StaplingOptionsSchema();
                break;
            case MediaCol:
                mediaAttribute = new MediaColAttribute();
                break;
            case EmbedJobId:
                mediaAttribute = new EmbedJobIdAttribute();
                break;
            case ClientDefault:
                mediaAttribute = new ClientDefaultAttribute();
                break;
            case XpifOperation:
                mediaAttribute = new XpifOperationAttributes();
                break;
            case JobTemplate:
                mediaAttribute = new JobTemplateAttributes();
                break;
            case XPIF:
                mediaAttribute = new XpifAttribute();
                break;
            default:
                break;
        }
        return mediaAttribute;
    }

    /**
     * Returns the object with no value set; it may be null for unmapped categories.
     */
    public MediaAttribute createAttribute(AttributeCategory mediaColKeyword) {
        return newAttributeOfType(mediaColKeyword);
    }

    /**
     * Precondition: attribute is non-null and its category has a case in newAttributeOfType,
     * because the result is used without a null check.
     */
    public MediaAttribute createAttributeWithValue(AttributeEntry attribute) {
        AttributeCategory mediaColKeyword = attribute.category;
        MediaAttribute mediaAttribute = newAttributeOfType(mediaColKeyword);

        // The passcode category is stored through setValue on its concrete type; every other
        // category, SecurePrintPasscodeEncryption included, gets the entry's value through
        // setLabel.
        switch (mediaColKeyword) {
            case SecurePrintPasscode:
                ((PasscodeAttribute) mediaAttribute).setValue(attribute.value);
                break;
            default:
                mediaAttribute.setLabel(attribute.value);
                break;
        }
        return mediaAttribute;
    }

}

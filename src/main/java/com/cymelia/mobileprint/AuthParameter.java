package com.cymelia.mobileprint;

/**
 * One field of a sign-in form (a UIParam of the lookup result). The dictionary name and value are
 * the pair's key and value, so a list of these is sent as the Key/Value request body.
 */
public class AuthParameter extends DataPair {
    private String description;
    private String label;
    private String placeHolder;
    private boolean secure;
    private int keyboardType;
    private boolean required;
    private boolean visible = true;
    private boolean editable = true;

    public String getName() {
        return getKey();
    }

    public String getLabel() {
        return label;
    }

    /**
     * The hint used when the field has no label.
     */
    public String getAlternateLabel() {
        return placeHolder;
    }

    public String getDescription() {
        return description;
    }

    public int getKeyboardType() {
        return keyboardType;
    }

    public boolean isPassword() {
        return secure;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isEnabled() {
        return editable;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDictionaryName(String name) {
        setKey(name);
    }

    public void setDictionaryValue(String value) {
        setValue(value);
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    public void setKeyboardType(int keyboardType) {
        this.keyboardType = keyboardType;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setPlaceHolder(String placeHolder) {
        this.placeHolder = placeHolder;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }
}

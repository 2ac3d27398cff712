package com.cymelia.mobileprint;

import android.util.Range;
import android.util.Size;

import java.util.List;
import java.util.Set;

/**
 * Provides a SettingsStore-backed implementation of three interfaces by forwarding most calls to
 * static helpers (SettingsHelper, SettingsDefaults, StoreAccessor, StringCodec, PreferenceReader),
 * each receiving this delegate as its first argument. The only state is the store given to the
 * constructor, which helpers reach through getSettingsStore. Key-value reads and writes go to
 * StoreAccessor, string conversion goes to StringCodec, the snapshot comes from PreferenceReader,
 * and the numeric, size, list, fraction and option methods are split between SettingsHelper and
 * SettingsDefaults, so behavior changes belong in those helpers.
 */
public final class SettingsDelegate implements DynamicRange, CameraCharacteristics2, ValueProvider2 {
    /**
     * Set once at construction and never replaced. It may be null, because the constructor does
     * not check.
     */
    private final SettingsStore settings;

    @Override
    public Range clampRange(Range range) {
        return SettingsHelper.clampRange(this, range);
    }

    @Override
    public int getCopyCount() {
        return SettingsHelper.getCopyCount(this);
    }

    @Override
    public ConfigSnapshot getSnapshot() {
        return PreferenceReader.readSnapshot(this);
    }

    @Override
    public SettingKeys getSettingsStore() {
        // Both branches return the field as it is, null or not, so this acts as a plain getter
        // exposing the store under its SettingKeys type.
        SettingsStore settingsStore = this.settings;
        if (settingsStore == null) {
            return null;
        }
        return settingsStore;
    }

    @Override
    public String toSettingsString() {
        // Serialization and normalize below both go through StringCodec, so string format rules
        // live in one helper.
        return StringCodec.serialize(this);
    }

    @Override
    public PrintRequest adjustDimensions(PrintRequest printRequest) {
        return SettingsDefaults.adjustDimensions(this, printRequest);
    }

    @Override
    public String normalizeString(String text) {
        return StringCodec.normalize(this, text);
    }

    public SettingsDelegate(SettingsStore settingsHelper) {
        this.settings = settingsHelper;
    }

    @Override
    public Fraction.FractionBuilder applyFractionBuilder(Fraction.FractionBuilder fractionBuilder) {
        return SettingsHelper.applyFractionBuilder(this, fractionBuilder);
    }

    @Override
    public void setString(String text, SettingKeys.SettingListener listener) {
        StoreAccessor.setString(this, text, listener);
    }

    @Override
    public boolean sanitizeFlag(boolean flaggedDevice) {
        return SettingsHelper.sanitizeFlag(this, flaggedDevice);
    }

    @Override
    public boolean isValid() {
        return SettingsDefaults.isValid(this);
    }

    @Override
    public PrintRequest getDimensions() {
        return SettingsDefaults.getDimensions(this);
    }

    @Override
    public List sortList(List list) {
        return SettingsDefaults.sortList(this, list);
    }

    @Override
    public Object resolveSetting(SettingKeys.SettingKey settingKey, SettingKeys.SettingValue settingValue) {
        // Delegates to StoreAccessor.replaceStored with both the key and the value type.
        return StoreAccessor.replaceStored(this, settingKey, settingValue);
    }

    @Override
    public Layer getDefaultOption() {
        return SettingsHelper.getDefaultOption(this);
    }

    @Override
    public int getMaxValue() {
        return SettingsHelper.getMaxValue(this);
    }

    @Override
    public Size clampSize(Size cameraSize) {
        return SettingsDefaults.clampSize(this, cameraSize);
    }

    @Override
    public Object getSettingValue(SettingKeys.SettingKey key) {
        // getCopyLimit also reads through this method, so all single-key reads share
        // StoreAccessor.getStored.
        return StoreAccessor.getStored(this, key);
    }

    @Override
    public int scaleValue(int context) {
        return SettingsDefaults.scaleValue(this, context);
    }

    @Override
    public Object putSettingValue(SettingKeys.SettingKey key, Object value) {
        // Writes go to StoreAccessor.putStored, which decides whatever is returned, for example a
        // previous value.
        return StoreAccessor.putStored(this, key, value);
    }

    @Override
    public List filterList(List informations) {
        return SettingsDefaults.filterList(this, informations);
    }

    @Override
    public Fraction convertFraction(Fraction fraction) {
        return SettingsHelper.convertFraction(this, fraction);
    }

    @Override
    public Set getKeys() {
        // getKeys, hasSetting, getAllowedValues and getValueType all query StoreAccessor, so they
        // see the same store as reads and writes.
        return StoreAccessor.getAllKeys(this);
    }

    @Override
    public boolean hasSetting(SettingKeys.SettingKey key) {
        return StoreAccessor.containsKey(this, key);
    }

    @Override
    public int getCopyLimit() {
        // The cast and unboxing throw ClassCastException if the stored value is not an Integer,
        // and NullPointerException if it is null.
        return (Integer) getSettingValue(KeyConstants.COPY_LIMIT);
    }

    @Override
    public int roundValue(int value) {
        return SettingsDefaults.roundValue(this, value);
    }

    @Override
    public int getDefaultValue() {
        return SettingsDefaults.getDefaultValue(this);
    }

    @Override
    public Size fitSize(Size desiredSize) {
        return SettingsDefaults.fitSize(this, desiredSize);
    }

    @Override
    public Layer convertOptionValue(Layer layer) {
        return SettingsHelper.convertOptionValue(this, layer);
    }

    @Override
    public boolean toggleFlag(boolean flaggedDevice) {
        return SettingsHelper.toggleFlag(this, flaggedDevice);
    }

    @Override
    public Size roundSize(Size size) {
        return SettingsDefaults.roundSize(this, size);
    }

    @Override
    public int clampInt(int value) {
        return SettingsHelper.clampInt(this, value);
    }

    @Override
    public Layer.Option setOption(Layer.Option option) {
        return SettingsHelper.setOption(this, option);
    }

    @Override
    public Set getAllowedValues(SettingKeys.SettingKey key) {
        return StoreAccessor.getEntries(this, key);
    }

    @Override
    public SettingKeys.SettingValue getValueType(SettingKeys.SettingKey key) {
        return StoreAccessor.getEntry(this, key);
    }

    @Override
    public CameraUseCase.UseCaseType getChoiceRange() {
        return SettingsHelper.getChoiceRange(this);
    }

    @Override
    public int adjustInt(int currentMode) {
        return SettingsDefaults.adjustInt(this, currentMode);
    }
}

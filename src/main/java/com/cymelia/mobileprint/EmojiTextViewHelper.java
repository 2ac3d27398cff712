/*
 * Adds or removes emoji support on a TextView through its input filters and its transformation
 * method. Each public method forwards to one Helper chosen at construction. EmojiEnabledHelper
 * does the actual work. EmojiDisabledHelper wraps an enabled helper and delegates to it only while
 * EmojiCompat.isConfigured() is true; otherwise it passes filters and transformation methods
 * through unchanged. Callers pass in the TextView's current filters or transformation method and
 * set the returned value back on the view.
 */
package com.cymelia.mobileprint;

import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.SparseArray;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

public final class EmojiTextViewHelper {
  private final Helper helper;

  /**
   * Checks EmojiCompat configuration on every call rather than once, so its behaviour changes as
   * soon as EmojiCompat becomes configured.
   */
  private static class EmojiDisabledHelper extends Helper {
    private final EmojiEnabledHelper helper;

    EmojiDisabledHelper(TextView textView) {
      this.helper = new EmojiEnabledHelper(textView);
    }

    private boolean isEmojiCompatUnavailable() {
      return !EmojiCompat.isConfigured();
    }

    @Override
    InputFilter[] filter(InputFilter[] filters) {
      return isEmojiCompatUnavailable() ? filters : this.helper.filter(filters);
    }

    @Override
    public boolean isEnabled() {
      return this.helper.isEnabled();
    }

    @Override
    void setAllCaps(boolean allCaps) {
      if (!isEmojiCompatUnavailable()) {
        this.helper.setAllCaps(allCaps);
      }
    }

    @Override
    void setEnabled(boolean enabled) {
      // Without EmojiCompat only the flag is recorded and the TextView is left untouched. Later
      // filter and wrap calls, made once EmojiCompat is configured, then see the requested state.
      if (isEmojiCompatUnavailable()) {
        this.helper.setEnabledFlag(enabled);
      } else {
        this.helper.setEnabled(enabled);
      }
    }

    @Override
    TransformationMethod wrapTransformationMethod(TransformationMethod transformationMethod) {
      return isEmojiCompatUnavailable() ? transformationMethod : this.helper.wrapTransformationMethod(transformationMethod);
    }
  }

  /**
   * Keeps a single EmojiInputFilter per TextView so addEmojiFilter can find it by identity and
   * avoid appending it twice; enabled starts as true.
   */
  private static class EmojiEnabledHelper extends Helper {
    private final EmojiInputFilter emojiFilter;
    private boolean enabled;
    private final TextView textView;

    EmojiEnabledHelper(TextView textView) {
      this.textView = textView;
      this.enabled = true;
      this.emojiFilter = new EmojiInputFilter(textView);
    }

    /**
     * Returns the same array when this helper's own filter is already present. Otherwise it
     * returns a copy one element longer with the filter at the end: [A, B] becomes [A, B, emoji],
     * and an empty array becomes [emoji].
     */
    private InputFilter[] addEmojiFilter(InputFilter[] appliedFilters) {
      int length = appliedFilters.length;
      for (int i = 0; i < length; i++) {
        if (appliedFilters[i] == this.emojiFilter) {
          return appliedFilters;
        }
      }
      InputFilter[] inputFilterArr = new InputFilter[(appliedFilters.length + 1)];
      System.arraycopy(appliedFilters, 0, inputFilterArr, 0, length);
      inputFilterArr[length] = this.emojiFilter;
      return inputFilterArr;
    }

    /**
     * Maps the index of every EmojiInputFilter, including ones not created by this helper, to that
     * filter so removeEmojiFilters can test indexes by key.
     */
    private SparseArray<InputFilter> findEmojiFilters(InputFilter[] appliedFilters) {
      SparseArray<InputFilter> emojiInputFilters = new SparseArray<>(1);
      for (int i = 0; i < appliedFilters.length; i++) {
        InputFilter inputFilter = appliedFilters[i];
        if (inputFilter instanceof EmojiInputFilter) {
          emojiInputFilters.put(i, inputFilter);
        }
      }
      return emojiInputFilters;
    }

    /**
     * Returns the input array itself when no emoji filter is found. Otherwise it builds a new
     * array in the original order: [A, emoji, B] gives length 3 - 1 = 2, holding [A, B].
     */
    private InputFilter[] removeEmojiFilters(InputFilter[] appliedFilters) {
      SparseArray<InputFilter> emojiInputFilters = findEmojiFilters(appliedFilters);
      if (emojiInputFilters.size() == 0) {
        return appliedFilters;
      }
      int length = appliedFilters.length;
      InputFilter[] inputFilterArr = new InputFilter[(appliedFilters.length - emojiInputFilters.size())];
      int i = 0;
      for (int i2 = 0; i2 < length; i2++) {
        if (emojiInputFilters.indexOfKey(i2) < 0) {
          inputFilterArr[i] = appliedFilters[i2];
          i++;
        }
      }
      return inputFilterArr;
    }

    /**
     * Peels off exactly one EmojiTransformationMethod layer; any other method is returned as is.
     */
    private TransformationMethod unwrapTransformationMethod(TransformationMethod transformationMethod) {
      return transformationMethod instanceof EmojiTransformationMethod ? ((EmojiTransformationMethod) transformationMethod).getOriginalTransformationMethod() : transformationMethod;
    }

    private void updateFilters() {
      this.textView.setFilters(filter(this.textView.getFilters()));
    }

    private TransformationMethod wrapIfNeeded(TransformationMethod transformationMethod) {
      // Password transformation methods are never wrapped, and an existing
      // EmojiTransformationMethod is not wrapped a second time.
      if ((transformationMethod instanceof EmojiTransformationMethod) || (transformationMethod instanceof PasswordTransformationMethod)) {
        return transformationMethod;
      }
      return new EmojiTransformationMethod(transformationMethod);
    }

    @Override
    InputFilter[] filter(InputFilter[] filters) {
      return !this.enabled ? removeEmojiFilters(filters) : addEmojiFilter(filters);
    }

    @Override
    public boolean isEnabled() {
      return this.enabled;
    }

    @Override
    void setAllCaps(boolean allCaps) {
      // Only switching all caps on re-applies the transformation method; switching it off does
      // nothing here.
      if (allCaps) {
        applyTransformationMethod();
      }
    }

    @Override
    void setEnabled(boolean enabled) {
      this.enabled = enabled;
      // The transformation method is refreshed before the filters, and both read the enabled value
      // set just above.
      applyTransformationMethod();
      updateFilters();
    }

    @Override
    TransformationMethod wrapTransformationMethod(TransformationMethod transformationMethod) {
      return this.enabled ? wrapIfNeeded(transformationMethod) : unwrapTransformationMethod(transformationMethod);
    }

    /**
     * Changes the flag only, without touching the TextView, unlike setEnabled.
     */
    void setEnabledFlag(boolean enabled) {
      this.enabled = enabled;
    }

    void applyTransformationMethod() {
      this.textView.setTransformationMethod(wrapTransformationMethod(this.textView.getTransformationMethod()));
    }
  }

  abstract static class Helper {
    abstract InputFilter[] filter(InputFilter[] filters);

    public abstract boolean isEnabled();

    abstract void setAllCaps(boolean allCaps);

    abstract void setEnabled(boolean enabled);

    abstract TransformationMethod wrapTransformationMethod(TransformationMethod transformationMethod);

    Helper() {
    }
  }

  /**
   * textView must be non-null. The flag selects the helper once, for the whole life of this
   * object.
   */
  public EmojiTextViewHelper(TextView textView, boolean useEmojiAsDefaultStyle) {
    Preconditions.checkNotNull(textView, "textView cannot be null");
    if (!useEmojiAsDefaultStyle) {
      this.helper = new EmojiDisabledHelper(textView);
    } else {
      this.helper = new EmojiEnabledHelper(textView);
    }
  }

  public InputFilter[] filter(InputFilter[] filters) {
    return this.helper.filter(filters);
  }

  public boolean isEnabled() {
    return this.helper.isEnabled();
  }

  public void setAllCaps(boolean allCaps) {
    this.helper.setAllCaps(allCaps);
  }

  public void setEnabled(boolean enabled) {
    this.helper.setEnabled(enabled);
  }

  public TransformationMethod wrapTransformationMethod(TransformationMethod transformationMethod) {
    return this.helper.wrapTransformationMethod(transformationMethod);
  }
}

/*
 * Page-range text input that filters keystrokes against a pattern chosen by setType and parses the
 * final text into PageSelection start and end pairs. Each insertion is tested on the text it would
 * produce; a comma or hyphen that leaves an incomplete range is let through once under the
 * separatorPending flag, which the next matching edit or a delete recomputes. getRangeValid, also
 * run on Enter, parses the text into pageRanges and sets valid, and getPageRange returns the last
 * parsed list. setType must be called before typing, since with no pattern every typed character
 * is rejected.
 */
package controls;

import android.content.Context;
import android.graphics.Rect;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.cymelia.mobileprint.AppUtils2;
import com.cymelia.mobileprint.PageSelection;
import com.cymelia.mobileprint.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class PageRangeSelector extends TextInputLayout implements View.OnFocusChangeListener, View.OnKeyListener {
    private static final String TAG = PageRangeSelector.class.getSimpleName();

    public enum RangeType {MULTI_PAGE, SINGLE_PAGE}

    private EditText editText;
    /**
     * Null until non-empty text matches the pattern in isRangeValid; empty text leaves the last
     * list in place.
     */
    private List pageRanges = null;
    private boolean valid = false;
    private Pattern inputPattern = null;
    private Pattern separatorPattern = null;
    /**
     * True while the text ends in a separator accepted without matching the pattern; a second
     * separator is refused until this clears.
     */
    private boolean separatorPending = false;

    public PageRangeSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.ctrl_page_range_selection, this, true);


        editText = (EditText) findViewById(R.id.ctrl_page_range_editText);

        setupInput();
    }

    /**
     * Empty text counts as valid and keeps pageRanges; matching text is parsed and parseRanges
     * sets valid; other text is invalid. Example: "1-3,5" gives two selections, 1 to 3 and 5 to 5.
     */
    private boolean isRangeValid() {
        String pageRange = editText.getText().toString();

        if (pageRange.matches("")) {
            valid = true;
        } else if (matchesInput(pageRange)) {
            pageRanges = parseRanges(pageRange);
        } else {
            markInvalid();
        }
        return valid;
    }

    private List parseRanges(String pageRange) {
        // Splits on commas with any following spaces, then each piece on a hyphen; a single number
        // n becomes the range n to n.
        String[] ranges = pageRange.split(",\\s*");

        List convertedRanges = new ArrayList();
        for (int i = 0; i < ranges.length; i++) {
            // Checking for blank.
            if (ranges[i].equals("")) {
                this.markInvalid();
                break;
            }

            PageSelection pageSelection = new PageSelection();
            String[] list = ranges[i].split("-\\s*");

            if (list.length == 1 && !list[0].equals("")) {
                pageSelection.setStart(list[0]);
                pageSelection.setEnd(list[0]);
                convertedRanges.add(pageSelection);
                valid = true;
            } else if (list.length == 2 && !list[0].equals("") && !list[1].equals("")) {
                pageSelection.setStart(list[0]);
                pageSelection.setEnd(list[1]);
                convertedRanges.add(pageSelection);
                valid = true;
            } else {
                this.markInvalid();
                convertedRanges.clear();
                return convertedRanges;
            }
        }
        return convertedRanges;
    }

    private void setupInput() {

        if (editText != null) {
            final PageRangeSelector rangeSelector = this;
            InputFilter[] filters = new InputFilter[1];
            // The filter delegates to filterInput so it can read and update this selector's
            // pattern and pending state.
            filters[0] = new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    return rangeSelector.filterInput(source, start, end, dest, dstart, dend);
                }
            };
            editText.setFilters(filters);
            editText.setOnFocusChangeListener(this);
            editText.setOnKeyListener(this);
        }
    }

    private TextInputLayout getHintView() {
        return (TextInputLayout) findViewById(R.id.ctrl_page_input_layout);
    }

    /**
     * Checks the field text with the insertion applied in place. Example: "1" plus "," fails
     * the pattern but is accepted as pending. Another "," is then rejected, and "2" makes "1,2"
     * match and clears pending.
     */
    private CharSequence filterInput(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {


        Log.i(TAG, " pageRange=" + source);
        // Rebuilds the whole field as it would read after the edit: the text before dstart, the
        // inserted source range, and the text after dend.
        String proposedString = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        boolean validInput = matchesInput(proposedString);
        String filtered = source.subSequence(start, end).toString();
        if (!validInput) {
            if (!separatorPending) {
                if (isSeparator(filtered)) {

                    Log.i(TAG, " pageRange filer=" + source.subSequence(start, end));
                    if (filtered.equalsIgnoreCase(",")) {
                        separatorPending = true;
                        return source;
                    } else if (filtered.equalsIgnoreCase("-")) {
                        // A hyphen is refused when the last comma-separated range already has a
                        // start and end, e.g. "1-3" plus "-"; after "1,4" it is accepted as
                        // pending.
                        String[] ranges = editText.getText().toString().split(",\\s*");
                        if (ranges.length < 1) {
                            return source;
                        }
                        String[] list = ranges[ranges.length - 1].split("-\\s*");

                        if (list.length >= 2) {
                            return "";
                        } else {
                            separatorPending = true;
                            return source;
                        }
                    } else {
                        return source;
                    }
                }
            }
            // Anything else that breaks the pattern is dropped, such as a second separator while
            // one is pending, a letter, or a leading 0.
            return ""; // no match
        } else {
            // A matching edit completes any pending separator.
            separatorPending = false;
            return source; // matches existing pattern
        }
    }

    /**
     * mark the input as invalid
     */
    private void markInvalid() {
        valid = false;
    }

    protected boolean isSeparator(String str) {
        return separatorPattern != null && separatorPattern.matcher(str).matches();
    }

    public List<PageSelection> getPageRange() {
        return (List<PageSelection>) pageRanges;
    }

    /**
     * Returns validity of the input page range, parsing the ranges when the input matches the pattern
     */
    public boolean getRangeValid() {
        return isRangeValid();
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void clear() {
        editText.setText("");
    }

    /**
     * Returns whether the input matches the pattern of the current range type
     */
    public boolean matchesInput(String proposedInput) {
        return inputPattern != null && inputPattern.matcher(proposedInput).matches();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus && (v.getId() == R.id.ctrl_page_range_editText)) {
            // After losing focus the field stays focusable by touch and the keyboard is hidden.
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(true);
            AppUtils2.hideKeyboard(this.getContext(), v);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                AppUtils2.hideKeyboard(this.getContext(), v);
                // Enter only recomputes valid and pageRanges; the result is read later through
                // getRangeValid and getPageRange.
                if (!isRangeValid()) {
                    markInvalid();
                }
                handled = true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                String proposedString = editText.getText().toString();
                boolean validInput = matchesInput(proposedString);
                // Example: deleting "2" from "1,2" leaves "1,", which fails the pattern, so
                // pending becomes true and only a digit can follow; deleting down to "1" clears it
                // so a separator is allowed again.
                separatorPending = !validInput; // enable separator after delete
                handled = true;
            }
        }
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A press on this layout while the field has focus clears that focus, hides the keyboard
        // and consumes the event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (editText.isFocused()) {
                Rect outRect = new Rect();
                editText.getGlobalVisibleRect(outRect);
                    editText.clearFocus();
                    AppUtils2.hideKeyboard(this.getContext(), editText);
                    return true;
            }
        }
        return false;
    }

    public void setHint(int resourceId) {
        // The text is shown as helper text under the field, not as the input hint.
        getHintView().setHelperText(getContext().getString(resourceId));
    }

    public void setText(String text) {
        editText.setText(text);
    }

    /**
     * Sets the type of the text input field: single-page or multi page (multi-page includes single page)
     */
    public void setType(RangeType type) {
        if (type == RangeType.MULTI_PAGE) {
            // Numbers without leading zeros joined by commas or hyphens; the lookaheads forbid a
            // trailing separator, two separators in a row, and a second hyphen after a range.
            // "1-3,5" matches, while "1,", "1,,2" and "1-3-5" do not.
            inputPattern = Pattern.compile("(?!.*([1-9][0-9]*)-(([1-9][0-9]*))-)(?!.*([,-])$)(?!.*([,-][,-]))^(([1-9][0-9]*)|(([1-9][0-9]*)(,|-|(,?([1-9][0-9]*))|(-?([1-9][0-9]*)))*))$");
            separatorPattern = Pattern.compile("\\-|\\,");
        } else {
            // One number or one range with no commas, where the end may still be missing while
            // typing: "2", "2-5" and "2-" match, "2,3" does not.
            inputPattern = Pattern.compile("(?!([1-9][0-9]*)-(([1-9][0-9]*))-)^(([1-9][0-9]*)|(([1-9][0-9]*)(-?([1-9][0-9]*)?)))$");
            separatorPattern = Pattern.compile("\\-");
        }
    }
}

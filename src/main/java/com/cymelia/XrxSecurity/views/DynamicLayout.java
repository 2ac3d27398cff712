package com.cymelia.XrxSecurity.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.microsoft.intune.mam.client.widget.MAMTextView;
import com.cymelia.mobileprint.AuthParameter;
import com.cymelia.mobileprint.DialogUtils;
import com.cymelia.mobileprint.EmailResult;
import com.cymelia.mobileprint.EnterPressedListener;
import com.cymelia.mobileprint.PrinterRecord;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Vertical layout that builds labels and input fields from a form description.
 */
public final class DynamicLayout extends LinearLayout {
    private int count = 0;
    private boolean useCompanyLabel = false;
    private boolean isAccountForm = false;
    private LayoutParams itemParams;

    private View busyView;
    private EnterPressedListener lastEnterListener;
    /**
     * Visible DynamicItems in creation order. Each item's position equals its index here.
     */
    private List items;
    /**
     * Items built for invisible parameters. They are never added to the view, but
     * getRequiredItems() still returns them.
     */
    private List hiddenItems;

    public DynamicLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This one LayoutParams instance is shared by every field and label.
        itemParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setOrientation(VERTICAL); // block elements stack vertically inside a parent
    }

    /**
     * Do the work of adding a row
     * @param ps the row description
     * @param colId the next free view id
     * @param colIdx the index of the row
     * @return the next free view id after this row
     */
    private int addRow(PrinterRecord ps, int colId, int colIdx) {
        if (ps == null) {
            return colId;
        }

        // Add a title label when one of the following holds
        if (ps.getName() != null && ps.getName().length() > 0 && useCompanyLabel
                || isAccountForm && colIdx == 0
                || ps.getName() != null && (ps.getName().toLowerCase()).contains(
                        getResources().getString(
                                DialogUtils.getResourceId(getContext(),
                                        "SDE_COMPANY_CODE",
                                        "string")
                        ).toLowerCase()
                )
        ) {
            // The label uses up one view id.
            View label = createLabel(ps.getName(), colId++, "AppLabel.Body1.Grey");
            addView(label);
        }
        // Create fields. View hierarchy transitively contains any fields made
        colId = addFields(ps.getCapabilities(), colId);

        // The last row's last field notifies the last-enter listener
        if (colIdx == count - 1 && !items.isEmpty()) {
            DynamicItem item = (DynamicItem) items.get(items.size() - 1);
            item.setOnEnterPressedListener(lastEnterListener);
        }

        if (isAccountForm) {
            if (ps.getLocation() == null || ps.getLocation().length() <= 0) {
                return colId;
            }
            // Account forms put the location label after the row's fields. An empty location adds
            // nothing.
            addView(createLabel(ps.getLocation(), colId++, "AppLabel.Body2.Grey"));
        }

        return  colId;
    }

    /**
     * Do the work of adding the fields
     * @param authParameters the parameters to build fields from
     * @param colId the next free view id
     * @return the next free view id after these fields
     */
    private int addFields(List authParameters, int colId) {
        for (Iterator iterParamList = authParameters.iterator(); iterParamList.hasNext(); ) {
            AuthParameter parameter = (AuthParameter) iterParamList.next();
            if (parameter != null) {
                DynamicItem tv = new DynamicItem(getContext(), parameter);
                // Visible fields are shown; the others are only kept
                if (parameter.isVisible()) {
                    tv.setId(colId);
                    tv.setPosition(items.size());
                    colId ++;
                    // Focus moves to the next id, which is the next field or label created. For
                    // example, field 3 points at 4.
                    tv.setNextFocus(colId);
                    items.add(tv);
                    addView(tv, itemParams);
                } else {
                    hiddenItems.add(tv);
                }
            }
        }
        return colId;
    }

    /**
     * Create a label for a row
     * @param rowTitle the label text
     * @param rowIdx the view id of the label
     * @param rowStyle the name of the style resource
     * @return the label view
     */
    private View createLabel(String rowTitle, int rowIdx, String rowStyle) {
        MAMTextView label = new MAMTextView(getContext(), null,
                DialogUtils.getResourceId(getContext(),rowStyle, "style"));
        label.setId(rowIdx);
        label.setText(rowTitle);
        label.setPadding(12, 18, 12, 18);
        label.setLayoutParams(itemParams);
        return label;
    }

    /**
     * Builds the rows of the form
     * @param emailResult the form description; ignored when null or without rows
     */
    public void populate(EmailResult emailResult) {
        if (emailResult == null || emailResult.getRows() == null) {
            return;
        }
        items = new ArrayList();
        hiddenItems = new ArrayList();
        List addrList = emailResult.getRows();
        useCompanyLabel = emailResult.isShowLabels();
        count = addrList.size();

        // getFormType() must be non-null here.
        boolean isPasswordReset = emailResult.getFormType().equalsIgnoreCase("Reset Password");

        isAccountForm =
                isPasswordReset ||
                        emailResult.getFormType().equalsIgnoreCase("User Verification") ||
                        emailResult.getFormType().equalsIgnoreCase("Registration");

        // Labels and fields share one id counter starting at 1. For example, a labelled row with
        // two fields uses ids 1, 2 and 3, and the next free id is 4.
        int colId = 1, colIdx = 0;
        for (Iterator iterResultList = addrList.iterator(); iterResultList.hasNext(); ) {
            PrinterRecord ps = (PrinterRecord) iterResultList.next();
            colId = addRow(ps, colId, colIdx);
            colIdx++;
        }
    }

    /**
     * Returns a new list with visible items first, then hidden ones, whatever their isRequired()
     * value. It is empty before populate().
     */
    public List<DynamicItem> getRequiredItems() {
        List itemList = new ArrayList();
        if (items != null) {
            itemList.addAll(items);
        }
        if (hiddenItems != null) {
            itemList.addAll(hiddenItems);
        }
        return itemList;
    }

    public void setIsBusy(boolean isBusy) {
        // The busy view is looked up among descendants once and then reused.
        if (this.busyView == null)
            this.busyView = findViewById(DialogUtils.getResourceId(getContext(),
                    "XSPleaseWaitLayout",
                    "id"));
        if (this.busyView != null)
            this.busyView.setVisibility(isBusy ? 0 : 8);
    }

    public void setOnLastEnterPressedListener(EnterPressedListener listener){
        // This must be set before populate(), which hands the listener to the last field while
        // building.
        lastEnterListener = listener;
    }
}

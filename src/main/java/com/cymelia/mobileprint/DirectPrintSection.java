package com.cymelia.mobileprint;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cymelia.mobileprint.models.user.CloudPrintUser;

public class DirectPrintSection extends SectionViewHolder {

    private DeviceListAdapter sectionModel;
    private final DeviceListener deviceListener;
    private final boolean showHeader;
    private final SectionUpdateListener sectionListener;
    private final DeviceListAdapter.DeviceListener modelListener;
    private final String printerId;
    private final boolean showMoreIcon;
    private final boolean useSiteLayout;
    private final boolean compact;

    public interface SectionUpdateListener extends SectionViewHolder.OnSectionUpdateListener {
        void onSectionUpdate(int sectionType, boolean success);
    }

    /**
     * Constructor for {@link DirectPrintSection}
     *
     * @param printerId        the id of the selected printer
     * @param container        the parent view
     * @param layout           the section layout
     * @param sectionType      the section type
     * @param deviceListener   the device listener
     * @param modelListener    the model listener
     * @param showHeader       show header row
     * @param sectionListener  the onSectionUpdate listener
     */
    public DirectPrintSection(String printerId, ViewGroup container, View layout, final int sectionType, final DeviceListener deviceListener, final DeviceListAdapter.DeviceListener modelListener, boolean showHeader, boolean compact, SectionUpdateListener sectionListener) {
        // This form never uses the site layout or the more icon; the caller chooses showHeader.
        super(container, layout, sectionType, sectionListener);
        this.printerId = printerId;
        this.useSiteLayout = false;
        this.showMoreIcon = false;
        this.deviceListener = deviceListener;
        this.modelListener = modelListener;
        this.showHeader = showHeader;
        this.compact = compact;
        this.sectionListener = sectionListener;
    }

    /**
     * Constructor for {@link DirectPrintSection}
     *
     * @param printerId        the id of the selected printer
     * @param container        the parent view
     * @param layout           the section layout
     * @param sectionType      the section type
     * @param deviceListener   the device listener
     * @param modelListener    the model listener
     * @param sectionListener  the onSectionUpdate listener
     */
    public DirectPrintSection(String printerId, boolean useSiteLayout, boolean showMoreIcon, ViewGroup container, View layout, final int sectionType, final DeviceListener deviceListener, final DeviceListAdapter.DeviceListener modelListener, boolean compact, SectionUpdateListener sectionListener) {
        // This form always shows the header row.
        super(container, layout, sectionType, sectionListener);

        this.printerId = printerId;
        this.useSiteLayout = useSiteLayout;
        this.showMoreIcon = showMoreIcon;
        this.deviceListener = deviceListener;
        this.modelListener = modelListener;
        this.showHeader = true;
        this.compact = compact;
        this.sectionListener = sectionListener;
    }

    @Override
    protected View createContentView(ViewGroup container, ConstraintLayout layout) {
        // Assumes a current user is set. Which empty view is inflated depends on whether direct
        // print is allowed. attachToRoot is false, so the parent adds the view itself.
        CloudPrintUser user = AppContainer.getInstance().getUser();
        return LayoutInflater.from(layout.getContext())
               .inflate(user.isAllowDirectPrint() ? R.layout.selected_printer_empty_view
                        : R.layout.direct_print_disabled_empty_view,
                        container,
                        false);
    }

    /**
     * Builds a new DeviceListAdapter on every call and replaces the one updateVisibility reads. Types
     * 4 and 5 bind with headers and honor showHeader. Other ListPresenter types use the site
     * layout and more icon flags. Any other section item has its items set directly.
     */
    @Override
    public SectionAdapter createAdapter(SectionItem sectionItem) {
        //create the section holder
        sectionModel = new DeviceListAdapter(printerId, deviceListener,modelListener, compact);
        if (sectionItem instanceof ListPresenter) {
            final ListPresenter sectionPresenter = (ListPresenter) sectionItem;
            if (sectionPresenter.getType()==4 || sectionPresenter.getType()==5) {
                sectionModel.setItemsWithType(sectionPresenter.getType(), sectionPresenter.getItems(),
                               showHeader);
            } else {
                sectionModel.setItemsWithOptions(sectionPresenter.getType(), this.useSiteLayout, this.showMoreIcon, sectionPresenter.getItems());
            }
        } else {
            sectionModel.setItems(sectionItem.getItems());
        }
        return sectionModel;
    }

    @Override
    protected void attachContentView(ViewGroup container, ConstraintLayout layout)
    {
        super.attachContentView(container, layout);
    }


    @Override
    protected boolean shouldShowItems(SectionItem section) {
        // Type 0 always shows its items; other sections follow the base rule.
        if (section instanceof ListPresenter &&
                    ((ListPresenter) section).getType() == 0) {
            return true;
        }
        return super.shouldShowItems(section);
    }

    @Override
    protected void updateVisibility(boolean updateEmpty, boolean updateList){
        super.updateVisibility(updateEmpty, updateList);
        // sectionModel is assigned in createAdapter, so that must have run before a list update.
        // updateEmpty is passed on as the success flag.
        if (updateList && sectionListener != null) {
            sectionListener.onSectionUpdate(sectionModel.getSectionType(), updateEmpty);
        }

    }
}

/*
 * Fills the media size settings list. Each row shows a size string, an optional description for
 * five known sizes, and a highlight colour when the row matches the selected size.
 * onBindViewHolder hands every row to bindSizeItem, which also builds a spoken description giving
 * the row's place in the list. A click on a row's layout goes to the registered
 * OnItemClickListener with the row's adapter position. setSelectedSize changes only the stored
 * value, so rows already on screen keep their colours until they are bound again.
 */
package com.cymelia.mobileprint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Locale;

/**
 * This class is responsible for the population of sizes in media size settings page
 */
public class MediaSizeAdapter extends RecyclerView.Adapter<MediaSizeAdapter.MediaSizeViewHolder> {
    /**
     * Raw list; bindSizeItem casts each entry to String, so any other element type fails with
     * ClassCastException when its row is bound.
     */
    private final List sizes;
    private final LayoutInflater inflater;

    private OnItemClickListener listener;
    /**
     * The size selected by the user in the media size settings page
     */
    private String selectedSize = "";
    public MediaSizeAdapter(Context context, List sizes){
        this.inflater = LayoutInflater.from(context);
        this.sizes = sizes;
    }
    @Override
    public MediaSizeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.media_list_item, parent, false);
        return new MediaSizeViewHolder(view);
    }
    @Override
    public void onBindViewHolder(MediaSizeAdapter.MediaSizeViewHolder holder, int position) {
        bindSizeItem(holder,position);
    }
    @Override
    public int getItemCount(){
        return sizes.size();
    }
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        listener=onItemClickListener;
    }
    // stores and recycles views as they are scrolled off screen
    public class MediaSizeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView sizeText;
        TextView sizeDesc;
        LinearLayout sizeLayout;
        MediaSizeViewHolder(View itemView){
            super(itemView);
            sizeText = itemView.findViewById(R.id.media_size_item);
            sizeDesc = itemView.findViewById(R.id.media_size_desc);
            sizeLayout= itemView.findViewById(R.id.media_size_layout);
            // Only the inner layout listens for clicks, so a tap outside it does not reach the
            // listener.
            sizeLayout.setOnClickListener(this);
        }
        @Override
        public void onClick(View view) {
            // getAdapterPosition can return -1 (RecyclerView.NO_POSITION) while the adapter is
            // updating, and that value is passed on unchecked.
            if (listener != null) listener.onItemClick(view, this.getAdapterPosition());
        }
    }

    /**
     * This is used to bind the size at the given position to its corresponding TextViews
     * @param holder This is used to store the TextViews in the view
     * @param position This is the position of the sizes the adapter iterates and is the current position
     */
    public void bindSizeItem(MediaSizeViewHolder holder,int position){
        String finalSizeText = (String) this.sizes.get(position);
        // The comparison below uses equals, so a selected size counts only if it matches the list
        // entry exactly.
        String defaultSize = getSelectedSize();
        //Set Text Color.
        if(finalSizeText.equals(defaultSize)) {
            // Both views of the selected row use colorPrimary.
            holder.sizeText.setTextColor(ResourceHelper.getColor(holder.sizeText.getContext(),R.color.colorPrimary));
            holder.sizeDesc.setTextColor(ResourceHelper.getColor(holder.sizeText.getContext(),R.color.colorPrimary));
        }else {
            // The non-selected colour is always set again because recycled holders may still carry
            // the highlight from an earlier row.
            holder.sizeText.setTextColor(ResourceHelper.getColor(holder.sizeText.getContext(),R.color.xrx_black));
            holder.sizeDesc.setTextColor(ResourceHelper.getColor(holder.sizeDesc.getContext(),R.color.xrx_black));
        }
        //Setting accessibility using pctlist
        if(position==0) {
            // Japanese uses a different argument order for the same format strings. For item 1 of
            // 3 named "A4", other languages pass (3, "A4", 1, 3) and Japanese passes (3, 1, 3,
            // "A4"). Only position 0 puts the item count in front.
            if(!Defaults.getLanguage().equals(Locale.JAPANESE.getLanguage())) {
                holder.sizeText.setContentDescription(String.format(holder.itemView.getContext().getString(R.string.SDE_PCTITEMS_LIST) + ". " + holder.itemView.getContext().getString(R.string.SDE_PCTLIST_PCTPCT),getItemCount(),finalSizeText,position+1,getItemCount()));
            }
            else {
                holder.sizeText.setContentDescription(String.format(holder.itemView.getContext().getString(R.string.SDE_PCTITEMS_LIST) + ". " + holder.itemView.getContext().getString(R.string.SDE_PCTLIST_PCTPCT),getItemCount(),position+1,getItemCount(),finalSizeText));
            }
        }
        else {
            // Later rows omit the list-count prefix; for item 2 of 3 named "A3", the arguments are
            // ("A3", 2, 3), or (2, 3, "A3") in Japanese.
            if(!Defaults.getLanguage().equals(Locale.JAPANESE.getLanguage())) {
                holder.sizeText.setContentDescription(String.format(holder.itemView.getContext().getString(R.string.SDE_PCTLIST_PCTPCT),finalSizeText,position+1,getItemCount()));
            }else {
                holder.sizeText.setContentDescription(String.format(holder.itemView.getContext().getString(R.string.SDE_PCTLIST_PCTPCT),position+1,getItemCount(),finalSizeText));
            }
        }
        holder.sizeText.setText(finalSizeText);
        //Here the descriptions of the sizes are showed in the page
        if(finalSizeText.equals(holder.itemView.getContext().getString(R.string.SDE_SIZE_150))){
            // A description is shown only when the text equals one of five localized size strings,
            // compared in the current language.
            holder.sizeDesc.setVisibility(View.VISIBLE);
            holder.sizeDesc.setText(holder.sizeDesc.getContext().getString(R.string.SDE_MEDIUMSMALL_SIZE_SUITABLE));
        }
        else if(finalSizeText.equals(holder.itemView.getContext().getString(R.string.SDE_SIZE_200))){
            holder.sizeDesc.setVisibility(View.VISIBLE);
            holder.sizeDesc.setText(holder.sizeDesc.getContext().getString(R.string.SDE_MEDIUM_SIZE_SUITABLE));
        }
        else if(finalSizeText.equals(holder.itemView.getContext().getString(R.string.SDE_SIZE_600))) {
            holder.sizeDesc.setVisibility(View.VISIBLE);
            holder.sizeDesc.setText(holder.sizeDesc.getContext().getString(R.string.SDE_LARGEST_SIZE_SUITABLE));
        }
        else if(finalSizeText.equals(holder.itemView.getContext().getString(R.string.SDE_SIZE_300))) {
            holder.sizeDesc.setVisibility(View.VISIBLE);
            holder.sizeDesc.setText(holder.sizeDesc.getContext().getString(R.string.SDE_MEDIUMLARGE_SIZE_SUITABLE));
        }
        else if(finalSizeText.equals(holder.itemView.getContext().getString(R.string.SDE_SIZE_400))) {
            holder.sizeDesc.setVisibility(View.VISIBLE);
            holder.sizeDesc.setText(holder.sizeDesc.getContext().getString(R.string.SDE_LARGE_SIZE_SUITABLE));
        }
        else{
            // Hiding the view in every other case clears any description left on a recycled
            // holder.
            holder.sizeDesc.setVisibility(View.GONE);
        }
    }
    public void setSelectedSize(String size){
        this.selectedSize=size;
    }
    public String getSelectedSize(){
        return selectedSize;
    }
}

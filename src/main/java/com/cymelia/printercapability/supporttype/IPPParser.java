package com.cymelia.printercapability.supporttype;

import java.util.ArrayList;
import java.util.List;

public class IPPParser {
	
	/**
	 * 
	 * @param ippResolution
	 * @return Resolution that come from the ipp request
	 */
	public List<DeviceResolution> GetListOfResolution(List<IPPResolution> ippResolution) {
		List<DeviceResolution> ListOfResolution = new ArrayList<DeviceResolution>();
		if (ippResolution != null )
		{
			for (IPPResolution entry : ippResolution)
			{
				ListOfResolution.add(new DeviceResolution(entry.xRes,entry.yRes));
			}
		}
		return ListOfResolution;
	}
	
	/**
	 * generate string collection
	 * @param values A string list
	 * @return a copy of the string list, empty if the list is null.
	 */
	public List<String> GetListOfStrings(List<String> values) {
		List<String> ListOfStrings = new ArrayList<String>();
		if (values != null) {
			for(String value : values){
				ListOfStrings.add(value);
			}
		}
		return ListOfStrings;
	}
	
	/**
	 * generate integer collection
	 * @param values An integer list
	 * @return a copy of the integer list, empty if the list is null.
	 */
	public List<Integer> GetListOfInts(List<Integer> values) {
		List<Integer> ListOfInts = new ArrayList<Integer>();
		if (values != null) {
			// Unboxing to int throws NullPointerException on a null element.
			for (int value : values) {
				ListOfInts.add(value);
			}
		}
		return ListOfInts;
	}
	
	/**
	 * generate the android device media size
	 * @param ippMediaSize
	 * @return DeviceMediaSize
	 */
	public DeviceMediaSize GetDeviceMediaSize(IPPMediaSize ippMediaSize) {
		if (ippMediaSize == null)
			return null;
		
		return MediaSizeCodes.getDeviceMediaSizeInfo(ippMediaSize.xDimension, ippMediaSize.yDimension, ippMediaSize.xDimensionRange,ippMediaSize.yDimensionRange);
	}
	
	/**
	 * generate the android device media collection
	 * @param ippMediaSize
	 */
	public List<DeviceMediaSize> GetListOfDeviceMediaSize(List<IPPMediaSize> ippMediaSize) {
		List<DeviceMediaSize> ListOfMediaSize = new ArrayList<DeviceMediaSize>();
		if (ippMediaSize != null) {
			for (IPPMediaSize mediaSize : ippMediaSize) {
				DeviceMediaSize item = GetDeviceMediaSize(mediaSize);
				if (item != null) {
					// Deduplicates by x and y dimension only. The first entry with given
					// dimensions wins and later ones are dropped.
					if (!ListOfMediaSize.contains(item)) {
						ListOfMediaSize.add(item);
					}
				}
			}
		}
		return ListOfMediaSize;
	}
	
	/**
	 * generate the android device media collection from ipp json message
	 * @param mediaSizeSupported media size supported from ipp
	 * @return list of device media size
	 */
	public List<DeviceMediaSize> GetListOfDeviceMediaSizeFromMediaSupported(List<String> mediaSizeSupported) {
		List<DeviceMediaSize> ListOfMediaSize = new ArrayList<DeviceMediaSize>();
		if (mediaSizeSupported != null) {
			for (String mediaSize : mediaSizeSupported) {
				int x = 0;
				int y = 0;
				
				// Expects at least three '_'-separated parts. The third holds "<w>x<h>" followed
				// by a two-letter unit, e.g. "210x297mm". A shorter name throws.
				String mediaName = mediaSize.split("_")[2];
				
				String units = mediaName.substring(mediaName.length() - 2);
				
				String dims = mediaName.substring(0, mediaName.length() - 2);
				
				String sizes[] = dims.split("x");
				
				String hXsize = sizes[0];
				String wXsize = sizes[1];
				
				// Inches become hundredths of a millimetre. The -0.5f makes Math.round act as
				// floor, so 8.5in gives floor(21590.0) = 21590 and 11in gives 27940.
				if(units.equals("in")) {
					x = Math.round(Float.parseFloat(hXsize)*2540 -0.5f);
					y = Math.round(Float.parseFloat(wXsize)*2540 -0.5f);
				} else if (units.equals("mm")) {
					// Only whole millimetres parse here. "210x297mm" gives 21000 x 29700. Any unit
					// other than "in" or "mm" leaves the size at 0 x 0.
					x = Integer.parseInt(hXsize)*100 ;
					y = Integer.parseInt(wXsize)*100 ;
				} 
				
				IPPMediaSize ippMediaSize = new IPPMediaSize(x, y, null);
				DeviceMediaSize item = GetDeviceMediaSize(ippMediaSize);
				// Unlike GetListOfDeviceMediaSize, duplicates are kept here; only null results are
				// dropped.
				if (item != null) {
					ListOfMediaSize.add(item);
				}
			}
		}
		return ListOfMediaSize;
	}
	
	/**
	 * generate the android device media
	 * @param mediaCol
	 */
	public DeviceMedia GetDeviceMedia(IPPMedia mediaCol) {
		DeviceMedia deviceMedia = new DeviceMedia();
		if (mediaCol != null) {
			deviceMedia.mediaType = mediaCol.mediaType;
			deviceMedia.mediaSource = mediaCol.mediaSource;
			deviceMedia.mediaColor = mediaCol.mediaColor;
			deviceMedia.mediaFrontCoating = mediaCol.mediaFrontCoating;
			deviceMedia.mediaBackCoating = mediaCol.mediaBackCoating;
			deviceMedia.mediaPrePrinted = mediaCol.mediaPrePrinted;
			deviceMedia.mediaRecycled = mediaCol.mediaRecycled;
			deviceMedia.mediaSize = GetDeviceMediaSize(mediaCol.mediaSize);
			deviceMedia.topMargin = mediaCol.topMargin;
			deviceMedia.bottomMargin = mediaCol.bottomMargin;
			deviceMedia.leftMargin = mediaCol.leftMargin;
			deviceMedia.rightMargin = mediaCol.rightMargin;
		}
		return deviceMedia;
		
	}
	/**
	 * generate the collection of media-col-ready
	 * @param ippMediaColList
	 */
	public List<DeviceMedia> GetMediaColReady(List<IPPMedia> ippMediaColList) {
		List<DeviceMedia> deviceMediaList = new ArrayList<DeviceMedia>();

		if (ippMediaColList != null) {
			for(IPPMedia ippMediaCol : ippMediaColList) {
				// A null entry yields a default DeviceMedia with unset margins, so the result
				// always has one item per input entry.
				DeviceMedia deviceMedia = GetDeviceMedia(ippMediaCol);
				deviceMediaList.add(deviceMedia);
			}
		}
		return deviceMediaList;
	}

	/**
	 * Get PDL list string
	 * @param ippPDLList list of IPP PDLs
	 * @return string of PDLs separated by comma
	 */
	public String getPDLs(List<String> ippPDLList) {
		List<String> ListOfPDLs = GetListOfStrings(ippPDLList);
		String pdlList = "";
		for(String pdl : ListOfPDLs) {
			pdlList = pdlList.concat(pdl+",");
		}
		
		// Strips the trailing comma: ["pdf","jpeg"] gives "pdf,jpeg". An empty list gives "", and
		// a single empty entry gives "," which also becomes "".
		if(pdlList.length() > 1) {
			pdlList = pdlList.substring(0,pdlList.length()-1);
		} else {
			pdlList = "";
		}
		return pdlList;
	}
}

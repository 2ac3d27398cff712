/*
 * Holds a page index and page size and writes them as a small JSON object whose Page array is
 * always empty.
 */
package com.cymelia.mobileprint;

public class PageInfo {
    private Integer pageIndex;
    private Integer pageSize;

    /**
     * @param pageIndex page index
     * @param pageSize  page size
     */
    public PageInfo(Integer pageIndex, Integer pageSize){
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    /**
     * @return page information json
     */
    public String toJson1(){
        StringBuilder pageInfo = new StringBuilder();
        pageInfo.append("{\"Page\": [").append("],");
        // For example, pageIndex 2 and pageSize 50 give {"Page": [],"PageIndex":2,"PageSize":50}.
        // A null Integer is written as the text null.
        pageInfo.append(String.format("\"PageIndex\":%d,", pageIndex));
        pageInfo.append(String.format("\"PageSize\":%d", pageSize));
        pageInfo.append("}");
        return pageInfo.toString();
    }
}

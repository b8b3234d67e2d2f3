/*
 * Holds one page of results with the total item count, page count and current page index, and
 * copies these into a ResponseMessage. The four-argument constructor derives the page count and
 * clamps the page. The setters and the no-argument constructor set fields directly, with no
 * checks. Index lookups return null or skip entries instead of throwing for out-of-range indexes.
 */
package com.evrerel.spring.common.data;

import cmri.utils.lang.JsonHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PagingData<T> {
    private int total;
    private int pageCount;
    private int page;
    private List<T> data = new ArrayList<>();

    public PagingData() {

    }

    public PagingData(int total, int page, int step, List<T> data) {
        this.total = total;
        // Ceiling division: total 25 with step 10 gives 3 pages. A zero step throws
        // ArithmeticException.
        this.pageCount = (total + step - 1) / step;
        // A page at or beyond pageCount is stored as pageCount, floored at 0, so page 5 with 3
        // pages gives 3; smaller pages, even negative ones, are kept.
        if (page >= pageCount) {
            this.page = Math.max(pageCount, 0);
        } else {
            this.page = page;
        }
        this.data = data;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPageCount() {
        return this.pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<T> getData() {
        return this.data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public T getData(int index) {
        if ((index >= size()) || (index <= -1)) {
            return null;
        }
        return this.data.get(index);
    }

    public List<T> getData(Collection<Integer> indexes) {
        if (indexes == null) {
            return new ArrayList<>();
        }

        List<T> rst = new ArrayList<>();
        for (Integer index : indexes) {
            T item = getData(index.intValue());
            // Out-of-range indexes and null elements both yield null and are dropped, so the
            // result may be shorter than indexes.
            if (item != null) {
                rst.add(item);
            }
        }

        return rst;
    }

    public int size() {
        return (data == null) ? 0 : data.size();
    }

    public ResponseMessage updateResponse(ResponseMessage response) {
        // size is the length of the data list, not total; the two differ whenever the list holds
        // only one page.
        return response.set("items", getData())
                .set("size", size())
                .set("page", getPage())
                .set("pageCount", getPageCount())
                .set("total", getTotal());
    }

    @Override
    public String toString() {
        return JsonHelper.toJson(this);
    }
}

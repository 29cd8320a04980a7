/*
 * Paging arithmetic for list screens. One constructor derives offset and limit from a 1-based page
 * number and a page size; another derives the page count and current page from a total count and
 * an offset. The remaining members are plain accessors plus a url and a parameter map.
 */
package net.lanvavel.common.shared.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lanvavel.common.util.WisUtils;

public class PagingConfig
{
  private int pageNum;
  private int pageSize;
  private int offset;
  private int limit;
  private int totalCount;
  private int pageCount;
  private String url = "";
  private Map<String, String> params = new HashMap<String, String>();

  /**
   * limit is the exclusive end row and offset the start row: page 3 of size 10 gives limit 30 and
   * offset 20. totalCount and pageCount stay 0.
   */
  public PagingConfig(int pageNum, int pageSize) {
    this.pageNum = pageNum;
    this.pageSize = pageSize;

    this.limit = (pageNum * pageSize);
    this.offset = (this.limit - pageSize);
  }

  /**
   * Throws NumberFormatException when either string is null or not numeric.
   */
  public PagingConfig(String pageNum, String pageSize) {
    this(Integer.parseInt(pageNum), Integer.parseInt(pageSize));
  }

  /**
   * Uses ceiling division for both the page count and the current page, and caps limit at
   * totalCount. With total 25, size 10 and offset 20: pageCount 3, limit 30 capped to 25, and
   * pageNum 25/10 = 2 plus 1 for the remainder, giving 3. A pageSize of 0 or less leaves pageCount
   * and pageNum at 0.
   */
  public PagingConfig(int totalCount, int pageSize, int offset) {
    this.totalCount = totalCount;
    this.pageSize = pageSize;
    this.offset = offset;

    if (pageSize > 0) {
      this.pageCount = (totalCount / pageSize);
      if (totalCount % pageSize != 0) {
        this.pageCount += 1;
      }
    }

    this.limit = (offset + pageSize);

    if (totalCount < this.limit) {
      this.limit = totalCount;
    }

    if (pageSize > 0) {
      this.pageNum = (this.limit / pageSize);
      if (this.limit % pageSize != 0) {
        this.pageNum += 1;
      }
    }
  }

  public int getPageSize() {
    return this.pageSize;
  }

  public void setPageSize(int pageSize) {
    this.pageSize = pageSize;
  }

  public int getTotalCount() {
    return this.totalCount;
  }

  public void setTotalCount(int totalCount) {
    this.totalCount = totalCount;
  }

  public int getPageCount() {
    return this.pageCount;
  }

  public void setPageCount(int pageCount) {
    this.pageCount = pageCount;
  }

  public int getPageNum() {
    return this.pageNum;
  }

  public void setPageNum(int pageNum) {
    this.pageNum = pageNum;
  }

  public int getOffset() {
    return this.offset;
  }

  public void setOffset(int offset) {
    this.offset = offset;
  }

  public int getLimit() {
    return this.limit;
  }

  public void setLimit(int limit) {
    this.limit = limit;
  }

  public String getUrl() {
    return this.url;
  }

  public void setUrl(String url) {
    this.url = url;
  }


  /**
   * Returns a new list of the map's entries, printing each key and value through WisUtils before
   * returning.
   */
  public List<Map.Entry<String, String>> getParameters() {
    List<Map.Entry<String, String>> li = new ArrayList<>();
    li.addAll(this.params.entrySet());

    for (Map.Entry<String, String> p : li) {
      WisUtils.UTIL.println("key:" + p.getKey(), "value:" + p.getValue());
    }
    return li;
  }

  /**
   * A repeated key replaces its earlier value.
   */
  public void setParameter(String key, String value) {
    this.params.put(key, value);
  }
}

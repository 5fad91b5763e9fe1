/*
 * Paging and sorting options: selected columns, counts, a page number and a sort column and order
 * that default to updated_at and DESC.
 */
package app.offline.model;

import java.util.ArrayList;
import java.util.List;

public class SortOptions {
  List<String> columns = new ArrayList<>();
  /**
   * count and pageSize have getters but no setters here, so they stay zero unless set from within
   * the package.
   */
  long count = 0;
  long limit = 0;
  long offset = 0;
  int page = 0;
  long pageSize = 0;
  String sortColumn = "updated_at";
  String sortOrder = "DESC";

  public String getSortOrder() {
    return sortOrder;
  }

  public long getPageSize() {
    return pageSize;
  }

  /**
   * getEndTime and setEndTime read and write the limit field, while the start-time pair reads and
   * writes offset.
   */
  public long getEndTime() {
    return limit;
  }

  public List<String> getColumns() {
    return columns;
  }

  public int getPage() {
    return page;
  }

  public String getSortColumn() {
    return sortColumn;
  }

  public long getCount() {
    return count;
  }

  public long getStartTime() {
    return offset;
  }

  public void setSortOrder(String sortOrder) {
    this.sortOrder = sortOrder;
  }

  public void setSortColumn(String sortColumn) {
    this.sortColumn = sortColumn;
  }

  public void setEndTime(long limit) {
    this.limit = limit;
  }

  public void setStartTime(long offset) {
    this.offset = offset;
  }

  public void setColumns(List<String> columns) {
    this.columns = columns;
  }

  public void setPage(int page) {
    this.page = page;
  }
}

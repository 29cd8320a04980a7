/*
 * Pairs one page of model rows with the PagingConfig that describes it; both start as null until
 * the caller sets them.
 */
package net.lanvavel.common.shared.model;

import java.util.List;

public class PagingResultSet<D extends WisModelData>
{
  protected List<D> pagingDataList;
  protected PagingConfig pagingConfig;

  public List<D> getPagingDataList()
  {
    return this.pagingDataList;
  }

  public void setPagingDataList(List<D> list) {
    this.pagingDataList = list;
  }

  public PagingConfig getPagingConfig() {
    return this.pagingConfig;
  }

  public void setPagingConfig(PagingConfig config) {
    this.pagingConfig = config;
  }
}

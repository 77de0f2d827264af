/*
 * RecyclerView adapter for the home grid. Items come once from GridModel at construction, and each
 * is drawn by a HomeGridItemView. The select, deselect, highlight and clear methods change item
 * state and then redraw the whole grid, and bind turns that state into the view's point and tips.
 * Clicks go through the listener handed to each view holder when it is created.
 */
package com.tencent.dingdang.speakermgr.home.d;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.dingdang.speakermgr.home.d.GridModel.GridItem;
import com.tencent.dingdang.speakermgr.widget.HomeGridItemView;

import java.util.List;

/** 宫格适配器 */
public class GridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private List<GridItem> items;
  private GridAdapter.OnItemClickListener listener;

  public GridAdapter() {
    GridModel model = new GridModel();
    items = model.buildItems();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // The listener is copied into each holder at creation, so setListener must run before the
    // RecyclerView creates holders; holders made earlier keep the old value.
    return new GridAdapter.GridViewHolder(new HomeGridItemView(parent.getContext()), listener);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Positions outside the list are ignored rather than bound.
    if (position >= 0 && position < items.size()) {
      GridItem item = (items.get(position));
      ((GridAdapter.GridViewHolder) holder).bind(position, item);
    }
  }

  @Override
  public int getItemCount() {
    return items == null ? 0 : items.size();
  }

  /** 宫格内部ViewHolder */
  static class GridViewHolder extends RecyclerView.ViewHolder {

    private GridAdapter.OnItemClickListener listener;

    public GridViewHolder(HomeGridItemView itemView, GridAdapter.OnItemClickListener listener) {
      super(itemView);
      this.listener = listener;
    }

    void bind(int position, GridItem item) {
      HomeGridItemView gridView = (HomeGridItemView) this.itemView;
      gridView.setTitle(item.getTitleRes());
      gridView.setImageResource(item.getIconRes());
      // The click lambda captures the position of this bind. Every mutator calls
      // notifyDataSetChanged, which rebinds the views and refreshes that captured position.
      gridView.setOnClickListener(view -> onItemClick(position, gridView, view));
      if (item.isSelected()) {
        gridView.showPoint();
      } else {
        gridView.hidePoint();
      }
      if (item.isHighlighted()) {
        // The tip text comes from the item's title field, which highlightItem sets, not from
        // titleRes.
        gridView.showTips(item.getTitle());
      } else {
        gridView.hideTips();
      }
    }

    private void onItemClick(int position, HomeGridItemView itemView, View v) {
      if (listener != null) {
        listener.onClick(position, itemView);
      }
    }
  }

  public void setListener(GridAdapter.OnItemClickListener listener) {
    this.listener = listener;
  }

  /**
   * 选中指定位置的item
   * @param position 指定位置
   */
  public void selectItem(int position) {
    // Out-of-range positions change nothing, yet the grid is still redrawn.
    if (items != null && items.size() > position && position >= 0) {
      items.get(position).setSelected(true);
    }
    notifyDataSetChanged();
  }

  /**
   * 取消选中指定位置的item
   * @param position 指定位置
   */
  public void deselectItem(int position) {
    if (items != null && items.size() > position && position >= 0) {
      items.get(position).setSelected(false);
    }
    notifyDataSetChanged();
  }

  /**
   * 高亮指定位置的item，并设置提示文字
   * @param position 指定位置
   * @param tip  提示文字
   */
  public void highlightItem(int position, String tip) {
    if (items != null && items.size() > position && position >= 0) {
      GridItem gridItem = items.get(position);
      gridItem.setHighlighted(true);
      // The tip is stored as the item's title and is shown by bind while the item stays
      // highlighted; clearHighlight leaves that title in place.
      gridItem.setTitle(tip);
    }
    notifyDataSetChanged();
  }

  /**
   * 清除指定位置的item的高亮状态
   * @param position 指定位置
   */
  public void clearHighlight(int position) {
    if (items != null && items.size() > position && position >= 0) {
      items.get(position).setHighlighted(false);
    }
    notifyDataSetChanged();
  }

  public interface OnItemClickListener {
    /**
     * 处理宫格点击事件
     * @param position 点击的item位置
     * @param view     点击的view
     */
    void onClick(int position, HomeGridItemView view);
  }
}

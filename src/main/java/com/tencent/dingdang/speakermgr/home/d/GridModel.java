/*
 * Builds the fixed list of home-grid items from two parallel resource arrays, pairing the title at
 * index i with the icon at index i. Array order is grid order. Each buildItems call returns new
 * GridItem objects with selection and highlight off.
 */
package com.tencent.dingdang.speakermgr.home.d;

import com.tencent.dingdang.speakermgr.R;

import java.util.ArrayList;
import java.util.List;

/** 宫格数据模型 */
public class GridModel {

  /**
   * Entries must stay aligned with icons: adding or moving a title needs the matching drawable at
   * the same index.
   */
  private int[] titles = new int[] {
      R.string.screen_main_grid_voip_title,
      R.string.screen_main_grid_go_home_title,
      R.string.screen_main_grid_familyalbum_title,
      R.string.screen_main_grid_ai_trainer_title,
      R.string.screen_main_grid_skill_title,
      R.string.screen_main_grid_child_title,
      R.string.screen_main_grid_iot,
      R.string.screen_main_grid_device_manager_title,
  };
  private int[] icons = new int[] {
      R.drawable.screen_main_grid_voip,
      R.drawable.screen_main_grid_go_home,
      R.drawable.screen_main_grid_album,
      R.drawable.screen_main_grid_ai_trainer,
      R.drawable.screen_main_grid_skill,
      R.drawable.screen_main_grid_child,
      R.drawable.screen_main_grid_iot,
      R.drawable.screen_main_grid_device_manager,
  };

  public List<GridItem> buildItems() {
    List<GridItem> data = new ArrayList<>();
    // A length mismatch throws IllegalArgumentException instead of building a partial grid; with
    // eight entries in each array, eight items are built.
    if (titles.length != icons.length) {
      throw new IllegalArgumentException("data is not matched");
    } else {
      for (int i = 0; i < titles.length; i++) {
        data.add(new GridItem(titles[i], icons[i]));
      }
    }
    return data;
  }

  /** 宫格 item */
  public static class GridItem {

    private int titleRes;
    private int iconRes;

    private boolean selected;
    private boolean highlighted;
    /**
     * Runtime tip text, separate from titleRes; it stays null until setTitle is called.
     */
    private String title;


    GridItem(int titleRes, int iconRes) {
      this.titleRes = titleRes;
      this.iconRes = iconRes;
    }

    public int getTitleRes() {
      return titleRes;
    }

    public int getIconRes() {
      return iconRes;
    }

    public boolean isSelected() {
      return selected;
    }

    public boolean isHighlighted() {
      return highlighted;
    }

    public void setSelected(boolean selected) {
      this.selected = selected;
    }

    public void setHighlighted(boolean highlighted) {
      this.highlighted = highlighted;
    }

    public String getTitle() {
      return title;
    }

    public void setTitle(String title) {
      this.title = title;
    }
  }
}

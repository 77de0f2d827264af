/*
 * Item decoration that draws thin divider lines for a three-column grid without adding any spacing
 * around the items.
 */
package com.tencent.dingdang.speakermgr.home.d;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

  private Paint paint = new Paint();

  public GridSpacingDecoration() {
    // The colour literal is hidden (blank) and parseColor throws on it: the paint keeps its
    // default colour then.
    try {
      paint.setColor(Color.parseColor(""));
    } catch (RuntimeException e) {
      e.printStackTrace();
    }
    paint.setAntiAlias(true);
  }


  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    // Adds no spacing, so the lines fall on item edges rather than in a gap.
    super.getItemOffsets(outRect, view, parent, state);
  }

  @Override
  public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    super.onDraw(c, parent, state);
    //绘制纵向
    for (int i = 0; i < parent.getChildCount(); i++) {
      View view = parent.getChildAt(i);
      if (i % 3 != 2) {//最后一列不需要绘制
        int left = view.getRight();
        int top = view.getTop();
        int right = left;
        int bottom = view.getBottom() ;
        c.drawLine(left, top, right, bottom, paint);
      }
      //绘制底边横线
      int left = view.getLeft();
      int top = view.getBottom() ;
      int right = view.getRight();
      int bottom = top ;
      c.drawLine(left, top, right, bottom, paint);
    }
  }


}

/*
 * Adapter that turns a list of DevItemInfo into rows of the devlist_popup_item layout. Rows are
 * recycled through convertView and a ViewHolder tag, so the child views of an inflated row are
 * looked up only once. Callers swap the whole list through setItems, which triggers a redraw. Each
 * row then shows a fixed head image, the device name, and a colour and marker chosen by the item's
 * indicator code.
 */
package com.tencent.dingdang.speakermgr.home.a;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.dingdang.speakermgr.R;

import java.util.ArrayList;
import java.util.List;

public class DevListAdapter extends BaseAdapter {

    private Context context;

    private List<DevItemInfo> items;

    public DevListAdapter(Context c){
        context = c;
        // Starts empty, so getCount returns 0 until setItems supplies data.
        items = new ArrayList<DevItemInfo>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids do not follow an item when the list is
        // replaced.
        return position;
    }

    private class ViewHolder{
        ImageView headImage;
        TextView nameText;
        ImageView indicator;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row already carries its ViewHolder in the tag; only a fresh row is inflated
        // and has its three views looked up.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.devlist_popup_item, null);
            holder.headImage = convertView.findViewById(R.id.devheadimageview);
            holder.nameText = convertView.findViewById(R.id.devnametextview);
            holder.indicator = convertView.findViewById(R.id.devitemindicator);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (items != null) {
            Resources res = context.getResources();
            DevItemInfo info = items.get(position);
            holder.headImage.setImageResource(R.drawable.devheadimg_hint);
            holder.nameText.setText(info.name);
            // SELECTED gets black text and the selected dot. Every other code gets gray text, with
            // no marker for NORMAL and the notification dot for NOTIFY.
            if (info.indicator == DevItemInfo.INDICATOR_SELECTED) {
                holder.nameText.setTextColor(res.getColor(R.color.black));
                holder.indicator.setImageResource(R.drawable.devselected_point);
            } else {
                holder.nameText.setTextColor(res.getColor(R.color.panel_text_gray));
                if (info.indicator == DevItemInfo.INDICATOR_NORMAL) {
                    holder.indicator.setImageDrawable(null);
                } else if (info.indicator == DevItemInfo.INDICATOR_NOTIFY) {
                    holder.indicator.setImageResource(R.drawable.devnotification_point);
                }
            }
        }
        return convertView;
    }

    public void setItems(List<DevItemInfo> items) {
        // The given list is stored by reference, not copied.
        this.items = items;
        notifyDataSetChanged();
    }
}

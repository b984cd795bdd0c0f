/*
 * Lists the form entities of a Form as sheet_item rows, each with a coloured icon, name, shortened
 * description and count. setData replaces the held entries with the form's entries and addData
 * appends them; both notify the list. clear empties the list without notifying. getView reuses
 * recycled rows through a ViewHolder cached in the row tag, and fills it only for entities with a
 * non-empty id. The icon text comes from a shared map keyed by the entity's icon name and is drawn
 * in the fontello.ttf typeface.
 */
package com.calriria.calriria.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calriria.calriria.R;
import com.calriria.calriria.model.Form;
import com.calriria.calriria.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SheetAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Public, so callers can read or change it directly. getView reads from it on every call.
     */
    public List<Form.FormEntity> mData = new ArrayList<>();
    /**
     * Static, so every SheetAdapter shares one map. Each constructor call puts the same keys
     * again, which leaves the contents unchanged.
     */
    private static Map<String, String> icon_map = new HashMap<>();

    public SheetAdapter(Context c) {
        mContext = c;
        mInflater = LayoutInflater.from(c);

        // Keys are the icon names found in FormEntity.icon, and values are strings set as the icon
        // text. A name missing from the map yields null, and setText(null) leaves the icon empty.
        icon_map.put("fontello-user", "\ue801");
        icon_map.put("fontello-sound", "\ue806");
        icon_map.put("fontello-cog", "\ue809");
        icon_map.put("fontello-pencil", "\ue804");
        icon_map.put("fontello-comment", "\ue803");
        icon_map.put("fontello-cup", "\ue80d");
        icon_map.put("fontello-thumbs-up", "\ue805");
        icon_map.put("fontello-photo", "\ue802");
        icon_map.put("fontello-note", "\ue80c");
        icon_map.put("fontello-paper-plane", "\ue808");
        icon_map.put("fontello-money", "\ue80f");
        icon_map.put("fontello-music", "\ue800");
        icon_map.put("fontello-graduation-cap", "\ue807");
        icon_map.put("fontello-food", "\ue80a");
        icon_map.put("fontello-shop", "\ue80b");
        icon_map.put("fontello-truck", "\ue80e");
        icon_map.put("fontello-chart-outline", "\ue811");
        icon_map.put("fontello-plane-outline", "\ue810");
    }

    /**
     * Unlike setData and addData, this does not call notifyDataSetChanged, so the list keeps
     * showing old rows until a later notification.
     */
    public void clear() {
        mData.clear();
    }
    public void setData(Form sheetsForm) {
        // Clearing first makes setData a replacement. addData skips this step, so repeated addData
        // calls append.
        mData.clear();
        mData.addAll(sheetsForm.forms);
        notifyDataSetChanged();
    }
    public void addData(Form sheetsForm) {
        mData.addAll(sheetsForm.forms);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // mData starts as an empty list and is never reassigned here, so the null check matters
        // only if a caller sets the public field to null.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Form.FormEntity getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.sheet_item, null);
        }
        ViewHolder holder = getHolder(convertView);

        Form.FormEntity formEntity = getItem(position);

        // An entity without an id leaves the row's views untouched.
        if (!StringUtil.isNullOrEmpty(formEntity.id)) {
            holder.sheetTitle.setText(formEntity.name);
            // abbr shortens the description, using a limit of 20.
            holder.description.setText(StringUtil.abbr(formEntity.description, 20));
            holder.count.setText(String.valueOf(formEntity.count));
            // mutate gives this row its own drawable state, so setting the colour does not change
            // the shared background of other rows.
            GradientDrawable drawable = (GradientDrawable) holder.icon.getBackground().mutate();
            // parseColor throws IllegalArgumentException on a colour string it cannot read.
            drawable.setColor(Color.parseColor(formEntity.color));
            // The typeface is loaded from assets again on each bind.
            Typeface font = Typeface.createFromAsset(mContext.getAssets(), "fontello.ttf");
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setTypeface(font);
            holder.icon.setText(icon_map.get(formEntity.icon));
        }

        return convertView;
    }

    private ViewHolder getHolder(View view) {
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder==null) {
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        return holder;
    }

    class ViewHolder {
        @Bind(R.id.icon) TextView icon;
        @Bind(R.id.sheet_title) TextView sheetTitle;
        @Bind(R.id.description) TextView description;
        @Bind(R.id.count) TextView count;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

/*
 * Lists the forms of a Form, each with a coloured icon, a name and a toggle that turns app
 * notifications for that form on or off. setData takes the caller's list itself, addData appends
 * to the list held, and clear empties it without notifying. getView binds a recycled row through a
 * ViewHolder cached in its tag. It then sets a click listener that writes the toggle state back
 * into the entity and passes the form token and the state to NotificationService. The icon text
 * comes from a static map keyed by icon name and is drawn in the fontello.ttf typeface.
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
import android.widget.ToggleButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calriria.calriria.R;
import com.calriria.calriria.model.Form;
import com.calriria.calriria.service.NotificationService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SheetInNotificationAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Replaced by the caller's list in setData, after which the entries held here are the caller's
     * own objects.
     */
    private List<Form.FormEntity> mData = new ArrayList<>();
    /**
     * Static and shared by every instance. Each constructor puts the same keys again, which leaves
     * the contents unchanged; this map is separate from the one in SheetAdapter.
     */
    private static Map<String, String> icon_map = new HashMap<>();

    public SheetInNotificationAdapter(Context c) {
        mContext = c;
        mInflater = LayoutInflater.from(c);
        // A name not in the map gives null, and setText(null) leaves the icon empty.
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
     * There is no notifyDataSetChanged call here, so the list shows old rows until the next
     * notification.
     */
    public void clear() {
        mData.clear();
    }
    /**
     * Empties the list held before, unless it is sheetsForm.forms, then adopts sheetsForm.forms
     * itself. addData and toggle changes therefore write into the caller's list.
     */
    public void setData(Form sheetsForm) {
        if (mData != sheetsForm.forms) mData.clear();
        mData = sheetsForm.forms;
        notifyDataSetChanged();
    }
    public void addData(Form sheetsForm){
        mData.addAll(sheetsForm.forms);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // mData becomes null if setData receives a Form whose forms is null, and this check then
        // reports no rows.
        return mData==null ? 0 : mData.size();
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
            convertView = mInflater.inflate(R.layout.sheet_item_in_notification, null);
        }
        final ViewHolder holder = getHolder(convertView);

        Form.FormEntity formEntity = getItem(position);
        holder.sheetTitle.setText(formEntity.name);
        // mutate gives this row its own background drawable, so the colour set here does not
        // spread to other rows sharing it.
        GradientDrawable drawable = (GradientDrawable) holder.icon.getBackground().mutate();
        // parseColor throws IllegalArgumentException for a colour string it cannot read.
        drawable.setColor(Color.parseColor(formEntity.color));
        Typeface font = Typeface.createFromAsset(mContext.getAssets(), "fontello.ttf");
        holder.icon.setTypeface(font);
        holder.icon.setText(icon_map.get(formEntity.icon));
        // A new listener is set on each bind and replaces the one from the row's earlier use. A
        // ToggleButton flips its checked state before onClick runs, so isChecked reads the new
        // state.
        holder.toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = holder.toggleButton.isChecked();
                // The position captured is the one from the latest bind, so the click updates the
                // entity this row currently shows.
                mData.get(position).app_notification_enabled = isChecked;
                NotificationService notificationService = NotificationService.getInstance(mContext);
                // The form is identified to the service by its token, and the service instance
                // comes from getInstance with the adapter's context.
                notificationService.toggleOneFormNotification(mData.get(position).token, isChecked);
            }
        });
        // setChecked does not fire the OnClickListener, because only clicks reach it. Setting the
        // state on every bind keeps a recycled toggle from showing the previous form's state.
        holder.toggleButton.setChecked(formEntity.app_notification_enabled);

        return convertView;
    }

    private ViewHolder getHolder(View view) {
        // The tag is set only here, so each row view is bound by ButterKnife once and reused on
        // later recycling.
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
        @Bind(R.id.enable_notification) ToggleButton toggleButton;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

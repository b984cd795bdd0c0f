/*
 * Lists FormNotification entries in a ListView, one notification_item row each. Callers fill the
 * public items list directly. getView reuses recycled rows and takes the ButterKnife-bound
 * ViewHolder cached in the row's tag. It then writes the form name, the verb text, the count and a
 * timestamp chosen by the count. A separate expand view is shown only when the notification has a
 * form token.
 */
package com.calriria.calriria.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calriria.calriria.R;
import com.calriria.calriria.model.FormNotification;
import com.calriria.calriria.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends BaseAdapter {
    private Context context;
    /**
     * Public and changed by callers. The adapter itself never calls notifyDataSetChanged, so a
     * change to this list shows only after one is issued.
     */
    public List<FormNotification> items;

    public NotificationAdapter(Context context) {
        this.items = new ArrayList<>();
        this.context = context;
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
    public long getItemId(int i) {
        // The row position doubles as the id, so an id follows the position and not the
        // notification when items changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView==null) {
            convertView = LinearLayout.inflate(context, R.layout.notification_item, null);
        }
        ViewHolder holder = getHolder(convertView);
        // expand is looked up on every call rather than held in the ViewHolder.
        RelativeLayout expand = (RelativeLayout) convertView.findViewById(R.id.expand);

        final FormNotification formNotification = items.get(position);
        holder.title.setText(formNotification.formName);
        holder.verb.setText(formNotification.getTargetVerbString());
        // Example: count "3" gives the text 3 followed by a fixed suffix. A null or empty count
        // clears the view, so a recycled row shows nothing from its earlier item.
        if (!StringUtil.isNullOrEmpty(formNotification.count)) {
            holder.notification.setText(formNotification.count + "条数据");
        } else {
            holder.notification.setText("");
        }
        // A count of 1 shows the single start time, and above 1 a start-to-end range. A missing
        // count or one of 0 or less leaves the timestamp empty.
        int count = StringUtil.isNullOrEmpty(formNotification.count) ? 0 : Integer.valueOf(formNotification.count);
        if (count==1) {
            holder.timestamp.setText(StringUtil.formatMonthDayTime(formNotification.startTime));
        } else if (count>1) {
            holder.timestamp.setText(StringUtil.formatTimeRange(formNotification.startTime, formNotification.endTime));
        } else {
            holder.timestamp.setText("");
        }
        // INVISIBLE rather than GONE keeps the space of expand in the layout, so rows keep the
        // same shape whether or not they can expand.
        if (StringUtil.isNullOrEmpty(formNotification.formToken)) {
            expand.setVisibility(View.INVISIBLE);
        } else {
            expand.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private ViewHolder getHolder(View convertView) {
        // The tag is set only here, so a row's holder is bound once on first use and reused each
        // time the row is recycled.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder==null){
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }

    class ViewHolder{
        @Bind(R.id.title) TextView title;
        @Bind(R.id.verb) TextView verb;
        @Bind(R.id.notification) TextView notification;
        @Bind(R.id.timestamp) TextView timestamp;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

/*
 * Shows a spreadsheet-like table in which each item is a list of strings: the first string goes
 * into the id column and the rest into a horizontal bar of value cells. setData swaps in the
 * caller's list, and addData appends into the list held. Each new row's horizontal scroll view is
 * registered as an observer of the header's scroll view in top_layout, so scrolling the header
 * scrolls the rows to the same offset. Rows alternate between a white background and a light grey
 * one by position.
 */
package com.calriria.calriria.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlenex.excel.tool.MyHScrollView;
import com.calriria.calriria.R;

import java.util.ArrayList;
import java.util.List;

public class SheetDetailAdapter extends BaseAdapter {

	private Context context;
	/**
	 * setData adopts the caller's list itself, so later addData calls write into that list.
	 */
	private List<List<String>> mDatas;
	private View top_layout;

	public class ViewHolder {
		TextView id;
		LinearLayout value_bar;
		List<TextView> values;
	}

	public SheetDetailAdapter(Context context, View top_layout) {
		mDatas = new ArrayList<List<String>>();
		this.context = context;
		this.top_layout = top_layout;
	}

	public void setData(List<List<String>> datas) {
		mDatas = datas;
		notifyDataSetChanged();
	}

	public void addData(List<List<String>> datas) {
		mDatas.addAll(datas);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public List<String> getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		List<String> item = getItem(position);
		ViewHolder holder;
		// The number of value cells is fixed when a row is first inflated. It is that row's item
		// size minus one for the id column.
		if (convertView == null) {
			convertView = LinearLayout.inflate(context,
					R.layout.item, null);
			
			holder = new ViewHolder();

			LinearLayout value_bar = (LinearLayout) convertView.findViewById(R.id.value_bar);
			List<TextView> values = new ArrayList<TextView>();

			for(int i=0;i<item.size()-1;i++) {
				// The context is cast to Activity for its LayoutInflater, so the adapter needs an
				// Activity context.
				View view = ((Activity) context).getLayoutInflater().inflate(R.layout.sheet_value_text, null);
				TextView value = (TextView) view.findViewById(R.id.field);
				// setTextAlignment is an API 17 call, which matches the TargetApi level on
				// getView.
				value.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
				value_bar.addView(view);
				values.add(value);
			}

			holder.value_bar = value_bar;
			holder.values = values;
			holder.id = (TextView) convertView.findViewById(R.id.entries_id);

	        MyHScrollView item_excel_scrollview = (MyHScrollView) convertView.findViewById(R.id.horizontalScrollView_excel);
	        /** Scroll in head **/
	        MyHScrollView headScrollView = (MyHScrollView) top_layout.findViewById(R.id.horizontalScrollView_excel);
			// An observer is added for every newly inflated row and none is removed here, so the
			// header drives every row created so far.
			headScrollView
					.AddScrollViewObserver(new ScrollViewObserverImp(
							item_excel_scrollview));
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		// Example: positions 0, 2 and 4 get white, and positions 1, 3 and 5 get the colour 244,
		// 248, 247.
		if (position % 2 == 0) {
			holder.value_bar.setBackgroundColor(context.getResources().getColor(R.color.white));
		} else {
			holder.value_bar.setBackgroundColor(Color.argb(255, 244, 248, 247));
		}
		
		holder.id.setText(item.get(0));

        for (int i=0; i<item.size()-1; i++) {
            // The try lets a recycled row that has fewer value cells than this item drop the extra
            // values. In that case values.get(i) throws IndexOutOfBoundsException, which is
            // ignored.
            try {
                // An empty cell and the literal text null both display as blank.
                if (TextUtils.isEmpty(item.get(i+1)) || item.get(i+1).equals("null")) {
                    holder.values.get(i).setText("");
                } else {
                    holder.values.get(i).setText(item.get(i+1));
                }
            } catch (IndexOutOfBoundsException e) {
            }
        }
        // Value views beyond this row's cells are emptied, so they show nothing of an earlier row.
        for (int i = item.size() - 1; i < holder.values.size(); i++) {
            holder.values.get(i).setText("");
        }

		return convertView;
	}

	class ScrollViewObserverImp implements MyHScrollView.ScrollViewObserver {

		MyHScrollView mScrollViewArg;

		public ScrollViewObserverImp(MyHScrollView scrollViewer) {
			mScrollViewArg = scrollViewer;
		}

		@Override
		public void onScrollChanged(int l, int t, int oldl, int oldt) {
			// Moves the row's scroll view to the header's new left and top offsets; the old
			// offsets are not used.
			mScrollViewArg.smoothScrollTo(l, t);
		}

	}

}

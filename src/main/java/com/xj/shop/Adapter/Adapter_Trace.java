/*
 * Feeds a timeline of Trace entries into a list view using two row layouts: a full row for entries
 * whose isClass() is true and a slimmer row for the rest. getView picks the layout for each entry,
 * wraps it in the matching holder with flags for first and last position, and has the holder fill
 * it. The top full row is highlighted in red with its upper connector hidden, and the last row of
 * either kind hides its lower connector. setData replaces the list and refreshes the view.
 */
package com.xj.shop.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xj.shop.R;
import com.xj.shop.entity.Trace;

import java.util.List;

public class Adapter_Trace extends BaseAdapter{

	private Context context;
	private List<Trace> data;
	
	
	public List<Trace> getData() {
		return data;
	}

	public void setData(List<Trace> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public Adapter_Trace(Context context,List<Trace> data){
		this.context=context;
		this.data=data;
	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A fresh layout is inflated on every call instead of reusing convertView, so a holder
		// never meets a recycled row of the other kind.
		if(data.get(position).isClass()){
			convertView=LayoutInflater.from(context).inflate(R.layout.trace_item, null);
			// Position 0 is the top and size minus one is the end. Only full rows use the top
			// flag, because the slim holder takes no such flag.
			TraceItemView itemView=new TraceItemView(convertView,position==0,position==(data.size()-1));
			convertView.setTag(itemView);
			itemView.loadData(data.get(position));
		}else{
			convertView=LayoutInflater.from(context).inflate(R.layout.trace_item_item, null);
			TraceItemItemView itemItemView=new TraceItemItemView(convertView, position==(data.size()-1));
			convertView.setTag(itemItemView);
			itemItemView.loadData(data.get(position));
		}
		
		return convertView;
	}
	
	
	private class TraceItemView{
		private TextView tv_day,tv_time,tv_state,tv_desc;
		private ImageView iv_round;
		private View view_top_line,view_end_line;
		private boolean isTop,isEnd;
		
		public TraceItemView(View layput,boolean isTop,boolean isEnd) {
			tv_day=(TextView) layput.findViewById(R.id.tv_trace_day);
			tv_time=(TextView) layput.findViewById(R.id.tv_trace_time);
			tv_state=(TextView) layput.findViewById(R.id.tv_trace_state);
			tv_desc=(TextView) layput.findViewById(R.id.tv_trace_desc);
			iv_round=(ImageView) layput.findViewById(R.id.iv_trace_round);
			view_top_line=layput.findViewById(R.id.view_top_line);
			view_end_line=layput.findViewById(R.id.view_end_line);
			this.isTop=isTop;
			this.isEnd=isEnd;
		}
		
		public void loadData(Trace trace){
			tv_day.setText(trace.getDay());
			tv_time.setText(trace.getTime());
			tv_state.setText(trace.getState());
			tv_desc.setText(trace.getTraceDesc());
			
			if(isTop){
				tv_day.setTextColor(0xffff2843);
				tv_time.setTextColor(0xffff2843);
				tv_state.setTextColor(0xffff2843);
				tv_desc.setTextColor(0xffff2843);
				iv_round.setBackgroundResource(R.mipmap.icon_trace_item_now);
				
				// A trace state of 7 swaps the current-step icon for the finished icon, but only
				// on the top row.
				if(trace.getTraceState() == 7){
					iv_round.setBackgroundResource(R.mipmap.icon_trace_item_over);
				}
				
				view_top_line.setVisibility(View.GONE);
			}else{
				tv_day.setTextColor(0xff000000);
				tv_time.setTextColor(0xff000000);
				tv_state.setTextColor(0xff000000);
				tv_desc.setTextColor(0xff000000);
				iv_round.setBackgroundResource(R.mipmap.icon_trace_item);
				view_top_line.setVisibility(View.VISIBLE);
			}
			
			if(isEnd){
				view_end_line.setVisibility(View.GONE);
			}else{
				view_end_line.setVisibility(View.VISIBLE);
			}
		}
		
	}
	
	
	/**
	 * Holder for slim rows, which have no state text or round icon and only control the lower
	 * connector.
	 */
	private class TraceItemItemView{
		private TextView tv_day,tv_time,tv_desc;
		private View view_end_line;
		private boolean isEnd;
		
		public TraceItemItemView(View layout,boolean isEnd) {
			tv_day=(TextView) layout.findViewById(R.id.tv_trace_day);
			tv_time=(TextView) layout.findViewById(R.id.tv_trace_time);
			tv_desc=(TextView) layout.findViewById(R.id.tv_trace_desc);
			view_end_line=layout.findViewById(R.id.view_end_line);
			this.isEnd=isEnd;
		}
		
		public void loadData(Trace trace){
			tv_day.setText(trace.getDay());
			tv_time.setText(trace.getTime());
			tv_desc.setText(trace.getTraceDesc());
			if(isEnd){
				view_end_line.setVisibility(View.GONE);
			}else{
				view_end_line.setVisibility(View.VISIBLE);
			}
		}
	}

}

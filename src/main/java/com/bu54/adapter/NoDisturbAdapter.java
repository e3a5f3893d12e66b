/*
 * Shows a no-disturb schedule as a header row followed by weekday rows, each with a start time, an
 * end time and a checkbox. Tapping a time in a row whose checkbox is checked opens one shared
 * 24-hour TimePickerDialog. The picked time is then written back into the tapped TextView, which
 * is kept in tv between the tap and the callback. The adapter is the click, checkbox and time-set
 * listener for every row, so bool, tv and the dialog are state shared across rows. Row labels and
 * default times depend on position alone; the list maps only set the row count.
 */
package com.bu54.adapter;

import android.app.TimePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bu54.util.LogUtil;
import com.shiquanshimei.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 勿扰设置的列表
 */
public class NoDisturbAdapter extends BaseAdapter implements View.OnClickListener,TimePickerDialog.OnTimeSetListener, CompoundButton.OnCheckedChangeListener {

	 /**
	  * These are view type values. Android requires them to lie in 0 to getViewTypeCount() - 1, so
	  * with a count of 2 they must stay 0 and 1.
	  */
	 public static final int first=0;
	 public static final int other=1;

	 /**
	  * Shared by all rows: a tap on a time first sets it from that row's checkbox, which decides
	  * whether the picker opens.
	  */
	 public boolean bool;  //checkBox选择变量
	 
     List<HashMap<String, String>> list;
	 Context context;
	 public Calendar c; //时间对象
     public TimePickerDialog tpd;
     /**
      * The TextView tapped last, which onTimeSet writes into. onClick sets it before the dialog is
      * shown.
      */
     public TextView tv; 
     
	public NoDisturbAdapter(Context context,List<HashMap<String, String>> list) {
		super();
		this.list=list;
		this.context=context;
		
        // The single dialog is preset to the hour and minute at construction time.
        c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        tpd = new TimePickerDialog(context, this, hour, minute, true);
		
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Only position 0 uses the header layout.
		if(position==0){
			return first;
		}else{
			return other;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if(convertView==null){
			vh=new ViewHolder();
			
			// Header rows get a holder whose fields are all null. The text code below touches only
			// positions 1 to 7.
			if(getItemViewType(position)==first){
				convertView = LayoutInflater.from(context).inflate(
						R.layout.nodisturb_firstrow, null);
			}else if(getItemViewType(position)==other){
				convertView = LayoutInflater.from(context).inflate(
						R.layout.nodisturb_otherrow, null);
				
			    vh.nodisturb_other_column3=(TextView)convertView.findViewById(R.id.nodisturb_other_column3);
				vh.nodisturb_other_column2=(TextView)convertView.findViewById(R.id.nodisturb_other_column2);
				vh.nodisturb_other_column1=(TextView)convertView.findViewById(R.id.nodisturb_other_column1);
				vh.nodisturb_other_column4=(CheckBox)convertView.findViewById(R.id.nodisturb_other_column4);
			    
				// Listeners are attached once, at inflation. The handlers work from the view they
				// receive, so a recycled row needs no rebinding.
				vh.nodisturb_other_column2.setOnClickListener(this);
				vh.nodisturb_other_column3.setOnClickListener(this);			
				vh.nodisturb_other_column4.setOnCheckedChangeListener(this);		
			}
			convertView.setTag(vh);
		}else{
		  vh=(ViewHolder)convertView.getTag();
		}
		
		//接下来还可以继续优化，如果是第一行就不用判断
		if(position==1){
			vh.nodisturb_other_column2.setText("9:00");
			vh.nodisturb_other_column3.setText("18:00");
		}
		
		// Positions 1 to 7 are labelled with weekday names in order, starting with Monday.
		if(position==1){
		vh.nodisturb_other_column1.setText("星期一");
		}else if(position==2){
		vh.nodisturb_other_column1.setText("星期二");
		}else if(position==3){
		vh.nodisturb_other_column1.setText("星期三");
		}else if(position==4){
		vh.nodisturb_other_column1.setText("星期四");
		}else if(position==5){
		vh.nodisturb_other_column1.setText("星期五");
		}else if(position==6){
		vh.nodisturb_other_column1.setText("星期六");
		}else if(position==7){
		vh.nodisturb_other_column1.setText("星期日");
		}
		
			
		return convertView;
	}
	
	private class ViewHolder{
		TextView nodisturb_other_column1;
		TextView nodisturb_other_column2;
		TextView nodisturb_other_column3;
		CheckBox nodisturb_other_column4;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		LogUtil.d("-----hour2---------------"+hourOfDay+"-------minute2---"+minute);
		// Hour and minute are joined with the minute padded to two digits, so 18 and 30 give "18:30".
		tv.setText(hourOfDay+":"+(minute<10?"0"+minute:String.valueOf(minute)));
	}

	@Override
	public void onClick(View v) {
		LogUtil.d("----------------------------"+v.getId());
		// The checkbox is found through the tapped view's parent, so the time views and the
		// checkbox must share a direct parent in the row layout. This read replaces whatever
		// onCheckedChanged last stored.
		bool = ((CheckBox)((View)v.getParent()).findViewById(R.id.nodisturb_other_column4)).isChecked();
        switch(v.getId()){
		case R.id.nodisturb_other_column2:
			tv=(TextView)v;
			if(bool){
			tpd.show(); //如果checkBox被勾选，就显示时间选择器
			}
			break;
    	case R.id.nodisturb_other_column3:
    		tv=(TextView)v;  //将View转型为TextView
    		if(bool){
			tpd.show(); //如果checkBox被勾选，就显示时间选择器
    		}
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Records the latest toggle from any row. onClick re-reads the tapped row's own box before
		// using the value.
		bool=isChecked;	
	}
}

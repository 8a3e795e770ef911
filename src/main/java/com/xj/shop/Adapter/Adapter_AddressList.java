/*
 * Lists shipping addresses with edit, delete and set-default actions, which it hands to an
 * AddressListListener. The caller sets isSelAddress and nowSelAddressId to switch into a picking
 * mode that marks the current address and hides delete. getView stores each row's position as a
 * view tag, and onClick reads it back to find the address.
 */
package com.xj.shop.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xj.shop.R;
import com.xj.shop.entity.AddressInfo;

import java.util.List;

/**
 * 默认地址列表界面
 */
public class Adapter_AddressList extends BaseAdapter implements View.OnClickListener {
	private Context mContext;
	private List<AddressInfo> mConsignees;
	private AddressListListener mAddressListListener;
	/**
	 * Compared against each address id when isSelAddress is true. The matching row shows the
	 * selection marker.
	 */
	public String nowSelAddressId;
	public boolean isSelAddress;

	public Adapter_AddressList(Context context, AddressListListener listener) {
		this.mContext = context;
		this.mAddressListListener = listener;
	}


	public void setData(List<AddressInfo> data) {
		// A null list is ignored, and the previously shown addresses are kept.
		if (data == null) return;
		mConsignees = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (mConsignees == null) return 0;
		return mConsignees.size();
	}

	@Override
	public Object getItem(int position) {
		if (mConsignees == null) return null;
		return mConsignees.get(position);
	}

	@Override
	public long getItemId(int position) {
		if (mConsignees == null) return -1;
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.user_address_list_item, parent, false);
			holder = new ViewHolder();
			holder.consigneeTxtv = (TextView) convertView.findViewById(R.id.address_consignee_txtv);
			holder.mobileTxtv = (TextView) convertView.findViewById(R.id.address_mobile_txtv);
			holder.addressTxtv = (TextView) convertView.findViewById(R.id.address_detail_txtv);
			holder.setDefaultBtn = (Button) convertView
					.findViewById(R.id.address_setdefault_btn);
			holder.selView = convertView
					.findViewById(R.id.view_address_sel);
			holder.editBtn = (LinearLayout) convertView.findViewById(R.id.address_edit_btn);
			holder.deleteBtn = (LinearLayout) convertView
					.findViewById(R.id.address_delete_btn);
			holder.setDefault = (LinearLayout) convertView.findViewById(R.id.address_default);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Listeners and position tags are set on every bind, because recycled rows would otherwise
		// carry an old position.
		holder.editBtn.setOnClickListener(this);
		holder.editBtn.setTag(position);
		holder.deleteBtn.setOnClickListener(this);
		holder.deleteBtn.setTag(position);
		holder.setDefaultBtn.setTag(position);
		holder.setDefault.setOnClickListener(this);
		holder.setDefault.setTag(position);
		AddressInfo consignee = mConsignees.get(position);

		// The marker is reset to GONE first because rows are reused.
		holder.selView.setVisibility(View.GONE);
		if (isSelAddress) {
			if (consignee.getAddressId().equals(nowSelAddressId)) {
				holder.selView.setVisibility(View.VISIBLE);
			}
			holder.deleteBtn.setVisibility(View.GONE);
		}

		holder.consigneeTxtv.setText(consignee.getAddressee());
		holder.mobileTxtv.setText(consignee.getAddressPhone());
		// The shown address joins province, city, area, street and detail with "_" and skips empty
		// parts. Street is skipped only when it is null. For example, "A", "", "C", null, "D"
		// gives "A_C_D".
		String strAddress = consignee.getPrivince();


		if (!consignee.getCity().isEmpty()) {
			strAddress += "_" + consignee.getCity();
		}

		if (!consignee.getArea().isEmpty()) {
			strAddress += "_" + consignee.getArea();
		}
		if (consignee.getStreet() != null) {
			strAddress += "_" + consignee.getStreet();
		}
		if (!consignee.getAddress().isEmpty()) {
			strAddress += "_" + consignee.getAddress();
		}

		holder.addressTxtv.setText(strAddress);

		// The first address is treated as the default and gets the checked icon.
		if (position == 0) {
			holder.setDefaultBtn.setBackgroundResource(R.mipmap.icon_check2);
		} else {
			holder.setDefaultBtn.setBackgroundResource(R.mipmap.icon_checkno2);
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		// The position comes from the tag set in getView.
		int position = Integer.valueOf(v.getTag().toString());
		AddressInfo consignee = mConsignees.get(position);
		switch (v.getId()) {
			case R.id.address_edit_btn:
				if (mAddressListListener != null) mAddressListListener.onItemEdit(consignee);
				break;
			case R.id.address_delete_btn:
				if (mAddressListListener != null) mAddressListListener.onItemDelete(consignee);
				break;
			case R.id.address_default:
				// Setting the first address as default is ignored because it is already shown as
				// the default.
				if (position != 0 && mAddressListListener != null)
					mAddressListListener.onItemSetDefault(consignee);
				break;
			default:
				break;
		}
	}

	class ViewHolder {
		TextView consigneeTxtv;
		TextView mobileTxtv;
		TextView addressTxtv;
		Button setDefaultBtn;
		View selView;
		LinearLayout editBtn, setDefault;
		LinearLayout deleteBtn;
	}

	public interface AddressListListener {
		public void onItemEdit(AddressInfo consignee);

		public void onItemDelete(AddressInfo consignee);

		public void onItemSetDefault(AddressInfo consignee);
	}

}

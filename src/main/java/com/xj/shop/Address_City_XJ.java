/*
 * Runs a three-level province, city and district picker over one shared ListView and returns the
 * chosen AddressInfo to the caller. The integer current records which level the list shows. Each
 * tap or tab click updates consignee and the tab labels, then asks CityUtil for the next level's
 * list. That list arrives later through mHandler and replaces regions and the adapter contents.
 * Picking a district, or pressing confirm once all three ids are set, puts consignee into the
 * result intent with code 100 and finishes.
 */
package com.xj.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.barlibrary.ImmersionBar;
import com.xj.shop.Utils.CityUtil;
import com.xj.shop.Utils.StringUtils;
import com.xj.shop.dao.PersonDao;
import com.xj.shop.entity.AddressInfo;
import com.xj.shop.entity.RegionModel;

import java.util.List;

/**
 * 收货地址省市区3级联动页面
 */
public class Address_City_XJ extends Activity implements View.OnClickListener {

	/**
	 * Address being edited. initData replaces it with a blank AddressInfo when the incoming one
	 * has no province id; the click handlers read and change it.
	 */
	private AddressInfo consignee;

	private ListView lv_city;

	/**
	 * The list last delivered to mHandler. Item positions from the ListView index into it, because
	 * the adapter holds the same entries.
	 */
	private List<RegionModel> regions;
	private CityUtil util;
	private CityAdapter adapter;


	/**
	 * Level shown and highlighted: 0 province, 1 city, 2 district, and 3 once a district has been
	 * picked.
	 */
	int current ;
	int next ;

	private HorizontalScrollView scrollView;
	private TextView tv_ok;
	private LinearLayout ll_back;
	private TextView tv_title;

	protected ImmersionBar mImmersionBar;

	/**
	 * Releases the status bar helper that initView set up.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mImmersionBar != null)
			mImmersionBar.destroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.consignee_select_citiy);
		// initView must run first, because initData attaches the adapter to lv_city, which
		// initView looks up.
		initView();
		initSubViews();
		initData();
	}

	private void initView() {

		// Sets the status bar to dark text; the instance is kept so onDestroy can release it.
		mImmersionBar = ImmersionBar.with(this);
		mImmersionBar.statusBarDarkFont(true).init();

		tv_ok = (TextView) findViewById(R.id.tv_top_right);
		ll_back = (LinearLayout) findViewById(R.id.ll_top_back);
		tv_title = (TextView) findViewById(R.id.tv_top_txtTitle);

		tv_title.setText("选择城市");
		tv_ok.setText("确定");
		ll_back.setVisibility(View.VISIBLE);

		scrollView = (HorizontalScrollView) findViewById(R.id.scrollview);

		lv_city = (ListView) findViewById(R.id.lv_city);

		//省市区点击事件
		findViewById(R.id.rb_province).setOnClickListener(this);
		findViewById(R.id.rb_city).setOnClickListener(this);
		findViewById(R.id.rb_district).setOnClickListener(this);

		tv_ok.setOnClickListener(this);
		ll_back.setOnClickListener(this);
		lv_city.setOnItemClickListener(onItemClickListener );

	}

	public void initData() {

		//衔接界面，获得传递过来的详情地址属性对象
		consignee = (AddressInfo) getIntent().getSerializableExtra(
				"consignee");

		for (int i = 0; i < tvs.length; i++) {
			tvs[i] = (TextView) findViewById(ids[i]);
		}

		// A missing province id means a new address, so all names start empty. Otherwise the three
		// stored ids are turned into names through PersonDao and shown on the tabs.
		if (consignee.getPrivinceid() == null) {
			consignee = new AddressInfo();
			consignee.setPrivince("");
			consignee.setCity("");
			consignee.setArea("");
			consignee.setStreet("");
		} else {

			//根据传入的id从数据库查询地区名称，给用户页面显示
			String province = PersonDao.getInstance(this).queryNameById(
					consignee.getPrivinceid());
			String city = PersonDao.getInstance(this).queryNameById(
					consignee.getCityid());
			String area = PersonDao.getInstance(this).queryNameById(
					consignee.getAreaid());
			consignee.setPrivince(province);
			consignee.setCity(city);
			consignee.setArea(area);
			Log.e("三级城市信息》》》》》》",province+city+area);
			// A name that comes back empty leaves that tab's text as the layout set it.
			if (!StringUtils.isEmpty(consignee.getPrivince())) {
				tvs[0].setText(consignee.getPrivince());
			}
			if (!StringUtils.isEmpty(consignee.getCity())) {
				tvs[1].setText(consignee.getCity());
			}
			if (!StringUtils.isEmpty(consignee.getArea())) {
				tvs[2].setText(consignee.getArea());
			}
		}

		// Starts on the province tab and requests the province list; the ListView stays empty
		// until mHandler receives it.
		current = 0;
		next = -1;
		setTextViewSelect();
		adapter = new CityAdapter(this);
		lv_city.setAdapter(adapter);

		util = new CityUtil(this, mHandler);
		util.initProvince();
	}

	/**
	 * Handles a pick from the list according to current, moving down one level. Example: with
	 * current 0, tapping a province stores its name and id, sets current to 1 and requests its
	 * children as level 2. The city list replaces the provinces once mHandler gets it.
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (current == 0) {
				String province = regions.get(position).getAreaname();
				//如果省份没有变化，就不做清除处理动作
				if (!province.equals(consignee.getPrivince())) {

					// A different province invalidates the city and district, so their names and
					// ids are cleared and their tabs show the placeholder labels again. Re-picking
					// the same province keeps them.
					consignee.setPrivince(province);
					consignee.setPrivinceid(regions.get(position).getRegionID());
					consignee.setCity("");
					consignee.setCityid("");
					consignee.setArea("");
					consignee.setAreaid("");
					tvs[0].setText(regions.get(position).getAreaname());
					tvs[1].setText("市");
					tvs[2].setText("区");
				}
				current = 1;
				util.initChildrenRegion(regions.get(position).getRegionID(), 2);

			} else if (current == 1) {

				String city = regions.get(position).getAreaname();
				//如果城市没有变化，就不做清除处理动作
				if (!city.equals(consignee.getCity())) {
					consignee.setCity(city);
					consignee.setCityid(regions.get(position).getRegionID());
					consignee.setArea("");
					consignee.setAreaid("");

					tvs[1].setText(regions.get(position).getAreaname());
					tvs[2].setText("区");
				}
				// Same pattern one level down: a new city clears only the district.
				current = 2;
				util.initChildrenRegion(regions.get(position).getRegionID(), 3);

			} else if (current == 2 || current == 3) {

				// A district pick, with current 2 or 3, ends the flow and returns the result at
				// once, without the confirm button.
				consignee.setArea(regions.get(position).getAreaname());
				consignee.setAreaid(regions.get(position).getRegionID());
				tvs[2].setText(regions.get(position).getAreaname());

				Log.e("当前的区信息》》》》》", regions.get(position).getAreaname()+"ssssssssssss");

				current = 3;
				Intent intent = new Intent();
				intent.putExtra("consignee", consignee);
				setResult(100,intent);
				finish();

			}
			// Re-highlights the tab for the new level; after the district branch this runs on an
			// activity that is already finishing.
			setTextViewSelect();
		}
	};
	/**
	 * Receives the region lists that CityUtil loads. what values 1 to 4 fall through to one
	 * branch, so each level is handled alike apart from the empty-list checks below.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

				case 1:
					//省
				case 2:
					//市
				case 3:
					//区
				case 4:

					System.out.println("镇/街道列表what======" + msg.what);

					regions = (List<RegionModel>) msg.obj;

					// An empty district list gives the area the id -1 and an empty name, rather
					// than leaving the id empty.
					if (msg.what == 3 && regions.size() == 0) {

						consignee.setAreaid("-1");
						consignee.setArea("");
					}

					// An empty city list sets both the city and district ids to -1, since no
					// district can follow.
					if (msg.what == 2 && regions.size() == 0) {

						consignee.setCityid("-1");
						consignee.setCity("");

						consignee.setAreaid("-1");
						consignee.setArea("");
					}

					// Swapping the adapter contents shows the new level in the same ListView.
					adapter.clear();
					adapter.addAll(regions);
					adapter.update();

					break;
			}
		}

		;
	};

	/**
	 * Tabs for province, city and district, in the same order as ids. initData fills them, and
	 * this must happen before setTextViewSelect runs.
	 */
	private TextView[] tvs = new TextView[3];
	private int[] ids = new int[] { R.id.rb_province, R.id.rb_city,
			R.id.rb_district };

	/**
	 * Highlights tab current in red with white text and resets the others. With current 3 the loop
	 * matches no tab, so all three are reset and the district tab is then highlighted again.
	 */
	public void setTextViewSelect() {
		for (int i = 0; i < tvs.length; i++) {
			if (current == i) {
				tvs[i].setBackgroundColor(0xffff2843);
				tvs[i].setTextColor(0xffffffff);
			} else {
				tvs[i].setBackgroundColor(0xffffffff);
				tvs[i].setTextColor(0xff000000);
			}
		}
		if (current == 3) {
			tvs[2].setBackgroundColor(0xffff2843);
			tvs[2].setTextColor(0xffffffff);
		}
	}

	/**
	 * Adapter over regions that shows each entry's area name.
	 */
	class CityAdapter extends ArrayAdapter<RegionModel> {

		private LayoutInflater inflater = getLayoutInflater();

		/**
		 * Resource id 0 goes unused, because getView builds every row itself.
		 */
		public CityAdapter(Context context) {
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates the item layout and fills tv_city with the region's area name.
			View view = inflater.inflate(R.layout.consignee_select_citiy_item,
					null);
			TextView textView = (TextView) view.findViewById(R.id.tv_city);
			textView.setText(getItem(position).getAreaname());
			return view;
		}

		/**
		 * Tells the ListView to redraw after mHandler calls clear and addAll.
		 */
		public void update() {
			notifyDataSetChanged();
		}
	}


	public void initSubViews() {
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View view) {

		// The switch handles back and confirm. Tab clicks fall to default and are then handled by
		// the checks below on the same view id.
		int viewId = view.getId();
		switch (viewId) {

			case R.id.ll_top_back:

				finish();
				break;//左上角返回按钮，直接返回上一个界面去了，不会保存状态的
			// Confirm requires non-empty province, city and district ids; otherwise a toast
			// explains the address is incomplete.
			case R.id.tv_top_right:

				//地址信息不完整时不能提交
				if (StringUtils.isEmpty(consignee.getPrivinceid()) || StringUtils.isEmpty(consignee.getCityid()) || StringUtils.isEmpty(consignee.getAreaid())) {

					showToast("地址信息不完整");

				} else {

					Intent intent = new Intent();
					intent.putExtra("consignee", consignee);
					setResult(100,intent);
					finish();
				}

				break;

			default:

				break;
		}

		// Choosing the province tab clears the city and district, names and ids, so the confirm
		// button asks for them again.
		if (ids[0] == view.getId()) {
			current = 0;
			consignee.setCity("");
			consignee.setCityid("");
			consignee.setArea("");
			consignee.setAreaid("");

			tvs[1].setText("市");
			tvs[2].setText("区");

			util.initProvince();
			setTextViewSelect();

		} else if (ids[1] == view.getId()) {
			//市
			if (StringUtils.isEmpty(consignee.getPrivince())) {
				Toast.makeText(this, "请先选择省份", Toast.LENGTH_SHORT).show();
				return;
			}
			// Reopening the city list clears the district and street but keeps the city until
			// another is tapped. With the area id cleared, confirm stays blocked until a district
			// is chosen.
			consignee.setArea("");
			consignee.setAreaid("");
			consignee.setStreet("");

			tvs[2].setText("区");

			current = 1;
			util.initChildrenRegion(consignee.getPrivinceid(), 2);
			setTextViewSelect();
		} else if (ids[2] == view.getId()) {
			//区
			if (StringUtils.isEmpty(consignee.getPrivince()) || StringUtils.isEmpty(consignee.getCity())) {
				// current, the highlight and the list stay as they were, so the next item click is
				// still a pick of the level shown.
				Toast.makeText(this, "请选择上级地区", Toast.LENGTH_SHORT).show();
				return;
			}

			// Reloads the districts of the stored city id; the list changes once mHandler receives
			// them.
			current = 2;
			setTextViewSelect();

			util.initChildrenRegion(consignee.getCityid(), 3);

		}

	}
}

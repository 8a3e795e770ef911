/*
 * Shows the shopping cart as an ExpandableListView whose groups list holds three kinds of entry:
 * CardShop entries (a shop with its CardGoods), one Integer 0 entry when the cart is empty, and
 * GoodsInfo lists fetched page by page after the cart. Each resume starts a pull-to-refresh. The
 * refresh reloads the cart from CardRequest when logged in or from CardDao for a guest, then
 * loadGoods fetches the first goods page and rebinds the adapter; pulling up fetches further
 * pages. ShopcatAdapter calls back into the check, quantity and delete methods, which change the
 * choose flags and the stored cart, after which calulate recomputes the bottom bar. Pay, collect
 * and delete act only on checked goods and are gated on mtotalCount.
 */
package com.xj.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.barlibrary.ImmersionBar;
import com.xj.shop.Adapter.ShopcatAdapter;
import com.xj.shop.Utils.UtilTool;
import com.xj.shop.Utils.UtilsLog;
import com.xj.shop.dao.CardDao;
import com.xj.shop.entity.CardGoods;
import com.xj.shop.entity.CardShop;
import com.xj.shop.entity.GoodsInfo;
import com.xj.shop.http.CardRequest;
import com.xj.shop.http.FailuredListener;
import com.xj.shop.http.GoodsInfoRequest;
import com.xj.shop.http.SuccessListener;
import com.xj.shop.json.CardItem;
import com.xj.shop.json.CardItems;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity implements the three ShopcatAdapter callback interfaces itself, and initEvents
 * registers it on the adapter for all three.
 */
public class Card_Activity extends Activity implements View.OnClickListener,ShopcatAdapter.CheckInterface, ShopcatAdapter.ModifyCountInterface, ShopcatAdapter.GroupEditorListener{
	private Context mcontext;
	private ExpandableListView listView;
	private CheckBox allCheckBox;
	private TextView totalPice, goPay,shoppingcatNum;
    private TextView collectGoods;
	private TextView delGoods;
	private LinearLayout orderInfo,shareInfo,ll_card,ll_back,load_view;
    private TextView actionBarEdit;
	/**
	 * Backing data for the adapter. It is replaced on each refresh and appended to by loadGoods.
	 * Every loop here acts only on entries whose class is exactly CardShop, so the Integer 0 entry
	 * and the GoodsInfo lists are skipped.
	 */
	private ArrayList<Object> groups;
	private ShopcatAdapter adapter;
	/**
	 * Sum of price times count over the checked goods, rebuilt by calulate. It is null until
	 * calulate first runs.
	 */
	private BigDecimal mtotalPrice;
	/**
	 * Number of checked goods lines, not units, rebuilt by calulate. Pay, collect and delete show
	 * a toast and stop while it is 0.
	 */
	private int mtotalCount = 0;
	/**
	 * Edit mode, toggled by the top-right action. When true, shareInfo shows and the action reads
	 * 完成.
	 */
	private boolean flag = false;
	protected ImmersionBar mImmersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.card_xj);
		initView();
		initData();
		initPtrFrame();
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mImmersionBar != null) {
			mImmersionBar.destroy();
		}
	}

	/**
	 * Pull-to-refresh container: pulling down reloads the cart and pulling up appends the next
	 * goods page.
	 */
	PtrClassicFrameLayout ptrClassicFrameLayout;

	@Override
	protected void onResume() {
		super.onResume();
		// Posted 200 ms after every resume, so the cart is reloaded whenever the screen returns to
		// the front, for example after Buy_XJ or Login_XJ.
		ptrClassicFrameLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				ptrClassicFrameLayout.autoRefresh(true);
			}
		}, 200);
	}

    private void initView(){
		mImmersionBar = ImmersionBar.with(this);
		// Where dark status-bar text is supported only the options are set; otherwise a
		// translucent black status-bar colour is applied first, with the same options.
		if (ImmersionBar.isSupportStatusBarDarkFont()) {
			mImmersionBar.statusBarDarkFont(true).keyboardEnable(true).navigationBarWithKitkatEnable(false).init();
		} else {
			mImmersionBar.statusBarColor("#33000000").statusBarDarkFont(true).keyboardEnable(true).navigationBarWithKitkatEnable(false).init();
		}
        load_view = (LinearLayout) findViewById(R.id.card_load);
		listView = (ExpandableListView) findViewById(R.id.listView);
		allCheckBox = (CheckBox) findViewById(R.id.all_checkBox);

		totalPice = (TextView) findViewById(R.id.total_price);
		goPay = (TextView) findViewById(R.id.go_pay);
        orderInfo = (LinearLayout) findViewById(R.id.order_info);
        delGoods = (TextView) findViewById(R.id.del_goods);
        collectGoods = (TextView) findViewById(R.id.collect_goods);
        shareInfo = (LinearLayout) findViewById(R.id.share_info);
        ll_card = (LinearLayout) findViewById(R.id.ll_card);
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.card_list_pcl);
        ll_back = (LinearLayout) findViewById(R.id.ll_top_back);
        // The back area is shown here, and a click on it finishes the activity.
        ll_back.setVisibility(View.VISIBLE);
        ll_back.setOnClickListener(this);
        collectGoods.setOnClickListener(this);
        shoppingcatNum = (TextView) findViewById(R.id.tv_top_txtTitle);
        actionBarEdit = (TextView) findViewById(R.id.tv_top_right);
        // The action starts in view mode; setCartNum reads this label back to decide whether
        // shareInfo is shown.
        actionBarEdit.setText("管理");
        allCheckBox.setOnClickListener(this);

        actionBarEdit.setOnClickListener(this);
        goPay.setOnClickListener(this);
		delGoods.setOnClickListener(this);
    }

	/**
	 * Goods page last asked for. A refresh resets it to 0, so the first loadGoods after a refresh
	 * asks for page 1.
	 */
	int morePage = 0;
	// Set until the goods page after a new cart list (or the first one) has rebuilt the list.
	boolean cartReloaded = true;

	/**
	 * Frame of the latest refresh or load-more. Both loadGoods callbacks complete it together with
	 * ptrClassicFrameLayout.
	 */
	PtrFrameLayout myframe = null;

	private void initPtrFrame() {
		ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler2() {

			@Override
			public void onLoadMoreBegin(PtrFrameLayout frame) {
				// Load-more keeps the current cart and only asks for the next goods page.
				myframe = frame;
				loadGoods();
			}

			@Override
			public void onRefreshBegin(final PtrFrameLayout frame) {
				myframe = frame;
				frame.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Paging restarts with each refresh because the goods lists are rebuilt
						// behind the new cart.
						morePage = 0;
						if (Application_XJ.isLoginState()) {
							CardRequest.getCardList(Application_XJ.USERINFO.getToken(), new SuccessListener() {
								@Override
								public void onRespone(String msg, Object obj) {
									// A null result is treated as an empty cart.
									if (obj!=null) {
										groups = (ArrayList<Object>) obj;
									}else {
										groups=new ArrayList<Object>();
									}
									if (groups.size() == 0) {
										// An empty cart becomes one Integer 0 entry, which the
										// CardShop loops skip and setCartNum counts as zero goods.
										groups.add(0);
									}
									cartReloaded = true;
									loadGoods();
								}
							}, new FailuredListener() {
								@Override
								public void onRespone(String msg, int retcode) {
									// On a failed cart request the old groups stay, no goods page
									// is asked for, and both frames stop their refresh.
									frame.refreshComplete();
									ptrClassicFrameLayout.refreshComplete();
								}
							});
						}else {
							groups=new ArrayList<Object>();
							// A guest's cart comes from the local CardDao store instead of the
							// server.
							CardDao cardDao = new CardDao(Card_Activity.this);
							ArrayList<CardShop> list= cardDao.selCard();
							for(int i=0;i<list.size();i++) {
								groups.add(list.get(i));
							}
							if (groups.size() == 0) {
								groups.add(0);
							}
							cartReloaded = true;
							loadGoods();
						}
					}
				}, 200);
			}
		});
	}

	/**
	 * Fetches goods page morePage + 1 and appends each returned GoodsInfo list to groups as one
	 * entry. On the first page after a new cart it also rebinds the adapter. It is called from a
	 * refresh (after the cart is loaded) and from load-more.
	 */
	void loadGoods() {
		// A guest asks with an empty token.
		String token = Application_XJ.USERINFO == null ? "" : Application_XJ.USERINFO.getToken();
		// The page is incremented before the request and rolled back below when a page comes back
		// empty or fails, so the next load-more asks for the same page again.
		morePage++;
		// The page after a new cart list rebuilds the list, clearing the checks; a further page keeps them.
		final boolean reload = cartReloaded;
		cartReloaded = false;
		GoodsInfoRequest.getGoodsList(token, morePage, new SuccessListener() {
			@Override
			public void onRespone(String msg, Object obj) {
				if (obj!=null) {
					// The result is a list of GoodsInfo lists; each inner list becomes one entry
					// in groups.
					ArrayList<ArrayList<GoodsInfo>> list=(ArrayList<ArrayList<GoodsInfo>>) obj;
					if(list.size()==0){
						// An empty page means no more goods, so the page number steps back and the
						// next load-more asks for the same page.
						morePage=morePage-1;
					}else{
                        for (ArrayList<GoodsInfo> rectangles : list) {
                            // For pages after the first, the first GoodsInfo of each list gets
                            // setFrist(false); page 1 leaves it as received.
                            if (morePage > 1) {
                                rectangles.get(0).setFrist(false);
                            }
                            groups.add(rectangles);
                        }

					}
					// After a new cart, setCartNum updates the title and bars and initEvents
					// rebinds the adapter with all checks cleared. A later page only needs a
					// redraw.
					if (reload) {
						setCartNum();
						initEvents();
					} else {
						adapter.notifyDataSetChanged();
					}
				}
				// Both frames are completed whichever handler started the load.
				myframe.refreshComplete();
				ptrClassicFrameLayout.refreshComplete();
			}
		}, new FailuredListener() {
			@Override
			public void onRespone(String msg, int retcode) {
				// A failed page is asked for again by the next load-more; the reloaded cart still
				// shows, without goods below it.
				morePage--;
				if (reload) {
					setCartNum();
					initEvents();
				}
				myframe.refreshComplete();
				ptrClassicFrameLayout.refreshComplete();
			}
		});
	}

	/**
	 * Binds groups to the list. The first call creates the adapter; later calls hand it the new
	 * groups and clear every check, because allCheckBox is unchecked before doCheckAll reads it.
	 * Both paths expand every group, so goods rows show without a tap.
	 */
	private void initEvents() {
		if (adapter != null) {
			allCheckBox.setChecked(false);
			adapter.setData(groups);
			for (int i = 0; i < adapter.getGroupCount(); i++) {
				listView.expandGroup(i);
			}
			doCheckAll(allCheckBox.isChecked());
			adapter.notifyDataSetChanged();
		}else {
			adapter = new ShopcatAdapter(groups, mcontext);
			adapter.setCheckInterface(this);
			adapter.setModifyCountInterface(this);
			adapter.setGroupEditorListener(this);
			// A null indicator hides the expand arrows.
			listView.setGroupIndicator(null);
			listView.setAdapter(adapter);
			for (int i = 0; i < adapter.getGroupCount(); i++) {
				listView.expandGroup(i);
			}
			// The scroll listener only logs positions and changes no state.
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScroll(AbsListView view, int firstVisiableItem, int i1, int i2) {
					int fistVisiablePosition = view.getFirstVisiblePosition();// 当前可见屏幕顶端第一个item位置
					View firstView = view.getChildAt(firstVisiableItem);
					UtilsLog.i("childCount=" + view.getChildCount());
					int top = -1;
					if (firstView != null) {
						top = firstView.getTop();
					}
					UtilsLog.i("firstVisiableItem=" + firstVisiableItem + ",fistVisiablePosition=" + fistVisiablePosition + ",firstView=" + firstView + ",top=" + top);

				}

				@Override
				public void onScrollStateChanged(AbsListView absListView, int i) {

				}
			});
		}
	}

	private void initData() {
		// mcontext is this activity; the adapter and the dialogs are built with it.
		mcontext = this;
		groups = new ArrayList<Object>();
	}

	/**
	 * Counts the cart goods and sets each shop's check to the select-all box, then updates the
	 * header. With 0 goods, clearCart hides the cart bars. Otherwise the title shows 购物车(n) from
	 * setCartSun, and shareInfo follows the action label.
	 */
	private void setCartNum() {
		int count = 0;
		for (int i = 0; i < groups.size(); i++) {
			// An exact class match, so the Integer 0 entry and the GoodsInfo lists are passed
			// over.
			if (groups.get(i).getClass() == CardShop.class) {
				CardShop shop = (CardShop) groups.get(i);
				shop.setChoosed(allCheckBox.isChecked());
				for (CardGoods good : shop.getCardGoodsList()) {
					count++;
				}
			}
		}
		if (count == 0) {
			clearCart();
		}else {
			shoppingcatNum.setText("购物车(" + setCartSun() + ")");
			ll_card.setVisibility(View.VISIBLE);
            // In view mode (label 管理) the edit bar stays hidden; in edit mode it is shown.
            if (actionBarEdit.getText().toString().equals("管理")) {
                shareInfo.setVisibility(View.GONE);
            }else {
                shareInfo.setVisibility(View.VISIBLE);
            }
            actionBarEdit.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns the number of goods lines over all CardShop entries, each line counted once whatever
	 * its quantity; shops with 2 and 3 lines give 5.
	 */
	private int setCartSun() {
		int count = 0;
		for (int i = 0; i < groups.size(); i++) {
			if (groups.get(i).getClass() == CardShop.class) {
				CardShop shop = (CardShop) groups.get(i);
				for (CardGoods good : shop.getCardGoodsList()) {
					count++;
				}
			}
		}
		return count;
	}
	
	/**
	 * Empty-cart state: the title reads 购物车(0), the action is reset to 管理 and hidden, and both
	 * bottom bars are hidden.
	 */
	private void clearCart(){
		shoppingcatNum.setText("购物车(0)");
        actionBarEdit.setText("管理");
        actionBarEdit.setVisibility(View.GONE);
        shareInfo.setVisibility(View.GONE);
        ll_card.setVisibility(View.GONE);
	}

	/**
	 * 统计操作<br>
	 * 1.先清空全局计数器<br>
	 * 2.遍历所有子元素，只要是被选中状态的，就进行相关的计算操作<br>
	 * 3.给底部的textView进行数据填充
	 */
	private void calulate() {
		// The totals start again from zero on every call, so this can be called after any change.
		mtotalPrice = new BigDecimal(0);
		mtotalCount = 0;
		// If a price or count string can't be turned into a BigDecimal, the exception ends the
		// summing, and the totals shown are those reached up to that line.
		try {
			for (int i = 0; i < groups.size(); i++) {
				if (groups.get(i).getClass() != CardShop.class) {
					continue;
				}
				CardShop group = (CardShop) groups.get(i);
				List<CardGoods> childs = group.getCardGoodsList();
				for (int j = 0; j < childs.size(); j++) {
					CardGoods good = childs.get(j);
					if (good.isChoosed()) {
						mtotalCount++;
						// BigDecimal from the strings keeps the sum exact. A checked line at 12.5
						// × 2 adds 25, and with another at 3 × 1 the bar shows 28.0 and 结算(2),
						// since mtotalCount counts lines.
						BigDecimal p=new BigDecimal(good.getItemPrice());
						BigDecimal sum=new BigDecimal(good.getItemSum());
						mtotalPrice = mtotalPrice.add(p.multiply(sum));
					}
				}
			}
		} catch (Exception e) {
		}
		// The total is shown through doubleValue, so 28 appears as 28.0.
		totalPice.setText("" + mtotalPrice.doubleValue());
		goPay.setText("结算(" + mtotalCount + ")");
		// With nothing checked, setCartNum also runs, which resets the shop checks and may switch
		// to the empty-cart state; otherwise only the title count is refreshed.
		if (mtotalCount==0) {
			setCartNum();
		}else {
			shoppingcatNum.setText("购物车(" + setCartSun() + ")");
		}
	}

    private void setVisiable() {
        // Shows or hides the edit bar to match flag, and sets the action label that setCartNum
        // reads back.
        if (flag) {
            shareInfo.setVisibility(View.VISIBLE);
            actionBarEdit.setText("完成");
        } else {
            shareInfo.setVisibility(View.GONE);
            actionBarEdit.setText("管理");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_checkBox:
                // The box has already toggled when the click arrives, so its new state is pushed
                // to every shop and goods line.
                doCheckAll(allCheckBox.isChecked());
                break;
            case R.id.collect_goods:
				if (mtotalCount==0) {
					UtilTool.toast(mcontext,"请选择要收藏的商品");
					return;
				}
				if (Application_XJ.isLoginState()) {
					String token = Application_XJ.USERINFO==null?"":Application_XJ.USERINFO.getToken();
					// getDelete gives the checked lines grouped by shop, and their item ids are
					// joined into one string.
					List<CardShop> list=getDelete();
                    String itemIds="";
					for (int i=0;i<list.size();i++){
                        for(int j=0;j<list.get(i).getCardGoodsList().size();j++){
                            // No comma after the last goods of the last shop: items a and b in one
                            // shop and c in the next give "a,b,c".
                            if (i == list.size() - 1&&j==list.get(i).getCardGoodsList().size()-1) {
                                itemIds += list.get(i).getCardGoodsList().get(j).getItemId();
                            }else{
                                itemIds += list.get(i).getCardGoodsList().get(j).getItemId() + ",";
                            }
                        }

					}
					showLoadingToast();
					GoodsInfoRequest.Collections(itemIds, token, new SuccessListener() {
						@Override
						public void onRespone(String msg, Object obj) {
							hideLoadingToast();
							// The success object carries a result code, and only code 0 confirms
							// the collect.
							int code=(int)obj;
							if (code==0){
								Toast.makeText(Card_Activity.this, "收藏成功",Toast.LENGTH_SHORT).show();
							}

						}
					}, new FailuredListener() {
						@Override
						public void onRespone(String msg, int retcode) {
							hideLoadingToast();
							// Any failure shows the server's message; retcode 82 also clears the
							// login state and opens Login_XJ.
							if (retcode == 82) {//登录失败
								Application_XJ.setLoginState(false);
								Intent intent = new Intent(Card_Activity.this, Login_XJ.class);
								startActivity(intent);
							}
							Toast.makeText(Card_Activity.this, msg,Toast.LENGTH_SHORT).show();
						}
					});
				}else{
					// A guest is sent to log in instead of collecting.
					startActivity(new Intent(this,Login_XJ.class));
				}
                break;
            case R.id.tv_top_right:
                // Each tap on the top-right action flips between view and edit mode.
                flag = !flag;
                setVisiable();
                break;
            case R.id.go_pay:
                if (mtotalCount == 0) {
                    UtilTool.toast(this, "请选择要结算的商品");
                    return;
                }
                AlertDialog alertDialog2 = new AlertDialog.Builder(this).create();
                // The dialog prints mtotalPrice through its BigDecimal string, so 28 shows as 28
                // here but as 28.0 in the bottom bar.
                alertDialog2.setMessage("总计:" + mtotalCount + "种商品，" + mtotalPrice + "元");
                alertDialog2.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Builds the order from the checked goods in list order; each
                                // CardItem takes its shop id from the entry in groups.
                                List<CardItem> carditems=new ArrayList<>();
                                for (int i = 0; i < groups.size(); i++) {
                                    if (groups.get(i).getClass()!= CardShop.class) {
                                        continue;
                                    }
                                    CardShop group = (CardShop) groups.get(i);
                                    List<CardGoods> childs = group.getCardGoodsList();
                                    for (int j = 0; j < childs.size(); j++) {
                                        CardGoods good = childs.get(j);
                                        if (good.isChoosed()) {

											CardItem cardItem = new CardItem();
											cardItem.setItemId(good.getItemId());
											cardItem.setItemSpec(good.getItemSpec());
											cardItem.setItemSum(good.getItemSum());
											cardItem.setSkuId(good.getSkuId());
											cardItem.setShopId(((CardShop) groups.get(i)).getShopId());
                                            cardItem.setShoppingCartId(good.getShoppingCartId());
											carditems.add(cardItem);
                                        }
                                    }
                                }
								CardItems cardItems = new CardItems();
								cardItems.setItems(carditems);
								Intent intent = new Intent(Card_Activity.this,Buy_XJ.class);
								// The order reaches Buy_XJ as the extra "cardItems", and the
								// checked total as "price".
								intent.putExtra("cardItems",cardItems);
								// The total is passed as a double, the type Buy_XJ reads.
								intent.putExtra("price",mtotalPrice.doubleValue());
								// Started with request code 0; on return, onResume's refresh
								// reloads the cart.
								startActivityForResult(intent,0);
                            }

                        });
                alertDialog2.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                alertDialog2.show();
                break;
            case R.id.ll_top_back:
                finish();
                break;
            case R.id.del_goods:
				if (mtotalCount==0) {
					UtilTool.toast(mcontext,"请选择要删除的商品");
					return;
				}
                AlertDialog alertDialog = new AlertDialog.Builder(mcontext).create();
                alertDialog.setMessage("确认要删除该商品吗?");
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // getDelete supplies the checked lines. doDelete runs only once
                                // delete has removed them from the stored cart, and it then takes
                                // the checked entries out of groups.
                                delete(getDelete(), new Runnable() {
                                    @Override
                                    public void run() {
                                        doDelete();
                                    }
                                });
                            }
                        });
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                alertDialog.show();

                break;
        }
    }

    @Override
    public void checkGroup(int groupPosition, boolean isChecked) {
        // groupPosition must point at a CardShop entry; any other entry fails the cast.
        CardShop group = (CardShop) groups.get(groupPosition);
        List<CardGoods> childs = group.getCardGoodsList();
        for (int i = 0; i < childs.size(); i++) {
            childs.get(i).setChoosed(isChecked);
        }
        if (isCheckAll()) {
            allCheckBox.setChecked(true);
        } else {
            allCheckBox.setChecked(false);
        }
        adapter.notifyDataSetChanged();
        calulate();
    }

    /**
     * True when every CardShop entry is checked, and also when there is none.
     */
    private boolean isCheckAll() {
        for (Object group : groups) {
            if (group.getClass() != CardShop.class) {
                continue;
            }
            if (!((CardShop) group).isChoosed())
                return false;
        }
        return true;
    }

    @Override
    public void checkChild(int groupPosition, int childPosition,
                           boolean isChecked) {
        boolean allChildSameState = true;
        CardShop group = (CardShop) groups.get(groupPosition);
        List<CardGoods> childs = group.getCardGoodsList();
        for (int i = 0; i < childs.size(); i++) {
            if (childs.get(i).isChoosed() != isChecked) {
                allChildSameState = false;
                break;
            }
        }
        if (allChildSameState) {
            group.setChoosed(isChecked);
        } else {
            group.setChoosed(false);
        }

        if (isCheckAll()) {
            allCheckBox.setChecked(true);
        } else {
            allCheckBox.setChecked(false);
        }
        adapter.notifyDataSetChanged();
        calulate();
    }

    @Override
    public void doIncrease(final int groupPosition, final int childPosition, final View showCountView, boolean isChecked) {
        final CardGoods goods = (CardGoods) adapter.getChild(groupPosition, childPosition);
		final CardShop group=(CardShop) adapter.getGroup(groupPosition);
        // Parsed through Double, so a stored count such as "2.0" also gives 2.
        final int currentCount = Double.valueOf(goods.getItemSum()).intValue();
        showLoadingToast();
        if (Application_XJ.isLoginState()) {

            String token = Application_XJ.USERINFO.getToken();
            String itemId = goods.getItemId();
            String itemSpec = goods.getItemSpec();
            String itemSum = "1";
            String shopId = group.getShopId();
            CardItem item = new CardItem();
            item.setItemId(itemId);
            item.setItemSpec(itemSpec);
            item.setItemSum(itemSum);
            item.setShopId(shopId);
            item.setSkuId(goods.getSkuId());
            item.setShoppingCartId(goods.getShoppingCartId());
            CardItems items = new CardItems();
            List<CardItem> itemList = new ArrayList<>();
            itemList.add(item);
            items.setItems(itemList);
            CardRequest.addCard(token, CardRequest.getAddCardJson(items), new SuccessListener() {
                @Override
                public void onRespone(String msg, Object obj) {
                    hideLoadingToast();
                    // A code other than 0 leaves the count as it was, without a message.
                    int code = (int) obj;
                    if (code == 0) {
                        goods.setItemSum(currentCount + 1 + "");
                        ((TextView) showCountView).setText(String.valueOf(currentCount + 1));
                        adapter.notifyDataSetChanged();
                        calulate();
                        Toast.makeText(Card_Activity.this, "编辑数量成功", Toast.LENGTH_SHORT).show();
                    }
                }
            }, new FailuredListener() {
                @Override
                public void onRespone(String msg, int retcode) {
                    // A failed request leaves the count as it was; retcode 82 also clears the
                    // login state and opens Login_XJ.
                    hideLoadingToast();
                    if (retcode == 82) {//登录失败
                        Application_XJ.setLoginState(false);
                        Intent intent = new Intent(Card_Activity.this, Login_XJ.class);
                        startActivity(intent);
                    }
                    Toast.makeText(Card_Activity.this, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }else{
			CardDao cardDao=new CardDao(this);
			CardGoods cardGoods=new CardGoods();
			// The goods carries the change "1" while it is passed to updateGoodsInfo, then gets
			// the new count for the screen; a count of 2 shows 3 while the DAO call received 1.
			goods.setItemSum("1");
			cardDao.updateGoodsInfo(group.getShopId(),goods,true);
			goods.setItemSum(currentCount+1+"");
			((TextView) showCountView).setText(String.valueOf(currentCount + 1));
			adapter.notifyDataSetChanged();
			calulate();
			hideLoadingToast();
			Toast.makeText(Card_Activity.this, "编辑数量成功", Toast.LENGTH_SHORT).show();
		}
    }

    @Override
    public void doDecrease(final int groupPosition, final int childPosition, final View showCountView, boolean isChecked) {
        final CardGoods goods = (CardGoods) adapter.getChild(groupPosition, childPosition);
		final CardShop group=(CardShop) adapter.getGroup(groupPosition);
        final int currentCount = Double.valueOf(goods.getItemSum()).intValue();
        // A count of 1 goes no lower: the tap does nothing and the loading view is not shown.
        if (currentCount == 1) {
            return;
        }
        showLoadingToast();
        if (Application_XJ.isLoginState()) {
            String token = Application_XJ.USERINFO.getToken();
            String itemId = goods.getItemId();
            String itemSpec = goods.getItemSpec();
            String itemSum = "-1";
            String shopId = group.getShopId();
            CardItems items = new CardItems();
            CardItem citem = new CardItem();
            citem.setItemId(itemId);
            citem.setItemSpec(itemSpec);
            citem.setItemSum(itemSum);
            citem.setSkuId(goods.getSkuId());
            citem.setShopId(shopId);
            citem.setShoppingCartId(goods.getShoppingCartId());
            List<CardItem> itemList = new ArrayList<>();
            itemList.add(citem);
            items.setItems(itemList);
            CardRequest.addCard(token, CardRequest.getAddCardJson(items), new SuccessListener() {
                @Override
                public void onRespone(String msg, Object obj) {
                    hideLoadingToast();
                    int code = (int) obj;
                    if (code == 0) {
                        goods.setItemSum((currentCount - 1) + "");
                        ((TextView) showCountView).setText((currentCount - 1) + "");
                        adapter.notifyDataSetChanged();
                        calulate();
                        Toast.makeText(Card_Activity.this, "编辑数量成功", Toast.LENGTH_SHORT).show();
                    }
                }
            }, new FailuredListener() {
                @Override
                public void onRespone(String msg, int retcode) {
                    hideLoadingToast();
                    if (retcode == 82) {//登录失败
                        Application_XJ.setLoginState(false);
                        Intent intent = new Intent(Card_Activity.this, Login_XJ.class);
                        startActivity(intent);
                    }
                    Toast.makeText(Card_Activity.this, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }else{
			CardDao cardDao=new CardDao(this);
			CardGoods cardGoods=new CardGoods();
			// As in doIncrease, the goods carries the change "-1" during updateGoodsInfo and the
			// new count afterwards.
			goods.setItemSum("-1");
			cardDao.updateGoodsInfo(group.getShopId(),goods,true);
			goods.setItemSum((currentCount-1)+"");
			((TextView) showCountView).setText((currentCount-1)+"");
			adapter.notifyDataSetChanged();
			calulate();
			hideLoadingToast();
			Toast.makeText(Card_Activity.this, "编辑数量成功", Toast.LENGTH_SHORT).show();
		}
    }

    @Override
    public void doUpdate(final int groupPosition, final int childPosition, final View showCountView, boolean isChecked) {
        final CardGoods goods = (CardGoods) adapter.getChild(groupPosition, childPosition);
		final CardShop group=(CardShop) adapter.getGroup(groupPosition);
        // Integer.valueOf accepts only whole numbers here, unlike the Double parse in doIncrease
        // and doDecrease.
        int currentCount = Integer.valueOf(goods.getItemSum());
        UtilsLog.i("进行更新数据，数量" + currentCount);
        showLoadingToast();
        if (Application_XJ.isLoginState()) {
            String token = Application_XJ.USERINFO.getToken();
            String itemId = goods.getItemId();
            String itemSpec = goods.getItemSpec();
            String itemSum = (currentCount-Integer.valueOf(showCountView.getTag().toString()))+"";
            String shopId = group.getShopId();
            CardItems items = new CardItems();
            CardItem itemc = new CardItem();
            itemc.setItemId(itemId);
            itemc.setItemSpec(itemSpec);
            itemc.setItemSum(itemSum);
            itemc.setSkuId(goods.getSkuId());
            itemc.setShopId(shopId);
            itemc.setShoppingCartId(goods.getShoppingCartId());
            List<CardItem> itemList = new ArrayList<>();
            itemList.add(itemc);
            items.setItems(itemList);
            CardRequest.addCard(token, CardRequest.getAddCardJson(items), new SuccessListener() {
                @Override
                public void onRespone(String msg, Object obj) {
                    hideLoadingToast();
                    int code = (int) obj;
                    if (code == 0) {
                        goods.setItemSum(currentCount + "");
                        ((TextView) showCountView).setText(currentCount + "");
                        adapter.notifyDataSetChanged();
                        calulate();
                        Toast.makeText(Card_Activity.this, "编辑数量成功", Toast.LENGTH_SHORT).show();
                    }
                }
            }, new FailuredListener() {
                @Override
                public void onRespone(String msg, int retcode) {
                    hideLoadingToast();
                    // On failure the goods gets back the old count from the tag.
                    goods.setItemSum(showCountView.getTag().toString());
                    if (retcode == 82) {//登录失败
                        Application_XJ.setLoginState(false);
                        Intent intent = new Intent(Card_Activity.this, Login_XJ.class);
                        startActivity(intent);
                    }
                    Toast.makeText(Card_Activity.this, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }else{
			CardDao cardDao=new CardDao(this);
			CardGoods cardGoods=new CardGoods();
			// A guest's change goes through updateGoodsInfo as the difference, and the goods then
			// gets the typed count back.
			goods.setItemSum((currentCount-Integer.valueOf(showCountView.getTag().toString()))+"");
			cardDao.updateGoodsInfo(group.getShopId(),goods,true);
			goods.setItemSum(currentCount+"");
			((TextView) showCountView).setText(currentCount+"");
			adapter.notifyDataSetChanged();
			calulate();
			hideLoadingToast();
			Toast.makeText(Card_Activity.this, "编辑数量成功", Toast.LENGTH_SHORT).show();
		}
    }

    @Override
    public void childDelete(final int groupPosition, final int childPosition) {
        // The line is deleted where it is kept, as 管理 → 删除 deletes the checked ones.
        CardShop line = new CardShop();
        line.setShopId(((CardShop) groups.get(groupPosition)).getShopId());
        // The subList is copied into a new list, so the built shop holds only that one CardGoods
        // and the shop in groups keeps its list.
        line.setCardGoodsList(new ArrayList<>(((CardShop) groups.get(groupPosition)).getCardGoodsList().subList(childPosition, childPosition + 1)));
        List<CardShop> list = new ArrayList<>();
        list.add(line);
        delete(list, new Runnable() {
            @Override
            public void run() {
                // Runs after a successful delete; a shop whose last goods line is gone is dropped
                // from groups too.
                CardShop group = (CardShop) groups.get(groupPosition);
                List<CardGoods> childs = group.getCardGoodsList();
                childs.remove(childPosition);
                if (childs.size() == 0) {
                    groups.remove(groupPosition);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Deletes the lines of list where the cart is kept (the server's cart when logged in, card.db
     * for a guest); removeLines then takes them off the screen.
     */
    private void delete(List<CardShop> list, final Runnable removeLines) {
		String cartItemIds="";
		String cartShopIds="";
		for (int i=0;i<list.size();i++){
			for(int j=0;j<list.get(i).getCardGoodsList().size();j++){
				if (i == list.size() - 1&&j==list.get(i).getCardGoodsList().size()-1) {
					cartItemIds += list.get(i).getCardGoodsList().get(j).getShoppingCartId();
					cartShopIds+=list.get(i).getShopId();
				}else{
					cartItemIds += list.get(i).getCardGoodsList().get(j).getShoppingCartId() + ",";
					cartShopIds+=list.get(i).getShopId()+",";
				}
			}

		}
        showLoadingToast();
        if (Application_XJ.isLoginState()) {
            // The server delete gets the joined cart ids and shop ids, with an empty string as the
            // fourth argument.
            CardRequest.delCard(Application_XJ.USERINFO == null ? "" : Application_XJ.USERINFO.getToken(), cartItemIds, cartShopIds, "", new SuccessListener() {
                @Override
                public void onRespone(String msg, Object obj) {
                    hideLoadingToast();
                    int code = (int) obj;
                    if (code == 0) {
                        // Only code 0 removes the lines from the screen and recomputes the totals.
                        removeLines.run();
                        calulate();
                        Toast.makeText(Card_Activity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    }
                    // When no cart goods remain, an Integer 0 goes to the front of groups, the
                    // same entry an empty refresh gives.
                    if (setCartSun() == 0) {
                        groups.add(0, 0);
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                }
            }, new FailuredListener() {
                @Override
                public void onRespone(String msg, int retcode) {
                    hideLoadingToast();
                    if (retcode == 82) {//登录失败
                        Application_XJ.setLoginState(false);
                        Intent intent = new Intent(Card_Activity.this, Login_XJ.class);
                        startActivity(intent);
                    }
                    Toast.makeText(Card_Activity.this, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }else{
			// A guest's lines are deleted one by one from CardDao by shop id, item id and spec,
			// then removed from the screen at once.
			CardDao cardDao = new CardDao(Card_Activity.this);
			for (int i=0;i<list.size();i++){
				for(int j=0;j<list.get(i).getCardGoodsList().size();j++) {
					cardDao.deleteGoods(list.get(i).getShopId(),list.get(i).getCardGoodsList().get(j).getItemId(),
                            list.get(i).getCardGoodsList().get(j).getItemSpec());

				}
			}
			removeLines.run();
			calulate();
			hideLoadingToast();
			Toast.makeText(Card_Activity.this, "删除成功", Toast.LENGTH_SHORT).show();
			if (setCartSun() == 0) {
				groups.add(0, 0);
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}

		}
    }

    @Override
    public void groupEditor(int group) {

    }

    /**
     * Sets every shop and goods line to isCheck, redraws when an adapter exists, and recomputes
     * the totals.
     */
    private void doCheckAll(boolean isCheck) {
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).getClass() != CardShop.class) {
                continue;
            }
            CardShop group = (CardShop) groups.get(i);
            group.setChoosed(isCheck);
            List<CardGoods> childs = group.getCardGoodsList();
            for (int j = 0; j < childs.size(); j++) {
                childs.get(j).setChoosed(isCheck);
            }
        }
        if (adapter != null)
            adapter.notifyDataSetChanged();
        calulate();
    }

    /**
     * 删除操作<br>
     * 1.不要边遍历边删除，容易出现数组越界的情况<br>
     * 2.现将要删除的对象放进相应的列表容器中，待遍历完后，以removeAll的方式进行删除
     */
    private void doDelete() {
        // Called only after delete succeeded. Checked goods leave each shop's list inside the
        // loop, and checked shops leave groups after it; setCartNum then recounts and may switch
        // to the empty-cart state.
        List<CardShop> toBeDeleteShops = new ArrayList<CardShop>();
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).getClass() != CardShop.class) {
                continue;
            }
            CardShop group = (CardShop) groups.get(i);
            if (group.isChoosed()) {
                toBeDeleteShops.add(group);
            }
            List<CardGoods> toBeDeleteGoods = new ArrayList<CardGoods>();
            List<CardGoods> childs = group.getCardGoodsList();
            for (int j = 0; j < childs.size(); j++) {
                if (childs.get(j).isChoosed()) {
                    toBeDeleteGoods.add(childs.get(j));
                }
            }
            // Removal per shop happens after that shop's scan, so the index loop over its goods is
            // never disturbed.
            childs.removeAll(toBeDeleteGoods);
        }

        groups.removeAll(toBeDeleteShops);
        setCartNum();
		adapter.notifyDataSetChanged();
    }

	/**
	 * Builds the selection as clones of each CardShop so trimming a shop's goods list does not
	 * touch the cart in groups. The clones start unchecked, so a shop is added once, through its
	 * checked goods.
	 */
	private List<CardShop> getDelete() {
		List<CardShop> toBeDeleteShops = new ArrayList<CardShop>();
		List<CardShop> shops=new ArrayList<>();
		// If a clone fails, the copying stops, and only the shops copied before it are used.
		try {
			for (Object obj : groups) {
				if (obj.getClass() == CardShop.class) {
					shops.add((CardShop) ((CardShop) obj).clone());
				}
			}
		}catch (Exception e){

		}
			for (int i = 0; i < shops.size(); i++) {
				CardShop group = shops.get(i);
				if (shops.get(i).isChoosed()) {
					toBeDeleteShops.add(group);
				}
				List<CardGoods> toBeDeleteGoods = new ArrayList<CardGoods>();
				List<CardGoods> childs = group.getCardGoodsList();
				for (int j = 0; j < childs.size(); j++) {
					if (childs.get(j).isChoosed()) {
						toBeDeleteGoods.add(childs.get(j));
					}
				}
				// Each copy keeps only its checked goods, so delete and collect see just those
				// lines. A shop with none checked is left out unless the shop itself is checked.
				if (toBeDeleteGoods.size() > 0) {
					group.setCardGoodsList(toBeDeleteGoods);
					toBeDeleteShops.add(group);
				}

			}
		return toBeDeleteShops;
	}

    /**
     * load_view marks a running operation; every request path here hides it again in both its
     * success and failure callbacks.
     */
    public void showLoadingToast() {
        load_view.setVisibility(View.VISIBLE);
    }


    /**
     * Hides load_view; the request callbacks call it whether the request succeeded or failed.
     */
    public void hideLoadingToast() {
        load_view.setVisibility(View.GONE);
    }

}

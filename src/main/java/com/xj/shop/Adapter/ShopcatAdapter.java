/*
 * Drives an expandable shopping-cart list whose groups list mixes three kinds of entries: a
 * CardShop becomes a shop header whose CardGoods are its children, an ArrayList of GoodsInfo
 * becomes a row of two recommended-product slots, and anything else shows the empty-cart
 * placeholder with no children. The adapter keeps no totals itself; checkbox, quantity, delete and
 * edit events go to CheckInterface, ModifyCountInterface and GroupEditorListener, which the host
 * has to set before those rows are tapped. Group rows are rebuilt on each call, while child rows
 * reuse convertView through ChildViewHolder, and every child listener is rebound on each bind with
 * fresh positions.
 */
package com.xj.shop.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.xj.shop.GoodsInfoPage_XJ;
import com.xj.shop.R;
import com.xj.shop.Shop_XJ;
import com.xj.shop.Utils.FrescoUtil;
import com.xj.shop.Utils.UtilTool;
import com.xj.shop.Utils.UtilsLog;
import com.xj.shop.entity.CardGoods;
import com.xj.shop.entity.CardShop;
import com.xj.shop.entity.GoodsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车
 */

public class ShopcatAdapter extends BaseExpandableListAdapter {
    private Context mcontext;
    /**
     * Entries are matched by exact class with getClass() ==, so a subclass of CardShop, or a list
     * type other than ArrayList, falls through to the empty-cart placeholder.
     */
    private List<Object> groups;//组元素列表
    //接口
    private CheckInterface checkInterface;
    private ModifyCountInterface modifyCountInterface;
    private GroupEditorListener groupEditorListener;

    /**
     * Quantity shown in the manual-entry dialog; showDialog reseeds it from the item each time it
     * opens, and the dialog's plus and minus buttons step it.
     */
    private int count = 0;//商品数量
    private boolean flag = false;

    /**
     * Replaces the list by reference and redraws; the caller keeps ownership of the list it
     * passes.
     */
    public void setData(List<Object> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    public ShopcatAdapter(List<Object> groups, Context mcontext) {
        this.groups = groups;
        this.mcontext = mcontext;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Only shop groups have children, one per CardGoods in that shop; recommendation rows and
        // the placeholder report 0.
        int count = 0;
        if (groups.get(groupPosition).getClass() == CardShop.class) {
            count = ((CardShop) groups.get(groupPosition)).getCardGoodsList().size();
        }
        return count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Stays null for a non-shop group; getChildView checks for that before binding.
        Object object = null;
        List<CardGoods> child = new ArrayList<>();
        if (groups.get(groupPosition).getClass() == CardShop.class) {
            object = ((CardShop) groups.get(groupPosition)).getCardGoodsList().get(childPosition);
        }
        return object;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds reports false: an id moves to another
        // item once the list changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        // convertView is ignored and a new row is inflated each time, so the three group kinds can
        // use different layouts without checking what a recycled view holds.
        View view;
        if (groups.get(groupPosition).getClass() == CardShop.class) {
            view = View.inflate(mcontext, R.layout.item_shopcat_group, null);
            final GroupViewHolder holder = new GroupViewHolder();
            holder.storeName = (TextView) view.findViewById(R.id.store_name);
            holder.llshop = (LinearLayout) view.findViewById(R.id.ll_shop);
            holder.storeIcon = (SimpleDraweeView) view.findViewById(R.id.img_shop);
            holder.storeCheckBox = (CheckBox) view.findViewById(R.id.store_checkBox);
            holder.storeEdit = (Button) view.findViewById(R.id.store_edit);
            holder.line = view.findViewById(R.id.store_line);
            // The row is tagged with its group object, so code holding the view can get back to
            // the CardShop.
            view.setTag(groups.get(groupPosition));
            final CardShop group = (CardShop) getGroup(groupPosition);
            // Only the first group hides its divider, so no line sits above the top shop header.
            if (groupPosition == 0) {
                holder.line.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
            }
            holder.storeName.setText(group.getShopName());
            // An OnClickListener is used rather than a checked-change listener, so the setChecked
            // call further down that restores the model state does not fire it; a tap updates the
            // model first and then tells the host.
            holder.storeCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    group.setChoosed(((CheckBox) v).isChecked());
                    checkInterface.checkGroup(groupPosition, ((CheckBox) v).isChecked());
                }
            });
            // As for child images, a missing shop image URL becomes an empty string.
            String imgurl = group.getShopImg() == null ? "" : group.getShopImg();
            // The shop icon is requested at 70 dp on each side.
            FrescoUtil.setFrescoImage(holder.storeIcon, Uri.parse(imgurl), FrescoUtil.dip2px(mcontext, 70), FrescoUtil.dip2px(mcontext, 70));
            holder.storeCheckBox.setChecked(group.isChoosed());
            // While the whole-list editor mode is on, the shop's own edit flag is cleared on every
            // redraw, so the button text below then follows the non-edit branch.
            if (group.isActionBarEditor()) {
                group.setEditor(false);
            }
            if (group.isEditor()) {
                holder.storeEdit.setText("完成");
            } else {
                holder.storeEdit.setText("编辑");
            }

            // Tapping the shop area opens Shop_XJ with the shop id, but only while this shop is
            // not being edited; in edit mode the tap does nothing.
            holder.llshop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!group.isEditor()) {
                        Intent intent = new Intent(mcontext, Shop_XJ.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("shopId", group.getShopId());
                        intent.putExtras(bundle);
                        mcontext.startActivity(intent);
                    }
                }
            });
            // The edit button's toggle lives in GroupViewClick, which also redraws the list.
            holder.storeEdit.setOnClickListener(new GroupViewClick(group, groupPosition, holder.storeEdit));
        } else if (groups.get(groupPosition).getClass() == ArrayList.class) {
            // A recommendation row; the cast assumes every element of that ArrayList is a
            // GoodsInfo.
            view = LayoutInflater.from(mcontext).inflate(R.layout.item_more_goods, null);
            ProductView productView = new ProductView(view);
            view.setTag(groups.get(groupPosition));
            productView.loadData((ArrayList<GoodsInfo>) groups.get(groupPosition));
        } else {
            // Placeholder for any other entry, tagged with 0 rather than the group object.
            view = LayoutInflater.from(mcontext).inflate(R.layout.null_data, null);
            TextView tv_null = (TextView) view.findViewById(R.id.tv_null);
            ImageView img_null = (ImageView) view.findViewById(R.id.img_null);
            tv_null.setText("您购物车还空着呢");
            img_null.setBackgroundResource(R.drawable.gouwuchekong);
            view.setTag(0);
            return view;
        }
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildViewHolder childViewHolder;
        // First use inflates the row and caches its views in a holder stored as the tag; recycled
        // rows fetch the same holder back.
        if (convertView == null) {
            convertView = View.inflate(mcontext, R.layout.item_shopcat_product, null);
            childViewHolder = new ChildViewHolder();
            childViewHolder.singleCheckBox = (CheckBox) convertView.findViewById(R.id.single_checkBox);
            childViewHolder.goodsImage = (SimpleDraweeView) convertView.findViewById(R.id.goods_image);
            childViewHolder.goodsName = (TextView) convertView.findViewById(R.id.goods_name);
            childViewHolder.goods_size = (TextView) convertView.findViewById(R.id.goods_size);
            childViewHolder.ll_goods = (LinearLayout) convertView.findViewById(R.id.ll_goods);


            childViewHolder.goodsPrice = (TextView) convertView.findViewById(R.id.goods_price);
            childViewHolder.goodsBuyNum = (TextView) convertView.findViewById(R.id.goods_buyNum);
            childViewHolder.reduceGoodsNum = (Button) convertView.findViewById(R.id.reduce_goodsNum);
            childViewHolder.goodsNum = (TextView) convertView.findViewById(R.id.goods_Num);
            childViewHolder.increaseGoodsNum = (Button) convertView.findViewById(R.id.increase_goods_Num);
            childViewHolder.goodsSize = (TextView) convertView.findViewById(R.id.goods_size);
            childViewHolder.delGoods = (TextView) convertView.findViewById(R.id.del_goods);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        boolean check = flag;
        // getChild gives null for a non-shop group, in which case the row is returned without
        // being bound.
        final CardGoods child = (CardGoods) getChild(groupPosition, childPosition);
        if(child != null){
            childViewHolder.goodsName.setText(child.getItemName());
            childViewHolder.goodsPrice.setText("¥" + child.getItemPrice());
            // The stored quantity is a string parsed as a double and truncated, e.g. "3.0" shows 3
            // and "2.7" shows 2; the "x" count below uses the same rule.
            childViewHolder.goodsNum.setText("" + Double.valueOf(child.getItemSum()).intValue());
            String url = child.getItemImg();
            String uri1 = url == null ? "" : url;
            FrescoUtil.setFrescoImage(childViewHolder.goodsImage, Uri.parse(uri1));
            childViewHolder.goods_size.setText(child.getItemSpecStr());
            childViewHolder.goodsBuyNum.setText("x" + Double.valueOf(child.getItemSum()).intValue());
            // The box is set from the model on every bind, since a recycled row may still show
            // another item's state.
            childViewHolder.singleCheckBox.setChecked(child.isChoosed());

            // Tapping the goods area opens GoodsInfoPage_XJ with the item id as productId.
            childViewHolder.ll_goods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mcontext, GoodsInfoPage_XJ.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("productId", child.getItemId());
                    intent.putExtras(bundle);
                    mcontext.startActivity(intent);
                }
            });
            // The model flag is updated and the box kept in step before the host is told which
            // child changed.
            childViewHolder.singleCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    child.setChoosed(((CheckBox) v).isChecked());
                    childViewHolder.singleCheckBox.setChecked(((CheckBox) v).isChecked());
                    checkInterface.checkChild(groupPosition, childPosition, ((CheckBox) v).isChecked());
                }
            });
            // Plus and minus do no counting here; the host receives the positions, the number
            // TextView to update and the current checked state.
            childViewHolder.increaseGoodsNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    modifyCountInterface.doIncrease(groupPosition, childPosition, childViewHolder.goodsNum, childViewHolder.singleCheckBox.isChecked());
                }
            });
            childViewHolder.reduceGoodsNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    modifyCountInterface.doDecrease(groupPosition, childPosition, childViewHolder.goodsNum, childViewHolder.singleCheckBox.isChecked());
                }
            });
            // Tapping the number opens the manual-entry dialog for this item.
            childViewHolder.goodsNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog(groupPosition, childPosition, childViewHolder.goodsNum, childViewHolder.singleCheckBox
                            .isChecked(), child);
                }
            });
            // Deletion needs confirmation: only the positive button calls childDelete, and the
            // negative button has no listener, so it just closes the dialog.
            childViewHolder.delGoods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(mcontext).setMessage("确定要删除该商品吗").setNegativeButton(
                            "取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            modifyCountInterface.childDelete(groupPosition, childPosition);
                        }
                    }).create().show();
                }
            });
        }
        return convertView;
    }

    /**
     * Per-row view cache kept as the child row's tag; built once per inflated row.
     */
    static class ChildViewHolder {
        private CheckBox singleCheckBox;
        private SimpleDraweeView goodsImage;
        private TextView goodsName;
        private TextView goodsPrice;
        private TextView goodsBuyNum;
        private Button reduceGoodsNum;
        private TextView goodsNum;
        private Button increaseGoodsNum;
        private TextView goodsSize;
        private TextView delGoods;
        private TextView goods_size;
        private LinearLayout ll_goods;
    }

    /**
     * Builds the manual quantity dialog for one item. The plus and minus buttons change the shared
     * count field and the text, but confirm reads the text field, so whatever was typed last is
     * what gets applied.
     */
    private void showDialog(final int groupPosition, final int childPosition, final View showCountView, final boolean isChecked, final CardGoods child) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
        LayoutInflater inflater = LayoutInflater.from(mcontext);
        View dialogLayout = inflater.inflate(R.layout.dialog_change_num, null);  //动态获取布局文件的view
        final AlertDialog dialog = builder.create();
        dialog.setView(dialogLayout);  //添加需要的布局效果
        // Read as the display path reads it, so a decimal quantity string such as "2.0" gives 2.
        count = Double.valueOf(child.getItemSum()).intValue();
        final EditText num = (EditText) dialogLayout.findViewById(R.id.dialog_num);
        num.setText("" + count);
        // The keyboard is raised from the show listener, once the dialog is on screen.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {    //设置软键盘弹出
            @Override
            public void onShow(DialogInterface dialog) {
                UtilTool.showKeyboard(mcontext, showCountView);
            }
        });
        TextView increaseView = (TextView) dialogLayout.findViewById(R.id.dialog_increaseNum);
        TextView reduceView = (TextView) dialogLayout.findViewById(R.id.dialog_reduceNum);
        TextView confirmView = (TextView) dialogLayout.findViewById(R.id.dialog_Pbutton);
        TextView tvcancel = (TextView) dialogLayout.findViewById(R.id.dialog_Nbutton);
        // Cancel closes the dialog and leaves the item untouched.
        tvcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the typed text (digits only); an empty field counts as 0.
                String text = num.getText().toString().trim();
                long s = text.length() == 0 ? 0 : Long.valueOf(text);
                // Traced: "150" resets the field to 100, shows a toast and keeps the dialog open
                // for another confirm; "" or "0" closes with no change; "5" is written to the item
                // and passed to the host.
                if (s > 100) {
                    num.setText("100");
                    Toast.makeText(mcontext, "超出数量范围（上限100）", Toast.LENGTH_SHORT).show();
                } else if(s == 0){
                    dialog.dismiss();
                } else {
                    UtilsLog.i("数量=" + s);
                    num.setText(String.valueOf(s));
                    // The old quantity, as a whole number, is saved as the view's tag before the
                    // new one is written, so doUpdate can compare the two.
                    showCountView.setTag("" + Double.valueOf(child.getItemSum()).intValue());
                    // The item holds the new quantity before doUpdate runs, while the old one is
                    // kept in the tag set just above.
                    child.setItemSum("" + s);
                    modifyCountInterface.doUpdate(groupPosition, childPosition, showCountView, isChecked);
                    dialog.dismiss();
                }
            }
        });
        increaseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No upper bound is applied here; the cap of 100 is checked only on confirm.
                count++;
                num.setText(String.valueOf(count));
            }
        });
        reduceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Minus stops at 1, so the buttons alone never reach the zero case that confirm
                // treats as cancel.
                if (count > 1) {
                    count--;
                    num.setText(String.valueOf(count));
                }
            }
        });
        dialog.show();

    }


    /**
     * Created fresh in each getGroupView call and not stored as a tag, since group rows are never
     * reused.
     */
    public class GroupViewHolder {
        private CheckBox storeCheckBox;
        private Button storeEdit;
        private SimpleDraweeView storeIcon;
        private TextView storeName;
        private View line;
        private LinearLayout llshop;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows take taps through their own listeners instead of list selection.
        return false;
    }

    //实现eidt点击完成和编辑
    private class GroupViewClick implements View.OnClickListener {
        /**
         * The shop whose edit flag this listener toggles.
         */
        private CardShop group;
        /**
         * Position passed to the host; it is fixed when the row is built and refreshed on the next
         * redraw.
         */
        private int groupPosition;
        private TextView editor;

        public GroupViewClick(CardShop group, int groupPosition, TextView editor) {
            this.group = group;
            this.groupPosition = groupPosition;
            this.editor = editor;
        }

        /**
         * Acts only when the clicked view is the edit button. The host is told before the flag
         * flips, so it sees the shop's state from before the tap; notifyDataSetChanged then
         * rebuilds the row so the button text follows the new flag.
         */
        @Override
        public void onClick(View v) {
            if (this.editor.getId() == v.getId()) {
                groupEditorListener.groupEditor(groupPosition);
                if (group.isEditor()) {
                    group.setEditor(false);
                } else {
                    group.setEditor(true);
                }
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Called when a shop's edit button is tapped, with that group's position.
     */
    public interface GroupEditorListener {
        /**
         * @param groupPosition 组元素位置
         */
        void groupEditor(int groupPosition);
    }

    public GroupEditorListener getGroupEditorListener() {
        return groupEditorListener;
    }

    public void setGroupEditorListener(GroupEditorListener groupEditorListener) {
        this.groupEditorListener = groupEditorListener;
    }

    /**
     * 复选框接口
     */
    public interface CheckInterface {
        /**
         * 组选框状态改变触发的事件
         *
         * @param groupPosition 组元素位置
         * @param isChecked     组元素选中与否
         */
        void checkGroup(int groupPosition, boolean isChecked);

        /**
         * 子选框状态改变时触发的事件
         *
         * @param groupPosition 组元素位置
         * @param childPosition 子元素位置
         * @param isChecked     子元素选中与否
         */
        void checkChild(int groupPosition, int childPosition, boolean isChecked);
    }

    /**
     * 改变商品数量的接口
     */
    public interface ModifyCountInterface {
        /**
         * @param groupPosition 组元素位置
         * @param childPosition 子元素位置
         * @param showCountView 用于展示商品数量的TextView
         * @param isChecked     子元素选中与否
         */
        void doIncrease(int groupPosition, int childPosition, View showCountView, boolean isChecked);

        /**
         * @param groupPosition 组元素位置
         * @param childPosition 子元素位置
         * @param showCountView 用于展示商品数量的TextView
         * @param isChecked     子元素选中与否
         */
        void doDecrease(int groupPosition, int childPosition, View showCountView, boolean isChecked);

        /**
         * 手动输入商品数量的方法
         *
         * @param groupPosition 组元素位置
         * @param childPosition 子元素位置
         * @param showCountView 用于展示商品数量的TextView，此时直接setTag即可，之后会动用
         * @param isChecked     子元素选中与否
         */
        void doUpdate(int groupPosition, int childPosition, View showCountView, boolean isChecked);

        /**
         * 删除子item
         *
         * @param groupPosition
         * @param childPosition
         */
        void childDelete(int groupPosition, int childPosition);
    }

    public CheckInterface getCheckInterface() {
        return checkInterface;
    }

    public void setCheckInterface(CheckInterface checkInterface) {
        this.checkInterface = checkInterface;
    }

    public ModifyCountInterface getModifyCountInterface() {
        return modifyCountInterface;
    }

    public void setModifyCountInterface(ModifyCountInterface modifyCountInterface) {
        this.modifyCountInterface = modifyCountInterface;
    }

    /**
     * Two-slot recommendation row: the constructor finds the views and sizes both images, then
     * loadData fills one slot per GoodsInfo.
     */
    public class ProductView {

        private LinearLayout first;
        private List<LinearLayout> ll_list;
        private List<SimpleDraweeView> img_list;
        private List<TextView> title_list;
        private List<TextView> price_list;
        private List<ImageButton> btn_list;
        private List<TextView> desc_list, priceold_list;
        private int width, height;

        /**
         * Builds the view lists in slot order, index 0 then 1, which loadData relies on when it
         * matches list positions to slots.
         */
        public ProductView(View itemview) {
            //获取分辨率
            WindowManager wm = (WindowManager) mcontext.getSystemService(Context.WINDOW_SERVICE);
            first = itemview.findViewById(R.id.home_goods_first);
            ll_list = new ArrayList<>();
            img_list = new ArrayList<>();
            title_list = new ArrayList<>();
            price_list = new ArrayList<>();
            btn_list = new ArrayList<>();
            desc_list = new ArrayList<>();
            priceold_list = new ArrayList<>();
            LinearLayout ll_goods1 = (LinearLayout) itemview.findViewById(R.id.home_ll_goods1);
            LinearLayout ll_goods2 = (LinearLayout) itemview.findViewById(R.id.home_ll_goods2);
            ll_list.add(ll_goods1);
            ll_list.add(ll_goods2);
            SimpleDraweeView img_goods1 = (SimpleDraweeView) itemview.findViewById(R.id.home_img_goods_icon_1);
            SimpleDraweeView img_goods2 = (SimpleDraweeView) itemview.findViewById(R.id.home_img_goods_icon_2);

            img_list.add(img_goods1);
            img_list.add(img_goods2);
            LinearLayout.LayoutParams ard1 = (LinearLayout.LayoutParams) img_goods1.getLayoutParams();
            //获取宽度

            int widthpx = (wm.getDefaultDisplay().getWidth() / 2) - FrescoUtil.dip2px(mcontext, 20);
            // The slot width is half the screen width less 20 dp, converted back to dp.
            int widthdp = FrescoUtil.px2dip(mcontext, widthpx);

            int wdp = FrescoUtil.dip2px(mcontext, 185);

            Double bwidth = new Double(wdp);
            double w1 = widthdp;
            int h0 = FrescoUtil.dip2px(mcontext, 185);
            Double bhei = new Double(h0);
            // Both 185 dp values pass through the same conversion, so their ratio is 1 and the
            // height equals the width plus 0.5; e.g. a width of 160 gives 160.5, and the int cast
            // below brings it back to 160, so the image is square.
            double heightdp = w1 * (bhei / bwidth) + 0.5;


            ard1.width = FrescoUtil.dip2px(mcontext, widthdp);
            ard1.height = FrescoUtil.dip2px(mcontext, (int) heightdp);
            img_goods1.setLayoutParams(ard1);

            // The second image repeats the same computation, so both slots get the same size.
            LinearLayout.LayoutParams ard2 = (LinearLayout.LayoutParams) img_goods2.getLayoutParams();
            //获取宽度

            int widthpx1 = (wm.getDefaultDisplay().getWidth() / 2) - FrescoUtil.dip2px(mcontext, 20);
            int widthdp1 = FrescoUtil.px2dip(mcontext, widthpx1);

            int wdp2 = FrescoUtil.dip2px(mcontext, 185);

            Double bwidth2 = new Double(wdp2);
            double w2 = widthdp1;
            int h2 = FrescoUtil.dip2px(mcontext, 185);
            Double bhei2 = new Double(h2);
            double heightdp1 = w2 * (bhei2 / bwidth2) + 0.5;
            ard2.width = FrescoUtil.dip2px(mcontext, widthdp1);
            ard2.height = FrescoUtil.dip2px(mcontext, (int) heightdp1);
            img_goods2.setLayoutParams(ard2);
            // Saved so that loadData can ask Fresco for images at the slot's pixel size.
            width = ard1.width;
            height = ard1.height;
            TextView tv1 = (TextView) itemview.findViewById(R.id.home_tv_goods_name_1);
            TextView tv2 = (TextView) itemview.findViewById(R.id.home_tv_goods_name_2);
            title_list.add(tv1);
            title_list.add(tv2);

            TextView p_tv1 = (TextView) itemview.findViewById(R.id.home_tv_goods_prices_1);
            TextView p_tv2 = (TextView) itemview.findViewById(R.id.home_tv_goods_prices_2);
            price_list.add(p_tv1);
            price_list.add(p_tv2);

            ImageButton btn_collect1 = (ImageButton) itemview.findViewById(R.id.home_btn_goods_collect_1);
            ImageButton btn_collect2 = (ImageButton) itemview.findViewById(R.id.home_btn_goods_collect_2);

            btn_list.add(btn_collect1);
            btn_list.add(btn_collect2);

            TextView desc1 = (TextView) itemview.findViewById(R.id.home_tv_goods_desc_1);
            TextView desc2 = (TextView) itemview.findViewById(R.id.home_tv_goods_desc_2);

            desc_list.add(desc1);
            desc_list.add(desc2);
            TextView priceold1 = (TextView) itemview.findViewById(R.id.home_tv_goods_prices_old_1);
            TextView priceold2 = (TextView) itemview.findViewById(R.id.home_tv_goods_prices_old_2);

            priceold_list.add(priceold1);
            priceold_list.add(priceold2);

            // Slots start INVISIBLE rather than GONE, so an unfilled second slot still keeps its
            // space in the row.
            for (int i = 0; i < ll_list.size(); i++) {
                ll_list.get(i).setVisibility(View.INVISIBLE);
            }
        }

        public void loadData(ArrayList<GoodsInfo> list) {
            // The first element's flag decides whether the header view above the products is
            // shown.
            if (list.get(0).isFrist()) {
                first.setVisibility(View.VISIBLE);
            } else {
                first.setVisibility(View.GONE);
            }

            for (int i = 0; i < list.size(); i++) {
                ll_list.get(i).setVisibility(View.VISIBLE);
                SimpleDraweeView img = img_list.get(i);
                TextView tv = title_list.get(i);
                TextView ptv = price_list.get(i);
                ImageButton btn = btn_list.get(i);
                TextView descv = desc_list.get(i);
                TextView pricev = priceold_list.get(i);
                // An empty image list, or a null URL on its first entry, becomes an empty string
                // before Uri.parse.
                String url = list.get(i).getMainUrl().size() == 0 ? "" : list.get(i).getMainUrl().get(0).getUrl();
                String uri = url == null ? "" : url;
                FrescoUtil.setFrescoImage(img, Uri.parse(uri), width, height);
                tv.setText(list.get(i).getTitle());
                descv.setText(list.get(i).getTitleDesc());
                pricev.setText("¥" + list.get(i).getMarketPriceScale());
                pricev.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线
                pricev.getPaint().setAntiAlias(true); // 设置反锯齿，让中划线更清晰
                ptv.setText("¥" + list.get(i).getPriceScale());
                // A final copy of the loop index, because the click listener outlives the loop and
                // needs the position it was built for.
                final int finalI = i;
                ll_list.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转详情
                        Intent intent = new Intent(mcontext, GoodsInfoPage_XJ.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("productId", list.get(finalI).getProductId());
                        intent.putExtras(bundle);
                        mcontext.startActivity(intent);
                    }
                });
            }
        }
    }
}

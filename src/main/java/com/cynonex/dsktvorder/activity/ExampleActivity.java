/*
 * Shows the gift ("example") schemes that come with a main drink order, lets the user set how many
 * of each optional gift to take, and writes the main order plus its gift orders to the database.
 * onCreate copies four lists (schemes, fixed gifts, gift groups, optional gifts) from the intent
 * extras. getExampleData then turns the chosen scheme into ListViewCategory blocks, and
 * ExampleAdapter flattens those blocks into header and item rows. The +/- buttons change an item's
 * present number and its block's selected count together. addToShopCarAction checks each group's
 * quota before addOrderToDataBase builds the main order's gift condition string and inserts all
 * rows in one transaction. The DAO exists only between onResume and onPause.
 */
package com.cynonex.dsktvorder.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynonex.dsktvorder.R;
import com.cynonex.dsktvorder.adapter.ListViewCategory;
import com.cynonex.dsktvorder.adapter.PopupAdapter;
import com.cynonex.dsktvorder.bean.ChooseExample;
import com.cynonex.dsktvorder.bean.Example;
import com.cynonex.dsktvorder.bean.ExampleGroup;
import com.cynonex.dsktvorder.bean.FixExample;
import com.cynonex.dsktvorder.bean.Order;
import com.cynonex.dsktvorder.common.AppContext;
import com.cynonex.dsktvorder.db.dao.OrderDao;
import com.cynonex.dsktvorder.utils.DateUtil;
import com.cynonex.dsktvorder.utils.EvLog;
import com.cynonex.dsktvorder.utils.FileUtils;
import com.cynonex.dsktvorder.utils.ScreenUtils;
import com.cynonex.dsktvorder.utils.StringUtil;
import com.cynonex.dsktvorder.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Gift selection screen. The selection state lives in the shared gift objects and in
 * dsListViewCategory, which the adapter holds as its own data list.
 */
public class ExampleActivity extends BaseActivity {

    /**
     * Log TAG静态变量
     */
    private static final String TAG = ExampleActivity.class.getSimpleName();

    ListView lvExample;
    Order mainOrder;

    /**
     * Scheme names shown in the scheme-picker popup. They are filled once, when the popup is first
     * built.
     */
    private List<String> dsExampleAdapter = new ArrayList<String>();
    private ExampleAdapter adapterExample;

    // 经过归类后的 可选例酒和固定例酒，用于显示在ListView上
    private ArrayList<ListViewCategory> dsListViewCategory = new ArrayList<ListViewCategory>();

    // 例送的数据源
    private List<Example> lstExampleScheme = new ArrayList<Example>(); // 例送方案
    private List<FixExample> lstFixExample = new ArrayList<FixExample>(); // 固定例送
    private List<ExampleGroup> lstExampleGroup = new ArrayList<ExampleGroup>(); // 例送分组
    private List<ChooseExample> lstChooseExample = new ArrayList<ChooseExample>(); // 可选例送

    private ListView lvPopExamples;
    private int currentExampleSchemeIndex = 0; // 当前使用的例送方案索引

    // TAG状态码定义
    private static final int TAG_ORDERTYPE_NORMAL = 0; // 正常酒水的tag
    private static final int TAG_ORDERTYPE_EXAMPLE_MAIN = 1; // 主例酒水的tag
    private static final int TAG_ORDERTYPE_EXAMPLE_SUB = 2; // 中例酒水的tag

    // 点单的类型
    private int orderType;
    /**
     * Room and user IDs from the extras, used only to delete the signature file after a successful
     * save.
     */
    private String mRoomID;
    private String mUserID;

    /**
     * Created in onResume and closed and set to null in onPause, so database work is only possible
     * while the activity is resumed.
     */
    private OrderDao orderDao = null;
    private ImageView ivAddToShopcar;

    // 点击加入购物车的
    private View.OnClickListener addShopcarClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Validates group quotas first and may show a confirmation dialog before anything is
            // saved.
            addToShopCarAction();
        }
    };

    /**
     * Row clicks do nothing; quantities change only through the +/- buttons in each row.
     */
    private class ListViewItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
        }

    }

    // 可选例送数量减一
    private class ChooseNumberReduceClickListener implements View.OnClickListener {

        /**
         * The button's tag is the adapter position that getView stored on it, so getItem returns
         * that row's DATA/TAG/CATEGORY map.
         */
        @Override
        public void onClick(View v) {
            String tagString = v.getTag().toString();
            HashMap<String, Object> aMap = (HashMap<String, Object>) adapterExample
                    .getItem(StringUtil.toInt(tagString));

            ListViewCategory category = (ListViewCategory) aMap
                    .get("CATEGORY");
            // The block's selected count is the sum of the present numbers of its items, and both
            // are lowered together to keep that sum in step.
            int currentSelected = category.getSelectedCount();

            // Does nothing when the group already has zero selected, so counts never go negative.
            if (currentSelected > 0) {
                ChooseExample aChooseExample = (ChooseExample) aMap.get("DATA");
                int oldNumber = StringUtil.toInt(aChooseExample
                        .getPresentNumber());
                // Also checks the item's own number, so pressing "-" on an item at 0 leaves the
                // group count alone even when other items in the group have selections.
                if (oldNumber > 0) {
                    oldNumber--;
                    aChooseExample.setPresentNumber("" + oldNumber);
                    category.setSelectedCount(currentSelected - 1);
                    adapterExample.notifyDataSetChanged();
                }
            }
        }
    }

    // 可选例送数量加一，不超过分组可选数量
    private class ChooseNumberAddClickListener implements View.OnClickListener {

        /**
         * The position is read from the button tag the same way as in the reduce listener.
         */
        @Override
        public void onClick(View v) {
            String tagString = v.getTag().toString();
            HashMap<String, Object> aMap = (HashMap<String, Object>) adapterExample
                    .getItem(StringUtil.toInt(tagString));

            ListViewCategory category = (ListViewCategory) aMap
                    .get("CATEGORY");
            int currentSelected = category.getSelectedCount();
            int maxCount = category.getMaxCount();

            // The cap applies to the whole group, not to one item. With a max of 3 and 3 already
            // chosen across the group, pressing "+" on any item does nothing.
            if (currentSelected < maxCount) {
                ChooseExample aChooseExample = (ChooseExample) aMap.get("DATA");
                int oldNumber = StringUtil.toInt(aChooseExample
                        .getPresentNumber());
                oldNumber++;
                aChooseExample.setPresentNumber("" + oldNumber);
                category.setSelectedCount(currentSelected + 1);
                adapterExample.notifyDataSetChanged();
            }
        }
    }

    /**
     * Index into the adapter's category list of the group that triggered the last quota prompt.
     * ignoreGroupListener reads it when the user confirms.
     */
    private int tempAlertCategoryIndex;

    /**
     * Flattens a list of ListViewCategory blocks into one row sequence. The first row of each
     * block is treated as its header, and every position is resolved by walking the blocks with a
     * running offset.
     */
    public class ExampleAdapter extends BaseAdapter {
        // 定义 Adapter中自定义显示View种类，这里为 2
        private static final int TYPE_CATEGORY_ITEM = 0;
        private static final int TYPE_ITEM = 1;

        private LayoutInflater mInflater;
        /**
         * Same list instance as the activity's dsListViewCategory, so refilling that list and
         * calling notifyDataSetChanged updates the view.
         */
        private ArrayList<ListViewCategory> mListData;

        public ExampleAdapter(Context context, ArrayList<ListViewCategory> pData) {
            mListData = pData;
            mInflater = LayoutInflater.from(context);
        }

        public ArrayList<ListViewCategory> getmListData() {
            return mListData;
        }

        public void setmListData(ArrayList<ListViewCategory> mListData) {
            this.mListData = mListData;
        }

        // ArrayList<ListViewCategory> 总共有多少个Item
        @Override
        public int getCount() {

            // Total rows is the sum of each block's getItemCount; a null list gives 0.
            int count = 0;
            if (mListData != null) {
                for (ListViewCategory category : mListData) {
                    count += category.getItemCount();
                }
            }
            return count;
        }

        /**
         * Returns a map with DATA (the block's entry at the local index), TAG (group ID as a
         * string, "-1" for the fixed block) and CATEGORY (the block itself), or null when out of
         * range.
         */
        @Override
        // 一个Item有两个数据，一个是类的元素，一个是存储在类的元素中的列表
        // 该方法是返回列表时的元素值 HashMap { DATA=fixexample, TAG=-1 }
        public Object getItem(int position) {
            HashMap aMap = null;
            if (mListData == null || position < 0 || position > getCount()) {
                return aMap;
            }
            // 用一个变量记录一共遍历了多少了元素
            int categroyFirstIndex = 0;

            // Walks the blocks, subtracting the offset of the current block. With block sizes 3
            // and 4, position 5 gives local index 5 in the first block (not < 3), then 5 - 3 = 2
            // in the second, so it returns that block's entry 2.
            for (ListViewCategory category : mListData) {
                int size = category.getItemCount();
                // index 记录当前在list内部比较到第几个元素
                int categoryIndex = position - categroyFirstIndex;
                // item within category
                if (categoryIndex < size) {
                    aMap = new HashMap<String, Object>();
                    aMap.put("DATA", category.getItem(categoryIndex));
                    // 标志，-1 表示固定例送，否则为分组ID
                    aMap.put("TAG", category.getGroupID() + "");
                    aMap.put("CATEGORY", category);
                    return aMap;
                }
                // Moves the running offset past this block before testing the next one.
                categroyFirstIndex += size;
            } // end of for
            return aMap;
        }

        // 判读是固定例酒还是Header还是可选例酒
        @Override
        public int getItemViewType(int position) {
            // Out-of-range or null data is reported as an ordinary item row.
            if (mListData == null || position < 0 || position > getCount()) {
                return TYPE_ITEM;
            }
            int type = TYPE_ITEM;

            int categroyFirstIndex = 0;
            // A position is a header only when it lands exactly on a block's first offset. With
            // sizes 3 and 4, positions 0 and 3 are headers and the rest are items.
            for (ListViewCategory category : mListData) {
                int size = category.getItemCount();
                // index记录当前在list内部比较到第几个元素
                int categoryIndex = position - categroyFirstIndex;
                // item within category
                if (categoryIndex == 0) {
                    type = TYPE_CATEGORY_ITEM;
                    return type;
                }
                categroyFirstIndex += size;
            }
            return type;
        }

        /**
         * Two view types, header and item, so ListView recycles each kind separately.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The view type decides both the layout and how DATA is cast: a header reads it as a
            // String, an item reads it as a FixExample.
            int itemViewType = getItemViewType(position);
            switch (itemViewType) {
                case TYPE_CATEGORY_ITEM: {
                    // 渲染分组内容
                    if (convertView == null) {
                        convertView = mInflater
                                .inflate(
                                        R.layout.example_listview_item_header,
                                        null);
                    }

                    TextView textView = (TextView) convertView
                            .findViewById(R.id.example_listview_header);
                    // For a header position, DATA is the block's entry at local index 0, which
                    // this branch displays as the group title.
                    HashMap<String, Object> aMap = (HashMap<String, Object>) getItem(position);

                    if (aMap != null) {
                        String itemValue = (String) aMap.get("DATA");
                        textView.setText(itemValue);
                    }

                }
                break;
                case TYPE_ITEM: {
                    // ViewHolder caches the child views on first inflation so recycled rows skip
                    // findViewById.
                    ViewHolder holder;
                    if (convertView == null) {
                        convertView = mInflater.inflate(
                                        R.layout.example_listview_item, null);
                        holder = new ViewHolder();
                        holder.matterName = (TextView) convertView
                                .findViewById(R.id.example_mattername);
                        holder.matterPrice = (TextView) convertView
                                .findViewById(R.id.example_price);
                        holder.btnAdd = (ImageView) convertView
                                .findViewById(R.id.example_add);
                        holder.btnReduce = (ImageView) convertView
                                .findViewById(R.id.example_reduce);
                        holder.ivcountBG = (ImageView) convertView
                                .findViewById(R.id.example_ivcountbg);
                        holder.tvNumber = (TextView) convertView
                                .findViewById(R.id.example_number);
                        convertView.setTag(holder);
                    } else {
                        holder = (ViewHolder) convertView.getTag();
                    }
                    // 有HashMap组成的ListViewCategory
                    HashMap<String, Object> bMap = (HashMap<String, Object>) getItem(position);
                    // Rows of fixed and optional blocks are both read through the FixExample
                    // getters.
                    FixExample aFixExample = (FixExample) bMap.get("DATA");
                    holder.matterName.setText(aFixExample.getMatterName());
                    holder.matterPrice.setText("¥ "
                            + aFixExample.getSellPrice() + "/"
                            + aFixExample.getUnit());
                    // New listeners are attached on every bind. They find their row through the
                    // button tag, not through captured state, so recycled views stay correct.
                    holder.btnReduce
                            .setOnClickListener(new ChooseNumberReduceClickListener());
                    holder.btnAdd
                            .setOnClickListener(new ChooseNumberAddClickListener());
                    holder.tvNumber.setText(aFixExample.getPresentNumber());

                    // groupID
                    if (StringUtil.toInt((String) bMap.get("TAG")) == -1) {
                        // TAG "-1" marks the fixed block, whose quantities are not editable, so
                        // +/- and the count background are hidden. Any other group ID shows them.
                        holder.btnReduce.setVisibility(View.INVISIBLE);
                        holder.btnAdd.setVisibility(View.INVISIBLE);
                        holder.ivcountBG.setVisibility(View.INVISIBLE);
                    } else {
                        holder.btnReduce.setVisibility(View.VISIBLE);
                        holder.btnAdd.setVisibility(View.VISIBLE);
                        holder.ivcountBG.setVisibility(View.VISIBLE);
                    }
                    // 标记button的按钮是哪一个
                    holder.btnAdd.setTag(position);
                    // Both buttons carry the current position, which the add/reduce listeners turn
                    // back into the row's data. A recycled view gets its tags rewritten here.
                    holder.btnReduce.setTag(position);
                }
                break;
            }
            return convertView;
        }

        // Not all items are enabled
        @Override
        public boolean areAllItemsEnabled() {
            // Header rows are disabled, so not every item is enabled.
            return false;
        }

        // Returns true if the item at the specified position is not a separator.
        @Override
        public boolean isEnabled(int position) {
            // Headers act as separators and cannot be clicked or selected.
            return getItemViewType(position) != TYPE_CATEGORY_ITEM;
        }
    }

    /**
     * Child views of one item row, stored as the row view's tag.
     */
    private class ViewHolder {
        TextView matterName; // 菜品名
        TextView matterPrice; // 单价
        ImageView btnAdd; // "+"号
        TextView tvNumber; // 当前选定数量
        ImageView btnReduce; // "-"号
        ImageView ivcountBG;
    } // end class ViewHolder

    private ImageView ivRight;
    private RelativeLayout rlytTittle;
    private ImageView ivArrow;
    private PopupWindow ppwExample;
    private View vNavRoot;
    private View vPPWRoot;
    private TextView tvTittle;
    private ImageView ivLeft;

    private AppContext appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order is fixed: extras are read first, initHeadView must run before tvTittle is
        // used, and the category data must exist before the adapter is created over it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_example);
        appContext = (AppContext) getApplication();

        // 读取传递过来的参数
        Bundle bundle = getIntent().getExtras();
        // The main order whose gift condition and children are written on save. The extras are
        // assumed present, as no null checks are made.
        mainOrder = (Order) bundle.getSerializable("MainOrder");

        // 传递过来的例送数据
        @SuppressWarnings("unchecked")
        List<Example> tempScheme = (List<Example>) bundle
                .getSerializable("Scheme");
        @SuppressWarnings("unchecked")
        List<FixExample> tempFix = (List<FixExample>) bundle
                .getSerializable("Fix");
        @SuppressWarnings("unchecked")
        List<ExampleGroup> tempGroup = (List<ExampleGroup>) bundle
                .getSerializable("Group");
        @SuppressWarnings("unchecked")
        List<ChooseExample> tempChoose = (List<ChooseExample>) bundle
                .getSerializable("Choose");

        // The received lists are copied into this activity's own lists, which keep their identity
        // for the life of the screen.
        lstExampleScheme.clear();
        lstExampleScheme.addAll(tempScheme);
        lstFixExample.clear();
        lstFixExample.addAll(tempFix);
        lstExampleGroup.clear();
        lstExampleGroup.addAll(tempGroup);
        lstChooseExample.clear();
        lstChooseExample.addAll(tempChoose);

        // OrderType, UserID and RoomID together name the signature file removed after a successful
        // save.
        orderType = bundle.getInt("OrderType");
        mUserID = bundle.getString("UserID");
        mRoomID = bundle.getString("RoomID");

        EvLog.i("例送信息如下:");
        EvLog.i("方案数量:" + lstExampleScheme.size() + "  固定例送:"
                + lstFixExample.size() + "  例送分组:" + lstExampleGroup.size()
                + "  可选例送:" + lstChooseExample.size());

        // 修改Nav
        initHeadView();
        // Filled in place because the adapter is built on this same list.
        dsListViewCategory.clear();
        dsListViewCategory.addAll(getExampleData(currentExampleSchemeIndex));
        adapterExample = new ExampleAdapter(getBaseContext(), dsListViewCategory);

        lvExample = (ListView) findViewById(R.id.example_listView);
        lvExample.setAdapter(adapterExample);
        lvExample.setOnItemClickListener(new ListViewItemClickListener());
        // The title is set to the scheme name only when the index is valid; otherwise it keeps the
        // default set in initHeadView.
        if (lstExampleScheme.size() > currentExampleSchemeIndex) {
            tvTittle.setText(lstExampleScheme.get(currentExampleSchemeIndex)
                    .getWineSetName());
        }
        initAddToShop();
    }

    /**
     * Wires the add-to-cart button to the shared click listener.
     */
    private void initAddToShop() {
        ivAddToShopcar = (ImageView) findViewById(R.id.example_btn_addtoshopcar);
        ivAddToShopcar.setOnClickListener(addShopcarClickListener);
    }

    /**
     * Finds the first group whose selected count is below its quota and has not been waived. It
     * asks the user about that one group and stops there. Only when every group passes or has been
     * waived does it save and close.
     */
    private void addToShopCarAction() {
        // 先判断各个可选分组是不是符合条件的
        ArrayList<ListViewCategory> arrCategoryList = adapterExample
                .getmListData();
        String toastMessage = null;
        boolean isSelectSuccess = true;
        // Scans the adapter's current list in display order, so prompts come in the order the
        // groups appear on screen.
        for (int i = 0; i < arrCategoryList.size(); i++) {
            ListViewCategory aCategory = arrCategoryList.get(i);
            // A group counts as satisfied when it reaches its max count or the user has already
            // chosen to go on without filling it.
            if (aCategory.getSelectedCount() < aCategory.getMaxCount()
                    && !aCategory.isIgnoreAlert()) {
                isSelectSuccess = false;
                toastMessage = "可选分组[" + aCategory.getGroupName() + "]"
                        + "尚未选择" + aCategory.getMaxCount() + "份酒水，"
                        + "要继续吗？(Y/N)";
                // Records which group to waive if the user confirms in the dialog.
                this.tempAlertCategoryIndex = i;
                break;
            }
        }

        if (!isSelectSuccess) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.app_tittle);
            builder.setMessage(toastMessage);
            // Confirming waives this group and runs the check again, so each short group gets its
            // own prompt in turn. Cancel only closes the dialog and nothing is saved.
            builder.setPositiveButton(R.string.sure, ignoreGroupListener);
            builder.setNegativeButton(R.string.cancle,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.show();
        } else {
            // The signature file is removed and the activity closes only after a successful save;
            // after a failed one the screen stays for another try.
            if (!addOrderToDataBase()) {
                return;
            }

            // Clears the signature stored for this user, room and order type, then closes the
            // screen.
            FileUtils.deleteSignature(this, this.mUserID,
                    this.mRoomID, this.orderType);
            finish();
        }

    }

    /**
     * Sets the waiver flag on the group recorded in tempAlertCategoryIndex, then re-enters
     * addToShopCarAction to check the remaining groups or save.
     */
    private DialogInterface.OnClickListener ignoreGroupListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            ArrayList<ListViewCategory> arrCategoryList = adapterExample.getmListData();
            // The flag stays on the category object, so a later tap on add-to-cart will not ask
            // about this group again.
            arrCategoryList.get(tempAlertCategoryIndex).setIgnoreAlert(true);
            // next step
            dialog.dismiss();
            // The dialog is dismissed before the check runs again, because that check may open a
            // new dialog.
            addToShopCarAction();
        }
    };

    /**
     * 根据选定的方案更新主例酒的配酒条件，并把主例酒和所送的例酒写入数据库。
     * Answers whether they were written; after a database error it shows a toast and answers false.
     */
    private boolean addOrderToDataBase() {
        // Owner and room fields of the main order are copied onto every gift order created below.
        String tempUserID = mainOrder.getUserID();
        String tempUserName = mainOrder.getUserName();
        String tempPresentID = mainOrder.getPresentID();
        String tempPresentName = mainOrder.getPresentName();
        String tempRoomID = mainOrder.getRoomID();
        String tempRoomName = mainOrder.getRoomName();
        String tempMatterID = mainOrder.getMatterID();

        // 1、 首先修改主例酒所对应的WinePreSwhere
        StringBuffer sbExampleCondition = new StringBuffer();
        // 当前采用的例送方案
        Example tempScheme = this.lstExampleScheme.get(this.currentExampleSchemeIndex);
        // 当前方案的ID
        int currentSchemeID = StringUtil.toInt(tempScheme.getWineSetID());
        // The condition string has the form schemeID|surplus|matter,qty,matter,qty. For example,
        // scheme 5, sell number 7 and scheme ratio 3 give surplus 1 and multiple 2. A fixed gift
        // M1 with 1 and an optional gift M2 with 2 then give "5|1|M1,2,M2,4".
        sbExampleCondition.append(currentSchemeID);
        // 当前订单的数量
        int orderNumber = StringUtil.toInt(this.mainOrder.getSellNum());
        // 当前例送方案的比例
        int winesetNumber = StringUtil.toInt(tempScheme.getOrderNumber());
        // 不足1组的主米数量
        int surplusNumber = orderNumber % winesetNumber;
        // 可以分多少组主米？
        int multipleNumber = orderNumber / winesetNumber;

        // Surplus is the part of the sell number that does not fill a whole set; gift quantities
        // are scaled by the whole-set count only.
        sbExampleCondition.append("|" + surplusNumber + "|");

        // Marks whether at least one matter,qty pair was appended, so the trailing comma can be
        // dropped.
        boolean hasChooseTag = false;

        // 首先处理固定例送
        for (int i = 0; i < this.lstFixExample.size(); i++) {
            FixExample aFixExample = lstFixExample.get(i);
            int fixNumber = StringUtil.toInt(aFixExample.getPresentNumber());
            // 此酒水所在的方案ID
            int tempSchemeID = StringUtil.toInt(aFixExample.getWineSetID());
            // 是所选的方案才记录
            if (fixNumber > 0 && currentSchemeID == tempSchemeID) {
                // Only gifts with a positive number that belong to the chosen scheme are recorded,
                // each multiplied by the number of whole sets.
                sbExampleCondition.append(aFixExample.getMatterID() + ","
                        + (fixNumber * multipleNumber) + ",");
                hasChooseTag = true;
            }
        }

        // 然后处理可选酒水
        for (int i = 0; i < this.lstChooseExample.size(); i++) {
            ChooseExample aChooseExample = lstChooseExample.get(i);
            int chooseNumber = StringUtil.toInt(aChooseExample.getPresentNumber());
            // 此酒水所在方案ID
            int tempSchemeID = StringUtil.toInt(aChooseExample.getWineSetID());
            if (chooseNumber > 0 && currentSchemeID == tempSchemeID) {
                sbExampleCondition.append(aChooseExample.getMatterID() + ","
                        + (chooseNumber * multipleNumber) + ",");
                hasChooseTag = true;
            }
        }

        // Removes the trailing comma after the last pair. With no pairs the string ends in "|", as
        // in "5|1|".
        if (hasChooseTag) {
            sbExampleCondition.deleteCharAt(sbExampleCondition.length() - 1);
        }

        // Written onto mainOrder before the transaction, so the stored main order carries the gift
        // condition.
        mainOrder.setWinePresenSwhere(sbExampleCondition.toString());

        // All deletes and inserts share one transaction. commit is reached only if every step
        // succeeds, and endTransaction in finally always closes it.
        orderDao.beginTransaction();
        try {

            // 2、 获取主例酒的ID，删除所有主米关联的所有订单（无论是单品或者中米），然后再新加主例酒订单
            int tempSno = orderDao.getOrderSno(tempUserID, tempRoomID, tempMatterID, 1);
            // If a main order for this matter already exists, every order under its sequence
            // number is removed first, so saving again replaces the earlier gifts.
            if (tempSno > 0) {
                orderDao.deleteOrder(tempUserID, tempRoomID, tempSno);
            }
            orderDao.deleteOrder(tempUserID, tempRoomID, mainOrder
                    .getMatterID(), 0);
            // The main order is inserted after the old rows are gone, and its sequence number is
            // read afterwards to link the gift orders.
            orderDao.addOrder(mainOrder);

            // 3、 然后再把中米加入到数据库
            String snoMainOrder = mainOrder.getSno();
            // 首先处理固定例送
            Order aOrder;
            Date nowDate;
            // Uses the same filter and scaling as when building the condition string, so the
            // stored gift rows match the pairs written into it.
            for (int i = 0; i < this.lstFixExample.size(); i++) {
                FixExample aFixExample = lstFixExample.get(i);
                int fixNumber = StringUtil.toInt(aFixExample.getPresentNumber());
                // 此酒水所在的方案ID
                int tempSchemeID = StringUtil.toInt(aFixExample.getWineSetID());
                // 是所选的方案才记录
                if (fixNumber > 0 && currentSchemeID == tempSchemeID) {
                    aOrder = new Order();
                    aOrder.setSno(snoMainOrder);
                    aOrder.setMatterID(aFixExample.getMatterID());
                    aOrder.setMatterName(aFixExample.getMatterName());
                    aOrder.setUnit(aFixExample.getUnit());
                    aOrder.setSellType(mainOrder.getSellType());
                    aOrder.setSellPrice(aFixExample.getSellPrice());
                    // Quantity is the per-set number times the whole-set count. For example, 2 per
                    // set with 7 ordered at a ratio of 3 gives 2 × 2 = 4.
                    aOrder.setSellNum(fixNumber * multipleNumber + "");

                    // 例送酒水不计金额
                    float sellMoney = 0;
                    // Gift rows are stored with a sell money of zero, formatted with the "#.#"
                    // pattern.
                    aOrder.setSellMoney(StringUtil.formatFloat(sellMoney, "#.#"));

                    // Order type "2" marks gift rows. They carry the main order's sequence number
                    // and an empty condition string of their own.
                    aOrder.setOrderType("2");
                    aOrder.setMatterTypeStr("");
                    // The timestamp is taken separately for each row, with millisecond precision.
                    nowDate = new Date(System.currentTimeMillis());
                    aOrder.setOrderTime(DateUtil.dateFormat(nowDate,
                            "yyMMddHHmmssSSS"));
                    aOrder.setWinePresenSwhere("");

                    aOrder.setUserID(tempUserID);
                    aOrder.setUserName(tempUserName);
                    aOrder.setPresentID(tempPresentID);
                    aOrder.setPresentName(tempPresentName);
                    aOrder.setRoomID(tempRoomID);
                    aOrder.setRoomName(tempRoomName);

                    orderDao.addOrder(aOrder);
                }
            }

            // 然后处理可选酒水
            for (int i = 0; i < this.lstChooseExample.size(); i++) {
                ChooseExample aChooseExample = lstChooseExample.get(i);
                int chooseNumber = StringUtil.toInt(aChooseExample.getPresentNumber());
                // 此酒水所在方案ID
                int tempSchemeID = StringUtil.toInt(aChooseExample.getWineSetID());
                // Optional gifts follow the same rules as fixed gifts: positive number, matching
                // scheme, scaled by the whole-set count.
                if (chooseNumber > 0 && currentSchemeID == tempSchemeID) {
                    aOrder = new Order();
                    aOrder.setSno(snoMainOrder);
                    aOrder.setMatterID(aChooseExample.getMatterID());
                    aOrder.setMatterName(aChooseExample.getMatterName());
                    aOrder.setUnit(aChooseExample.getUnit());
                    aOrder.setSellType(mainOrder.getSellType());
                    aOrder.setSellPrice(aChooseExample.getSellPrice());
                    aOrder.setSellNum(chooseNumber * multipleNumber + "");

                    // 例送酒水不计金额
                    float sellMoney = 0;
                    aOrder.setSellMoney(StringUtil.formatFloat(sellMoney, "#.#"));

                    aOrder.setOrderType("2");
                    aOrder.setMatterTypeStr("");
                    nowDate = new Date(System.currentTimeMillis());
                    aOrder.setOrderTime(DateUtil.dateFormat(nowDate,
                            "yyMMddHHmmssSSS"));
                    aOrder.setWinePresenSwhere("");

                    aOrder.setUserID(tempUserID);
                    aOrder.setUserName(tempUserName);
                    aOrder.setPresentID(tempPresentID);
                    aOrder.setPresentName(tempPresentName);
                    aOrder.setRoomID(tempRoomID);
                    aOrder.setRoomName(tempRoomName);

                    orderDao.addOrder(aOrder);
                }
            }

            // Reached only after the main order and every gift row have been inserted.
            orderDao.commit();
        } catch (Exception e) {
            // Any exception shows a toast and answers false. The finally block still ends the
            // transaction without a commit, and the caller keeps the screen open.
            ToastUtils.showShort(ExampleActivity.this, "数据库添加例送点单异常!");
            return false;
        } finally {
            orderDao.endTransaction();
        }
        return true;
    }

    /**
     * Needs no cleanup of its own; the DAO is already released in onPause.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-created on each resume after onPause has released it.
        if (orderDao == null) {
            orderDao = new OrderDao(ExampleActivity.this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The DAO is closed when the screen leaves the foreground and set to null, so onResume
        // builds a fresh one.
        if (orderDao != null) {
            orderDao.close();
            orderDao = null;
        }
    }

    /**
     * 初始化标题
     */
    private void initHeadView() {

        // Every title-bar view is looked up inside the shared nav root.
        vNavRoot = findViewById(R.id.nav_rlyt_root);

        ivLeft = (ImageView) vNavRoot.findViewById(R.id.nav_iv_left);
        ivLeft.setImageDrawable(getResources().getDrawable(
                R.drawable.ic_nav_back));

        ivLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivRight = (ImageView) vNavRoot.findViewById(R.id.nav_iv_right);
        // The right-hand nav button is not used on this screen.
        ivRight.setVisibility(View.INVISIBLE);

        rlytTittle = (RelativeLayout) vNavRoot
                .findViewById(R.id.example_rlyt_tittle);

        // The title acts as a scheme picker only when there is more than one scheme. It rotates
        // the arrow half a turn and opens the popup under the nav bar.
        rlytTittle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (lstExampleScheme.size() > 1) {
                    // Rotates about the arrow's own center, and fill-after keeps it at -180
                    // degrees until the popup's dismiss listener turns it back.
                    RotateAnimation rotateAnimation = new RotateAnimation(0.0f,
                            -180.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    rotateAnimation.setDuration(200);
                    rotateAnimation.setFillEnabled(true);
                    rotateAnimation.setFillAfter(true);
                    ivArrow.startAnimation(rotateAnimation);
                    showPopupExample(vNavRoot);
                }
            }
        });

        tvTittle = (TextView) vNavRoot.findViewById(R.id.nav_tv_tittle);
        tvTittle.setText("例送方案");
        ivArrow = (ImageView) vNavRoot.findViewById(R.id.nav_iv_arrow);
        // The arrow is shown only when there are schemes to switch between, matching the click
        // check above.
        if (lstExampleScheme.size() > 1) {
            ivArrow.setVisibility(View.VISIBLE);
        } else {
            ivArrow.setVisibility(View.INVISIBLE);

        }

    }

    /**
     * show Example选择Popwindow
     */
    private void showPopupExample(View parent) {
        // An empty scheme list leaves no popup to show.
        if (lstExampleScheme.size() == 0)
            return;

        // The popup and its name list are built once and then reused, so the names reflect the
        // scheme list at first opening.
        if (ppwExample == null) {

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vPPWRoot = inflater.inflate(R.layout.ppw_ordermain_category, null);

            lvPopExamples = (ListView) vPPWRoot.findViewById(R.id.popup_lv);
            dsExampleAdapter.clear();
            for (int i = 0; i < lstExampleScheme.size(); i++) {
                dsExampleAdapter.add(lstExampleScheme.get(i).getWineSetName());
            }
            PopupAdapter popupAdapter = new PopupAdapter(this,
                    dsExampleAdapter);
            lvPopExamples.setAdapter(popupAdapter);

            // Fixed size of 290 by 250 pixels.
            ppwExample = new PopupWindow(vPPWRoot, 290, 250);

        }

        ppwExample.setFocusable(true);
        ppwExample.setOutsideTouchable(true);
        // A background drawable is set together with focusable and outside-touchable, which lets a
        // touch outside the popup dismiss it.
        ppwExample.setBackgroundDrawable(new BitmapDrawable(getResources()));
        // 弹框水平居中
        int xPos = (ScreenUtils.getScreenWidth(this) - ppwExample.getWidth()) / 2;

        // The x offset centers the popup on screen. For example, a 1080-pixel-wide screen gives
        // (1080 - 290) / 2 = 395.
        ppwExample.showAsDropDown(parent, xPos, 0);
        // On dismissal the arrow rotates from -180 back to 0 degrees, undoing the opening
        // animation.
        ppwExample.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                RotateAnimation rotateAnimation = new RotateAnimation(-180.0f, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                        0.5f);
                rotateAnimation.setDuration(200);
                rotateAnimation.setFillEnabled(true);
                rotateAnimation.setFillAfter(true);
                ivArrow.startAnimation(rotateAnimation);

            }
        });

        // The listener is set again on each showing. The clicked row index is used directly as the
        // scheme index, because the popup rows were built in scheme order.
        lvPopExamples.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {

                if (ppwExample != null) {
                    ppwExample.dismiss();
                }

                // Choosing the scheme already in use only closes the popup. Any other scheme
                // updates the title and rebuilds the blocks.
                if (currentExampleSchemeIndex != arg2) {
                    currentExampleSchemeIndex = arg2;
                    tvTittle.setText(lstExampleScheme.get(
                            currentExampleSchemeIndex).getWineSetName());
                    // Present numbers stay on the shared gift objects, so switching schemes keeps
                    // earlier choices, and their group totals are recounted when the blocks are
                    // rebuilt.
                    dsListViewCategory.clear();
                    // 更新的是 设置好的数据源，ArrayList<ListViewCategory>中的数据源
                    dsListViewCategory
                            .addAll(getExampleData(currentExampleSchemeIndex));
                    // Redraws because the adapter holds this same list.
                    adapterExample.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 根据用户选择的例送方案，生成给ListView显示的数据
     *
     * 将固定例送，可选例送 分成不同的分组
     */
    private ArrayList<ListViewCategory> getExampleData(int schemeIndex) {
        // Builds the display blocks for one scheme. An index past the end returns an empty list
        // and leaves the current index unchanged.
        ArrayList<ListViewCategory> lstResults = new ArrayList<ListViewCategory>();

        if (lstExampleScheme.size() <= schemeIndex) {
            return lstResults;
        }

        // Also updates the activity's current scheme index as a side effect.
        currentExampleSchemeIndex = schemeIndex;
        int currentSchemeID = StringUtil.toInt(lstExampleScheme
                .get(currentExampleSchemeIndex).getWineSetID());

        int i;

        // 固定例送和例送分组如果存在的话，都需要处理。

        // 首先，加入固定例送项目==============================================
        if (lstFixExample.size() > 0) {
            // 那么肯定显示例送：
            ListViewCategory fixCategory = new ListViewCategory("固定例送", -1);
            // The fixed block is added whenever any fixed gifts were received, even if none belong
            // to this scheme. Its entries are only those whose scheme ID matches.
            for (i = 0; i < lstFixExample.size(); i++) {
                FixExample aFixExample = lstFixExample.get(i);
                int tempSchemeID = StringUtil.toInt(aFixExample.getWineSetID());
                if (currentSchemeID == tempSchemeID) {
                    fixCategory.addItem(aFixExample);
                }
            }
            // Group ID -1 is what getView uses to hide the quantity buttons on fixed rows.
            lstResults.add(fixCategory);
        }

        ListViewCategory tempCategory;
        int groupID;
        int maxCount;

        // 拆分酒水，拆分成不同的List根据分组进行显示
        if (lstExampleGroup.size() > 0) {
            // One block per group of the current scheme. Its max count is the group's choose
            // number.
            for (i = 0; i < lstExampleGroup.size(); i++) {
                ExampleGroup aGroup = lstExampleGroup.get(i);
                groupID = StringUtil.toInt(aGroup.getGroupID());
                int tempSchemeID = StringUtil.toInt(aGroup.getWineSetID());
                if (currentSchemeID == tempSchemeID) {
                    // 先把分组可选数量记录下来
                    maxCount = StringUtil.toInt(aGroup.getGroupChooseNumber());
                    int currentCount = 0;
                    // 是所选的方案才记录
                    tempCategory = new ListViewCategory(
                            aGroup.getGroupName(), groupID);
                    tempCategory.setMaxCount(maxCount);
                    // Optional gifts join a group by group ID alone, and their preset numbers are
                    // summed into the group's selected count.
                    for (int j = 0; j < lstChooseExample.size(); j++) {
                        ChooseExample aChooseExample = lstChooseExample
                                .get(j);
                        int tempGroupID = StringUtil
                                .toInt(aChooseExample.getGroupID());
                        // The running total is what lets the +/- listeners enforce the group cap
                        // later.
                        if (groupID == tempGroupID) {
                            // 如果酒品在这个组，就将数量累加上
                            currentCount += StringUtil
                                    .toInt(aChooseExample
                                            .getPresentNumber());
                            tempCategory.addItem(aChooseExample);
                        }
                    }
                    // When the preset numbers already exceed the quota, the group starts over:
                    // count 0, and resetChooseNumber is called. For example, a quota of 2 with
                    // presets of 1 and 2 sums to 3, so the group is reset.
                    if (currentCount > StringUtil.toInt(aGroup
                            .getGroupChooseNumber())) {
                        // 如果累加的分组超过了指定的分组数，将分组数重置为0
                        tempCategory.setSelectedCount(0);
                        tempCategory.resetChooseNumber();
                    } else {
                        tempCategory.setSelectedCount(currentCount);
                    }

                    // 当分组下有结果的情况下，才加入到 ArrayList<ListViewCategory>中。
                    if (tempCategory.getItemCount() > 0) {
                        // A group block is shown only when getItemCount reports more than zero.
                        lstResults.add(tempCategory);
                    }
                }
            }
        }

        // Blocks come out in order: fixed gifts first, then groups in received order.
        return lstResults;
    }
}

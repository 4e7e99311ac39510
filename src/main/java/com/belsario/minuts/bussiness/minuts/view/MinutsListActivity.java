/*
 * Shows the user's notes in a pull-to-refresh list with search, multi-select delete, and buttons
 * to add a note or edit labels. Catalogs are requested first through LabelWebService, and
 * loadMinuts requests a page of notes through AddLabelTask. Results come back through the callback
 * methods this class implements. onMinutsLoaded joins each note with its catalog's colour and
 * name, and it fills checkedStates with one flag per note, parallel to minutsList. The delete
 * button reads those flags. Timed steps and edit-mode switches are posted to messageHandler.
 */
package com.belsario.minuts.bussiness.minuts.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belsario.AppBaseActivity;
import com.belsario.core.util.PrefsHelper;
import com.belsario.core.util.ServerAddressProvider;
import com.belsario.minuts.bussiness.minuts.R;
import com.belsario.minuts.bussiness.minuts.adapter.MinutsAdapter;
import com.belsario.minuts.bussiness.minuts.bean.Label;
import com.belsario.minuts.bussiness.minuts.bean.MinutsBean;
import com.belsario.minuts.bussiness.minuts.protocol.CatalogListCallback;
import com.belsario.minuts.bussiness.minuts.protocol.LabelsLoadListener;
import com.belsario.minuts.bussiness.minuts.protocol.MinutsDeleteCallback;
import com.belsario.minuts.bussiness.minuts.protocol.impl.AddLabelTask;
import com.belsario.minuts.bussiness.minuts.protocol.impl.DeleteMinutsTask;
import com.belsario.minuts.bussiness.minuts.protocol.impl.LabelWebService;

import java.util.ArrayList;

public class MinutsListActivity extends AppBaseActivity implements OnRefreshListener,
        OnClickListener, LabelsLoadListener, CatalogListCallback, MinutsDeleteCallback {
   /**
    * refreshLayout：下拉刷新布局
    */
   SwipeRefreshLayout refreshLayout;
   /**
    * recyclerView: 便签列表视图
    */
   RecyclerView recyclerView;
   /**
    * minutsList: 便签对象集合
    */
   ArrayList<MinutsBean> minutsList;
   /**
    * adapter: 便签列表适配器
    */
   MinutsAdapter adapter;
   /**
    * layoutManager: 列表管理器
    */
   LinearLayoutManager layoutManager;

   /**
    * backButton: 返回按钮
    */
   private ImageView backButton;
   /**
    * insertButton: 插入按钮
    */
   ImageView insertButton;

   /**
    * editTagsButton: 标签编辑按钮
    */
   ImageView editTagsButton;

   /**
    * editButton: 编辑按钮
    */
   TextView editButton;
   /**
    * deleteButton: 删除按钮
    */
   ImageView deleteButton;
   /**
    * titleView：标题
    */
   private TextView titleView;
   /**
    * noDataView: 无数据标记
    */
   private TextView noDataView;
   /**
    * editMode: 编辑模式开关
    */
   private int editMode;
   /**
    * searchEdit： 搜索输入框
    */
   private EditText searchEdit;
   /**
    * loadingView: 加载动画视图
    */
   private LinearLayout loadingView = null;
   int currentPosition;

   /**
    * pageNumber: 当前操作页
    */
   int pageNumber = 1;
   /**
    * searchKeyword： 搜索关键词
    */
   String searchKeyword = "";
   /**
    * sortOrder: 排序
    */
   String sortOrder = "";

   /**
    * catalogList: 存储分类集合
    */
   private ArrayList<Label> catalogList = new ArrayList<Label>();

   /**
    * checkedStates: 选中状态
    */
   ArrayList<Boolean> checkedStates = new ArrayList<Boolean>();
   /**
    * selectedIds: 选中id
    */
   private ArrayList<String> selectedIds = new ArrayList<String>();
   /**
    * selectedIdsText: 删除列表文本
    */
   private String selectedIdsText = null;
   /**
    * messageHandler: 消息句柄
    */
   @SuppressLint("HandlerLeak")
   Handler messageHandler = new RefreshHandler(MinutsListActivity.this);

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_minuts_list);
      // If the notes arrive before this reply, catalogList is still empty and the notes get no
      // catalog colour or name.
      loadCatalogs();
      initViews();
      // The screen width in pixels is stored in preferences under "screen_width".
      DisplayMetrics dm = new DisplayMetrics();
      getWindowManager().getDefaultDisplay().getMetrics(dm);
      int screenWidth = dm.widthPixels;
      PrefsHelper.putValue(MinutsListActivity.this, "screen_width", "screen_width", screenWidth);
   }

   /**
    * Requests one page of notes: pageNumber as text, a fixed "6", the search keyword and sort
    * order, with this activity passed as callback.
    */
   final void loadMinuts(String keyword, String sortOrder) {
      new AddLabelTask(MinutsListActivity.this,
              ServerAddressProvider.getServerUrl(MinutsListActivity.this) + "/zftal-mobile/webservice/newmobile/MobileLoginXMLService?wsdl",
              PrefsHelper.getUserId(getApplicationContext()), String.valueOf(pageNumber), "6", keyword, sortOrder, this);
   }

   /**
    * loadCatalogs:加载分类列表
    */
   private void loadCatalogs() {
      // This uses the same endpoint as loadMinuts and delete: the server URL plus the fixed web
      // service path and "?wsdl".
      new LabelWebService(MinutsListActivity.this,
              ServerAddressProvider.getServerUrl(MinutsListActivity.this) + "/zftal-mobile/webservice/newmobile/MobileLoginXMLService?wsdl",
              PrefsHelper.getUserId(getApplicationContext()), this);
   }

   /**
    * 初实化控件实例
    */
   @SuppressWarnings("deprecation")
   private void initViews() {
      // Mode 1 pairs with handler code 3 and mode 2 with code 2, as in onClick, so the check below
      // always sends code 3 here.
      editMode = 1;
      backButton = (ImageView) findViewById(R.id.minuts_list_back_ibt);
      titleView = (TextView) findViewById(R.id.minuts_title_tv);
      titleView.setText(R.string.main_minuts_title);
      noDataView = (TextView) findViewById(R.id.no_data_tv);
      loadingView = (LinearLayout) findViewById(R.id.loading);
      insertButton = (ImageView) findViewById(R.id.insert_iv);
      insertButton.setOnClickListener(MinutsListActivity.this);


      deleteButton = (ImageView) findViewById(R.id.delete_iv);
      deleteButton.setOnClickListener(MinutsListActivity.this);

      editTagsButton = (ImageView) findViewById(R.id.edit_tags_iv);
      editTagsButton.setOnClickListener(MinutsListActivity.this);

      editButton = (TextView) findViewById(R.id.minuts_edit_tv);
      editButton.setOnClickListener(MinutsListActivity.this);
      editButton.setText("编辑");



      recyclerView = (RecyclerView) findViewById(R.id.minuts_list_recycler);
      recyclerView.setHasFixedSize(true);
      layoutManager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
      recyclerView.setLayoutManager(layoutManager);
      recyclerView.setItemAnimator(new DefaultItemAnimator());
      adapter = new MinutsAdapter(MinutsListActivity.this);
      // The loading view stays visible until onMinutsLoaded gets a non-empty list or
      // onMinutsLoadFailed runs.
      if (loadingView.getVisibility() == View.GONE)
         loadingView.setVisibility(View.VISIBLE);
      // Message 1 is posted one second later, after which the adapter is attached.
      messageHandler.sendEmptyMessageDelayed(1, 1000);
      recyclerView.setAdapter(adapter);
      if (editMode == 1) {
         messageHandler.sendEmptyMessage(3);
      }
      initScrollListener();

      refreshLayout = (SwipeRefreshLayout) findViewById(R.id.minuts_refresher);
      // The spinner's start and end offsets are 20 and 150 pixels.
      refreshLayout.setProgressViewOffset(false, 20, 150);
      refreshLayout.setColorSchemeResources(R.color.swipe_color_purple, R.color
              .swipe_color_blue, R.color.swipe_color_orange, R.color.swipe_color_red);
      refreshLayout.setOnRefreshListener(MinutsListActivity.this);
      backButton.setOnClickListener(MinutsListActivity.this);
      searchEdit = (EditText) findViewById(R.id.et_search_content);
      // Typing in the search box is handled by SearchTextWatcher.
      searchEdit.addTextChangedListener(new SearchTextWatcher(MinutsListActivity.this));
   }

   private void initScrollListener() {
      recyclerView.setOnScrollListener(new ListScrollListener(MinutsListActivity.this));
   }

   @Override
   public void onClick(View v) {
      int id = v.getId();
      if (id == R.id.minuts_list_back_ibt) {
         finish();
         // The transition is overridden after finish so that leaving uses the slide animations.
         overridePendingTransition(android.R.anim.slide_in_left, android.R.anim
                 .slide_out_right);
      } else if (id == R.id.insert_iv) {
         Intent insertIntent = new Intent(MinutsListActivity.this,
                 AddMinutsActivity.class);
         startActivity(insertIntent);
         // The list finishes after opening the add screen; SubmitMinutsTask starts a new list once
         // a submit succeeds.
         finish();
      } else if (id == R.id.minuts_edit_tv) {
         // Each tap toggles between mode 1 and mode 2, posting code 2 when entering mode 2 and
         // code 3 when returning to mode 1.
         if (editMode == 1) {
            messageHandler.sendEmptyMessage(2);
            editMode = 2;
         } else if (editMode == 2) {
            messageHandler.sendEmptyMessage(3);
            editMode = 1;
         }
      } else if (id == R.id.delete_iv) {
         // Index i of checkedStates matches index i of minutsList, so each checked flag gives the
         // memoId at the same position.
         if (minutsList != null && minutsList.size() > 0 && checkedStates.size() > 0) {
            selectedIds.clear();
            for (int i = 0; i < checkedStates.size(); i++) {
               if (checkedStates.get(i)) {
                  selectedIds.add(minutsList.get(i).memoId);
               }
            }

            if (selectedIds != null && selectedIds.size() > 0) {
               selectedIdsText = selectedIds.toString();
               if (selectedIdsText != null && !selectedIdsText.equals("")) {
                  // List.toString gives "[12, 15]" for ids 12 and 15, which becomes "12,15" once
                  // brackets and spaces are removed.
                  selectedIdsText = selectedIdsText.replace("[", "").replace
                          ("]", "").replace(" ", "");
                  delete(selectedIdsText);
               }
            } else {
               Toast.makeText(MinutsListActivity.this, "删除列表为空！",
                       Toast.LENGTH_SHORT).show();
            }
         } else {
            Toast.makeText(MinutsListActivity.this, "无数据", Toast
                    .LENGTH_SHORT).show();
         }
      } else if (id == R.id.edit_tags_iv) {
         // The label editor opens on top of this list without finishing it.
         Intent intent = new Intent(MinutsListActivity.this,AtyLabelEdit.class);
         startActivity(intent);
      }
   }

   /**
    * Sends the comma-joined ids and the user id to DeleteMinutsTask at the same web service
    * address as the other requests, with this activity as callback.
    */
   private void delete(String memoids) {
      new DeleteMinutsTask(MinutsListActivity.this,
              ServerAddressProvider.getServerUrl(MinutsListActivity.this) + "/zftal-mobile/webservice/newmobile/MobileLoginXMLService?wsdl",
              PrefsHelper.getUserId(getApplicationContext()), memoids, this);
   }

   /*
    * Description:加载便签列表
    *
    * @param list：后端获取的便签列表
    */
   @Override
   public void onMinutsLoaded(ArrayList<MinutsBean> list) {
      // A null or empty list only shows the no-more-data toast, and both the loading view and the
      // previous list are left as they were.
      if (list != null && list.size() > 0) {
         if (this.noDataView.getVisibility() == View.VISIBLE)
            this.noDataView.setVisibility(View.GONE);
         ArrayList<MinutsBean> tempList = new ArrayList<MinutsBean>();
         if (catalogList != null) {
            // Each note is copied into a new bean, and its catalog colour and name come from the
            // catalog whose id equals its catalogId. With no match they stay unset, and with
            // duplicate ids the last match wins.
            for (int i = 0; i < list.size(); i++) {
               MinutsBean minutsBean = new MinutsBean();
               String catalogId = list.get(i).catalogId;
               minutsBean.catalogId = list.get(i).catalogId;
               minutsBean.memoTitle = list.get(i).memoTitle;
               minutsBean.memoId = list.get(i).memoId;
               minutsBean.memoContent = list.get(i).memoContent;
               minutsBean.memoFileName = list.get(i).memoFileName;
               minutsBean.createTime = list.get(i).createTime;
               minutsBean.updateTime = list.get(i).updateTime;
               minutsBean.memoType = list.get(i).memoType;
               for (int j = 0; j < catalogList.size(); j++) {
                  if (catalogId.equals(catalogList.get(j).id)) {
                     minutsBean.catalogColor = catalogList.get(j).color;
                     minutsBean.catalogName = catalogList.get(j).name;
                  }
               }
               tempList.add(minutsBean);
            }
         }
         if (loadingView.getVisibility() == View.VISIBLE)
            loadingView.setVisibility(View.GONE);
         // A fresh list is made instead of clearing the old one, and it then gets one false flag
         // per note so indices line up with minutsList.
         if (checkedStates.size() > 0) {
            checkedStates = new ArrayList<Boolean>();
         }
         // minutsList holds only the notes from this reply.
         minutsList = tempList;
         if (minutsList != null) {
            for (int i = 0; i < minutsList.size(); i++) {
               checkedStates.add(false);
            }
         }
         adapter.setData(tempList, checkedStates);

      } else {
         Toast.makeText(MinutsListActivity.this, R.string.no_data_more, Toast
                 .LENGTH_SHORT).show();
      }
   }

   /*
    * Description:加载便签列表失败提示
    *
    * @param failureString
    */
   @Override
   public void onMinutsLoadFailed(String failureString) {
      // The loading view is hidden on failure as well, so the spinner does not stay up.
      if (loadingView.getVisibility() == View.VISIBLE)
         loadingView.setVisibility(View.GONE);
      Toast.makeText(MinutsListActivity.this, R.string.no_data_more, Toast
              .LENGTH_SHORT).show();
   }

   /*
    * Description:刷新列表
    */
   @Override
   public void onRefresh() {
      // Pull-to-refresh goes back to page 1 and posts message 0 after one second.
      pageNumber = 1;
      messageHandler.sendEmptyMessageDelayed(0, 1000);
   }

   /**
    * Description:加载分类列表回调函数
    *
    * @param catalogs
    */
   @Override
   public void onCatalogsLoaded(ArrayList<Label> catalogs) {
      // Only a non-empty reply replaces catalogList. The first catalog's id, name and colour are
      // then stored in preferences under memoCatalogId, memoCatalogName and catalogColor.
      if (catalogs != null && catalogs.size() > 0) {
         catalogList = catalogs;
         PrefsHelper.putValue(MinutsListActivity.this, "memoCatalogId", "memoCatalogId",
                 catalogList.get(0).id);
         PrefsHelper.putValue(MinutsListActivity.this, "memoCatalogName", "memoCatalogName",
                 catalogList.get(0).name);
         PrefsHelper.putValue(MinutsListActivity.this, "catalogColor", "catalogColor",
                 catalogList.get(0).color);
      }
   }

   /*
    * 删除便签失败
    *
    * @param failureString
    */
   @Override
   public void onDeleteFailed(String failureString) {
      Toast.makeText(MinutsListActivity.this, "删除失败!", Toast.LENGTH_SHORT).show();
   }

   /*
    * 删除成功回调函数
    *
    * @param successString
    */
   @Override
   public void onDeleteSucceeded(String successString) {
      Toast.makeText(MinutsListActivity.this, "删除成功!", Toast.LENGTH_SHORT)
              .show();
      // Posts the same delayed message 0 as onRefresh but leaves pageNumber unchanged. Code 3 and
      // editMode 1 then return to the state initViews starts in.
      messageHandler.sendEmptyMessageDelayed(0, 1000);
      messageHandler.sendEmptyMessage(3);
      editMode = 1;

   }

}

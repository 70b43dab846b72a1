/*
 * Shows the signed-in user's profile header and four switchable history panels in one fragment:
 * exam results, test results, a monthly training calendar with a training list, and asked
 * questions. onCreateView binds the views, wires the tab, settings and month-arrow clicks, then
 * starts four AsyncTasks whose results fill adapters defined as nested classes here. A Handler4Run
 * created with a count of 4 receives one sendMessage4Launch from each of those tasks, and its
 * runnable hides the waiting dialog. The exam, test and question panels page through Business
 * calls with per-panel page counters, and each RefreshLayout load-more callback appends the next
 * page. Login state decides what is loaded, and values are passed to and from other screens
 * through the static EyesApplication.C_GLOAL_MAP.
 */
package com.app.eye_candy.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.eye_candy.EyesApplication;
import com.app.eye_candy.R;
import com.app.eye_candy.business.Business;
import com.app.eye_candy.business.UIHelper;
import com.app.eye_candy.component.Handler4Run;
import com.app.eye_candy.component.NoScrollGridview;
import com.app.eye_candy.component.NoScrollListview;
import com.app.eye_candy.component.RefreshLayout;
import com.app.eye_candy.event.EventCommandMain;
import com.app.eye_candy.event.EventUser;
import com.app.eye_candy.model.ExamResult;
import com.app.eye_candy.model.QuestionInfo;
import com.app.eye_candy.model.SystemStatistics;
import com.app.eye_candy.model.TrainResult;
import com.app.eye_candy.model.TrainStatistice;
import com.app.eye_candy.model.TriedResult;
import com.app.eye_candy.model.UserInfo;
import com.valbelio.mitch.MResult;
import com.valbelio.mitch.util.MToolTime;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The tasks and adapters are inner classes, so they read and write this fragment's page counters,
 * lists and views directly rather than receiving them as arguments.
 */
public class MineFragment extends BaseFragment
{
    // 请求码
    public static final int C_REQUEST_CODE_LOGIN = 1;
    /**
     * Request codes passed to UIHelper when opening login and settings; onActivityResult switches
     * on them, so the two must stay distinct.
     */
    public static final int C_REQUEST_CODE_SETTING = 2;
    // 输入参数
    public static final String C_PARAM_INPUT_SHOW_LIST_INDEX = "MINE_FRAGMENT_SHOW_LIST_INDEX";
    // 参数常量
    private static final int C_ROW_NUMBER_IN_PAGE_EXAM = 10;
    /**
     * Page sizes sent with every history request; a panel's Task4Init and Task4Refresh tasks use
     * the same constant, so one page size is kept per panel.
     */
    private static final int C_ROW_NUMBER_IN_PAGE_TEST = 10;
    private static final int C_ROW_NUMBER_IN_PAGE_QUESTION = 10;
    /**
     * Panel indices understood by showList, and the values a caller may store in C_GLOAL_MAP under
     * C_PARAM_INPUT_SHOW_LIST_INDEX before this fragment builds its view.
     */
    public static final int C_SHOW_LIST_EXAM = 1;
    public static final int C_SHOW_LIST_TEST = 2;
    public static final int C_SHOW_LIST_TRAIN = 3;
    public static final int C_SHOW_LIST_QUESTION = 4;
    // 控件属性
    private RelativeLayout mLayoutTitleLeft = null;
    /**
     * The right title button opens settings; it is enabled in onResume only while logged in,
     * together with the message, alert and blue-filter rows.
     */
    private RelativeLayout mLayoutTitleRight = null;
    private ImageView mImageViewHead = null;
    private TextView mTextViewName = null;
    private TextView mTextViewCountExam = null;
    private TextView mTextViewCountTrain = null;
    private RelativeLayout mLayoutMessage = null;
    /**
     * Unread badge container and its count text, updated by Task4Resume: made visible with the
     * count when it is above zero, set INVISIBLE when it is zero.
     */
    private RelativeLayout mLayoutMessageUnread = null;
    private TextView mTextViewMessageUnread = null;
    private RelativeLayout mLayoutAlert = null;
    private RelativeLayout mLayoutBlueFilter = null;
    private RelativeLayout mLayoutExam = null;
    private RelativeLayout mLayoutTest = null;
    private RelativeLayout mLayoutTrain = null;
    private RelativeLayout mLayoutQuestion = null;
    private TextView mTextViewExam = null;
    private TextView mTextViewTest = null;
    private TextView mTextViewTrain = null;
    private TextView mTextViewQuestion = null;
    /**
     * Underlines under each tab label; showList toggles them together with the label colour and
     * the matching panel.
     */
    private View mViewLineExam = null;
    private View mViewLineTest = null;
    private View mViewLineTrain = null;
    private View mViewLineQuestion = null;
    /**
     * Containers for the three paged panels; each gets a Config naming its ListView id and an
     * onLoadMore that runs the matching Task4Refresh task.
     */
    private RefreshLayout mLayoutRefreshExam = null;
    private RefreshLayout mLayoutRefreshTest = null;
    private RefreshLayout mLayoutRefreshQuestion = null;
    private ListView mListViewExam = null;
    private ListView mListViewTest = null;
    private ListView mListViewQuestion = null;
    /**
     * Training panel: a ScrollView holding the month switcher, the two calendar grids, the month
     * statistics and a non-scrolling training list, so the whole panel scrolls as one.
     */
    private ScrollView mScrollViewTrain = null;
    private RelativeLayout mLayoutMonthLeft = null;
    private RelativeLayout mLayoutMonthRight = null;
    /**
     * Holds the visible month as text and, in its tag, the Long value set by updateMonth, which
     * Task4Train and the month arrows read back.
     */
    private TextView mTextViewMonth = null;
    /**
     * Weekday header grid, filled once in onCreateView, and day grid, whose adapter Task4Train
     * replaces for each month it loads.
     */
    private NoScrollGridview mGridViewDateHead = null;
    private NoScrollGridview mGridViewDateBody = null;
    private TextView mTextViewStatisticsMonth = null;
    private TextView mTextViewTrainStatisticsHand = null;
    private TextView mTextViewTrainStatisticsMove = null;
    private TextView mTextViewTrainStatisticsBlink = null;
    private TextView mTextViewTrainStatisticsMi = null;
    private NoScrollListview mListViewTrain = null;
    // 成员变量
    private int mShowListIndex = 0;
    /**
     * Per-panel adapter, backing list and next page number. The adapter is created in Task4Init
     * onPostExecute; the page number starts at 1 and is advanced after each successful request, so
     * it names the page the next load-more asks for.
     */
    private Adapter4ExamResult mAdapter4ExamResult = null;
    private List<ExamResult> mListExamResult = null;
    private int mPageCurrentExam = 1;
    private Adapter4TestResult mAdapter4TestResult = null;
    private List<TriedResult> mListTestResult = null;
    private int mPageCurrentTest = 1;
    private Adapter4Question mAdapter4Question = null;
    private List<QuestionInfo> mListQuestion = null;
    private int mPageCurrentQuestion = 1;
    /**
     * Receives one sendMessage4Launch from each loading task; a new instance is created whenever
     * the four loads are restarted after login, so that round's signals go to a fresh counter.
     */
    private Handler4Run mHandler = null;

    //region Override Method
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // The layout is inflated before the try, so a failure while binding or wiring still
        // returns the inflated view, with whatever setup finished before the failure.
        super.onCreateView(inflater, container, savedInstanceState);
        View result = inflater.inflate(R.layout.lt_fragment_mine, container, false);

        try
        {
            // 获取控件
            mLayoutTitleLeft = (RelativeLayout)result.findViewById(R.id.layout_title_button_left);
            mLayoutTitleRight = (RelativeLayout)result.findViewById(R.id.layout_title_button_right);
            mImageViewHead = (ImageView)result.findViewById(R.id.imageView_head);
            mTextViewName = (TextView)result.findViewById(R.id.textView_name);
            mTextViewCountExam = (TextView)result.findViewById(R.id.textView_count_exam);
            mTextViewCountTrain = (TextView)result.findViewById(R.id.textView_count_train);
            mLayoutMessage = (RelativeLayout)result.findViewById(R.id.layout_message);
            mLayoutMessageUnread = (RelativeLayout)result.findViewById(R.id.layout_message_unread);
            mTextViewMessageUnread = (TextView)result.findViewById(R.id.textView_message_unread);
            mLayoutAlert = (RelativeLayout)result.findViewById(R.id.layout_alert);
            mLayoutBlueFilter = (RelativeLayout)result.findViewById(R.id.layout_blue_filter);
            mLayoutExam = (RelativeLayout)result.findViewById(R.id.layout_exam);
            mLayoutTest = (RelativeLayout)result.findViewById(R.id.layout_test);
            mLayoutTrain = (RelativeLayout)result.findViewById(R.id.layout_train);
            mLayoutQuestion = (RelativeLayout)result.findViewById(R.id.layout_question);
            mTextViewExam = (TextView)result.findViewById(R.id.textView_exam);
            mTextViewTest = (TextView)result.findViewById(R.id.textView_test);
            mTextViewTrain = (TextView)result.findViewById(R.id.textView_train);
            mTextViewQuestion = (TextView)result.findViewById(R.id.textView_question);
            mViewLineExam = result.findViewById(R.id.view_line_exam);
            mViewLineTest = result.findViewById(R.id.view_line_test);
            mViewLineTrain = result.findViewById(R.id.view_line_train);
            mViewLineQuestion = result.findViewById(R.id.view_line_question);
            mLayoutRefreshExam = (RefreshLayout)result.findViewById(R.id.layout_refresh_exam);
            mLayoutRefreshTest = (RefreshLayout)result.findViewById(R.id.layout_refresh_test);
            mLayoutRefreshQuestion = (RefreshLayout)result.findViewById(R.id.layout_refresh_question);
            mListViewExam = (ListView)result.findViewById(R.id.listView_exam);
            mListViewTest = (ListView)result.findViewById(R.id.listView_test);
            mListViewQuestion = (ListView)result.findViewById(R.id.listView_question);
            mScrollViewTrain = (ScrollView)result.findViewById(R.id.scrollView_train);
            mLayoutMonthLeft = (RelativeLayout)result.findViewById(R.id.layout_month_left);
            mLayoutMonthRight = (RelativeLayout)result.findViewById(R.id.layout_month_right);
            mTextViewMonth = (TextView)result.findViewById(R.id.textView_month);
            mGridViewDateHead = (NoScrollGridview)result.findViewById(R.id.gridView_date_head);
            mGridViewDateBody = (NoScrollGridview)result.findViewById(R.id.gridView_date_body);
            mTextViewStatisticsMonth = (TextView)result.findViewById(R.id.textView_statistics_month);
            mTextViewTrainStatisticsHand = (TextView)result.findViewById(R.id.textView_train_statistics_hand);
            mTextViewTrainStatisticsMove = (TextView)result.findViewById(R.id.textView_train_statistics_move);
            mTextViewTrainStatisticsBlink = (TextView)result.findViewById(R.id.textView_train_statistics_blink);
            mTextViewTrainStatisticsMi = (TextView)result.findViewById(R.id.textView_train_statistics_mi);
            mListViewTrain = (NoScrollListview)result.findViewById(R.id.listView_train);

            // 等待窗
            showWaitingDialog(false);
            // 初始化Handler
            mHandler = new Handler4Run(4, new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        hideWaitingDialog();
                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            });
            // 初始化输入参数
            mShowListIndex = C_SHOW_LIST_EXAM;
            // The input index is removed rather than only read, so it applies to this view
            // creation alone; a later recreation falls back to the exam panel unless a caller
            // stores the key again.
            Integer temp = (Integer)EyesApplication.C_GLOAL_MAP.remove(C_PARAM_INPUT_SHOW_LIST_INDEX);

            if(temp != null)
            {
                mShowListIndex = temp;
            }

            mLayoutTitleLeft.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {

                }
            });
            // Settings returns through onActivityResult with C_REQUEST_CODE_SETTING, where a user
            // who logged out there is sent to the login screen.
            mLayoutTitleRight.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    UIHelper.showSetting(MineFragment.this, C_REQUEST_CODE_SETTING);
                }
            });
            mLayoutMessage.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    UIHelper.showMessageList(MineFragment.this);
                }
            });
            mLayoutAlert.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    UIHelper.showAlertSetting(MineFragment.this);
                }
            });
            mLayoutBlueFilter.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    UIHelper.showBlueFilterSetting(MineFragment.this);
                }
            });
            // Tab clicks go through showList, which greys the previous tab and hides its panel
            // before styling and showing the chosen one.
            mLayoutExam.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    showList(C_SHOW_LIST_EXAM);
                }
            });
            mLayoutTest.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    showList(C_SHOW_LIST_TEST);
                }
            });
            mLayoutTrain.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    showList(C_SHOW_LIST_TRAIN);
                }
            });
            mLayoutQuestion.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    showList(C_SHOW_LIST_QUESTION);
                }
            });
            // Only load-more is handled; the pull-down callback is empty, so page 1 is reloaded
            // only by the Task4Init tasks started here and after login.
            mLayoutRefreshExam.setOnRefreshListener(new RefreshLayout.OnRefreshListener()
            {
                @Override
                public void onLoadMore()
                {
                    new Task4RefreshExam().execute();
                }

                @Override
                public void onRefresh() {

                }
            });
            // ConfigExam points this RefreshLayout at listView_exam and supplies the load-more
            // footer layout, with no header.
            mLayoutRefreshExam.setConfig(new ConfigExam());
            mLayoutRefreshTest.setOnRefreshListener(new RefreshLayout.OnRefreshListener()
            {
                @Override
                public void onLoadMore()
                {
                    new Task4RefreshTest().execute();
                }

                @Override
                public void onRefresh() {

                }
            });
            mLayoutRefreshTest.setConfig(new ConfigTest());
            mLayoutRefreshQuestion.setOnRefreshListener(new RefreshLayout.OnRefreshListener()
            {
                @Override
                public void onLoadMore()
                {
                    new Task4RefreshQuestion().execute();
                }

                @Override
                public void onRefresh()
                {

                }
            });
            mLayoutRefreshQuestion.setConfig(new ConfigQuestion());

            // 日期头
            Activity activity = getActivity();
            // Seven header cells with count 0 and the in-range flag true. getDateData starts each
            // week row at Calendar.SUNDAY (a month starting on a Sunday gets no leading cells), so
            // the header order has to follow that same week order.
            List<TrainStatistice> listData = new ArrayList<>();
            TrainStatistice trainStatistice = null;
            trainStatistice = new TrainStatistice(0, "日", 0L, true);listData.add(trainStatistice);
            trainStatistice = new TrainStatistice(0, "一", 0L, true);listData.add(trainStatistice);
            trainStatistice = new TrainStatistice(0, "二", 0L, true);listData.add(trainStatistice);
            trainStatistice = new TrainStatistice(0, "三", 0L, true);listData.add(trainStatistice);
            trainStatistice = new TrainStatistice(0, "四", 0L, true);listData.add(trainStatistice);
            trainStatistice = new TrainStatistice(0, "五", 0L, true);listData.add(trainStatistice);
            trainStatistice = new TrainStatistice(0, "六", 0L, true);listData.add(trainStatistice);
            Adapter4DateHead adapter4DateHead = new Adapter4DateHead(activity);
            adapter4DateHead.setData(listData);
            mGridViewDateHead.setAdapter(adapter4DateHead);
            // 日期体
            Calendar calendar = Calendar.getInstance();
            // Shows the current month on first display; updateMonth puts the month value in
            // mTextViewMonth's tag, which Task4Train reads in onPreExecute, so this call must come
            // before Task4Train is started below.
            long currentTime = calendar.getTimeInMillis();
            updateMonth(currentTime);
            mLayoutMonthLeft.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        // Steps back one month from the stored value. Month indices run 0 to 11,
                        // so January (0) minus one gives -1, which is replaced by
                        // Calendar.DECEMBER (11) with the year lowered by one.
                        long time  = (Long)mTextViewMonth.getTag();
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(time);
                        int year = calendar.get(Calendar.YEAR);
                        int month = calendar.get(Calendar.MONTH);
                        --month;

                        if(month < 0)
                        {
                            month = Calendar.DECEMBER;
                            --year;
                        }

                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        time = calendar.getTimeInMillis();
                        // updateMonth runs first so the new tag is in place when Task4Train's
                        // onPreExecute reads it.
                        updateMonth(time);
                        new Task4Train().execute();
                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            });
            mLayoutMonthRight.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        // Steps forward one month; December (11) plus one gives 12, which wraps to
                        // Calendar.JANUARY (0) with the year raised by one. As with the left
                        // arrow, the tag is updated before Task4Train reads it.
                        long time  = (Long)mTextViewMonth.getTag();
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(time);
                        int year = calendar.get(Calendar.YEAR);
                        int month = calendar.get(Calendar.MONTH);
                        ++month;

                        if(month > Calendar.DECEMBER)
                        {
                            month = Calendar.JANUARY;
                            ++year;
                        }

                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        time = calendar.getTimeInMillis();
                        updateMonth(time);
                        new Task4Train().execute();
                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            });

            // Only the starting panel is styled and made visible here; the other panels keep the
            // state given by the layout until a tab is switched.
            showList(mShowListIndex, true);
            // 加载数据
            if(Business.isLogin())
            {
                updateUserInfo();
            }
            else
            {
                // Without a login the login screen opens; its result comes back to
                // onActivityResult, which restarts all four loads on success.
                UIHelper.showLogin(this, C_REQUEST_CODE_LOGIN);
            }

            // All four loads start even without a login; each then fails its login check in the
            // background and still signals mHandler from its finally block.
            new Task4InitExam().execute();
            new Task4InitTest().execute();
            new Task4Train().execute();
            new Task4InitQuestion().execute();
            // Registration is the last step of the try, so events are delivered only once every
            // view above has been bound; a failure earlier leaves the fragment unregistered.
            EventBus.getDefault().register(this);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return result;
    }

    @Override
    public void onDestroyView()
    {
        // Pairs with the register call in onCreateView so the bus stops delivering events once
        // this fragment's views are destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results for this fragment's two request codes are handled here; any other code is passed
        // to the base class.
        switch(requestCode)
        {
            case MineFragment.C_REQUEST_CODE_LOGIN:
            {
                // A successful login restarts the same four loads as onCreateView, with the
                // waiting dialog shown again and a new Handler4Run counting their signals.
                if(resultCode == Activity.RESULT_OK)
                {
                    // 获取数据
                    showWaitingDialog(false);
                    mHandler = new Handler4Run(4, new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                hideWaitingDialog();
                            }
                            catch(Exception ex)
                            {
                                ex.printStackTrace();
                            }
                        }
                    });
                    new Task4InitExam().execute();
                    new Task4InitTest().execute();
                    new Task4Train().execute();
                    new Task4InitQuestion().execute();
                }
                else
                {
                    // 取消登录
                    EventCommandMain eventCommandMain = new EventCommandMain(2);
                    // Declining login posts an EventCommandMain built with command 2 for its
                    // subscribers to handle.
                    EventBus.getDefault().post(eventCommandMain);
                }
                break;
            }
            case MineFragment.C_REQUEST_CODE_SETTING:
            {
                // Settings may have logged the user out; in that case the login screen is opened
                // again.
                if(!Business.isLogin())
                {
                    UIHelper.showLogin(this, C_REQUEST_CODE_LOGIN);
                }
                break;
            }
            default:
            {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        try
        {
            // 数据
            updateUserInfo();
            // Read once so the branch below and the enable flags at the end agree on one login
            // state.
            boolean isLogin = Business.isLogin();

            if(isLogin)
            {
                // Logged in: only the unread message count is refreshed here; the panel lists are
                // left as the loading tasks filled them.
                new Task4Resume().execute();
            }
            // 数据赋初始化值
            else
            {
                // Logged out: every paged panel goes back to page 1 with no rows. The adapters are
                // created in the Task4Init onPostExecute callbacks, and the whole block shares one
                // try, so an exception at any step skips the remaining resets and the enable
                // flags.
                mPageCurrentExam = 1;
                mListExamResult = null;
                mAdapter4ExamResult.setData(mListExamResult);
                mPageCurrentTest = 1;
                mListTestResult = null;
                mAdapter4TestResult.setData(mListTestResult);
                mPageCurrentQuestion = 1;
                mListQuestion = null;
                mAdapter4Question.setData(mListQuestion);
                // 日期体
                Adapter4DateBody adapter4Date = (Adapter4DateBody)mGridViewDateBody.getAdapter();
                // The day grid keeps its cells and date labels but each count is set to 0, which
                // hides every training dot; the same objects are collected into a new list and
                // passed through setData so the grid redraws.
                List<TrainStatistice> listTrain = adapter4Date.getData();
                List<TrainStatistice> listTrainNew = new ArrayList<>();
                // 清空训练信息
                for(TrainStatistice trainStatistice : listTrain)
                {
                    trainStatistice.setTrainCount(0);
                    listTrainNew.add(trainStatistice);
                }

                adapter4Date.setData(listTrainNew);
                // A new adapter with no data empties the training list, and the four per-project
                // counters show 0.
                Adapter4TrainResult adapter4TrainResult = new Adapter4TrainResult(getActivity());
                mListViewTrain.setAdapter(adapter4TrainResult);
                mTextViewTrainStatisticsBlink.setText("0");
                mTextViewTrainStatisticsMove.setText("0");
                mTextViewTrainStatisticsHand.setText("0");
                mTextViewTrainStatisticsMi.setText("0");
            }

            // Settings, messages, alerts and blue filter can be tapped only while logged in.
            mLayoutTitleRight.setEnabled(isLogin);
            mLayoutMessage.setEnabled(isLogin);
            mLayoutAlert.setEnabled(isLogin);
            mLayoutBlueFilter.setEnabled(isLogin);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Styles one tab: isShow true gives the black label, a visible underline and a visible panel;
     * false gives the grey label and hides both. The training tab's panel is its ScrollView, the
     * others their RefreshLayout; an index outside the four constants changes nothing.
     */
    public void showList(int showListIndex, boolean isShow)
    {
        try
        {
            // getContext returns null once the fragment is detached; the resulting exception is
            // caught and nothing is restyled.
            Context context = getContext();
            Resources resources = context.getResources();
            int textColor = 0;

            if(isShow)
            {
                textColor = resources.getColor(R.color.colorTextBlack);
            }
            else
            {
                textColor = resources.getColor(R.color.colorTextGrey);
            }

            switch(showListIndex)
            {
                case C_SHOW_LIST_EXAM:
                {
                    mTextViewExam.setTextColor(textColor);
                    mViewLineExam.setVisibility(isShow ? View.VISIBLE : View.GONE);
                    mLayoutRefreshExam.setVisibility(isShow ? View.VISIBLE : View.GONE);
                    break;
                }
                case C_SHOW_LIST_TEST:
                {
                    mTextViewTest.setTextColor(textColor);
                    mViewLineTest.setVisibility(isShow ? View.VISIBLE : View.GONE);
                    mLayoutRefreshTest.setVisibility(isShow ? View.VISIBLE : View.GONE);
                    break;
                }
                case C_SHOW_LIST_TRAIN:
                {
                    mTextViewTrain.setTextColor(textColor);
                    mViewLineTrain.setVisibility(isShow ? View.VISIBLE : View.GONE);
                    mScrollViewTrain.setVisibility(isShow ? View.VISIBLE : View.GONE);
                    break;
                }
                case C_SHOW_LIST_QUESTION:
                {
                    mTextViewQuestion.setTextColor(textColor);
                    mViewLineQuestion.setVisibility(isShow ? View.VISIBLE : View.GONE);
                    mLayoutRefreshQuestion.setVisibility(isShow ? View.VISIBLE : View.GONE);
                    break;
                }
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
    //endregion

    //region User Define Method
    public void showList(int showListIndex)
    {
        // The current tab has to be turned off before mShowListIndex is overwritten, since that
        // field is the only record of which panel is open. E.g. going from exam to train: exam
        // turns grey and hidden, the index becomes 3, and train turns black and visible.
        showList(mShowListIndex, false);
        mShowListIndex = showListIndex;
        showList(mShowListIndex, true);
    }

    public void updateUserInfo()
    {
        // Logged in: the name and the exam and training counts come from Business, the counts
        // written as plain integers with %d.
        if(Business.isLogin())
        {
            UserInfo userInfo = Business.getUserInfo();
            SystemStatistics systemStatistics = Business.getUserStatisticsLocal();
            mTextViewName.setText(userInfo.getUser_name());
            String temp = String.format("%d", systemStatistics.getUser_test_times());
            mTextViewCountExam.setText(temp);
            temp = String.format("%d", systemStatistics.getUser_train_times());
            mTextViewCountTrain.setText(temp);
            temp = userInfo.getAvatar();
            // 本地图片
            if(temp.indexOf("http") == -1)
            {
                Uri uri = Uri.fromFile(new File(temp));
                temp = uri.toString();
            }

            // ic_head is shown while the image loads and stays if loading fails.
            Picasso.with(getContext())
                    .load(temp)
                    .placeholder(R.drawable.ic_head)
                    .error(R.drawable.ic_head)
                    .into(mImageViewHead);
        }
        else
        {
            // Logged out: placeholder dashes replace the name and both counts, and the default
            // head image replaces the avatar.
            mTextViewName.setText("----");
            mTextViewCountExam.setText("----");
            mTextViewCountTrain.setText("----");
            mImageViewHead.setImageResource(R.drawable.ic_head);
        }
    }

    public void updateMonth(long time)
    {
        // The stored tag is the value MToolTime.getStartDayInMonth returns for the month, not the
        // raw time passed in; the month arrows and Task4Train work from that stored value.
        long currentMonth = MToolTime.getStartDayInMonth(time);
        // The pattern asks for the full month name, a middle dot and the four-digit year; the same
        // text goes to the switcher and the statistics title.
        String month = MToolTime.utc2String(currentMonth, "MMMM·yyyy");
        mTextViewMonth.setTag(currentMonth);
        mTextViewMonth.setText(month);
        mTextViewStatisticsMonth.setText(month);
    }

    /**
     * Builds one count map with two kinds of key: each record's day start in milliseconds,
     * counting records per day for the calendar dots, and each record's project number, counting
     * records per project for the counters. E.g. two project-1 records on one day and one
     * project-4 record on the next give {day1: 2, day2: 1, 1: 2, 4: 1}. A null list makes the loop
     * throw; the exception is caught and an empty map is returned.
     */
    public Map<Long, Integer> getStatisticsByDay(List<TrainResult> listTrain)
    {
        Map<Long, Integer> result = new HashMap<>();

        try
        {
            for(TrainResult trainResult : listTrain)
            {
                // time_create is in seconds; multiplying by 1000L gives milliseconds in long
                // arithmetic, and the day start is the key getDateData looks up per cell.
                long day = trainResult.getTime_create() * 1000L;
                day = MToolTime.getStartTimeInDay(day);
                Integer count = result.get(day);

                if(count == null)
                {
                    result.put(day, 1);
                }
                else
                {
                    result.put(day, count + 1);
                }

                // Project numbers are stored as small long keys beside the day timestamps;
                // Task4Train's onPostExecute reads them back with keys 1, 4, 2 and 5.
                long project = trainResult.getProject();
                count = result.get(project);

                if(count == null)
                {
                    result.put(project, 1);
                }
                else
                {
                    result.put(project, count + 1);
                }
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Builds the day-grid cells for the month containing month: leading days of the previous month
     * to fill the first week row, every day of the month, then days of the next month to complete
     * the last row. Each cell takes its count from mapCount by its day-start time (0 when absent)
     * and is marked in range only for days of the month itself. Returns null if any step throws.
     */
    public List<TrainStatistice> getDateData(long month, Map<Long, Integer> mapCount)
    {
        List<TrainStatistice> result = null;

        try
        {
            List<TrainStatistice> listDate = new ArrayList<>();
            long monthStart = MToolTime.getStartDayInMonth(month);
            long monthEnd = MToolTime.getEndDayInMonth(month);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(monthStart);
            // DAY_OF_WEEK runs from Calendar.SUNDAY (1) to SATURDAY (7), so week - 1 leading cells
            // are needed: a month starting on a Wednesday (4) gets offsets -3, -2 and -1, the
            // Sunday to Tuesday before it; one starting on a Sunday gets none.
            int week = calendar.get(Calendar.DAY_OF_WEEK);

            // 前一周
            for(int i = 1;i < week;i++)
            {
                // Days are stepped on the calendar, so a daylight-saving change keeps each cell
                // on its day's start, the key the counts are bucketed by.
                calendar.setTimeInMillis(monthStart);
                calendar.add(Calendar.DAY_OF_MONTH, i - week);
                long utc = calendar.getTimeInMillis();
                calendar.setTimeInMillis(utc);
                // The label is only the day number, e.g. 30 for a leading day of the previous
                // month; the in-range flag is what lets the body adapter grey such days.
                String date = String.format("%d", calendar.get(Calendar.DAY_OF_MONTH));
                Integer count = mapCount.get(utc);

                if(count == null)
                {
                    count = 0;
                }

                TrainStatistice trainStatistice = new TrainStatistice(count, date, utc, false);
                listDate.add(trainStatistice);
            }

            // 有效日期
            for(long i = monthStart;i <= monthEnd;calendar.add(Calendar.DAY_OF_MONTH, 1), i = calendar.getTimeInMillis())
            {
                // The loop update adds one day to the calendar positioned at i and takes that as
                // the next i, so each step lands on the next calendar day. The loop ends once a
                // step passes monthEnd, so the last day is included because its value is compared
                // with <= against monthEnd.
                calendar.setTimeInMillis(i);
                String date = String.format("%d", calendar.get(Calendar.DAY_OF_MONTH));
                Integer count = mapCount.get(i);

                if(count == null)
                {
                    count = 0;
                }

                // Days of the month are flagged true, which Adapter4DateBody draws in black.
                TrainStatistice trainStatistice = new TrainStatistice(count, date, i, true);
                listDate.add(trainStatistice);
            }

            // 后一周
            calendar.setTimeInMillis(monthEnd);
            // Trailing cells run from the day after monthEnd up to Saturday: a month ending on a
            // Thursday (5) gets i = 5 and 6, offsets +1 and +2, so Friday and Saturday; one ending
            // on a Saturday gets none. With the leading cells this makes the grid a whole number
            // of seven-day rows.
            week = calendar.get(Calendar.DAY_OF_WEEK);

            for(int i = week;i < Calendar.SATURDAY;i++)
            {
                calendar.setTimeInMillis(monthEnd);
                calendar.add(Calendar.DAY_OF_MONTH, i - week + 1);
                long utc = calendar.getTimeInMillis();
                calendar.setTimeInMillis(utc);
                String date = String.format("%d", calendar.get(Calendar.DAY_OF_MONTH));
                Integer count = mapCount.get(utc);

                if(count == null)
                {
                    count = 0;
                }

                // Days outside the month carry false and are drawn grey.
                TrainStatistice trainStatistice = new TrainStatistice(count, date, utc, false);
                listDate.add(trainStatistice);
            }

            result = listDate;
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

        return result;
    }
    //endregion

    //region Event Method
    @SuppressWarnings("unused")
    public void onEventMainThread(EventUser eventUser)
    {
        // EventBus delivers this on the main thread because of the onEventMainThread method name;
        // event codes 3 and 4 re-read the user info, and other codes are ignored.
        try
        {
            switch(eventUser.getEvent())
            {
                case 3:
                case 4:
                {
                    updateUserInfo();
                    break;
                }
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
    //endregion

    //region Inner Class
    private class Task4Resume extends AsyncTask<Void, Integer, Boolean>
    {
        // 返回值
        private Integer mMessageCountUnread = null;

        /**
         * Asks Business for the unread message count off the main thread; the count is kept only
         * when the result flag is true, and that flag becomes the task's result. Any exception
         * leaves the result false and the count null.
         */
        @Override
        protected Boolean doInBackground(Void... params)
        {
            boolean result = false;

            try
            {
                MResult<Integer> resultBusiness = Business.getMessageCountUnread();
                boolean bValue = resultBusiness.getResult();

                if(bValue)
                {
                    mMessageCountUnread = resultBusiness.getData();
                }

                result = bValue;
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean)
        {
            super.onPostExecute(aBoolean);

            if(aBoolean != null)
            {
                try
                {
                    // The badge changes only on success with a count: a positive count is written
                    // and shown, zero hides the badge but keeps its space (INVISIBLE), and a
                    // failed request leaves the badge as it was.
                    if(aBoolean && mMessageCountUnread != null)
                    {
                        if(mMessageCountUnread > 0)
                        {
                            mTextViewMessageUnread.setText(Integer.toString(mMessageCountUnread));
                            mLayoutMessageUnread.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            mLayoutMessageUnread.setVisibility(View.INVISIBLE);
                        }
                    }
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads one month of training records for the month in mTextViewMonth's tag and rebuilds the
     * calendar grid, the training list and the four per-project counters from them. Each run
     * signals mHandler and also hides the waiting dialog it showed itself.
     */
    private class Task4Train extends AsyncTask<Void, Integer, Boolean>
    {
        // 输入参数
        private Long mMonthSelect = (long)0;
        // 返回值
        private List<TrainResult> mListTrainResult = null;
        /**
         * Filled in the background and read in onPostExecute on the main thread; when the load
         * fails they stay null, and the adapters then receive null lists, which they count as
         * empty.
         */
        private List<TrainStatistice> mListTrainStatistice = null;
        private Map<Long, Integer> mMapStatisticsByDay = null;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            showWaitingDialog(false);
            // The month is read from the view here, on the main thread, and kept in the task, so
            // the background step works on one fixed value even if an arrow is tapped while it
            // runs.
            mMonthSelect = (Long)mTextViewMonth.getTag();
        }

        @Override
        protected Boolean doInBackground(Void... params)
        {
            Boolean result = false;

            try
            {
                if(!Business.isLogin())
                {
                    throw new Exception("");
                }

                // The end is widened to getEndTimeInDay so records made later on the last day are
                // included; both bounds are divided by 1000 because the request is made in
                // seconds, the unit time_create comes back in.
                long timeStart = MToolTime.getStartDayInMonth(mMonthSelect);
                long timeEnd = MToolTime.getEndDayInMonth(mMonthSelect);
                timeEnd = MToolTime.getEndTimeInDay(timeEnd);
                MResult<List<TrainResult>> resultBusiness = Business.getHistoryTrainResult(timeStart / 1000, timeEnd / 1000);
                mListTrainResult = resultBusiness.getData();
                // 生成数据
                mMapStatisticsByDay = getStatisticsByDay(mListTrainResult);
                mListTrainStatistice = getDateData(mMonthSelect, mMapStatisticsByDay);
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean)
        {
            super.onPostExecute(aBoolean);

            try
            {
                Activity activity = getActivity();
                // Each run installs new adapters for the grid and the list rather than updating
                // the previous ones.
                Adapter4DateBody adapter4Date = new Adapter4DateBody(activity);
                adapter4Date.setData(mListTrainStatistice);
                mGridViewDateBody.setAdapter(adapter4Date);

                Adapter4TrainResult adapter4TrainResult = new Adapter4TrainResult(activity);
                adapter4TrainResult.setData(mListTrainResult);
                mListViewTrain.setAdapter(adapter4TrainResult);
                // 设置数据
                Integer temp = mMapStatisticsByDay.get((long)1);
                temp = (temp == null) ? 0 : temp;
                mTextViewTrainStatisticsBlink.setText(temp.toString());
                Integer temp1 = mMapStatisticsByDay.get((long)4);
                temp1 = (temp1 == null) ? 0 : temp1;
                mTextViewTrainStatisticsMove.setText(temp1.toString());
                Integer temp2 = mMapStatisticsByDay.get((long)2);
                temp2 = (temp2 == null) ? 0 : temp2;
                mTextViewTrainStatisticsHand.setText(temp2.toString());
                Integer temp3 = mMapStatisticsByDay.get((long)5);
                temp3 = (temp3 == null) ? 0 : temp3;
                mTextViewTrainStatisticsMi.setText(temp3.toString());
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
            finally
            {
                // Both calls run whatever happened above: the signal counts toward the Handler4Run
                // waiting on the four loads, and the direct hide undoes this task's own
                // showWaitingDialog, which matters when the task is started alone from a month
                // arrow.
                mHandler.sendMessage4Launch();
                hideWaitingDialog();
            }
        }
    }

    /**
     * Lists training records with a date header row above the first record of each day. The header
     * depends on the previous record, so records of one day must be next to each other for that
     * day to get a single header.
     */
    private class Adapter4TrainResult extends BaseAdapter
    {
        // 输入参数
        private Activity mActivity = null;
        // 数据
        private List<TrainResult> mListData = null;

        /**
         * 构造函数
         * @param activity 活动
         */
        public Adapter4TrainResult(Activity activity)
        {
            mActivity = activity;
        }

        /**
         * 输入数据
         * @param listData 数据链表
         */
        public void setData(List<TrainResult> listData)
        {
            mListData = listData;
            notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            return (mListData == null) ? 0 : mListData.size();
        }

        @Override
        public TrainResult getItem(int position)
        {
            // A null list or an out-of-range position gives null instead of an exception.
            TrainResult result = null;

            try
            {
                result = mListData.get(position);
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }

            return result;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            View result = convertView;
            ViewHolder viewHolder = null;

            // Views are inflated once and their children cached in a ViewHolder tag; recycled rows
            // reuse the holder, so each field is set again below for the current position.
            if(convertView == null)
            {
                LayoutInflater layoutInflater = mActivity.getLayoutInflater();
                result = layoutInflater.inflate(R.layout.lt_item_list_history_train, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.layoutTrainDate = (RelativeLayout)result.findViewById(R.id.layout_train_date);
                viewHolder.textViewTrainDate = (TextView)result.findViewById(R.id.textView_train_date);
                viewHolder.textViewTrainTime = (TextView)result.findViewById(R.id.textView_train_time);
                viewHolder.imageViewTrainProject = (ImageView)result.findViewById(R.id.imageView_train_project);
                viewHolder.textViewTrainProject = (TextView)result.findViewById(R.id.textView_train_project);
                result.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ViewHolder)result.getTag();
            }

            // 显示数据
            TrainResult trainResult = getItem(position);
            // time_create is in seconds and is turned into milliseconds for MToolTime.
            long time = trainResult.getTime_create() * 1000L;

            // 第一条记录
            if(position == 0)
            {
                // The first row always shows its date header, formatted as year.month.day followed
                // by the literal text in the pattern.
                String temp = MToolTime.utc2String(time, "yyyy.MM.dd 训练记录");
                viewHolder.textViewTrainDate.setText(temp);
                viewHolder.layoutTrainDate.setVisibility(View.VISIBLE);
            }
            else
            {
                TrainResult trainResultPre = getItem(position - 1);
                long timePre = trainResultPre.getTime_create() * 1000L;
                long temp1 = MToolTime.getStartTimeInDay(time);
                long temp2 = MToolTime.getStartTimeInDay(timePre);

                // Day starts are compared, not raw times, so records hours apart on the same day
                // share one header; e.g. 09:00 and 21:00 on one day give the second row no header,
                // while a record just after midnight gets a new one.
                if(temp1 == temp2)
                {
                    viewHolder.layoutTrainDate.setVisibility(View.GONE);
                }
                else
                {
                    String temp = MToolTime.utc2String(time, "yyyy.MM.dd 训练记录");
                    viewHolder.textViewTrainDate.setText(temp);
                    viewHolder.layoutTrainDate.setVisibility(View.VISIBLE);
                }
            }

            // 项目名称
            switch(trainResult.getProject())
            {
                // Projects 3 and 4 share the move icon with different labels. A project outside 1
                // to 5 sets nothing here, so a recycled row keeps the icon and label it showed
                // before.
                case 1:
                {
                    viewHolder.imageViewTrainProject.setImageResource(R.drawable.ic_mine_train_blink2);
                    viewHolder.textViewTrainProject.setText("眨眼训练");
                    break;
                }
                case 2:
                {
                    viewHolder.imageViewTrainProject.setImageResource(R.drawable.ic_mine_train_hand2);
                    viewHolder.textViewTrainProject.setText("闭眼训练");
                    break;
                }
                case 3:
                {
                    viewHolder.imageViewTrainProject.setImageResource(R.drawable.ic_mine_train_move2);
                    viewHolder.textViewTrainProject.setText("移动物体");
                    break;
                }
                case 4:
                {
                    viewHolder.imageViewTrainProject.setImageResource(R.drawable.ic_mine_train_move2);
                    viewHolder.textViewTrainProject.setText("随机移动");
                    break;
                }
                case 5:
                {
                    viewHolder.imageViewTrainProject.setImageResource(R.drawable.ic_mine_train_mi2);
                    viewHolder.textViewTrainProject.setText("米字操");
                    break;
                }
            }

            // 时间
            String temp = MToolTime.utc2String(time, "a hh:mm");
            // The pattern a hh:mm puts the AM/PM marker before a 12-hour time.
            viewHolder.textViewTrainTime.setText(temp);
            return result;
        }

        //region Inner Class
        private class ViewHolder
        {
            public RelativeLayout layoutTrainDate = null;
            public TextView textViewTrainDate = null;
            public TextView textViewTrainTime = null;
            public ImageView imageViewTrainProject = null;
            public TextView textViewTrainProject = null;
        }
        //endregion
    }

    /**
     * Cached children of one calendar cell; both the header and the body grid adapters inflate the
     * same cell layout and use this holder.
     */
    private class ViewHolderDate
    {
        public ImageView imageViewDateState = null;
        public TextView textViewDate = null;
    }

    /**
     * Draws the day grid from the list getDateData builds; getData hands back that same list so
     * onResume can zero the counts in place.
     */
    private class Adapter4DateBody extends BaseAdapter
    {
        // 输入参数
        private Activity mActivity = null;
        // 数据
        private List<TrainStatistice> mListData = null;

        public Adapter4DateBody(Activity activity)
        {
            mActivity = activity;
        }

        public void setData(List<TrainStatistice> listData)
        {
            mListData = listData;
            notifyDataSetChanged();
        }

        public List<TrainStatistice> getData()
        {
            return mListData;
        }

        @Override
        public int getCount()
        {
            return (mListData == null) ? 0 : mListData.size();
        }

        @Override
        public TrainStatistice getItem(int position)
        {
            TrainStatistice result = null;

            try
            {
                result = mListData.get(position);
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }

            return result;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View result = convertView;
            ViewHolderDate viewHolder = null;

            if(convertView == null)
            {
                result = mActivity.getLayoutInflater().inflate(R.layout.lt_item_grid_date, parent, false);
                viewHolder = new ViewHolderDate();
                viewHolder.textViewDate = (TextView)result.findViewById(R.id.textView_date);
                viewHolder.imageViewDateState = (ImageView)result.findViewById(R.id.imageView_date_state);
                result.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ViewHolderDate)result.getTag();
            }

            // 显示数据
            TrainStatistice trainStatistice = getItem(position);
            viewHolder.textViewDate.setText(trainStatistice.getDate());
            // A dot marks days with at least one training; days of the month are black and days
            // from neighbouring months light grey (203, 203, 203).
            viewHolder.imageViewDateState.setVisibility((trainStatistice.getTrainCount() == 0) ? View.GONE : View.VISIBLE);
            viewHolder.textViewDate.setTextColor(trainStatistice.isInRangle() ? Color.rgb(0, 0, 0) : Color.rgb(203, 203, 203));
            result.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {

                }
            });
            return result;
        }
    }

    /**
     * Draws the fixed weekday row with the same cell layout. Its entries all carry count 0, so the
     * dot stays hidden, and the text colour is left as the layout sets it.
     */
    private class Adapter4DateHead extends BaseAdapter
    {
        // 输入参数
        private Activity mActivity = null;
        // 数据
        private List<TrainStatistice> mListData = null;

        public Adapter4DateHead(Activity activity)
        {
            mActivity = activity;
        }

        public void setData(List<TrainStatistice> listData)
        {
            mListData = listData;
            notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            return (mListData == null) ? 0 : mListData.size();
        }

        @Override
        public TrainStatistice getItem(int position)
        {
            TrainStatistice result = null;

            try
            {
                result = mListData.get(position);
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }

            return result;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View result = convertView;
            ViewHolderDate viewHolder = null;

            if(convertView == null)
            {
                result = mActivity.getLayoutInflater().inflate(R.layout.lt_item_grid_date, parent, false);
                viewHolder = new ViewHolderDate();
                viewHolder.textViewDate = (TextView)result.findViewById(R.id.textView_date);
                viewHolder.imageViewDateState = (ImageView)result.findViewById(R.id.imageView_date_state);
                result.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ViewHolderDate)result.getTag();
            }

            // 显示数据
            TrainStatistice trainStatistice = getItem(position);
            viewHolder.textViewDate.setText(trainStatistice.getDate());
            viewHolder.imageViewDateState.setVisibility((trainStatistice.getTrainCount() == 0) ? View.GONE : View.VISIBLE);
            result.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {

                }
            });
            return result;
        }
    }

    /**
     * Fetches the next page of questions for load-more, passes the current list and the new page
     * to appendPage, and ends the footer with stopRefresh. The page counter is read and advanced
     * in the background, and it advances on any successful result, including one whose page is
     * empty.
     */
    private class Task4RefreshQuestion extends AsyncTask<Void, Integer, Boolean>
    {
        private List<QuestionInfo> mListMore = null;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params)
        {
            Boolean result = false;

            try
            {
                // mPageCurrentQuestion already names the page after the last one loaded, because
                // the init task and every earlier successful load advanced it.
                MResult<List<QuestionInfo>> resultBusiness = Business.getQuestions(mPageCurrentQuestion, C_ROW_NUMBER_IN_PAGE_QUESTION);
                boolean bValue = resultBusiness.getResult();

                if(bValue)
                {
                    ++mPageCurrentQuestion;
                    List<QuestionInfo> listData = resultBusiness.getData();

                    // An empty page throws, so mListMore stays null and appendPage receives
                    // nothing new for this call.
                    if((listData == null) || listData.isEmpty())
                    {
                        throw new Exception("data is invalid");
                    }

                    mListMore = listData;
                }

                result = bValue;
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean)
        {
            super.onPostExecute(aBoolean);

            try
            {
                // setData runs with whatever appendPage returned, and stopRefresh follows on both
                // success and failure so the load-more footer is released.
                mListQuestion = appendPage(mListQuestion, mListMore);
                mAdapter4Question.setData(mListQuestion);
                mLayoutRefreshQuestion.stopRefresh();
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Loads the first page of questions into a new adapter. The page reset in onPreExecute happens
     * on the main thread before the background request reads the counter.
     */
    private class Task4InitQuestion extends AsyncTask<Void, Integer, Boolean>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            mPageCurrentQuestion = 1;
        }

        @Override
        protected Boolean doInBackground(Void... params)
        {
            Boolean result = false;

            try
            {
                // Without a login an exception ends the load, mListQuestion keeps its old value,
                // and onPostExecute still builds the adapter from it.
                if(!Business.isLogin())
                {
                    throw new Exception("");
                }

                MResult<List<QuestionInfo>> resultBusiness = Business.getQuestions(mPageCurrentQuestion, C_ROW_NUMBER_IN_PAGE_QUESTION);
                boolean bValue = resultBusiness.getResult();

                if(bValue)
                {
                    ++mPageCurrentQuestion;
                    List<QuestionInfo> listData = resultBusiness.getData();

                    if((listData == null) || listData.isEmpty())
                    {
                        throw new Exception("data is invalid");
                    }

                    // This is page 1, so the list is replaced rather than appended to.
                    mListQuestion = listData;
                }

                result = bValue;
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean)
        {
            super.onPostExecute(aBoolean);

            try
            {
                Activity activity = getActivity();
                // The adapter is created here even when the load failed, so onResume and the
                // refresh task always find one once this task has finished.
                mAdapter4Question = new Adapter4Question(activity);
                mAdapter4Question.setData(mListQuestion);
                mListViewQuestion.setAdapter(mAdapter4Question);
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
            finally
            {
                // Signals mHandler whether the load succeeded or not.
                mHandler.sendMessage4Launch();
            }
        }
    }

    private class ViewHolderQuestion
    {
        public TextView textViewQuestionTime = null;
        public TextView textViewQuestionValue = null;
        public TextView textViewAnswerValue = null;
    }

    /**
     * Rows show a question's time, text and answer; tapping a row opens the question detail for
     * that row's item.
     */
    private class Adapter4Question extends BaseAdapter
    {
        // 输入参数
        private Activity mActivity = null;
        // 数据
        private List<QuestionInfo> mListData = null;

        /**
         * 构造函数
         * @param activity 活动
         */
        public Adapter4Question(Activity activity)
        {
            mActivity = activity;
        }

        /**
         * 输入数据
         * @param listData 数据链表
         */
        public void setData(List<QuestionInfo> listData)
        {
            mListData = listData;
            notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            return (mListData == null) ? 0 : mListData.size();
        }

        @Override
        public QuestionInfo getItem(int position)
        {
            QuestionInfo result = null;

            try
            {
                result = mListData.get(position);
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }

            return result;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            View result = convertView;
            ViewHolderQuestion viewHolder = null;

            if(convertView == null)
            {
                convertView = mActivity.getLayoutInflater().inflate(R.layout.lt_item_list_history_question, parent, false);
                viewHolder = new ViewHolderQuestion();
                viewHolder.textViewQuestionTime = (TextView)convertView.findViewById(R.id.textView_question_time);
                viewHolder.textViewQuestionValue = (TextView)convertView.findViewById(R.id.textView_question_value);
                viewHolder.textViewAnswerValue = (TextView)convertView.findViewById(R.id.textView_answer_value);
                convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ViewHolderQuestion)convertView.getTag();
            }

            // convertView is reassigned when a new row is inflated, so result is taken from it
            // afterwards to return the inflated row.
            result = convertView;

            try
            {
                // 显示数据
                final QuestionInfo questionInfo = getItem(position);
                // The pattern yyyy.MM.dd ahh:mm gives the date, then the AM/PM marker directly
                // followed by a 12-hour time.
                String time = MToolTime.utc2String(questionInfo.getTime_create() * 1000L, "yyyy.MM.dd ahh:mm");
                viewHolder.textViewQuestionTime.setText(time);
                viewHolder.textViewQuestionValue.setText(questionInfo.getQuestion());

                String strTemp = questionInfo.getAnswer();

                // Null and empty answers both become an empty string, so a recycled row never
                // keeps the previous row's answer.
                if((strTemp == null) || strTemp.isEmpty())
                {
                    viewHolder.textViewAnswerValue.setText("");
                }
                else
                {
                    viewHolder.textViewAnswerValue.setText(strTemp);
                }

                // The listener is set on every bind and captures this row's questionInfo, so a
                // recycled row opens its current item.
                convertView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        UIHelper.showQuestionDetail(getContext(), questionInfo);
                    }
                });
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }

            return result;
        }
    }

    /**
     * Tells the question RefreshLayout which child list to drive: no header (null), the load-more
     * footer layout, and no header or footer animations.
     */
    private static class ConfigQuestion implements RefreshLayout.Config {

        @Override
        public int getListViewID() {
            return R.id.listView_question;
        }

        @Override
        public Integer getHeaderResource() {
            return null;
        }

        @Override
        public Integer getFooterResource() {
            return R.layout.view_process_load_more;
        }

        @Override
        public void playAnimationHeader(View view, boolean play) {

        }

        @Override
        public void playAnimationFooter(View view, boolean play) {

        }
    }

    /**
     * Same load-more flow as the question version, for test results fetched with
     * Business.getHistoryTriedResult and appended to mListTestResult.
     */
    private class Task4RefreshTest extends AsyncTask<Void, Integer, Boolean>
    {
        private List<TriedResult> mListMore = null;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params)
        {
            Boolean result = false;

            try
            {
                // The request uses the page left by the last successful load; the counter is
                // advanced below only when the result flag is true.
                MResult<List<TriedResult>> resultBusiness = Business.getHistoryTriedResult(mPageCurrentTest, C_ROW_NUMBER_IN_PAGE_TEST);
                boolean bValue = resultBusiness.getResult();

                if(bValue)
                {
                    ++mPageCurrentTest;
                    List<TriedResult> listData = resultBusiness.getData();

                    if((listData == null) || listData.isEmpty())
                    {
                        // An empty page throws, leaving mListMore null for appendPage, though the
                        // counter has already moved past that page.
                        throw new Exception("data is invalid");
                    }

                    mListMore = listData;
                }

                result = bValue;
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean)
        {
            super.onPostExecute(aBoolean);

            try
            {
                // stopRefresh follows setData on success and failure alike, so the test footer is
                // released either way.
                mListTestResult = appendPage(mListTestResult, mListMore);
                mAdapter4TestResult.setData(mListTestResult);
                mLayoutRefreshTest.stopRefresh();
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Loads page 1 of test results; the page reset happens in onPreExecute on the main thread
     * before the request reads it.
     */
    private class Task4InitTest extends AsyncTask<Void, Integer, Boolean>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            mPageCurrentTest = 1;
        }

        @Override
        protected Boolean doInBackground(Void... params)
        {
            Boolean result = false;

            try
            {
                // Without a login the load ends here and mListTestResult keeps its previous value.
                if(!Business.isLogin())
                {
                    throw new Exception("");
                }

                MResult<List<TriedResult>> resultBusiness = Business.getHistoryTriedResult(mPageCurrentTest, C_ROW_NUMBER_IN_PAGE_TEST);
                boolean bValue = resultBusiness.getResult();

                if(bValue)
                {
                    ++mPageCurrentTest;
                    List<TriedResult> listData = resultBusiness.getData();

                    if((listData == null) || listData.isEmpty())
                    {
                        throw new Exception("data is invalid");
                    }

                    mListTestResult = listData;
                }

                result = bValue;
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean)
        {
            super.onPostExecute(aBoolean);

            try
            {
                Activity activity = getActivity();
                // The adapter is created even when the load failed, so onResume and
                // Task4RefreshTest find one once this task has finished.
                mAdapter4TestResult = new Adapter4TestResult(activity);
                mAdapter4TestResult.setData(mListTestResult);
                mListViewTest.setAdapter(mAdapter4TestResult);
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
            finally
            {
                // Signals mHandler whether the load succeeded or not.
                mHandler.sendMessage4Launch();
            }
        }
    }

    private class ViewHolderTest
    {
        public TextView textViewTestTime = null;
        public TextView textViewTestType = null;
        public TextView textViewTestResult = null;
        public ImageView imageViewTestType = null;
    }

    /**
     * Rows show a test record's type icon and label, its degree explanation and its time; which
     * history screen a tap opens depends on the record kind.
     */
    private class Adapter4TestResult extends BaseAdapter
    {
        // 输入参数
        private Activity mActivity = null;
        // 数据
        private List<TriedResult> mListData = null;

        /**
         * 构造函数
         * @param activity 活动
         */
        public Adapter4TestResult(Activity activity)
        {
            mActivity = activity;
        }

        /**
         * 输入数据
         * @param listData 数据链表
         */
        public void setData(List<TriedResult> listData)
        {
            mListData = listData;
            notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            return (mListData == null) ? 0 : mListData.size();
        }

        @Override
        public TriedResult getItem(int position)
        {
            TriedResult result = null;

            try
            {
                result = mListData.get(position);
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }

            return result;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            View result = convertView;
            ViewHolderTest viewHolderTest = null;

            if(convertView == null)
            {
                LayoutInflater layoutInflater = mActivity.getLayoutInflater();
                convertView = layoutInflater.inflate(R.layout.lt_item_list_history_test, parent, false);
                viewHolderTest = new ViewHolderTest();
                viewHolderTest.textViewTestTime = (TextView)convertView.findViewById(R.id.textView_test_time);
                viewHolderTest.textViewTestType = (TextView)convertView.findViewById(R.id.textView_test_type);
                viewHolderTest.textViewTestResult = (TextView)convertView.findViewById(R.id.textView_test_result);
                viewHolderTest.imageViewTestType = (ImageView)convertView.findViewById(R.id.imageView_test_type);
                convertView.setTag(viewHolderTest);
            }
            else
            {
                viewHolderTest = (ViewHolderTest)convertView.getTag();
            }

            result = convertView;

            try
            {
                View.OnClickListener listener;
                TriedResult triedesult = getItem(position);
                int iDegree = triedesult.getDegree();
                int iScore = triedesult.getScore();
                // 实时检测
                if(iScore == -1)
                {
                    // A score of -1 selects the real-time branch: the result text is the degree
                    // explanation and a tap opens the tried-result history. Every degree range
                    // below sets the same label and ic_mine_tried_real icon, so the degree does
                    // not change what is drawn.
                    String strTemp = triedesult.getDegree_explain();
                    viewHolderTest.textViewTestResult.setText(strTemp);

                    if(iDegree < 34)
                    {
                        viewHolderTest.textViewTestType.setText("实时检测");
                        viewHolderTest.imageViewTestType.setImageResource(R.drawable.ic_mine_tried_real);
                    }
                    else if(iDegree < 67)
                    {
                        viewHolderTest.textViewTestType.setText("实时检测");
                        viewHolderTest.imageViewTestType.setImageResource(R.drawable.ic_mine_tried_real);
                    }
                    else if(iDegree < 100)
                    {
                        viewHolderTest.textViewTestType.setText("实时检测");
                        viewHolderTest.imageViewTestType.setImageResource(R.drawable.ic_mine_tried_real);
                    }
                    else
                    {
                        viewHolderTest.textViewTestType.setText("实时检测");
                        viewHolderTest.imageViewTestType.setImageResource(R.drawable.ic_mine_tried_real);
                    }

                    listener = new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // The item and a history flag go into the global map for the opened
                            // screen to read; getItem(position) is evaluated at click time with
                            // the position captured at bind time.
                            EyesApplication.C_GLOAL_MAP.put("TEST_TRIED_RESULT_RESULT", getItem(position));
                            EyesApplication.C_GLOAL_MAP.put("TEST_TRIED_RESULT_SHOW_HISTORY", true);
                            UIHelper.showTestTriedResultHistory(getContext(), 1);
                        }
                    };
                }
                else
                {
                    // Any other score selects the paper branch with ic_mine_tried_paper; every
                    // score range below sets the same label and icon.
                    String strTemp = triedesult.getDegree_explain();
                    viewHolderTest.textViewTestResult.setText(strTemp);

                    if(iScore < 12)
                    {
                        viewHolderTest.textViewTestType.setText("问卷调查");
                        viewHolderTest.imageViewTestType.setImageResource(R.drawable.ic_mine_tried_paper);
                    }
                    else if(iScore < 23)
                    {
                        viewHolderTest.textViewTestType.setText("问卷调查");
                        viewHolderTest.imageViewTestType.setImageResource(R.drawable.ic_mine_tried_paper);
                    }
                    else if(iScore < 33)
                    {
                        viewHolderTest.textViewTestType.setText("问卷调查");
                        viewHolderTest.imageViewTestType.setImageResource(R.drawable.ic_mine_tried_paper);
                    }
                    else
                    {
                        viewHolderTest.textViewTestType.setText("问卷调查");
                        viewHolderTest.imageViewTestType.setImageResource(R.drawable.ic_mine_tried_paper);
                    }

                    listener = new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // Same hand-off as the real-time branch, under the paper-result keys,
                            // opening the paper-result history screen.
                            EyesApplication.C_GLOAL_MAP.put("TEST_PAPER_RESULT_RESULT", getItem(position));
                            EyesApplication.C_GLOAL_MAP.put("TEST_PAPER_RESULT_SHOW_HISTORY", true);
                            UIHelper.showTestPaperResultHistory(getContext(), 1);
                        }
                    };
                }

                // 共同部分
                String time = MToolTime.utc2String(triedesult.getTime_create() * 1000L, "yyyy.MM.dd ahh:mm");
                viewHolderTest.textViewTestTime.setText(time);
                // The listener from whichever branch ran is attached on every bind, replacing one
                // left by a recycled row.
                convertView.setOnClickListener(listener);
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }

            return result;
        }
    }

    /**
     * Tells the test RefreshLayout to drive listView_test with no header, the load-more footer
     * layout and no animations.
     */
    private static class ConfigTest implements RefreshLayout.Config {

        @Override
        public int getListViewID() {
            return R.id.listView_test;
        }

        @Override
        public Integer getHeaderResource() {
            return null;
        }

        @Override
        public Integer getFooterResource() {
            return R.layout.view_process_load_more;
        }

        @Override
        public void playAnimationHeader(View view, boolean play) {

        }

        @Override
        public void playAnimationFooter(View view, boolean play) {

        }
    }

    /**
     * Same load-more flow as the question and test versions, for exam results fetched with
     * Business.getHistoryExamResult and appended to mListExamResult.
     */
    private class Task4RefreshExam extends AsyncTask<Void, Integer, Boolean>
    {
        private List<ExamResult> mListMore = null;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params)
        {
            Boolean result = false;

            try
            {
                // The request uses the page left by the last successful load; the counter is
                // advanced below only when the result flag is true.
                MResult<List<ExamResult>> resultBusiness = Business.getHistoryExamResult(mPageCurrentExam, C_ROW_NUMBER_IN_PAGE_EXAM);
                boolean bValue = resultBusiness.getResult();

                if(bValue)
                {
                    ++mPageCurrentExam;
                    List<ExamResult> listData = resultBusiness.getData();

                    if((listData == null) || listData.isEmpty())
                    {
                        throw new Exception("data is invalid");
                    }

                    mListMore = listData;
                }

                result = bValue;
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean)
        {
            super.onPostExecute(aBoolean);

            try
            {
                // stopRefresh follows setData on success and failure alike, so the exam footer is
                // released either way.
                mListExamResult = appendPage(mListExamResult, mListMore);
                mAdapter4ExamResult.setData(mListExamResult);
                mLayoutRefreshExam.stopRefresh();
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Loads page 1 of exam results; the page reset happens in onPreExecute on the main thread
     * before the request reads it.
     */
    private class Task4InitExam extends AsyncTask<Void, Integer, Boolean>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            mPageCurrentExam = 1;
        }

        @Override
        protected Boolean doInBackground(Void... params)
        {
            Boolean result = false;

            try
            {
                if(!Business.isLogin())
                {
                    throw new Exception("");
                }

                // Reached only when logged in; the result flag decides whether the page counter
                // moves on and the list is replaced.
                MResult<List<ExamResult>> resultBusiness = Business.getHistoryExamResult(mPageCurrentExam, C_ROW_NUMBER_IN_PAGE_EXAM);
                boolean bValue = resultBusiness.getResult();

                if(bValue)
                {
                    ++mPageCurrentExam;
                    List<ExamResult> listData = resultBusiness.getData();

                    if((listData == null) || listData.isEmpty())
                    {
                        throw new Exception("data is invalid");
                    }

                    mListExamResult = listData;
                }

                result = bValue;
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean)
        {
            super.onPostExecute(aBoolean);

            try
            {
                Activity activity = getActivity();
                // The adapter is created even when the load failed, so onResume and
                // Task4RefreshExam find one once this task has finished.
                mAdapter4ExamResult = new Adapter4ExamResult(activity);
                mAdapter4ExamResult.setData(mListExamResult);
                mListViewExam.setAdapter(mAdapter4ExamResult);
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
            finally
            {
                // Signals mHandler whether the load succeeded or not.
                mHandler.sendMessage4Launch();
            }
        }
    }

    private class ViewHolderExam
    {
        public TextView textViewExamTime = null;
        public TextView textViewExamProject = null;
        public ImageView imageViewExamProject = null;
        public TextView textViewExamResult = null;
    }

    /**
     * Rows show an exam record's project name and icon, a verdict per eye, and its time, and open
     * that project's history screen on tap.
     */
    private class Adapter4ExamResult extends BaseAdapter
    {
        // 输入参数
        private Activity mActivity = null;
        // 数据
        private List<ExamResult> mListData = null;

        /**
         * 构造函数
         * @param activity 活动
         */
        public Adapter4ExamResult(Activity activity)
        {
            mActivity = activity;
        }

        /**
         * 输入数据
         * @param listData 数据链表
         */
        public void setData(List<ExamResult> listData)
        {
            mListData = listData;
            notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            return (mListData == null) ? 0 : mListData.size();
        }

        @Override
        public ExamResult getItem(int position)
        {
            ExamResult result = null;

            try
            {
                result = mListData.get(position);
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }

            return result;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            View result = convertView;
            ViewHolderExam viewHolderExam = null;

            if(convertView == null)
            {
                LayoutInflater layoutInflater = mActivity.getLayoutInflater();
                convertView = layoutInflater.inflate(R.layout.lt_item_list_history_exam, parent, false);
                viewHolderExam = new ViewHolderExam();
                viewHolderExam.textViewExamTime = (TextView)convertView.findViewById(R.id.textView_exam_time);
                viewHolderExam.textViewExamProject = (TextView)convertView.findViewById(R.id.textView_exam_project);
                viewHolderExam.imageViewExamProject = (ImageView)convertView.findViewById(R.id.imageView_exam_project);
                viewHolderExam.textViewExamResult = (TextView)convertView.findViewById(R.id.textView_exam_result);
                convertView.setTag(viewHolderExam);
            }
            else
            {
                viewHolderExam = (ViewHolderExam)convertView.getTag();
            }

            result = convertView;

            try
            {
                String resultLeft;
                String resultRight;
                View.OnClickListener listener = null;
                // listener stays null for a project outside 1 to 5, and setOnClickListener(null)
                // below then clears any click left on a recycled row.
                ExamResult examResult = getItem(position);

                switch (examResult.getProject())
                {
                    case 1:
                    {
                        viewHolderExam.textViewExamProject.setText("视力测试");
                        viewHolderExam.imageViewExamProject.setImageResource(R.drawable.ic_main_visual_vision);

                        // Projects 1 and 3 judge each eye by score: below 100 gives 可能有异常, 100 or
                        // more gives 正常; e.g. left 80 and right 100 give 可能有异常 for the left eye
                        // and 正常 for the right.
                        if(examResult.getScore_left() < 100)
                        {
                            resultLeft = "可能有异常";
                        }
                        else
                        {
                            resultLeft = "正常";
                        }

                        if(examResult.getScore_right() < 100)
                        {
                            resultRight = "可能有异常";
                        }
                        else
                        {
                            resultRight = "正常";
                        }

                        // Left and right verdicts are joined into one line with the format's fixed
                        // per-eye labels.
                        String strTemp = String.format("左眼：%s 右眼：%s", resultLeft, resultRight);
                        viewHolderExam.textViewExamResult.setText(strTemp);
                        listener = new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // Global map keys carry the item and a history flag to the opened
                                // screen; getItem(position) is evaluated at click time.
                                EyesApplication.C_GLOAL_MAP.put("EXAM_VISUAL_VISION_PARAM_INPUT_EXAM_RESULT", getItem(position));
                                EyesApplication.C_GLOAL_MAP.put("EXAM_VISUAL_VISION_PARAM_INPUT_SHOW_HISTORY", true);
                                UIHelper.showExamVisualVisionResultHistory(getContext(), 1);
                            }
                        };
                        break;
                    }
                    case 5:
                    {
                        viewHolderExam.textViewExamProject.setText("色盲测试");
                        viewHolderExam.imageViewExamProject.setImageResource(R.drawable.ic_main_color_blind);

                        // Project 5 looks only at normal_left: exactly 100 gives 正常, any other
                        // value gives 可能有异常, and a single verdict is shown without per-eye labels.
                        if(examResult.getNormal_left() == 100)
                        {
                            resultLeft = "正常";
                        }
                        else
                        {
                            resultLeft = "可能有异常";
                        }

                        viewHolderExam.textViewExamResult.setText(resultLeft);
                        listener = new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                EyesApplication.C_GLOAL_MAP.put("EXAM_COLOR_BLINDNESS_PARAM_INPUT_EXAM_RESULT", getItem(position));
                                EyesApplication.C_GLOAL_MAP.put("EXAM_COLOR_BLINDNESS_PARAM_INPUT_SHOW_HISTORY", true);
                                UIHelper.showExamColorBlindResultHistory(getContext(), 1);
                            }
                        };
                        break;
                    }
                    case 2:
                    {
                        viewHolderExam.textViewExamProject.setText("散光测试");
                        viewHolderExam.imageViewExamProject.setImageResource(R.drawable.ic_main_astigmatism);

                        // Projects 2 and 4 need normal_left and normal_right to equal 100 exactly;
                        // 99 or 101 both count as 可能有异常.
                        if(examResult.getNormal_left() == 100)
                        {
                            resultLeft = "正常";
                        }
                        else
                        {
                            resultLeft = "可能有异常";
                        }

                        if(examResult.getNormal_right() == 100)
                        {
                            resultRight = "正常";
                        }
                        else
                        {
                            resultRight = "可能有异常";
                        }

                        String strTemp = String.format("左眼：%s 右眼：%s", resultLeft, resultRight);
                        viewHolderExam.textViewExamResult.setText(String.format("%s", strTemp));
                        listener = new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                EyesApplication.C_GLOAL_MAP.put("EXAM_ASTIGMATISM_PARAM_INPUT_EXAM_RESULT", getItem(position));
                                EyesApplication.C_GLOAL_MAP.put("EXAM_ASTIGMATISM_PARAM_INPUT_SHOW_HISTORY", true);
                                UIHelper.showExamAstigmatismResultHistory(getContext(), 1);
                            }
                        };
                        break;
                    }
                    case 3:
                    {
                        viewHolderExam.textViewExamProject.setText("对比敏感度测试");
                        viewHolderExam.imageViewExamProject.setImageResource(R.drawable.ic_main_contrast);

                        if(examResult.getScore_left() < 100)
                        {
                            resultLeft = "可能有异常";
                        }
                        else
                        {
                            resultLeft = "正常";
                        }

                        if(examResult.getScore_right() < 100)
                        {
                            resultRight = "可能有异常";
                        }
                        else
                        {
                            resultRight = "正常";
                        }

                        String strTemp = String.format("左眼：%s 右眼：%s", resultLeft, resultRight);
                        viewHolderExam.textViewExamResult.setText(String.format("%s", strTemp));
                        listener = new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                EyesApplication.C_GLOAL_MAP.put("EXAM_CONTRAST_PARAM_INPUT_EXAM_RESULT", getItem(position));
                                EyesApplication.C_GLOAL_MAP.put("EXAM_CONTRAST_PARAM_INPUT_SHOW_HISTORY", true);
                                UIHelper.showExamContrastResultHistory(getContext(), 1);
                            }
                        };
                        break;
                    }
                    case 4:
                    {
                        viewHolderExam.textViewExamProject.setText("中央视力测试");
                        viewHolderExam.imageViewExamProject.setImageResource(R.drawable.ic_main_center_vision);

                        if(examResult.getNormal_left() == 100)
                        {
                            resultLeft = "正常";
                        }
                        else
                        {
                            resultLeft = "可能有异常";
                        }

                        if(examResult.getNormal_right() == 100)
                        {
                            resultRight = "正常";
                        }
                        else
                        {
                            resultRight = "可能有异常";
                        }

                        String strTemp = String.format("左眼：%s 右眼：%s", resultLeft, resultRight);
                        viewHolderExam.textViewExamResult.setText(String.format("%s", strTemp));
                        listener = new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                EyesApplication.C_GLOAL_MAP.put("EXAM_CENTRAL_VISION_PARAM_INPUT_EXAM_RESULT", getItem(position));
                                EyesApplication.C_GLOAL_MAP.put("EXAM_CENTRAL_VISION_PARAM_INPUT_SHOW_HISTORY", true);
                                UIHelper.showExamCentralVisionResultHistory(getContext(), 1);
                            }
                        };
                        break;
                    }
                }

                // 共同部分
                String time = MToolTime.utc2String(examResult.getTime_create() * 1000L, "yyyy.MM.dd ahh:mm");
                viewHolderExam.textViewExamTime.setText(time);
                // The time line is set for every project, while the click target is whatever
                // listener the switch left, null included.
                convertView.setOnClickListener(listener);
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }

            return result;
        }
    }

    /**
     * Tells the exam RefreshLayout to drive listView_exam with no header, the load-more footer
     * layout and no animations.
     */
    private static class ConfigExam implements RefreshLayout.Config {

        @Override
        public int getListViewID() {
            return R.id.listView_exam;
        }

        @Override
        public Integer getHeaderResource() {
            return null;
        }

        @Override
        public Integer getFooterResource() {
            return R.layout.view_process_load_more;
        }

        @Override
        public void playAnimationHeader(View view, boolean play) {

        }

        @Override
        public void playAnimationFooter(View view, boolean play) {

        }
    }
    //endregion
}

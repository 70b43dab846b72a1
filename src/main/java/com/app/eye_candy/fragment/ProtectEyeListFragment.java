/*
 * Shows the exam, test and train lists as three tabs under one title bar, each tab with a title,
 * an underline and a list. The tab shown first comes from a value the caller leaves in
 * EyesApplication.C_GLOAL_MAP. A saved state overrides that value, and the exam list is the
 * default. Tab clicks go through showList(int), which switches off the tab named by mShowListIndex
 * before switching on the new one, so that field must always name the tab on screen.
 * onSaveInstanceState writes the field back under the same key it was read from.
 */
package com.app.eye_candy.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.eye_candy.EyesApplication;
import com.app.eye_candy.R;
import com.app.eye_candy.component.AdapterExam;
import com.app.eye_candy.component.AdapterTest;
import com.app.eye_candy.component.AdapterTrain;

import java.util.ArrayList;
import java.util.List;

public class ProtectEyeListFragment extends BaseFragment
{
    //启动时要显示的列表索引的参数名
    public static final String C_PARAM_INPUT_SHOW_LIST_INDEX = "PROTECT_EYE_LIST_SHOW_LIST_INDEX";

    //考评树列表
    public static final int C_SHOW_LIST_EXAM = 1;
    //检测树列表
    public static final int C_SHOW_LIST_TEST = 2;
    //训练树列表
    public static final int C_SHOW_LIST_TRAIN = 3;

    //左侧按钮：返回
    private RelativeLayout mLayoutTitleLeft = null;
    //布局 考评树 的标题按钮区域
    private RelativeLayout mLayoutExam = null;
    //布局 检测树 的标题按钮区域
    private RelativeLayout mLayoutTest = null;
    //布局 训练树 的标题按钮区域
    private RelativeLayout mLayoutTrain = null;

    //TextView 考评树 的标题按钮
    private TextView mTextViewExam = null;
    //TextView 检测树 的标题按钮
    private TextView mTextViewTest = null;
    //TextView 训练树 的标题按钮
    private TextView mTextViewTrain = null;

    //View 考评树 的选中标识 线条区域
    private View mViewLineExam = null;
    //View 检测树 的选中标识 线条区域
    private View mViewLineTest = null;
    //View 训练树 的选中标识 线条区域
    private View mViewLineTrain = null;

    //考评树列表的内容
    private ListView mListViewExam = null;
    //检测树列表的内容
    private ListView mListViewTest = null;
    //训练树列表的内容
    private ListView mListViewTrain = null;

    //当前正显示的列表的索引
    private int mShowListIndex = 0;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        View result = inflater.inflate(R.layout.lt_fragment_protect_eye_list, container, false);

        mLayoutTitleLeft = result.findViewById(R.id.layout_title_button_left);
        mLayoutExam = result.findViewById(R.id.layout_exam);
        mLayoutTest = result.findViewById(R.id.layout_test);
        mLayoutTrain = result.findViewById(R.id.layout_train);
        mTextViewExam = result.findViewById(R.id.textView_exam);
        mTextViewTest = result.findViewById(R.id.textView_test);
        mTextViewTrain = result.findViewById(R.id.textView_train);
        mViewLineExam = result.findViewById(R.id.view_line_exam);
        mViewLineTest = result.findViewById(R.id.view_line_test);
        mViewLineTrain = result.findViewById(R.id.view_line_train);
        mListViewExam = result.findViewById(R.id.listView_exam);
        mListViewTest = result.findViewById(R.id.listView_test);
        mListViewTrain = result.findViewById(R.id.listView_train);

        //默认显示的列表
        mShowListIndex = C_SHOW_LIST_EXAM;

        //调用者可以指定要启动显示的列表
        Integer temp = (Integer) EyesApplication.C_GLOAL_MAP.remove(C_PARAM_INPUT_SHOW_LIST_INDEX);
        // A view recreated from saved state finds the map entry gone; the list it showed comes
        // back from the saved state.
        if(savedInstanceState != null)
        {
            // getInt gives 0 when the key is absent, and 0 matches no case in showList, so no tab
            // would be switched on.
            temp = savedInstanceState.getInt(C_PARAM_INPUT_SHOW_LIST_INDEX);
        }
        // temp is null only when the map held no entry and there was no saved state; the exam
        // default then stays.
        if(temp != null)
        {
            mShowListIndex = temp;
        }

        mLayoutTitleLeft.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    // Uses the activity's own back handling; when detached, getActivity is null
                    // and the exception is only logged.
                    ProtectEyeListFragment.this.getActivity().onBackPressed();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        mLayoutExam.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            ProtectEyeListFragment.this.showList(C_SHOW_LIST_EXAM);
            }
        });
        mLayoutTest.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ProtectEyeListFragment.this.showList(C_SHOW_LIST_TEST);
            }
        });
        mLayoutTrain.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ProtectEyeListFragment.this.showList(C_SHOW_LIST_TRAIN);
            }
        });

        // Fixed lists built anew on every view creation and handed to the adapters, which
        // interpret the numbers.
        List<Integer> listExam = new ArrayList<Integer>();
        listExam.add(1);
        listExam.add(2);
        listExam.add(3);
        listExam.add(4);
        listExam.add(5);

        AdapterExam adapterExam = new AdapterExam(getContext());
        adapterExam.setData(listExam);
        mListViewExam.setAdapter(adapterExam);

        List<Integer> listTest = new ArrayList<Integer>();
        listTest.add(1);
        listTest.add(2);

        AdapterTest adapterTest = new AdapterTest(getContext());
        adapterTest.setData(listTest);
        mListViewTest.setAdapter(adapterTest);

        List<Integer> listTrain = new ArrayList<Integer>();
        listTrain.add(1);
        listTrain.add(2);
        listTrain.add(4);
        listTrain.add(5);

        AdapterTrain adapterTrain = new AdapterTrain(getContext());
        adapterTrain.setData(listTrain);
        mListViewTrain.setAdapter(adapterTrain);

        //显示启动时默认显示的列表
        showList(mShowListIndex, true);
        // The call just above switches on only the chosen tab; nothing here hides the other two,
        // so they keep the state the layout inflates them with.
        return result;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Stored under the same key the caller uses, so onCreateView reads it back the same way
        // whichever source it comes from.
        outState.putInt(C_PARAM_INPUT_SHOW_LIST_INDEX, mShowListIndex);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    public void showList(int showListIndex, boolean isShow)
    {
        try
        {
            // If the fragment is detached, getContext is null and the exception is logged with no
            // tab changed.
            Context context = getContext();
            Resources resources = context.getResources();
            int textColor;
            if(isShow)
            {
                textColor = resources.getColor(R.color.colorTextBlack);
            }
            else
            {
                textColor = resources.getColor(R.color.colorTextGrey);
            }

            // Only the given tab is touched: a black title and visible underline and list when
            // isShow, a grey title and both GONE when not; an unknown index computes the colour
            // and changes nothing.
            switch (showListIndex)
            {
                case C_SHOW_LIST_EXAM:
                    mTextViewExam.setTextColor(textColor);
                    mViewLineExam.setVisibility(isShow ? View.VISIBLE : View.GONE);
                    mListViewExam.setVisibility(isShow ? View.VISIBLE : View.GONE);
                    break;
                case C_SHOW_LIST_TEST:
                    mTextViewTest.setTextColor(textColor);
                    mViewLineTest.setVisibility(isShow ? View.VISIBLE : View.GONE);
                    mListViewTest.setVisibility(isShow ? View.VISIBLE : View.GONE);
                    break;
                case C_SHOW_LIST_TRAIN:
                    mTextViewTrain.setTextColor(textColor);
                    mViewLineTrain.setVisibility(isShow ? View.VISIBLE : View.GONE);
                    mListViewTrain.setVisibility(isShow ? View.VISIBLE : View.GONE);
                    break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 显示指定的列表
     *
     * @param showListIndex 要显示的列表的索引
     */
    public void showList(int showListIndex)
    {
        //隐藏之前正显示的列表
        showList(mShowListIndex, false);

        //显示指定索引的列表
        mShowListIndex = showListIndex;
        // The old index was used to hide its tab before being overwritten; reversing the order
        // would hide the new tab instead. Example: exam (1) showing, tap test: showList(1, false)
        // greys exam and hides its list, the index becomes 2, then showList(2, true) shows the
        // test list. Tapping the current tab hides it and shows it again, so it ends visible.
        showList(mShowListIndex, true);
    }
}

/*
 * Image button whose background drawable follows an integer state, looked up in two parallel
 * arrays that init installs. init checks the arrays and applies the initial state through
 * setState. setState searches the state array and sets the background at the matching index, and
 * getState returns the last state applied.
 */
package com.valbelio.mitch.ui.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/*
    MStateButton
                        状态按钮（以背景状态图设置）。

 */
public class MStateButton extends ImageButton
{
    // Members ---------------------------------------------------------------------------------------------------------

    /* 状态和图像关联 */
    protected int[] m_arrayState                                        = null;
    /**
     * Parallel to m_arrayState: m_arrayDrawable[i] is the drawable resource shown for state
     * m_arrayState[i], and init requires both arrays to have the same length.
     */
    protected int[] m_arrayDrawable                                     = null;
    /**
     * Holds -1 until a setState call succeeds; a failed setState leaves it and the background
     * unchanged.
     */
    protected int m_iCurrentState                                       = -1;

    // Initialize ------------------------------------------------------------------------------------------------------

    /*
        MstateButton - 生成状态按钮。

        Input:
                        context                                         - 应用上下文
     */
    public MStateButton(Context context)
    {
        super(context);
    }

    /*
        MStateButton - 生成状态按钮。

        Input:
                        context                                         - 应用上下文
                        attrs                                           - 属性设置
     */
    public MStateButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /*
        MStateButton - 生成状态按钮。

        Input:
                        context                                         - 应用上下文
                        attrs                                           - 属性设置
                        defStyle                                        - 默认风格
     */
    public MStateButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /*
        init - 初始化状态按钮。

        Inuput:
                        arrayState                                      - 状态列表
                        arrayDrawable                                   - 图像列表
                        iState                                          - 初始设置状态

        Output:
                        执行结果

     */
    public boolean init(int[] arrayState, int[] arrayDrawable, int iState)
    {
        // init fails when either array is null, when the lengths differ, or when iState is not in
        // arrayState. Empty arrays pass the length check but fail there, because setState finds no
        // state.
        boolean bResult                                                 = true;

        try
        {
            if (arrayState == null)
            {
                throw new Exception("1");
            }

            if (arrayDrawable == null)
            {
                throw new Exception("2");
            }

            if (arrayState.length != arrayDrawable.length)
            {
                throw new Exception("3");
            }

            m_arrayState                                                = arrayState;
            m_arrayDrawable                                             = arrayDrawable;

            // The arrays are stored before this call because setState reads them from the fields.
            // On failure both fields are cleared, discarding arrays from an earlier successful
            // init, so later setState calls fail until init succeeds again.
            if (!setState(iState))
            {
                throw new Exception("4");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();

            bResult                                                     = false;
            m_arrayDrawable                                             = null;
            m_arrayState                                                = null;
        }

        return bResult;
    }

    // Operation -------------------------------------------------------------------------------------------------------

    /*
        setState - 设置新的状态。

        Input:
                        iState                                          - 新状态

        Output:
                        执行结果

     */
    public boolean setState(int iState)
    {
        boolean bResult                                                 = true;

        try
        {
            if (m_arrayState == null)
            {
                throw new Exception("1");
            }

            if (m_arrayDrawable == null)
            {
                throw new Exception("2");
            }

            boolean bFind                                               = false;
            // Linear search in which the first match wins; with states {0, 1, 1} and drawables {a,
            // b, c}, state 1 shows b.
            for (int i = 0; i < m_arrayState.length; i++)
            {
                if (m_arrayState[i] == iState)
                {
                    setBackgroundResource(m_arrayDrawable[i]);
                    m_iCurrentState                                     = iState;
                    bFind                                               = true;
                    break;
                }
            }

            if (!bFind)
            {
                throw new Exception("3");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            bResult                                                     = false;
        }

        return bResult;
    }

    /*
        getState - 获取当前设置的状态。

        Output:
                        状态设置

     */
    public int getState()
    {
        // May still hold a state applied before a later failed init, since init never resets it.
        return m_iCurrentState;
    }
}

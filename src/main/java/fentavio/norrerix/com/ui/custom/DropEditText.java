/*
 * An EditText that doubles as a drop-down picker. After initDrops supplies items, a short tap
 * opens a ListPopupWindow anchored to the field; the tap must land on the right compound drawable,
 * or anywhere if the field is enabled but not focusable in touch mode. A chosen item is shown as
 * the hint, in the normal text color, while the text stays empty, and any text change restores the
 * saved hint. getSelectKey and getSelectValue read typed text first, otherwise the selected hint,
 * looked up in the optional map.
 */
package fentavio.norrerix.com.ui.custom;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.ListPopupWindow;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import java.util.Arrays;
import java.util.LinkedHashMap;

public class DropEditText extends AppCompatEditText implements AdapterView.OnItemClickListener {

    /**
     * 按下的时间
     */
    private long mDownTime;
    /**
     * 下拉的左边的极限值
     */
    private int mDropLeft;
    /**
     * Set by both initDrops overloads; when true, setSelectKey shows the choice as a colored hint
     * instead of as text.
     */
    private boolean mShowSelectByHint;
    private ListPopupWindow mListPopupWindow;

    /**
     * Popup items; with a map these are its keys in insertion order, and onItemClick indexes into
     * this array by position.
     */
    private String[] mDatas;
    /**
     * 单个item的高度
     */
    private int mItemHeight;

    /**
     * 输入框的默认提示文字颜色
     */
    private ColorStateList mHintTextColors;
    /**
     * 当前输入框的提示文字的颜色
     */
    private int mCurrentHintTextColor;
    /**
     * 输入框里默认的hint文字
     */
    private CharSequence mHint;


    /**
     * 按照 输入的key，value 分开显示
     */
    private LinkedHashMap<? extends CharSequence, ? extends CharSequence> mMap;
    /**
     * 输入框的默认文字颜色
     */
    private ColorStateList mTextColors;


    public DropEditText(Context context) {
        this(context, null);
    }

    public DropEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Snapshots the hint, hint color and text color as they stand after the XML attributes are
     * applied, so onTextChanged can put them back after a selection has replaced the hint.
     */
    private void init(Context context) {
        mItemHeight = getItemHeight(context);
        mHintTextColors = getHintTextColors();
        mCurrentHintTextColor = getCurrentHintTextColor();
        mHint = getHint();
        mTextColors = getTextColors();
    }

    /**
     * 下列列表数据源，自动显示hint。
     *
     * @param datas 下拉列表中的项目
     */
    public void initDrops(String... datas) {
        // Copies the array so later changes by the caller do not alter the items the adapter
        // shows.
        mDatas = Arrays.copyOf(datas, datas.length);
        mShowSelectByHint = true;
        initListPopupWindow();
    }

    public void initDrops(LinkedHashMap<? extends CharSequence, ? extends CharSequence> map) {
        mDatas = map.keySet().toArray(new String[map.size()]);
        mMap = map;
        mShowSelectByHint = true;
        initListPopupWindow();
    }

    /**
     * Example: with map {A=1}, picking A leaves the text empty and the hint A, so this returns 1
     * while getSelectKey returns A; once the user types x, both return x.
     */
    public CharSequence getSelectValue() {
        if (!TextUtils.isEmpty(getText())) {
            return getText().toString();
        } else if (mMap != null && mMap.get(getHint()) != null) {
            return mMap.get(getHint());
        } else
            return "";
    }

    public CharSequence getSelectKey() {
        if (!TextUtils.isEmpty(getText())) {
            return getText().toString();
        } else if (mMap != null && mMap.get(getHint()) != null) {
            return getHint();
        } else
            return "";
    }

    /**
     * 设置默认选中，hint所谓选中
     */
    public void setSelectKey(CharSequence str) {
        // Text is cleared before the hint is set: clearing fires onTextChanged, which restores the
        // saved hint, so the reverse order would wipe out the new selection.
        if (mShowSelectByHint) {
            setText("");
            if (mTextColors != null) {
                setHintTextColor(mTextColors);
            } else {
                setHintTextColor(getCurrentTextColor());
            }
            setHint(str);
        } else {
            setText(str);
        }
    }

    /**
     * 保存默认hint值 当输入值时变回来
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Compares references, so any hint object other than the saved one, such as one set by
        // setSelectKey, is replaced by the default on a text change.
        if (mHint != getHint()) {
            if (mHintTextColors != null) {
                setHintTextColor(mHintTextColors);
            } else {
                setHintTextColor(mCurrentHintTextColor);
            }
            setHint(mHint);
        }
    }

    /**
     * 获得EditText右边的drawable
     */
    private Drawable getRightCompoundDrawable() {
        Drawable[] drawables = getCompoundDrawables();
        return drawables[2];
    }

    /**
     * 设置EditText右边的drawable
     */
    private void setRightCompoundDrawable(Drawable drawable) {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], drawable, drawables[3]);
    }

    /**
     * 隐藏键盘
     */
    private void hideSoftInputFromWindow() {
        InputMethodManager imm = ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
        if (imm != null)
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    private void initListPopupWindow() {
        mListPopupWindow = new ListPopupWindow(getContext());
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), getListItemLayoutId(), mDatas);
        mListPopupWindow.setAdapter(arrayAdapter);
        mListPopupWindow.setAnchorView(this);
        mListPopupWindow.setOnItemClickListener(this);
        mListPopupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getContext(), android.R.color.white)));
        mListPopupWindow.setModal(true);
    }

    /**
     * 获取item的高度
     *
     * @param context context
     * @return item高度
     */
    private int getItemHeight(Context context) {
        // Inflating against a throwaway FrameLayout lets the item's layout params resolve without
        // attaching it; measure(0, 0) passes UNSPECIFIED for both dimensions, giving the natural
        // height.
        View view = LayoutInflater.from(context).inflate(getListItemLayoutId(), new FrameLayout(context), false);
        //不限制尺寸测量
        view.measure(0, 0);
        return view.getMeasuredHeight();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Sizing applies only if initDrops ran before this size change.
        if (mListPopupWindow != null) {
            mListPopupWindow.setWidth(w);
            int[] location = new int[2];
            getLocationInWindow(location);
            // Height is capped at the space below the field; e.g. screen 1920, top 1500, field
            // height 100 gives 320, so ten 48-pixel items (480) are cut to 320 and the list
            // scrolls.
            int maxHeight = getResources().getDisplayMetrics().heightPixels - location[1] - getHeight();
            int needHeight = mItemHeight * mDatas.length;
            mListPopupWindow.setHeight(Math.min(maxHeight, needHeight));
        }

        Drawable rightDrawable = getRightCompoundDrawable();
        if (rightDrawable != null) {
            // Touches with x beyond this point, across the drawable and its right padding, count
            // as hitting the drop button.
            mDropLeft = getWidth() - (getCompoundPaddingRight() + rightDrawable.getIntrinsicWidth());
        } else {
            mDropLeft = getWidth();
        }
    }

    /**
     * 点击事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //点击右侧下拉按钮
        boolean isInDrop, isFastUp;
        // A field that is enabled but not focusable in touch mode acts as a button over its whole
        // width.
        isInDrop = event.getX() > mDropLeft || (!isFocusableInTouchMode() && isEnabled());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownTime = System.currentTimeMillis();
                if (isInDrop && mListPopupWindow != null) {
                    // Consuming the down event makes the matching up event reach this view.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Only a release within 800 ms of the press opens the popup; a longer press falls
                // through to normal EditText handling.
                isFastUp = System.currentTimeMillis() - mDownTime < 800;
                if (isInDrop && isFastUp && mListPopupWindow != null) {
                    mListPopupWindow.show();
                    return true;
                }
                break;
            default:

        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        setSelectKey(mDatas[position]);
        mListPopupWindow.dismiss();
    }

    /**
     * 获取listitem layout的布局文主ID
     *
     * @return 主ID
     */
    private int getListItemLayoutId() {
        return android.R.layout.simple_list_item_1;
    }
}

/*
 * One settings row: an optional left icon, a primary text, an optional second text, a red-point
 * badge, and either an arrow or a switch on the right. The two-argument constructor inflates the
 * row and fills it from styled attributes through the same public setters callers use later.
 * Setters hide a part when given an empty or non-positive value, so one row layout serves several
 * row kinds. The switch is exposed so callers can read it or attach their own handling.
 */
package com.tencent.dingdang.speakermgr.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.tencent.dingdang.speakermgr.R;
import com.tencent.dingdang.speakermgr.res.Styleable;

public class SettingItemView extends RelativeLayout {

    /**
     * Chooses which right-side widget is visible; NONE hides both the arrow and the switch.
     */
    public static enum RightType {
        ARROW, SWITCH, NONE;
    }

    private ImageView leftPic;
    private TextView primaryText;
    private TextView secondText;
    private View redPoint;
    private ImageView arrow;
    private Switch switchView;

    public SettingItemView(Context context) {
        this(context, null);
    }

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.setting_item_views, this);
        leftPic = (ImageView) findViewById(R.id.setting_left_pic);
        primaryText = (TextView) findViewById(R.id.setting_primary_text);
        secondText = (TextView) findViewById(R.id.setting_second_text);
        redPoint = findViewById(R.id.setting_red_point);
        arrow = (ImageView) findViewById(R.id.setting_arrow);
        switchView = (Switch) findViewById(R.id.setting_switch);
        // Attribute indices: 0 left icon, 1 primary text, 2 right type, 3 second text, 4 red
        // point.
        TypedArray array = context.obtainStyledAttributes(attrs, Styleable.SettingItemView);
        // A missing icon yields 0, which hides the left picture.
        setLeftPic(array.getResourceId(0, 0));
        setPrimaryText(array.getString(1));
        setSecondText(array.getString(3));
        // Any positive right-type value means SWITCH and anything else means ARROW, so NONE is
        // reachable only through setRightType.
        setRightType(array.getInt(2, 0) > 0 ? RightType.SWITCH : RightType.ARROW);
        setRedPointVisible(array.getBoolean(4, false));
        array.recycle();
    }

    public SettingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Delegates to the two-argument constructor, which never uses defStyleAttr.
        this(context, attrs);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
        switchView.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

            }
        });
    }

    public void setPrimaryText(int res) {
        primaryText.setText(res);
    }

    public void setPrimaryText(String text) {
        primaryText.setText(text);
    }

    public void setSecondText(int res) {
        // A resource id of 0 or less hides the second line instead of setting text.
        if (res > 0) {
            secondText.setText(res);
            secondText.setVisibility(VISIBLE);
        } else {
            secondText.setVisibility(GONE);
        }
    }

    public void setSecondText(String text) {
        // Null or empty text hides the second line, so layout space is freed.
        if (!TextUtils.isEmpty(text)) {
            secondText.setText(text);
            secondText.setVisibility(VISIBLE);
        } else {
            secondText.setVisibility(GONE);
        }
    }

    public void setLeftPic(int res) {
        // Non-positive ids hide the icon, as happens for rows without an icon attribute.
        if(res > 0) {
            leftPic.setImageResource(res);
            leftPic.setVisibility(VISIBLE);
        } else {
            leftPic.setVisibility(GONE);
        }
    }

    public void setRedPointVisible(boolean visible) {
        redPoint.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setSwitchChecked(boolean checked) {
        switchView.setChecked(checked);
    }

    public void setRightType(RightType type) {
        switch (type) {
            case NONE:
                arrow.setVisibility(View.GONE);
                switchView.setVisibility(View.GONE);
                break;
            case SWITCH:
                arrow.setVisibility(View.GONE);
                switchView.setVisibility(View.VISIBLE);
                break;
            case ARROW:
            // Any unmatched type falls through to ARROW, matching the constructor's default.
            default:
                arrow.setVisibility(View.VISIBLE);
                switchView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Gives callers the Switch itself, to read its state or attach listeners.
     */
    public Switch getSwitchView() {
        return switchView;
    }
}

/*
 * Builds a settings row as a RelativeLayout of children created in code: an optional left icon, a
 * left label, an optional tip image after the label, and on the right an arrow with a text or a
 * 50dp image placed to its left. Every constructor stores the context and runs initSubView, which
 * creates the children and resolves the default arrow drawable. It then calls setLayout to attach
 * them with position rules. The setData overloads all end in one of two five-argument forms, which
 * treat any resource id not above zero as absent. Apart from the arrow's show toggle, those forms
 * and the other setters only ever reveal hidden children and never hide them again.
 */
package com.mimedex.yst.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimedex.yst.util.StringUtils;

import rd.framework.core.Resource.ResourceReaderManager;
import rd.framework.core.util.android.DensityUtil;

public class SettingItemView extends RelativeLayout
{
    /**
     * Fixed ids let the RelativeLayout rules in setLayout anchor one child to another and let
     * setViewOnclickById find a child; the tip image gets no id, so nothing is anchored to it.
     */
    public static final int IMAGE_LEFT_ICON_ID = 0x10002000;
    public static final int IMAGE_RIGHT_ARROW_ID = 0x10002001;
    public static final int TEXT_LEFT_CONTENT_ID = 0x10002002;
    public static final int TEXT_RIGHT_CONTENT_ID = 0x10002003;
    public static final int IMAGE_RIGHT_CONTENT_ID = 0x10002004;
    
    /**
     * Margin in dp between the left label and the icon, and between the right content and the
     * arrow.
     */
    private static final int DEFALUT_MARGIN = 5;
    private final String RIGHT_IMAGE_RESOUCE_NAME = "arrow_right";
    private Context mContext;
    private ImageView leftIconImageView;
    private ImageView leftContentTipImageView;
    private TextView leftContentTextView;
    private TextView rightContentTextView;
    private ImageView rightArrowImageView;
    private ImageView rightContentImageView;

    /**
     * Default arrow drawable, resolved by name in initSubView; setData falls back to it for any
     * arrow id not above zero, and setArrowImageViewResouceId replaces it.
     */
    private int right_image_resouce_id;
    
    public SettingItemView(Context context, AttributeSet attrs, int defStyle) 
    {
        super(context, attrs, defStyle);
        mContext = context;
        initSubView();
    }

    public SettingItemView(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        mContext = context;
        initSubView();
    }
    
    public SettingItemView(Context context)
    {
        super(context);
        mContext = context;
        initSubView();
    }
    
    private void initSubView()
    {
        // Reads the "right_arrow_icon" drawable id through the framework resource reader at index
        // 0, so the arrow image comes from a name lookup rather than from R.
        ResourceReaderManager rfm = new ResourceReaderManager(mContext);
        right_image_resouce_id = rfm.getResouceReader(0).getDrawableId("right_arrow_icon");
        
        // The optional children start GONE, and only setData or the right-side setters make them
        // visible; the left label and the arrow are visible from the start.
        leftIconImageView = new ImageView(mContext);
        leftIconImageView.setVisibility(View.GONE);
        leftIconImageView.setId(IMAGE_LEFT_ICON_ID);
        leftContentTextView = new TextView(mContext);
        leftContentTextView.setId(TEXT_LEFT_CONTENT_ID);
        // Label size is in sp, so it follows the user's font scale, unlike setRightTextSize, which
        // uses dp.
        leftContentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        
        leftContentTipImageView = new ImageView(mContext);
        leftContentTipImageView.setVisibility(View.GONE);

        rightContentTextView = new TextView(mContext);
        rightContentTextView.setId(TEXT_RIGHT_CONTENT_ID);
        rightContentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        rightContentTextView.setVisibility(View.GONE);
        
        rightContentImageView = new ImageView(mContext);
        rightContentImageView.setId(IMAGE_RIGHT_CONTENT_ID);
        rightContentImageView.setVisibility(View.GONE);

        rightArrowImageView = new ImageView(mContext);
        rightArrowImageView.setId(IMAGE_RIGHT_ARROW_ID);
        rightArrowImageView.setImageResource(right_image_resouce_id);
        // setLayout must run after every child exists, since its rules read the children's ids.
        setLayout();
    }
    
    public void setRightImageOnclick(OnClickListener onClickListener)
    {
        rightArrowImageView.setOnClickListener(onClickListener);   
    }
    
    /**
     * Looks up any descendant by id, such as the public ID constants; an id that matches nothing
     * is ignored without error.
     */
    public void setViewOnclickById(int id,OnClickListener onClickListener)
    {
        View view = findViewById(id);
        if(null != view)
        {
            view.setOnClickListener(onClickListener);
        }
    }
    
    /**
     * Label only: the arrow gets the current default drawable, and -1 marks every other slot as
     * unused.
     */
    public void setData(String leftContent)
    {
        setData(-1, leftContent,  -1, -1, right_image_resouce_id);
    }
    
    public void setData(int leftIcon, String leftContent)
    {
        setData(leftIcon, leftContent,  -1, -1, right_image_resouce_id);
    }

    /**
     * Here the int is the arrow drawable, unlike setData(int, String), where the int is the left
     * icon.
     */
    public void setData(String leftContent, int rightArrow)
    {
        setData(-1, leftContent, -1, -1, rightArrow);
    }
    
    public void setData(String leftContent,int rightCotentImage, int rightArrow)
    {
        setData(-1, leftContent,  -1, rightCotentImage, rightArrow);
    }
    
    public void setData(String leftContent, String rightConentText, int rightArrow)
    {
        setData(-1, leftContent,  -1, rightConentText, rightArrow);
    }
    
    /**
     * The third int is the right content image, not the tip; setData(icon, "Wi-Fi", img) passes
     * (icon, "Wi-Fi", -1, img, default arrow).
     */
    public void setData(int leftIcon, String leftContent, int rightCotentImage)
    {
        setData(leftIcon, leftContent,  -1, rightCotentImage, right_image_resouce_id);
    }
    
    public void setData(int leftIcon, String leftContent, String rightConentText)
    {
        setData(leftIcon, leftContent,  -1, rightConentText, right_image_resouce_id);
    }
    
    public void setData(int leftIcon, String leftContent, String rightContent, int rightArrow)
    {
        setData(leftIcon, leftContent,  -1, rightContent, rightArrow);
    }
    
    public void setData(int leftIcon, String leftContent, int leftContentTip, int rightArrow)
    {
        setData(leftIcon, leftContent, leftContentTip, -1, rightArrow);
    }
    
    /**
     * Image form: each id above zero sets and reveals its view, while -1 or 0 leaves that view as
     * it was, so a second call without an icon keeps an icon shown by a first call. It never
     * touches the right text.
     */
    public void setData(int leftIcon, String leftContent, int leftContentTip, int rightCotentImage, int rightArrow)
    {
        if(leftIcon > 0)
        {
            leftIconImageView.setImageResource(leftIcon);
            leftIconImageView.setVisibility(View.VISIBLE);
        }
        
        leftContentTextView.setText(leftContent);
        
        if(leftContentTip > 0)
        {
            leftContentTipImageView.setImageResource(leftContentTip);
            leftContentTipImageView.setVisibility(View.VISIBLE);
        }
        
        if(rightCotentImage > 0)
        {
            rightContentImageView.setImageResource(rightCotentImage);
            rightContentImageView.setVisibility(View.VISIBLE);
        }
        
        // Unlike the other slots, the arrow is always reset: a rightArrow of -1 restores the
        // default drawable.
        if(rightArrow > 0)
        {
            rightArrowImageView.setImageResource(rightArrow);
        }
        else
        {
            rightArrowImageView.setImageResource(right_image_resouce_id);
        }
    }
    
    /**
     * Text form: same rules as the image form, but it shows rightConentText instead and never
     * touches the right image.
     */
    public void setData(int leftIcon, String leftContent, int leftContentTip,
            String rightConentText, int rightArrow) 
    {
        if(leftIcon > 0)
        {
            leftIconImageView.setImageResource(leftIcon);
            leftIconImageView.setVisibility(View.VISIBLE);
        }
        
        leftContentTextView.setText(leftContent);
        
        if(leftContentTip > 0)
        {
            leftContentTipImageView.setImageResource(leftContentTip);
            leftContentTipImageView.setVisibility(View.VISIBLE);
        }
        
        // Only null is skipped here, so an empty string still makes the right text visible,
        // whereas setRightText skips empty strings too.
        if(rightConentText != null)
        {
            rightContentTextView.setText(rightConentText);
            rightContentTextView.setVisibility(View.VISIBLE);
        }
        if(rightArrow > 0)
        {
            rightArrowImageView.setImageResource(rightArrow);
        }
        else
        {
            rightArrowImageView.setImageResource(right_image_resouce_id);
        }
    }

    public void setRightText(String rightText)
    {
        if(!StringUtils.isEmptyOrNull(rightText))
        {
            rightContentTextView.setText(rightText);
            rightContentTextView.setVisibility(View.VISIBLE);
        }
       
    }
    
    public void setRightTextColor(int color )
    {
        rightContentTextView.setTextColor(color);
    }
    
    /**
     * The size is in dp, so it ignores the font scale that the sp size set in initSubView follows.
     */
    public void setRightTextSize(int sizeDip)
    {
        rightContentTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDip);
    }
    
    /**
     * A null bitmap leaves the current image and its visibility unchanged.
     */
    public void setRightContentFromBitMap(Bitmap bitmap)
    {
        if(bitmap!= null)
        {
            rightContentImageView.setVisibility(View.VISIBLE);
            rightContentImageView.setImageBitmap(bitmap);
        }
       
    }

    public void showOrHiddenRighArrow(boolean show)
    {
        if(show)
        {
            rightArrowImageView.setVisibility(View.VISIBLE);
        }
        else
        {
            rightArrowImageView.setVisibility(View.GONE);
        }
    }
    
    public void setLeftText(String leftText)
    {
        leftContentTextView.setText(leftText);
    }
    
    public void setLeftTextColor(int color)
    {
        leftContentTextView.setTextColor(color);
    }
    
    /**
     * Only swaps the drawable; the tip stays GONE unless a setData call with a tip above zero
     * revealed it, and the same holds for the left icon setter below.
     */
    public void setLeftContentTipImageViewResouceId(int resouceId)
    {
        leftContentTipImageView.setImageResource(resouceId);
    }
    
    public void setLeftIconImageViewResouceId(int resouceId)
    {
        leftIconImageView.setImageResource(resouceId);
    }
    
    public void setArrowImageViewResouceId(int resouceId)
    {
        // Stored as the new default, so later setData calls that pass no arrow, or pass zero or
        // less, keep using it.
        right_image_resouce_id = resouceId;
        rightArrowImageView.setImageResource(right_image_resouce_id);
    }
    
    private void setLayout()
    {
        // left icon
        RelativeLayout.LayoutParams params_parent_left= new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The params are attached before their rules are added; because the view holds the same
        // object, the later addRule calls still take effect.
        leftIconImageView.setLayoutParams(params_parent_left);
        params_parent_left.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params_parent_left.addRule(RelativeLayout.CENTER_VERTICAL);

        addView(leftIconImageView, params_parent_left);
        
        LayoutParams params_left_content =
                new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
        leftContentTextView.setLayoutParams(params_left_content);
        // Converts dp to px, so on a 2.0 density screen the 5dp gap becomes 10px.
        params_left_content.leftMargin = DensityUtil.dip2px(mContext,
                DEFALUT_MARGIN);
        params_left_content
                .addRule(RelativeLayout.RIGHT_OF, leftIconImageView.getId());
        params_left_content.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(leftContentTextView, params_left_content);

        LayoutParams params_left_content_tip =
                new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
        leftContentTipImageView.setLayoutParams(params_left_content_tip);
        params_left_content_tip.addRule(RelativeLayout.RIGHT_OF,
                leftContentTextView.getId());
        params_left_content_tip.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(leftContentTipImageView, params_left_content_tip);

        // The arrow is pinned to the right edge; the right text and right image are both anchored
        // LEFT_OF it with the same margin, so if both are made visible they occupy the same spot.
        LayoutParams params_right =
                new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
        params_right.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params_right.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(rightArrowImageView, params_right);
        
        
        LayoutParams paramsRightTextView =
                new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        rightContentTextView.setLayoutParams(paramsRightTextView);
        paramsRightTextView.addRule(RelativeLayout.LEFT_OF,
                rightArrowImageView.getId());
        // The int cast drops any fraction, so 5dp at density 1.5 gives 7.5 and becomes 7px.
        paramsRightTextView.rightMargin
            = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFALUT_MARGIN, mContext.getResources().getDisplayMetrics());
        paramsRightTextView.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(rightContentTextView, paramsRightTextView);
        
        
        // The right image is a fixed 50dp square, 100px at density 2.0, whatever the size of its
        // drawable or bitmap.
        LayoutParams paramsRightImageContent =
                new LayoutParams(DensityUtil.dip2px(mContext, 50),
                DensityUtil.dip2px(mContext, 50));
        rightContentImageView.setLayoutParams(paramsRightImageContent);
        paramsRightImageContent.addRule(RelativeLayout.LEFT_OF,
                rightArrowImageView.getId());
        paramsRightImageContent.rightMargin
            = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFALUT_MARGIN, mContext.getResources().getDisplayMetrics());
        paramsRightImageContent.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(rightContentImageView, paramsRightImageContent);
       
    }
}

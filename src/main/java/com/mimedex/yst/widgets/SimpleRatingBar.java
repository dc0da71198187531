/*
 * Draws a horizontal row of numStars star images and shows a whole-number rating by switching the
 * first rating stars to the selected drawable. The constructor builds the unselected stars in
 * initView and then sets a starting rating of 3. setRating relies on the children being exactly
 * those stars.
 */
package com.mimedex.yst.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mimedex.yst.R;

public class SimpleRatingBar extends LinearLayout
{

    private Context mContext;
    private int numStars = 5;//星级数量。
    private int rating = 0;//当前星级
    private int selectedResId = R.drawable.ratingbar_star_selected;//选中图标资源id
    private int unSelectedResId = R.drawable.ratingbar_star_unselected;//非选中图标资源id
    
    public SimpleRatingBar(Context context)
    {
        this(context, null);
    }
    
    public SimpleRatingBar(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        mContext = context;
        setOrientation(HORIZONTAL);
        initView();
        setRating(3);
    }
    
    private void initView() 
    {
        removeAllViews();
        ImageView startImageView;
        for(int i = 0; i < numStars; i++) 
        {
            startImageView = new ImageView(mContext);
            startImageView.setImageResource(unSelectedResId);
            addView(startImageView);
        }
    }

    /**
     * Values above numStars are ignored, while zero or a negative value clears every star; for
     * example, rating 2 turns on stars 0 and 1 and leaves stars 2 to 4 unselected.
     */
    public void setRating(int rating)
    {
        if(rating <= numStars)
        {
            this.rating = rating;
            for(int i = 0; i < numStars; i++)
            {
                ImageView star = (ImageView) getChildAt(i);
                star.setImageResource(i < this.rating ? selectedResId : unSelectedResId);
            }
        }
    }
}

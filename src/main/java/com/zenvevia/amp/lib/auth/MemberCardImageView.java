/*
 * Draws the member card image with the logged-in name and member ID painted over it. init loads
 * the card and measures both strings once, onSizeChanged works out their centered positions, and
 * onDraw paints them on top of the image.
 */
package com.zenvevia.amp.lib.auth;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenvevia.amp.lib.R;

public class MemberCardImageView extends ImageView
{
    
    private float mUsernameX;
    private float mUsernameY;
    private String mUsername;
    private float mUsernameWidth;
    
    private float mMemberIdX;
    private float mMemberIdY;
    private String mMemberId;
    private float mMemberIdWidth;
    
    private Paint mTextPaint;

    public MemberCardImageView(Context context)
    {
        super(context);
        init();
    }
    
    public MemberCardImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }
    
    public MemberCardImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private void init()
    {
        setImageResource(R.drawable.member_card);
        
        mTextPaint = new Paint();
        mTextPaint.setColor(Color.BLACK);
        // 36 is in raw pixels, so the text does not scale with screen density.
        mTextPaint.setTextSize(36);
        mTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        
        mUsername = Credentials.getLoggedInUserName(getContext());
        mUsernameWidth = mTextPaint.measureText(mUsername);
        
        mMemberId = Credentials.getMemberId(getContext());
        mMemberIdWidth = mTextPaint.measureText(mMemberId);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        // center text
        mUsernameX = w / 2 - mUsernameWidth / 2;
        mUsernameY = h / 2;
        
        mMemberIdX = w / 2 - mMemberIdWidth / 2;
        // Font metrics top is negative, so subtracting it and adding descent puts the ID baseline
        // one full text line below the name.
        mMemberIdY = mUsernameY - mTextPaint.getFontMetrics().top + mTextPaint.getFontMetrics().descent;
    }
    
    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        canvas.drawText(mUsername, mUsernameX, mUsernameY, mTextPaint);
        canvas.drawText(mMemberId, mMemberIdX, mMemberIdY, mTextPaint);
    } 
}

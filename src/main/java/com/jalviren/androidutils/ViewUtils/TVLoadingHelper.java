/*
 * Animates a loading label on a TextView by drawing the content followed by 1 to maxPoint dots.
 * Spaces pad the text to a fixed width, and it is redrawn every intervalTime milliseconds through
 * UIHandler. Each scheduled step checks allowPlay and the playCount value it captured, so stop or
 * a newer start ends the older loop.
 */
package com.jalviren.androidutils.ViewUtils;

import android.widget.TextView;

import com.jalviren.androidutils.UIHandler;

public class TVLoadingHelper {

	private TextView mTextView;
	private String content;
	private int maxPoint;
	private int intervalTime;
	private boolean allowPlay = true;
	private int playCount = 0; // 每次start加一，旧的循环见到不同的值就停下
	
	public void setTextView(TextView tv){
		this.mTextView = tv;
	}
	
	public void setContent(String content){
		this.content = content;
	}
	
	public void setMaxPoint(int maxPoint){
		this.maxPoint = maxPoint;
	}
	
	public void start(TextView textView,String content,int maxPoint,int interval){
		this.mTextView = textView;
		this.content = content;
		this.maxPoint = maxPoint;
		this.intervalTime = interval;
		allowPlay = true;
		playCount++;
		play(1);
	}
	
	private void play(int pointNum){
		final int pn = pointNum;
		final int count = playCount;
		UIHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				int pointNum = pn;
				if(mTextView==null)return;
				if(!allowPlay || count != playCount)return;
				// The dot count wraps: with maxPoint 3 the frames show 1, 2, 3, then 1 again.
				if(pointNum>maxPoint)pointNum=1;
				showContent(pointNum);
				play(++pointNum);
			}
		}, intervalTime);
	}
	
	private void showContent(int pointNum){
		StringBuffer pointStrs = new StringBuffer("");
		StringBuffer spaceStrs = new StringBuffer("");
		
		if(pointNum==0){
			mTextView.setText(content);
			return;
		}
		for(int i=0;i<pointNum;i++){
			pointStrs.append(".");
		}
		
		// The spaces keep the width fixed. For example, content "Loading" with pointNum 1 and
		// maxPoint 3 gives "Loading." followed by two spaces.
		int spaceNum = maxPoint - pointNum;
		for(int i=0;i<spaceNum;i++){
			spaceStrs.append(" ");
		}
		
		mTextView.setText(content +pointStrs+spaceStrs);
	}
	
	public void stop(){
		allowPlay = false;
	}
	
}

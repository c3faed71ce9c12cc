/*
 * A Gallery that also runs its press-down handling after each single tap, using the same event.
 */
package com.vallevel.android.info.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class HiwayViewGallery extends Gallery {
 
 public HiwayViewGallery(Context context, AttributeSet attrs, int defStyle) {
  super(context, attrs, defStyle);
 }
 
 public HiwayViewGallery(Context context,AttributeSet attrs) {
  this(context,attrs,0);
 }
 
 public HiwayViewGallery(Context context) {
  this(context, null);
 }
 
 @Override
 public boolean onSingleTapUp(MotionEvent e) {
  // 강제로 써준다.
  boolean handled = super.onSingleTapUp(e);
  // Calls onDown after super.onSingleTapUp but returns super's result.
  onDown(e);
  return handled;
 }
}

/*
 * Holds the display values for one list row, which CommonListItem reads according to the row's
 * type; one class serves every row kind, so most fields matter only to some types. Each field
 * starts at a usable default: empty strings, 0 for icon ids (treated as no icon), divider shown,
 * spinner hidden, enabled, and a maximum input length of 100. The alias setters write the same
 * fields as the main ones. The shared value is the one piece of state not kept per row.
 */
package com.drarano.mydlink.common;

import android.graphics.Bitmap;

public class ListItemModel {
	// Shared by all instances
	private static int sharedValue = 0;
	
	public ListItemModel() {
	}
	
	private String title = "";
	private String detail = "";
	
	/**
	 * These are resource ids, and CommonListItem only uses a value above 0, so 0 means no icon.
	 */
	private int iconRes = 0;
	private Bitmap iconBitmap = null;
	private int rightIconRes = 0;
	private Bitmap rightIconBitmap = null;
	private int rightIconRes2 = 0;
	private int rightIconRes3 = 0;
	
	private boolean dividerVisible = true;
	private boolean spinnerVisible = false;
	
	private String inputText = "";
	private String hint = "";
	private boolean password = false;
	/**
	 * Becomes the LengthFilter limit on the input row's EditText.
	 */
	private int maxLength = 100;
	
	private int progress = 0;
	
	private boolean enabled = true;

	public String getTitle() {
		return title;
	}
	
	public String getDetail() {
		return detail;
	}
	
	public int getIconRes(){
		return iconRes;
	}
	
	public Bitmap getIconBitmap(){
		return iconBitmap;
	}
	
	public int getRightIconRes(){
		return rightIconRes;
	}
	
	public int getProgress() {
		return progress;
	}
	
	public int getRightIconRes2(){
		return rightIconRes2;
	}
	public int getRightIconRes3(){
		return rightIconRes3;
	}
	
	public String getInputText() {
		return inputText;
	}
	
	public String getHint() {
		return hint;
	}
	
	public boolean getDividerVisible(){
		return dividerVisible;
	}
	
	public boolean getSpinnerVisible(){
		return spinnerVisible;
	}
	
	public boolean getPassword(){
		return password;
	}
	
	public boolean getEnabled(){
		return enabled;
	}
	
	public int getSharedValue() {
		return sharedValue;
	}
	
	public int getMaxLength() {
		return maxLength;
	}
	
	public void setTitle(String value) {
		title = value;
	}

	public void setDetail(String value) {
		detail = value;
	}
	
	public void setIconRes(int value) {
		iconRes = value;
	}

	/**
	 * Alias setters: setValue and setDescription both write detail, setImageResource writes
	 * iconRes, and so on, so a later call through either name overwrites the other.
	 */
	public void setValue(String value) { setDetail(value); }
	public void setDescription(String value) { setDetail(value); }
	public void setImageResource(int value) { setIconRes(value); }
	public void setImage(Bitmap value) { setIconBitmap(value); }
	public Bitmap getImage() { return getIconBitmap(); }
	public void setRightImage(int value) { setRightIconRes(value); }
	public int getRightImage() { return getRightIconRes(); }
	public void setShowDivider(boolean visible) { setDividerVisible(visible); }
	
	public void setIconBitmap(Bitmap value) {
		iconBitmap = value;
	}
	
	public void setRightIconRes(int value) {
		rightIconRes = value;
	}
	
	public void setProgress(int value) {
		progress = value;
	}
	
	public void setRightIconRes2(int value){
		rightIconRes2 = value;
	}
	
	public void setRightIconRes3(int value){
		rightIconRes3 = value;
	}
	
	public void setInputText(String value){
		inputText = value;
	}
	
	public void setHint(String value){
		hint = value;
	}
	
	public void setDividerVisible(boolean visiable) {
		dividerVisible = visiable;
	}
	
	public void setSpinnerVisible(boolean visiable){
		spinnerVisible = visiable;
	}
	
	public void setPassword(boolean pwd){
		password = pwd;
	}
	
	public void setEnabled(boolean value) {
		enabled = value;		
	}
	
	/**
	 * Writes the static field, so after a.setSharedValue(48), b.getSharedValue() on a different
	 * instance also returns 48.
	 */
	public void setSharedValue(int value) {
		sharedValue = value;
	}
	
	public void setMaxLength(int value) {
		maxLength = value;
	}
}

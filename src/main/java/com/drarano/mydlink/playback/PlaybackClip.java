/*
 * Holds one recorded clip: its name, label, video and thumbnail file names, its selection state
 * and its loaded thumbnail.
 */
package com.drarano.mydlink.playback;

import android.graphics.Bitmap;

public class PlaybackClip implements Comparable<Object> 
{
	public String name = "";
    public String label = "";
    public String videoFileName = "";
    public String thumbnailFileName = "";   
    public boolean isNew = false;
    public boolean checked = false;
    public Bitmap thumbnail;

    public PlaybackClip(String clipName, String clipLabel, String videoFile) {
        name = clipName;
        label = clipLabel;     
        videoFileName = videoFile;
        // Every "mp4" in the name is replaced, so "a.mp4" becomes "a.jpg".
        thumbnailFileName = videoFile.replace("mp4", "jpg");
    }    
    
    public int compareTo(Object otherObject) {    
    	// The other clip's name is compared against this one, which reverses the order: sorting
    	// puts "b" before "a", ignoring case.
    	return ((PlaybackClip) otherObject).name.compareToIgnoreCase(name);    	         
    }
}

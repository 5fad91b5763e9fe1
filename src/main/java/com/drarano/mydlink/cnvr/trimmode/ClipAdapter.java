/*
 * Binds a list of ClipInfo to rows inflated from a tablet or phone layout, caching each row's
 * views in a ClipViewHolder stored as the view tag. A clip's state chooses the thumbnail, the
 * progress bar and the play icon. State 1 attaches a ClipClickListener, which calls back into
 * handleClipClick. That method finds the clip by id and asks the fragment either to open the
 * player or to show a retry dialog, passing the clip's list index.
 */
package com.drarano.mydlink.cnvr.trimmode;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.resources.DrawableRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;

import java.util.List;

public class ClipAdapter extends BaseAdapter {

    /**
     * Receives openClipPlayer or showRetryDialog with an index into clips.
     */
    MyClipFragment callback;
    String deviceId;
    List<ClipInfo> clips;
    LayoutInflater inflater;
    /**
     * Counts non-null bindings. A new holder copies the count reached at inflation time into
     * bindOrder.
     */
    int boundCount = 0;
    boolean tablet = false;

    public ClipAdapter(List<ClipInfo> clipList, MyClipFragment cb,
                       String did, LayoutInflater inflater, boolean tablet) {
        // The list is stored only when non-null.
        if (clipList != null) {
            clips = clipList;
        }
        callback = cb;
        this.deviceId = did;
        this.inflater = inflater;
        boundCount = 0;
        this.tablet = tablet;
    }

    @Override
    public int getCount() {
        return clips.size();
    }

    @Override
    public Object getItem(int position) {

        return clips.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions, so they change if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ClipViewHolder clipViewHolder;
        // The layout is inflated and its views are looked up only for a new row; recycled rows
        // reuse the holder from the tag. Lookups can yield null, hence the null checks during
        // binding.
        if (convertView == null) {
            if (tablet)
                convertView = inflater.inflate(LayoutIds.clip_unit_tablet, parent, false);
            else
                convertView = inflater.inflate(LayoutIds.clip_unit, parent, false);
            clipViewHolder = new ClipViewHolder();
            clipViewHolder.thumbnail = (ImageView) convertView.findViewById(ResourceIds.video_pic);
            clipViewHolder.playIcon = (ImageView) convertView.findViewById(ResourceIds.pic_play);
            clipViewHolder.nameText = (TextView) convertView.findViewById(ResourceIds.file_name);
            clipViewHolder.lengthText = (TextView) convertView.findViewById(ResourceIds.video_length);
            clipViewHolder.progressBar = (ProgressBar) convertView.findViewById(ResourceIds.progressing);
            clipViewHolder.newIcon = (ImageView) convertView.findViewById(ResourceIds.new_clip_icon);
            clipViewHolder.bindOrder = boundCount;
            clipViewHolder.clipId = "";
            convertView.setTag(clipViewHolder);
        } else {
            clipViewHolder = (ClipViewHolder) convertView.getTag();
        }

        ClipInfo clipInfo = clips.get(position);

        if (clipInfo != null) {
            // Overwritten on every bind, so the click listener reads the clip now shown in a
            // recycled row.
            clipViewHolder.clipId = clipInfo.id;
            if (clipViewHolder.thumbnail != null) {
                // State -1 shows the my_clips_icon drawable. Any other state shows the clip's
                // bitmap, or the gray placeholder when there is none.
                if (clipInfo.state != -1) {
                    if (clipInfo.thumbnail != null)
                        clipViewHolder.thumbnail.setImageBitmap(clipInfo.thumbnail);
                    else
                        clipViewHolder.thumbnail.setImageResource(DrawableRes.clips_view_gray);
                } else {
                    clipViewHolder.thumbnail.setImageResource(DrawableRes.my_clips_icon);
                }
            }

            // State 0 shows progress and hides play; state 1 hides progress, shows play and makes
            // the thumbnail clickable. Other states only hide progress, so play-icon visibility
            // and any listener stay as a previous binding left them. A click there still passes
            // through handleClipClick's state check.
            if (clipInfo.state == 0) {
                if (clipViewHolder.progressBar != null)
                    clipViewHolder.progressBar.setVisibility(View.VISIBLE);
                if (clipViewHolder.playIcon != null)
                    clipViewHolder.playIcon.setVisibility(View.INVISIBLE);
            } else if (clipInfo.state == 1) {
                if (clipViewHolder.progressBar != null)
                    clipViewHolder.progressBar.setVisibility(View.INVISIBLE);
                if (clipViewHolder.playIcon != null) {
                    clipViewHolder.playIcon.setVisibility(View.VISIBLE);
                    // The listener holds the holder, not the position, and reads clipId only when
                    // clicked.
                    clipViewHolder.thumbnail.setOnClickListener(new ClipClickListener(ClipAdapter.this, clipViewHolder));
                }
            } else {
                if (clipViewHolder.progressBar != null)
                    clipViewHolder.progressBar.setVisibility(View.INVISIBLE);
            }

            if (clipViewHolder.nameText != null)
                clipViewHolder.nameText.setText(clipInfo.name);

            if (clipViewHolder.lengthText != null)
                clipViewHolder.lengthText.setText(clipInfo.durationText);

            if (clipViewHolder.newIcon != null) {
                if (clipInfo.isNew) {
                    clipViewHolder.newIcon.setVisibility(View.VISIBLE);
                } else {
                    clipViewHolder.newIcon.setVisibility(View.INVISIBLE);
                }
            }
            ++boundCount;
        }
        return convertView;
    }

    /**
     * Handle thumbnail click event
     *
     * @param cid - clip id
     */

    final void handleClipClick(String cid) {
        // A linear search picks the first clip whose id equals cid. No match, or a state other
        // than 0 or 1, does nothing.
        int i;
        int idx = -1;

        for (i = 0; i < clips.size(); i++) {
            if (clips.get(i).id.equals(cid)) {
                idx = i;
                break;
            }
        }

        if (idx != -1) {
            if (clips.get(idx).state == 1) {
                callback.openClipPlayer(idx);
            } else if (clips.get(idx).state == 0) {
                callback.showRetryDialog(idx);
            }
        }
    }

    /**
     * Caches a row's views together with the id of the clip it currently shows.
     */
    public final class ClipViewHolder {
        public ImageView thumbnail;
        public ImageView playIcon;
        public TextView nameText;
        public TextView lengthText;
        public ProgressBar progressBar;
        public ImageView newIcon;
        public int bindOrder;
        public String clipId;
    }
}

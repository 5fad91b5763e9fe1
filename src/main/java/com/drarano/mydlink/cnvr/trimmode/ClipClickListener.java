/*
 * Logs a thumbnail click and forwards the holder's current clipId to the adapter's
 * handleClipClick. The id is read at click time, so it follows recycling.
 */
package com.drarano.mydlink.cnvr.trimmode;

import android.view.View;

import app.logging.Logger;

class ClipClickListener implements View.OnClickListener {

    final ClipAdapter.ClipViewHolder holder;
    final ClipAdapter adapter;

    ClipClickListener(ClipAdapter clipAdapter, ClipAdapter.ClipViewHolder viewHolder) {
        this.adapter = clipAdapter;
        holder = viewHolder;

    }

    @Override
    public void onClick(View v) {
        Logger.info("ClipAdapter", "onClick", "PosID:" + holder.clipId + "deive:" + holder.nameText);
        adapter.handleClipClick(holder.clipId);
    }
}

/*
 * Shows a pick list of the rooms that are live now, for starting a PK with another anchor. Each
 * time the view becomes visible, it rebuilds the list from the shared LiveRoom, leaving out the
 * room set by setSelfRoomId. The rows are label strings in the adapter, and the matching RoomInfo
 * is kept at the same index in rooms. A tap on a row hands that RoomInfo to the callback, and
 * cancel hides the view before telling the callback.
 */
package com.teltalor.LiveLib.AlnoVex.PCActivity.subPage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.teltalor.LiveLib.R;

import java.util.ArrayList;
import java.util.List;

import lib.live.core.room.api.LiveRoom;
import lib.live.core.room.api.RoomInfo;

/**
 * Lists the rooms live now, except the anchor's own, each time it is shown.
 */
public class AnchorPKSelectView extends FrameLayout {
    /**
     * Receives the anchor's choice; both methods run on the UI thread from click handlers.
     */
    public interface OnPKSelectedCallback {
        void onSelected(RoomInfo info);

        void onCancel();
    }

    /**
     * Room left out of the list; refresh reads it, so set it before the view is shown.
     */
    public int selfRoomId;
    public OnPKSelectedCallback callback;
    /**
     * Parallel to the adapter's strings: index i here is row i in the ListView, which is what lets
     * onItemClick map a position back to a room.
     */
    public final List<RoomInfo> rooms = new ArrayList<>();
    public ArrayAdapter<String> adapter;

    public AnchorPKSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.pik_view_anchor_pk_select, this, true);
        ListView list = findViewById(R.id.pik_lv_pk_rooms);
        adapter = new ArrayAdapter<>(context, R.layout.pik_item_pk_room);
        list.setAdapter(adapter);
        // When refresh finds no other live room, the adapter is empty and the ListView shows this
        // view instead.
        list.setEmptyView(findViewById(R.id.pik_tv_pk_empty));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (callback != null) {
                    // Relies on rooms and adapter having the same order and length, which refresh
                    // keeps by adding to both in the same step.
                    callback.onSelected(rooms.get(position));
                }
            }
        });
        findViewById(R.id.pik_tv_pk_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides first, so the callback sees the view already gone; setVisibility(GONE)
                // does not refresh.
                setVisibility(GONE);
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    public void setSelfRoomId(int roomId) {
        selfRoomId = roomId;
    }

    public void setOnPKSelectedCallback(OnPKSelectedCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Only showing the view reloads the list, so the rooms are as fresh as the last time it
        // was opened.
        if (visibility == VISIBLE) {
            refresh();
        }
    }

    public void refresh() {
        // Both lists are cleared together, so their indices stay paired.
        rooms.clear();
        adapter.clear();
        for (RoomInfo info : LiveRoom.getInstance(getContext()).getRoomInfos()) {
            // A room whose id equals selfRoomId is skipped; with selfRoomId left at 0, only a room
            // with id 0 is skipped.
            if (info.roomId != selfRoomId) {
                rooms.add(info);
                // The row text is built from the format resource with the owner name and room
                // name; a room with no owner passes null here.
                adapter.add(getContext().getString(R.string.pik_pk_room_item, info.ownerName, info.roomName));
            }
        }
    }
}

/*
 * Feeds a ListView from a list of Bluetooth devices: getCount and getItem read the list directly,
 * and getView inflates a robot_item row and reuses it through a ViewHolder kept in the view's tag.
 * Both typefaces are loaded from assets once per adapter and applied only when a row is first
 * inflated.
 */
package com.lanlelix.windroid.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanlelix.windroid.R;

import java.util.ArrayList;

/**
 * List adapter that shows one row per robot found by the scan: its name and its address.
 */
public class RobotAdapter extends BaseAdapter {

    private Context mContext;
    private Typeface boldtf;
    private Typeface regulartf;
    /**
     * Held by reference, so changes the caller makes to this list show after notifyDataSetChanged.
     */
    private ArrayList<BluetoothDevice> devices;

    public RobotAdapter(Context context, ArrayList<BluetoothDevice> devices) {
        this.mContext = context;
        this.devices = devices;
        boldtf = Typeface.createFromAsset(mContext.getAssets(), "fonts/exo2semibold.ttf");
        regulartf = Typeface.createFromAsset(mContext.getAssets(), "fonts/exo2regular.ttf");
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change if the list is reordered.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        ViewHolder vh;
        // A null view means no recycled row is available; otherwise the tag set below holds the
        // holder of an earlier row.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.robot_item, parent, false);
            vh = new ViewHolder();
            vh.nameText = view.findViewById(R.id.machineName);
            vh.nameText.setTypeface(boldtf);
            vh.addressText = view.findViewById(R.id.address);
            vh.addressText.setTypeface(regulartf);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        BluetoothDevice device = devices.get(i);
        // A device without a name gives null here, which leaves the name line empty.
        vh.nameText.setText(device.getName());
        vh.addressText.setText(device.getAddress());
        return view;
    }

    class ViewHolder {
        TextView nameText;
        TextView addressText;
    }
}

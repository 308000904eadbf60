/*
 * Shows one history row per WindroidLogger record, with the device name on one line and a
 * localized time label followed by the connect time on the other. The constructor loads the font
 * faces from assets once. getView then reuses recycled rows through a ViewHolder kept in each
 * row's tag, so the findViewById lookups and typeface setup run only when a row is first inflated.
 */
package com.lanlelix.windroid.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanlelix.windroid.R;
import com.lanlelix.windroid.model.WindroidLogger;

import java.util.ArrayList;

public class HistoryAdapter extends BaseAdapter {

    private Context mContext;
    private Typeface boldtf;
    private Typeface regulartf;
    private ArrayList<WindroidLogger> loggers;
    public HistoryAdapter(Context context, ArrayList<WindroidLogger> loggers){
        this.mContext = context;
        this.loggers = loggers;
        boldtf = Typeface.createFromAsset(mContext.getAssets(), "fonts/exo2semibold.ttf");
        regulartf = Typeface.createFromAsset(mContext.getAssets(), "fonts/exo2regular.ttf");
    }

    @Override
    public int getCount() {
        return loggers.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The list position doubles as the row id, so ids are not stable if the list is reordered
        // or changed.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        ViewHolder vh;
        // A null view means there is no recycled row to reuse, so a new one is inflated with
        // attachToRoot false because the list attaches it itself.
        if(view==null){
            view = LayoutInflater.from(mContext).inflate(R.layout.history_item, parent, false);
            vh = new ViewHolder();
            vh.devText = view.findViewById(R.id.machineName);
            vh.devText.setTypeface(regulartf);
            vh.loggerText = view.findViewById(R.id.logger);
            vh.loggerText.setTypeface(regulartf);
            view.setTag(vh);
        }else{
            vh = (ViewHolder)view.getTag();
        }
        // i is in the range 0 to getCount() minus 1, which is indexed straight into the backing
        // list.
        WindroidLogger logger = loggers.get(i);
        vh.devText.setText(logger.getDeviceName());
        String ct = mContext.getString(R.string.history_time);
        // The label string is prepended as-is, so any separating space must be part of the
        // resource text.
        vh.loggerText.setText(ct + logger.getConnectTime());
        return view;
    }

    class ViewHolder{
        TextView devText;
        TextView loggerText;
    }
}

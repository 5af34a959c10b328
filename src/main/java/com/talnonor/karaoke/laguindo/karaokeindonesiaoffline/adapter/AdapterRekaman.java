/*
 * Binds each Rekaman to a row from custom_list_rekaman showing song, band and how long ago it was
 * recorded. Rows are recycled through a holder kept in the view tag. getTimeAgo turns the stored
 * "yyyy-MM-dd HH:mm:ss" text into a span relative to the current time on every bind.
 */
package com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.R;
import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.data.Rekaman;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AdapterRekaman extends ArrayAdapter<Rekaman> {

    private List<Rekaman> rekamanList;
    private Context context;

    /**
     * Cached lookups of the row's three text views, attached as the row's tag so recycled rows are
     * rebound without searching the view tree.
     */
    private class ViewHolder {
        TextView lagu;
        TextView band;
        TextView tanggal;
    }

    public AdapterRekaman(Context context, int resourceId,
                          List<Rekaman> rekamanList) {
        super(context, resourceId, rekamanList);
        this.rekamanList = rekamanList;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        Log.v("ConvertView", String.valueOf(position));

        // A null convertView means a fresh row must be inflated and its holder created; otherwise
        // the holder stored earlier on that row is reused.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.custom_list_rekaman,null);

            holder = new ViewHolder();
            holder.lagu = convertView.findViewById(R.id.lagu);
            holder.band = convertView.findViewById(R.id.band);
            holder.tanggal = convertView.findViewById(R.id.tanggal);
            convertView.setTag(holder);
        }
        else
            holder = (ViewHolder) convertView.getTag();

        holder.lagu.setText(rekamanList.get(position).getLagu());
        holder.band.setText(rekamanList.get(position).getBand());
        // The relative text is rebuilt on every bind from the stored date string, so a row shows
        // an updated span whenever it is redrawn.
        holder.tanggal.setText(getTimeAgo(rekamanList.get(position).getTanggal()));

        return convertView;
    }

    /**
     * Parses time in the device's default time zone with the pattern below, then lets DateUtils
     * phrase the gap between that instant and now, with minutes as the smallest unit shown.
     */
    public String getTimeAgo(String time) {
        String formatDate = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat dateFormat = new SimpleDateFormat(formatDate);
        // If parsing fails the exception is only logged and this stays 0, so the span is measured
        // from the start of the epoch.
        long datetimetemp = 0;
        try {
            Date datetime = dateFormat.parse(time);
            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(datetime);
            datetimetemp = cal2.getTime().getTime();
        } catch (ParseException e) {
            Log.i("ExceptionDate", e.toString());
        }

        return (String) DateUtils.getRelativeTimeSpanString(datetimetemp, Calendar.getInstance().getTimeInMillis(), DateUtils.MINUTE_IN_MILLIS);
    }
}

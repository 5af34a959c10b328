/*
 * Binds each Lagu in a list to a row inflated from custom_list_lagu, showing its song and band
 * text. getView reuses a recycled row when the list passes one, reading its cached TextViews from
 * the row tag instead of looking them up again.
 */
package com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.R;
import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.data.Lagu;

import java.util.List;

public class AdapterLagu extends ArrayAdapter<Lagu> {

    /**
     * The same list is handed to the superclass, which reports the row count; getView indexes this
     * reference directly by position, so both must stay the same list.
     */
    private List<Lagu> laguList;
    private Context context;

    /**
     * Cached lookups of a row's two text views, stored as the row's tag so a recycled row skips
     * findViewById on each bind.
     */
    private class ViewHolder {
        TextView lagu;
        TextView band;
    }

    public AdapterLagu(Context context, int resourceId,
                       List<Lagu> laguList) {
        super(context, resourceId, laguList);
        this.laguList = laguList;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        Log.v("ConvertView", String.valueOf(position));

        // A null convertView means no row is available for reuse, so a new one is inflated and its
        // holder built and attached. Otherwise the holder attached when that row was first made is
        // read back from the tag.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.custom_list_lagu,null);

            holder = new ViewHolder();
            holder.lagu = convertView.findViewById(R.id.lagu);
            holder.band = convertView.findViewById(R.id.band);
            convertView.setTag(holder);
        }
        else
            holder = (ViewHolder) convertView.getTag();

        holder.lagu.setText(laguList.get(position).getLagu());
        holder.band.setText(laguList.get(position).getBand());
        return convertView;
    }
}

/*
 * Spinner adapter that keeps its own String array of items and inflates the closed-spinner row and
 * the drop-down rows from separate layout ids. The List constructor casts each element to String
 * into that array and logs it, while the array constructor keeps the given array as is. Drop-down
 * rows cache their title view in a ViewHolder tag. setDropDownViewResource must be called before
 * the drop-down opens, because that is what sets mDropDownViewId.
 */
package com.samsung.videohub.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.samsung.videohub.R;
import com.samsung.videohub.common.CommonUtil;

import java.util.List;

public class DefaultSpinnerAdapter extends ArrayAdapter {

    LayoutInflater inflater;
    String[] mItems;
    Context mContext;
    int mSpinnerViewId;
    int mDropDownViewId;

    public DefaultSpinnerAdapter(Context context, int spinnerViewId,
            List items) {
        super(context, spinnerViewId, items);

        String[] multiLine = null;

        if (items != null) {
            multiLine = new String[items.size()];
            for (int i = 0; i < items.size(); i++) {
                multiLine[i] = (String) items.get(i);
                CommonUtil.logInfo("MARLOW", "Items:[" + i + "] " + multiLine[i]);
            }
        }

        inflater = LayoutInflater.from(context);
        mSpinnerViewId = spinnerViewId;
        mContext = context;
        mItems = multiLine;
    }

    public DefaultSpinnerAdapter(Context context, int spinnerViewId,
            String[] items) {
        super(context, spinnerViewId, items);

        inflater = LayoutInflater.from(context);
        mSpinnerViewId = spinnerViewId;
        mContext = context;
        mItems = items;
    }

    /**
     * Reuses a recycled row through its tagged holder, otherwise inflates mDropDownViewId and tags
     * a new holder. Each row shows mItems[position] and is left unselected.
     */
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();

        if (convertView == null) {
            convertView = inflater.inflate(mDropDownViewId, null);
            holder.title = (EgTextView) convertView.findViewById(R.id.dropdown_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(mItems[position]);
        holder.title.setSelected(false);

        return convertView;
    }

    /**
     * The text is set only when a new row is inflated; a convertView that is passed in is returned
     * unchanged.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(mSpinnerViewId, null);
            EgTextView spinnerText = (EgTextView) convertView.findViewById(R.id.spinner_text);
            if (spinnerText != null) {
                spinnerText.setText(mItems[position]);
            }
        }
        return convertView;
    }

    class ViewHolder {
        EgTextView title;
    }

    /**
     * Stores the id for getDropDownView and also passes it on to ArrayAdapter.
     */
    public void setDropDownViewResource(int resource) {
        mDropDownViewId = resource;
        super.setDropDownViewResource(resource);
    }

    /**
     * Returns mItems[position]; a position outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getItemText(int position, String text) {
        return mItems[position];
    }

}

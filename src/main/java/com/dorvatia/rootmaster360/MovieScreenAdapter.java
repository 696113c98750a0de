/*
 * Renders console lines for MovieScreen, inflating a new row on each getView call and setting the
 * console font on its text.
 */
package com.dorvatia.rootmaster360;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class MovieScreenAdapter extends ArrayAdapter<String> {

    /**
     * Holds the list passed to the constructor, which ArrayAdapter also uses as its storage, so
     * lines added through add() appear here. Because the field is static, each new adapter
     * replaces it.
     */
    static ArrayList<String> List = null;
    Context context;
    int layoutResourceId;

    public MovieScreenAdapter(Context context, int layoutResourceId,
                              ArrayList<String> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        List = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // context must be an Activity for this cast to succeed, and convertView is never reused.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View row = inflater.inflate(layoutResourceId, parent, false);

        TextView txtTitle = (TextView) row.findViewById(R.id.text);

        Typeface tf = Typeface.createFromAsset(context.getAssets(), "windows_command_prompt.ttf");
        txtTitle.setTypeface(tf);

        String item = List.get(position);

        txtTitle.setText(item);

        return row;
    }
}

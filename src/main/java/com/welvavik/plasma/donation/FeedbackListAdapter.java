/*
 * Turns each GetterSetterFeedBack into one item_feedback row showing its name, message and reply,
 * while ArrayAdapter keeps the caller's list as the adapter's data.
 */
package com.welvavik.plasma.donation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

class FeedbackListAdapter extends ArrayAdapter<GetterSetterFeedBack> {

    FeedbackListAdapter(Context context, List<GetterSetterFeedBack> feedbackItems) {
        super(context, 0, feedbackItems);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        GetterSetterFeedBack feedbackItem = getItem(position);
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_feedback, parent, false);

        ((TextView) convertView.findViewById(R.id.textName)).setText(feedbackItem.getName());
        ((TextView) convertView.findViewById(R.id.textMessage)).setText(feedbackItem.getMeg());
        ((TextView) convertView.findViewById(R.id.textReply)).setText("Reply: " + feedbackItem.getReply());

        return convertView;
    }
}
